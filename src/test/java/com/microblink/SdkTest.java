package com.microblink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;

import com.microblink.activity.ScanCard;
import com.microblink.recognizers.BaseRecognitionResult;
import com.microblink.recognizers.RecognitionResults;
import com.microblink.recognizers.blinkbarcode.usdl.USDLRecognizerSettings;
import com.microblink.recognizers.blinkbarcode.usdl.USDLScanResult;
import com.microblink.recognizers.blinkid.croatia.combined.CroatianIDCombinedRecognitionResult;
import com.microblink.recognizers.blinkid.eudl.EUDLCountry;
import com.microblink.recognizers.blinkid.eudl.EUDLRecognitionResult;
import com.microblink.recognizers.blinkid.mrtd.MRTDRecognitionResult;
import com.microblink.recognizers.blinkid.mrtd.MRTDRecognizerSettings;
import com.microblink.recognizers.settings.RecognitionSettings;
import com.microblink.recognizers.settings.RecognizerSettings;
import com.microblink.view.layout.KeyValueLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {

    /** A 100x20 key and an 80x30 value in the given width: "height keyLeft,keyTop valueLeft,valueTop". */
    private static String layOut(int width) {
        KeyValueLayout layout = new KeyValueLayout(RuntimeEnvironment.getApplication());
        View key = new View(layout.getContext());
        View value = new View(layout.getContext());
        layout.addView(key, new ViewGroup.LayoutParams(100, 20));
        layout.addView(value, new ViewGroup.LayoutParams(80, 30));
        layout.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
        return layout.getMeasuredHeight() + " " + key.getLeft() + "," + key.getTop() + " " + value.getLeft() + "," + value.getTop();
    }

    @Test
    public void keyValueLayoutPutsTheValueInlineWhenItFitsAndBelowWhenNot() {
        assertEquals("30 0,0 220,0", layOut(300));
        assertEquals("50 0,0 70,20", layOut(150));
    }

    @Test
    public void scanCardRefusesTheLicenceKeyAndCancels() {
        RecognitionSettings settings = new RecognitionSettings();
        settings.setRecognizerSettingsArray(new RecognizerSettings[]{new USDLRecognizerSettings()});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanCard.class)
                .putExtra("EXTRAS_LICENSE_KEY", "any-key")
                .putExtra("EXTRAS_RECOGNITION_SETTINGS", settings)
                .putExtra("EXTRAS_SPLASH_SCREEN_LAYOUT_RESOURCE", android.R.layout.simple_list_item_1);
        ScanCard scan = Robolectric.buildActivity(ScanCard.class, intent).create().get();
        assertNotNull(scan.findViewById(android.R.id.text1));
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
    }

    @Test
    public void usdlResultsComeThroughAnIntentExtra() {
        USDLScanResult licence = new USDLScanResult(0, true, true);
        licence.getResultHolder().setString("Customer First Name", "JOHN");
        licence.getResultHolder().setString("Address - Street 1", "1 MAIN ST");
        Bundle extras = new Bundle();
        extras.putParcelable("EXTRAS_RECOGNITION_RESULTS", new RecognitionResults(new BaseRecognitionResult[]{licence}));
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(extras);
        parcel.setDataPosition(0);
        Intent data = new Intent().putExtras(parcel.readBundle(getClass().getClassLoader()));
        parcel.recycle();

        RecognitionResults results = data.getParcelableExtra("EXTRAS_RECOGNITION_RESULTS");
        USDLScanResult read = (USDLScanResult) results.getRecognitionResults()[0];
        assertEquals("JOHN", read.getField("Customer First Name"));
        assertEquals("1 MAIN ST", read.getField("Address - Street 1"));
        assertNull(read.getField("Address - Street 2"));
    }

    @Test
    public void eachSettingsObjectHasItsOwnEngineContext() {
        MRTDRecognizerSettings first = new MRTDRecognizerSettings();
        MRTDRecognizerSettings second = new MRTDRecognizerSettings();
        first.setShowMRZ(true);
        second.setShowFullDocument(true);
        assertTrue(first.isShowingMRZ());
        assertFalse(first.isShowingFullDocument());
        assertFalse(second.isShowingMRZ());
        assertTrue(second.isShowingFullDocument());
    }

    @Test
    public void absentValuesReadAsNullOrFalseAndStoredOrdinalsPickTheDateFormat() throws Exception {
        MRTDRecognitionResult mrtd = new MRTDRecognitionResult(0, true, true);
        assertNull(mrtd.getDocumentType());
        assertFalse(mrtd.isMRZVerified());
        CroatianIDCombinedRecognitionResult combined = new CroatianIDCombinedRecognitionResult(0, true, true);
        assertNull(combined.getDateOfBirth());
        assertFalse(combined.documentForNonResident());

        EUDLRecognitionResult eudl = new EUDLRecognitionResult(0, true, true);
        eudl.getResultHolder().setInt("countryId", EUDLCountry.EUDL_COUNTRY_UK.ordinal());
        eudl.getResultHolder().setString("documentIssueDate", "05-03-17");
        assertEquals(EUDLCountry.EUDL_COUNTRY_UK, eudl.getCountry());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2017-03-05"), eudl.getDocumentIssueDate());
    }
}

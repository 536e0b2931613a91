/*
 * Robolectric tests of three library behaviours: how KeyValueLayout places a value beside or below
 * its key, that two settings objects keep separate flags, and that empty results read as null or
 * false while a stored country ordinal decides how an issue date is read.
 */
package com.microblink;

import android.view.View;
import android.view.ViewGroup;

import com.microblink.recognizers.blinkid.croatia.combined.CroatianIDCombinedRecognitionResult;
import com.microblink.recognizers.blinkid.eudl.EUDLCountry;
import com.microblink.recognizers.blinkid.eudl.EUDLRecognitionResult;
import com.microblink.recognizers.blinkid.mrtd.MRTDRecognitionResult;
import com.microblink.recognizers.blinkid.mrtd.MRTDRecognizerSettings;
import com.microblink.view.layout.KeyValueLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {

    /**
     * A 100x20 key and an 80x30 value in the given width (or at most it) and padding:
     * "height keyLeft,keyTop valueLeft,valueTop".
     */
    private static String layOut(int width, int widthMode, int padding) {
        KeyValueLayout layout = new KeyValueLayout(RuntimeEnvironment.getApplication());
        layout.setPadding(padding, padding, padding, padding);
        View key = new View(layout.getContext());
        View value = new View(layout.getContext());
        layout.addView(key, new ViewGroup.LayoutParams(100, 20));
        layout.addView(value, new ViewGroup.LayoutParams(80, 30));
        // The key is the first child and the value the second; measuring with the given width spec
        // and an unbounded height, then laying out at the measured size, makes the child positions
        // readable.
        layout.measure(View.MeasureSpec.makeMeasureSpec(width, widthMode),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
        return layout.getMeasuredHeight() + " " + key.getLeft() + "," + key.getTop() + " " + value.getLeft() + "," + value.getTop();
    }

    @Test
    public void keyValueLayoutPutsTheValueInlineWhenItFitsAndBelowWhenNot() {
        // Exactly 300: 100 + 80 fits, so the value sits on the key's row at 300 - 80 = 220, and
        // the height is the taller child, 30.
        assertEquals("30 0,0 220,0", layOut(300, View.MeasureSpec.EXACTLY, 0));
        // Exactly 150: 180 does not fit, so the value drops below the key to top 20, still at 150
        // - 80 = 70, and the height is 20 + 30 = 50.
        assertEquals("50 0,0 70,20", layOut(150, View.MeasureSpec.EXACTLY, 0));
        // up to 300 wide with padding 10: 200 wide, the value inline
        assertEquals("50 10,10 110,10", layOut(300, View.MeasureSpec.AT_MOST, 10));
    }

    @Test
    public void eachSettingsObjectHasItsOwnEngineContext() {
        MRTDRecognizerSettings first = new MRTDRecognizerSettings();
        MRTDRecognizerSettings second = new MRTDRecognizerSettings();
        // Each flag is set on one object only; the other must still read it as false.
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
        // Nothing stored yet: object getters return null and boolean ones false.
        assertNull(mrtd.getDocumentType());
        assertFalse(mrtd.isMRZVerified());
        CroatianIDCombinedRecognitionResult combined = new CroatianIDCombinedRecognitionResult(0, true, true);
        assertNull(combined.getDateOfBirth());
        assertFalse(combined.documentForNonResident());

        EUDLRecognitionResult eudl = new EUDLRecognitionResult(0, true, true);
        // The country goes in as its enum ordinal under countryId.
        eudl.getResultHolder().setInt("countryId", EUDLCountry.EUDL_COUNTRY_UK.ordinal());
        eudl.getResultHolder().setString("documentIssueDate", "05-03-17");
        assertEquals(EUDLCountry.EUDL_COUNTRY_UK, eudl.getCountry());
        // With UK stored, "05-03-17" is read day first with a two-digit year: 5 March 2017.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2017-03-05"), eudl.getDocumentIssueDate());
    }
}

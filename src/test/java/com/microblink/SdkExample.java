/*
 * Fills three recognition results the way the scanning engine would, by storing keyed values in
 * each result's holder, and turns what their getters return into text. The same results are
 * written to one parcel as a RecognitionResults and read back, and the text of the copy must equal
 * the first. Four recognizer settings objects are then configured, described the same way and
 * parcelled inside a RecognitionSettings; the flags before and after are compared and the MRTD
 * line is checked word for word.
 */
package com.microblink;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.detectors.DecodingInfo;
import com.microblink.recognizers.BaseRecognitionResult;
import com.microblink.recognizers.RecognitionResults;
import com.microblink.recognizers.ResultHolder;
import com.microblink.recognizers.blinkbarcode.zxing.ZXingScanResult;
import com.microblink.recognizers.blinkid.croatia.back.CroatianIDBackSideRecognitionResult;
import com.microblink.recognizers.blinkid.croatia.combined.CroatianIDCombinedRecognizerSettings;
import com.microblink.recognizers.blinkid.croatia.front.CroatianIDFrontSideRecognitionResult;
import com.microblink.recognizers.blinkid.documentface.DocumentFaceDetectorType;
import com.microblink.recognizers.blinkid.documentface.DocumentFaceRecognizerSettings;
import com.microblink.recognizers.blinkid.eudl.EUDLCountry;
import com.microblink.recognizers.blinkid.eudl.EUDLRecognizerSettings;
import com.microblink.recognizers.blinkid.mrtd.MRTDDocumentType;
import com.microblink.recognizers.blinkid.mrtd.MRTDRecognizerSettings;
import com.microblink.recognizers.settings.RecognitionSettings;
import com.microblink.recognizers.settings.RecognizerSettings;
import com.microblink.results.barcode.BarcodeDetailedData;
import com.microblink.results.date.DateResult;
import com.microblink.results.ocr.OcrResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

/**
 * Example: results filled as the engine fills them, read through their getters; settings flags in
 * the native engine; both through a parcel round trip. Run: mvn test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void example() {
        // Values go in only through the result's ResultHolder; describe then reads them back
        // through the result's own getters.
        CroatianIDFrontSideRecognitionResult front = new CroatianIDFrontSideRecognitionResult(0, true, true);
        ResultHolder holder = front.getResultHolder();
        holder.setParsedResult("CroIDFirstName", "FirstName", "ANA");
        holder.setParsedResult("CroIDLastName", "LastName", "HORVAT");
        // Both document-number keys are set, the old one empty; the printed number shows which one
        // getIdentityCardNumber returns.
        holder.setParsedResult("CroIDDocumentNumberOld", "DocumentNumber", "");
        holder.setParsedResult("CroIDDocumentNumberNew", "DocumentNumber", "112233445");
        holder.setParsedResult("CroIDSexCitizenship", "Sex", "F");
        // Dates are parsed with their pattern, so 01.02.1985 is 1 February 1985 and day() prints
        // 1985-02-01.
        holder.setParsedResult("CroIDDateOfBirth", "DateOfBirth", DateResult.parse("01.02.1985", "dd.MM.yyyy"));
        holder.setParsedResult("CroIDDateOfExpiry", "DateOfExpiry", DateResult.parse("01.02.2030", "dd.MM.yyyy"));
        holder.setBoolean("CroIDDocumentBilingual", true);

        CroatianIDBackSideRecognitionResult back = new CroatianIDBackSideRecognitionResult(0, true, true);
        holder = back.getResultHolder();
        // The document type is stored as its enum ordinal, as an int.
        holder.setInt("MrtdDocumentType", MRTDDocumentType.IDENTITY_CARD.ordinal());
        holder.setString("PrimaryId", "HORVAT");
        holder.setString("DocumentNumber", "112233445");
        // Two-digit years here; describe prints the parsed day and the raw text side by side.
        holder.setObject("DateOfBirth", DateResult.parse("850201", "yyMMdd"));
        holder.setObject("DateOfExpiry", DateResult.parse("300201", "yyMMdd"));
        // The OCR result is stored as a Parcelable, so it travels through the parcel with the
        // other fields.
        holder.setParcelable("OCRResult", new OcrResult("IOHRV112233445"));
        holder.setBoolean("MrtdVerified", true);
        holder.setParsedResult("CroIDAddress", "Address", "ILICA 1, ZAGREB");
        holder.setParsedResult("CroIDDateOfIssue", "DateOfIssue", DateResult.parse("01.02.2020", "dd.MM.yyyy"));

        // The barcode result is filled through the same kind of holder, here with plain strings
        // and its raw bytes.
        ZXingScanResult barcode = new ZXingScanResult(0, true, true);
        holder = barcode.getResultHolder();
        holder.setString("BarcodeData", "https://localhost/");
        holder.setString("PaymentDataType", "QR code");
        holder.setParcelable("RawBarcodeData", new BarcodeDetailedData("https://localhost/".getBytes()));

        String read = describe(front, back, barcode);
        System.out.println(read);
        // The three results travel together in one parcel; the casts below rely on the array
        // keeping its order through the round trip.
        RecognitionResults parcelled = roundTrip(new RecognitionResults(new BaseRecognitionResult[]{front, back, barcode}), RecognitionResults.CREATOR);
        BaseRecognitionResult[] results = parcelled.getRecognitionResults();
        String reread = describe((CroatianIDFrontSideRecognitionResult) results[0],
                (CroatianIDBackSideRecognitionResult) results[1], (ZXingScanResult) results[2]);
        System.out.println("after a parcel round trip: " + (reread.equals(read) ? "the same" : reread));
        // Comparing the two texts checks every getter value at once: each must survive parcelling.
        assertEquals(read, reread);

        // Every MRTD flag but showFullDocument is set, so the asserted first line has
        // showFullDocument=false.
        MRTDRecognizerSettings mrtd = new MRTDRecognizerSettings();
        mrtd.setShowMRZ(true);
        mrtd.setAllowUnverifiedResults(true);
        mrtd.setAllowUnparsedResults(true);
        mrtd.setParserDecodingInfos(new DecodingInfo[]{new DecodingInfo("Address")});
        CroatianIDCombinedRecognizerSettings croatian = new CroatianIDCombinedRecognizerSettings();
        croatian.setReturnFaceImage(true);
        croatian.setEncodeFullDocumentImag(true);
        // The EUDL settings take their country in the constructor, and describe prints it back.
        EUDLRecognizerSettings eudl = new EUDLRecognizerSettings(EUDLCountry.EUDL_COUNTRY_UK);
        eudl.setExtractAddress(true);
        eudl.setExtractIssueDate(true);
        DocumentFaceRecognizerSettings face = new DocumentFaceRecognizerSettings(DocumentFaceDetectorType.ID3);
        face.setShowFullDocument(true);
        RecognitionSettings settings = new RecognitionSettings();
        // The order mrtd, croatian, eudl, face must match the casts in describe.
        settings.setRecognizerSettingsArray(new RecognizerSettings[]{mrtd, croatian, eudl, face});

        String flags = describe(settings.getRecognizerSettingsArray());
        System.out.println(flags);
        // The copy's flags are read the same way, so flags never set here, such as the signature
        // and expiry-date ones, are compared too.
        String reflags = describe(roundTrip(settings, RecognitionSettings.CREATOR).getRecognizerSettingsArray());
        System.out.println("after a parcel round trip: " + (reflags.equals(flags) ? "the same" : reflags));
        assertEquals(flags, reflags);
        // Splitting on newline picks the MRTD line, the first one describe writes.
        assertEquals("MRTD: showMRZ=true showFullDocument=false allowUnverified=true allowUnparsed=true", flags.split("\n")[0]);
    }

    static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        // Parcel.obtain takes a parcel from the pool; recycle returns it once the copy is built.
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Writing leaves the position at the end; rewinding to 0 lets createFromParcel read from
        // the first byte written.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /**
     * Formats in the device's zone; format fails on a null Date, so each date getter used in
     * describe must return one.
     */
    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /**
     * One line per result; the barcode line uses the result's own toString.
     */
    private static String describe(CroatianIDFrontSideRecognitionResult front, CroatianIDBackSideRecognitionResult back, ZXingScanResult barcode) {
        return front.getTitle() + ": " + front.getFirstName() + " " + front.getLastName() + ", no. " + front.getIdentityCardNumber()
                + ", sex " + front.getSex() + ", born " + day(front.getDateOfBirth())
                + ", expires " + day(front.getDocumentDateOfExpiry()) + ", bilingual " + front.isDocumentBilingual() + "\n"
                + back.getTitle() + ": " + back.getDocumentType() + " " + back.getPrimaryId() + ", no. " + back.getDocumentNumber()
                + ", born " + day(back.getDateOfBirth()) + " (" + back.getRawDateOfBirth() + "), expires " + day(back.getDateOfExpiry())
                + " (" + back.getRawDateOfExpiry() + "), MRZ verified " + back.isMRZVerified() + ", OCR " + back.getOcrResult()
                + ", address " + back.getAddress() + ", issued " + day(back.getDocumentDateOfIssue()) + "\n"
                + barcode.getTitle() + ": " + barcode.getBarcodeType() + " " + barcode + ", raw " + barcode.getRawData();
    }

    private static String describe(RecognizerSettings[] array) {
        // Casts by position, so a different array order fails with ClassCastException.
        MRTDRecognizerSettings mrtd = (MRTDRecognizerSettings) array[0];
        CroatianIDCombinedRecognizerSettings croatian = (CroatianIDCombinedRecognizerSettings) array[1];
        EUDLRecognizerSettings eudl = (EUDLRecognizerSettings) array[2];
        DocumentFaceRecognizerSettings face = (DocumentFaceRecognizerSettings) array[3];
        return "MRTD: showMRZ=" + mrtd.isShowingMRZ() + " showFullDocument=" + mrtd.isShowingFullDocument()
                + " allowUnverified=" + mrtd.getAllowUnverifiedResults() + " allowUnparsed=" + mrtd.getAllowUnparsedResults() + "\n"
                + "Croatian combined: returnFace=" + croatian.shouldReturnFaceImage() + " encodeFace=" + croatian.shouldEncodeFaceImage()
                + " returnSignature=" + croatian.shouldReturnSignatureImage() + " encodeSignature=" + croatian.shouldEncodeSignatureImage()
                + " returnFullDocument=" + croatian.shouldReturnFullDocumentImage() + " encodeFullDocument=" + croatian.shouldEncodeFullDocumentImage() + "\n"
                + "EUDL: " + eudl.getCountry() + " address=" + eudl.shouldExtractAddress() + " issueDate=" + eudl.shouldExtractIssueDate()
                + " expiryDate=" + eudl.shouldExtractExpiryDate() + " fullDocument=" + eudl.isShowingFullDocument() + "\n"
                + "Document face: " + face.getDetectorType() + " fullDocument=" + face.shouldShowFullDocument();
    }
}

package com.microblink.recognizers.blinkid.eudl;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.microblink.recognizers.BaseRecognitionResult;
import com.microblink.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * EUDriver's license recognition result
 */
public class EUDLRecognitionResult extends BaseRecognitionResult {

    /**
     * Creator object that satisfies {@link Parcelable} contract.
     */
    public static final Parcelable.Creator<EUDLRecognitionResult> CREATOR = new Parcelable.Creator<EUDLRecognitionResult>() {
        @Override
        public EUDLRecognitionResult createFromParcel(Parcel parcel) {
            return new EUDLRecognitionResult(parcel);
        }

        @Override
        public EUDLRecognitionResult[] newArray(int size) {
            return new EUDLRecognitionResult[size];
        }
    };

    public EUDLRecognitionResult(long nativeContext, boolean nativeContextBelongsToThisObject, boolean valid) {
        super(nativeContext, nativeContextBelongsToThisObject, valid);
    }

    /**
     * Get first name of the user
     * @return owner first name
     */
    @Nullable
    public String getFirstName() {
        return getResultHolder().getString("ownerFirstName");
    }

    /**
     * Get last name of the user
     * @return last name
     */
    @Nullable
    public String getLastName() {
        return getResultHolder().getString("ownerLastName");
    }

    /**
     * Get user address
     * @return address
     */
    @Nullable
    public String getAddress() {
        return getResultHolder().getString("ownerAddress");
    }

    /**
     * Get drivers number
     * @return driver number
     */
    @Nullable
    public String getDriverNumber() {
        return getResultHolder().getString("driverNumber");
    }


    @SuppressLint("SimpleDateFormat")
    private Date parseDate(String dateString) {
        if (dateString == null) {
            return null;
        }

        EUDLCountry country = getCountry();
        if (country == null) {
            return null;
        }
        switch(country) {
            case EUDL_COUNTRY_AUSTRIA:
            case EUDL_COUNTRY_GERMANY:
                // Two-digit year: "05.03.17" parses as 5 March 2017. SimpleDateFormat places yy
                // within 80 years before and 20 after now, and it is lenient by default, so
                // "32.01.17" rolls over to 1 February.
                DateFormat format = new SimpleDateFormat("dd.MM.yy");
                try {
                    return format.parse(dateString);
                } catch (ParseException e) {
                    Log.e(this, "Unable to parse date '{}'", dateString);
                }
                break;
            case EUDL_COUNTRY_UK:
                // The four-digit dotted form is tried first and the dashed form second.
                // "05.03.2017" matches format1, while "05-03-17" fails it and matches format2.
                DateFormat format1 = new SimpleDateFormat("dd.MM.yyyy");
                DateFormat format2 = new SimpleDateFormat("dd-MM-yy");
                try {
                    return format1.parse(dateString);
                } catch (ParseException e) {
                    try {
                        return format2.parse(dateString);
                    } catch (ParseException e2) {
                        Log.e(this, "Unable to parse date '{}'", dateString);
                    }
                }
                break;
        }

        return null;
    }

    /**
     * Get Document issue date. If parsing fails, null is returned.
     * @return document issue date or null
     */
    @Nullable
    public Date getDocumentIssueDate() {
        return parseDate(getResultHolder().getString("documentIssueDate"));
    }

    /**
     * Get Document expiry date. If parsing fails, null is returned.
     * @return Document expiry date or null
     */
    @Nullable
    public Date getDocumentExpiryDate() {
        return parseDate(getResultHolder().getString("documentExpiryDate"));
    }

    /**
     * Get document issuing authority
     * @return issuing authority
     */
    @Nullable
    public String getDocumentIssuingAuthority() {
        return getResultHolder().getString("documentIssuingAuthority");
    }

    /**
     * Get date of birth. If parsing fails null is returned.
     * @return date of birth
     */
    @Nullable
    public Date getDateOfBirth() {
        String db = getResultHolder().getString("ownerBirthData");
        if (db == null) {
            return null;
        }
        // The first space-separated token of ownerBirthData is taken as the date. For "01.02.90
        // Graz" the date comes from "01.02.90".
        String parts[] = db.split(" ");
        // A string of only spaces splits to an empty array, hence the check. An empty string gives
        // one empty token, which fails to parse.
        if (parts.length > 0) {
            return parseDate(parts[0]);
        }
        return null;
    }

    /**
     * Place of birth
     * @return place of birth
     */
    @Nullable
    public String getPlaceOfBirth() {
        String db = getResultHolder().getString("ownerBirthData");
        if (db == null) {
            return null;
        }
        String parts[] = db.split(" ");
        // Every token after the first is rejoined with single spaces as the place, so "01.02.90
        // Graz Nord" gives "Graz Nord".
        if (parts.length > 1) {
            StringBuilder sb = new StringBuilder();
            for (int i = 1; i < parts.length; ++i) {
                sb.append(parts[i]);
                if (i != parts.length - 1) {
                    sb.append(' ');
                }
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * Country of the document
     * @return document country
     */
    public EUDLCountry getCountry() {
        // A value of -1 marks an absent country. Any other value is used as an ordinal, so
        // reordering EUDLCountry breaks the mapping and an out-of-range id throws.
        int countryId = getResultHolder().getInt("countryId", -1);
        if (countryId != -1) {
            return EUDLCountry.values()[countryId];
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
    }

    private EUDLRecognitionResult(Parcel source) {
        super(source);
    }
}

/*
 * Single access point for account-creation data. Sign-up values are read and written through
 * WHACDataStorageManager, which is looked up on each call with the latest application context.
 * Location choices and server answers live only in this object's fields. Dates are turned from
 * barcode MMDDYYYY into yyyy-MM-dd, images into base64 JPEG text, and timestamps into millisecond
 * strings that deleteAccountCreationDataIfStale compares with the configured limits;
 * deleteAllAccountCreationData clears both kinds of state.
 */
package com.wh.us.model.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.util.Base64;
import android.util.Log;

import com.wh.us.model.accountcreation.WHACAddress;
import com.wh.us.model.object.WHSportsBookLocation;
import com.wh.us.utils.WHUtility;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Facade over the account-creation data: what the sign-up steps collect is kept in
 * WHACDataStorageManager, the location and server answers of this run in memory.
 */
public class WHACManager {

    public static final String TAG = "WHACManager";

    /** Only US driver's licences are scanned (USDL). */
    private static final String ID_TYPE_DRIVERS_LICENSE = "driversLicense";

    /**
     * Created on the first shareManager call; each later call swaps in the caller's application
     * context.
     */
    private static WHACManager acManager;
    private Context context;

    private WHSportsBookLocation selectedLocation;
    private WHSportsBookLocation downloadedLocationToVerify;
    private boolean locationVerified;
    private String approvalMessage;
    private String awID;
    private String approvalErrorMessage;
    private String submissionErrorMessage;

    private WHACManager(Context context) {
        this.context = context;
    }

    /**
     * Only the application context is kept, so the singleton does not hold on to an Activity
     * passed in.
     */
    public static WHACManager shareManager(Context context) {
        if (acManager == null) {
            acManager = new WHACManager(context.getApplicationContext());
        } else {
            acManager.context = context.getApplicationContext();
        }
        return acManager;
    }

    /**
     * Looked up on each access rather than cached, so each read and write goes through the current
     * context.
     */
    private WHACDataStorageManager storage() {
        return WHACDataStorageManager.shareManager(context);
    }

    /* ID */

    public String getFirstNameString() {
        return storage().getFirstNameString();
    }

    public void setFirstNameString(String firstName) {
        storage().setFirstNameString(firstName);
    }

    public String getLastNameString() {
        return storage().getLastNameString();
    }

    public void setLastNameString(String lastName) {
        storage().setLastNameString(lastName);
    }

    public String getIDNumberString() {
        return storage().getIDNumberString();
    }

    public void setIDNumberString(String idNumber) {
        storage().setIDNumberString(idNumber);
    }

    /**
     * Returns the fixed driver's licence type whatever was scanned or typed.
     */
    public String getIDType() {
        return ID_TYPE_DRIVERS_LICENSE;
    }

    public void setIsManualId(boolean isManualId) {
        storage().setIsManualID(isManualId);
    }

    public boolean getIsManualId() {
        return storage().getIsManualId();
    }

    /** Raw date as on the licence barcode, MMDDYYYY. */
    public String getDOBString() {
        return storage().getDOBString();
    }

    public void setDOBString(String dob) {
        storage().setDOBString(dob);
    }

    /** The date of birth as the registration API takes it, yyyy-MM-dd. */
    public String getDOBFormattedString() {
        return formatIDDate(getDOBString());
    }

    public String getExpDateString() {
        return storage().getExpDateString();
    }

    public void setIDExpDateString(String expDate) {
        storage().setExpDateString(expDate);
    }

    public String getExpFormattedString() {
        return formatIDDate(getExpDateString());
    }

    /**
     * "01151985" or "01/15/1985" (MMDDYYYY, separators ignored) gives "1985-01-15"; anything else is
     * returned unchanged.
     */
    private String formatIDDate(String date) {
        if (date == null) {
            return null;
        }
        // Strict parsing rejects impossible dates. For example "13011985" (month 13) throws
        // ParseException and comes back unchanged.
        String digits = date.replaceAll("[^0-9]", "");
        SimpleDateFormat barcodeFormat = new SimpleDateFormat("MMddyyyy", Locale.US);
        barcodeFormat.setLenient(false);
        try {
            // Only eight-digit strings are parsed. "1151985", with seven digits, skips parsing and
            // is returned as given.
            if (digits.length() == 8) {
                return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(barcodeFormat.parse(digits));
            }
        } catch (ParseException e) {
            Log.d(TAG, "formatIDDate: not MMDDYYYY: " + date);
        }
        // The original text is returned, separators included, not the stripped digits.
        return date;
    }

    public WHACAddress getAddress() {
        return storage().getAddress();
    }

    public void setAddress(WHACAddress address) {
        storage().setAddressString(address);
    }

    public String getSSNString() {
        return storage().getSSNString();
    }

    public void setSSNString(String ssn) {
        storage().setSSNString(ssn);
    }

    /** Names, ID number, both dates and the street, city, state and zip of the address. */
    public boolean containsFullIDInfo() {
        // street2 is the only address field not required. The manual-ID flag and the images are
        // not checked here.
        WHACAddress address = getAddress();
        return !WHUtility.isEmpty(getFirstNameString()) && !WHUtility.isEmpty(getLastNameString())
                && !WHUtility.isEmpty(getIDNumberString()) && !WHUtility.isEmpty(getDOBString())
                && !WHUtility.isEmpty(getExpDateString()) && address != null
                && !WHUtility.isEmpty(address.getStreet1()) && !WHUtility.isEmpty(address.getCity())
                && !WHUtility.isEmpty(address.getState()) && !WHUtility.isEmpty(address.getZip());
    }

    /* Images, kept as base64 JPEG */

    public void setIDFrontImage(Bitmap image) {
        storage().setIdFrontImageBase64String(encodeImage(image));
    }

    public String getIDFrontImageB64String() {
        return storage().getIdFrontImageBase64String();
    }

    public boolean isIDFrontImageSaved() {
        return !WHUtility.isEmpty(getIDFrontImageB64String());
    }

    public void setSelfieImage(Bitmap image) {
        storage().setSelfieImageString(encodeImage(image));
    }

    public String getSelfieImageB64String() {
        return storage().getSelfieImageString();
    }

    public boolean isSelfieImageSaved() {
        return !WHUtility.isEmpty(getSelfieImageB64String());
    }

    private String encodeImage(Bitmap image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 80 of 100. NO_WRAP keeps the base64 text on one line with no line breaks.
        image.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /* Contact info */

    public String getMobileNumber() {
        return storage().getMobileNumberString();
    }

    public void setMobileNumber(String mobileNumber) {
        storage().setMobileNumber(mobileNumber);
    }

    public String getEmail() {
        return storage().getEmailString();
    }

    public void setEmail(String email) {
        storage().setEmailString(email);
    }

    public String getPassword() {
        return storage().getPassword();
    }

    public void setPassword(String password) {
        storage().setPassword(password);
    }

    public String getPromoCode() {
        return storage().getPromoCode();
    }

    public void setPromoCode(String promoCode) {
        storage().setPromoCode(promoCode);
    }

    public boolean containsFullContactInfo() {
        // The promo code is optional and is not checked here.
        return !WHUtility.isEmpty(getEmail()) && !WHUtility.isEmpty(getMobileNumber())
                && !WHUtility.isEmpty(getPassword());
    }

    public void setStepCompleted(int step, boolean completed) {
        storage().setStepCompleted(step, completed);
    }

    /* Application state */

    public String getApprovalToken() {
        return storage().getApprovalToken();
    }

    public void setApprovalToken(String approvalToken) {
        storage().setApprovalToken(approvalToken);
    }

    public void setAccountCreationStartTimeToNow() {
        // Stored as epoch milliseconds in text form; parseTime reads it back.
        storage().setApplicationStartTime(String.valueOf(System.currentTimeMillis()));
    }

    public boolean isApplicationStarted() {
        // True as soon as a start time is stored, even if no step has been finished.
        return storage().getApplicationStartTime() != null;
    }

    public void setRegistrationTimeToNow() {
        storage().setRegistrationTime(String.valueOf(System.currentTimeMillis()));
    }

    public boolean isSubmissionPending() {
        return storage().isSubmissionPending();
    }

    public void setSubmissionPending(boolean pending) {
        storage().setSubmissionPending(pending);
    }

    /**
     * Drops everything once the application was started longer ago than the configured data max age,
     * or submitted longer ago than the configured max approval wait (both in seconds).
     */
    public void deleteAccountCreationDataIfStale() {
        long now = System.currentTimeMillis();
        long startTime = parseTime(storage().getApplicationStartTime());
        long registrationTime = parseTime(storage().getRegistrationTime());

        // The limits are in seconds and are scaled to milliseconds. With a max age of 3600, a
        // start 3,700,000 ms ago is stale and one 3,500,000 ms ago is not. A missing time parses
        // to 0, so it never counts as stale.
        boolean startStale = startTime > 0
                && now - startTime > WHEnvironmentManager.shared().getAccountCreationDataMaxAge() * 1000L;
        boolean approvalStale = registrationTime > 0
                && now - registrationTime > WHEnvironmentManager.shared().getAccountCreationMaxApprovalWaitTime() * 1000L;

        if (startStale || approvalStale) {
            Log.d(TAG, "deleteAccountCreationDataIfStale: deleting stale account creation data");
            deleteAllAccountCreationData();
        }
    }

    private long parseTime(String time) {
        // Non-numeric text makes Long.parseLong throw NumberFormatException, which reaches the
        // caller.
        return time == null ? 0 : Long.parseLong(time);
    }

    public void deleteAllAccountCreationData() {
        // Every stored field is reset to null or false, including TOS acceptance, and the
        // completed-step flags are reset too.
        WHACDataStorageManager storage = storage();
        storage.setFirstNameString(null);
        storage.setLastNameString(null);
        storage.setIDNumberString(null);
        storage.setIsManualID(false);
        storage.setDOBString(null);
        storage.setExpDateString(null);
        storage.setAddressString(null);
        storage.setSelfieImageString(null);
        storage.setIdFrontImageBase64String(null);
        storage.setSSNString(null);
        storage.setMobileNumber(null);
        storage.setEmailString(null);
        storage.setPassword(null);
        storage.setIsTOSAccepted(false);
        storage.setPromoCode(null);
        storage.setApprovalToken(null);
        storage.setApplicationStartTime(null);
        storage.setRegistrationTime(null);
        storage.setSubmissionPending(false);
        storage.resetStepsCompleted();

        // The in-memory state of this run is cleared as well, so a new application starts with no
        // location or server answers.
        selectedLocation = null;
        downloadedLocationToVerify = null;
        locationVerified = false;
        approvalMessage = null;
        awID = null;
        approvalErrorMessage = null;
        submissionErrorMessage = null;
    }

    /* Location */

    public Location getCurrentLocation() {
        // Asks WHLocationManager on each call; no location is cached here.
        return WHLocationManager.shareManager(context).getLocation();
    }

    public WHSportsBookLocation getSelectedLocation() {
        return selectedLocation;
    }

    public void setSelectedLocation(WHSportsBookLocation selectedLocation) {
        this.selectedLocation = selectedLocation;
    }

    public WHSportsBookLocation getDownloadedLocationToVerify() {
        return downloadedLocationToVerify;
    }

    public void setDownloadedLocationToVerify(WHSportsBookLocation location) {
        this.downloadedLocationToVerify = location;
    }

    public boolean isLocationVerified() {
        return locationVerified;
    }

    public void setLocationVerified(boolean locationVerified) {
        this.locationVerified = locationVerified;
    }

    /**
     * The api_token of the status request. Nothing in the app hands out such a token, so none is
     * sent; the server does not check it.
     */
    public String getLocationCheckToken() {
        return null;
    }

    /* Server answers */

    public String getApprovalMessage() {
        return approvalMessage;
    }

    public void setApprovalMessage(String approvalMessage) {
        this.approvalMessage = approvalMessage;
    }

    public String getAwID() {
        return awID;
    }

    public void setAwID(String awID) {
        this.awID = awID;
    }

    public String getApprovalErrorMessage() {
        return approvalErrorMessage;
    }

    public void setApprovalErrorMessage(String approvalErrorMessage) {
        this.approvalErrorMessage = approvalErrorMessage;
    }

    public String getSubmissionErrorMessage() {
        return submissionErrorMessage;
    }

    public void setSubmissionErrorMessage(String submissionErrorMessage) {
        this.submissionErrorMessage = submissionErrorMessage;
    }
}

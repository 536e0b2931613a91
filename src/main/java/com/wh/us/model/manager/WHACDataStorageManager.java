/*
 * Persists account-creation form data and progress flags in a private SharedPreferences file named
 * after the app's package, through one lazily created shared instance. Each setter writes a single
 * key with apply, and each getter returns null or false when its key was never written. The
 * address is spread over five keys, so getAddress and setAddressString rebuild and clear it as a
 * unit. Step-completion flags are reached by step number through setStepCompleted and
 * isStepComplete, and resetStepsCompleted clears them together with terms-of-service acceptance.
 */
package com.wh.us.model.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.wh.us.model.accountcreation.WHACAddress;

public class WHACDataStorageManager {


    /**
     * The single instance is created on the first shareManager call and reused afterwards.
     */
    private static WHACDataStorageManager accountCreationDataStorageManager;
    private SharedPreferences sharedPref;
    /**
     * Always an application context, so the instance does not hold on to the Activity that was
     * passed in.
     */
    private Context context;

    //account creation info
    private static String WH_AC_FIRST_NAME_KEY="WH_AC_FIRST_NAME_KEY"; //string
    /**
     * Each key constant's value is the stored preference name. Changing a value makes data already
     * saved under the old name unreachable through these getters.
     */
    private static String WH_AC_LAST_NAME_KEY="WH_AC_LAST_NAME_KEY"; //string
    private static String WH_AC_ID_NUMBER_KEY="WH_AC_ID_NUMBER_KEY"; //string
    private static String WH_AC_IS_MANUAL_ID = "WH_AC_IS_MANUAL_ID"; //boolean
    private static String WH_AC_DOB_KEY="WH_AC_DOB_KEY"; //string
    private static String WH_AC_ID_EXP_DATE_KEY="WH_AC_ID_EXP_DATE_KEY"; //string
    private static String WH_AC_STREET1_KEY="WH_AC_STREET1_KEY"; //string
    private static String WH_AC_STREET2_KEY="WH_AC_STREET2_KEY"; //string
    private static String WH_AC_CITY_KEY="WH_AC_CITY_KEY"; //string
    private static String WH_AC_STATE_KEY="WH_AC_STATE_KEY"; //string
    private static String WH_AC_ZIP_KEY="WH_AC_ZIP_KEY"; //string
    private static String WH_AC_SELFIE_KEY="WH_AC_SELFIE_KEY"; //string
    private static String WH_AC_ID_FRONT_IMAGE_KEY="WH_AC_ID_FRONT_IMAGE_KEY"; //string - Base64
    private static String WH_AC_SSN_KEY="WH_AC_SSN_KEY"; //string
    private static String WH_AC_MOBILE_NUMBER_KEY="WH_AC_MOBILE_NUMBER_KEY"; //string
    private static String WH_AC_EMAIL_KEY="WH_AC_EMAIL_KEY"; //string
    private static String WH_AC_PASSWORD_KEY="WH_AC_PASSWORD_KEY"; //string
    private static String WH_AC_TOS_KEY="WH_AC_TOS_KEY"; //boolean
    private static String WH_AC_PROMO_CODE="WH_AC_PROMO_CODE"; //string

    private static String WH_AC_APPROVAL_TOKEN_KEY="WH_AC_APPROVAL_TOKEN_KEY";
    private static String WH_AC_APPLICATION_START_TIME_KEY="WH_AC_APPLICATION_START_TIME_KEY";
    private static String WH_AC_REGISTRATION_TIME_KEY="WH_AC_REGISTRATION_TIME_KEY";

    private static String WH_AC_ID_STEP_COMPLETE_KEY = "WH_AC_ID_STEP_COMPLETE_KEY";
    private static String WH_AC_TOS_STEP_COMPLETE_KEY = "WH_AC_TOS_STEP_COMPLETE_KEY";
    private static String WH_AC_SSN_STEP_COMPLETE_KEY = "WH_AC_SSN_STEP_COMPLETE_KEY";
    private static String WH_AC_CONTACT_INFO_STEP_COMPLETE_KEY = "WH_AC_CONTACT_INFO_STEP_COMPLETE_KEY";
    private static String WH_AC_PASSWORD_STEP_COMPLETE_KEY = "WH_AC_PASSWORD_STEP_COMPLETE_KEY";
    private static String WH_AC_MAP_STEP_COMPLETE_KEY = "WH_AC_MAP_STEP_COMPLETE_KEY";
    private static String WH_AC_SUBMISSION_PENDING_KEY = "WH_AC_SUBMISSION_PENDING_KEY";
    
    

    public static WHACDataStorageManager shareManager(Context context){
        // The first call creates the instance and its preferences handle. Later calls only replace
        // the stored context with the new caller's application context, and the handle from the
        // first call is kept.
        if(accountCreationDataStorageManager == null)
            accountCreationDataStorageManager = new WHACDataStorageManager(context);
        else
            accountCreationDataStorageManager.context = context.getApplicationContext();
        return accountCreationDataStorageManager;
    }

    private WHACDataStorageManager(Context context){
        this.context = context.getApplicationContext();
        initPreferences();
    }

    private void initPreferences(){
        String packageName = context.getApplicationContext().getPackageName();
        // The file name is the package name and MODE_PRIVATE limits access to this app, so every
        // instance and key shares one file.
        sharedPref = context.getSharedPreferences(packageName,Context.MODE_PRIVATE);
    }

    private void setKeyWithValue(String key, String value){
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getter called right after sees the new value. Putting a null string removes the key.
        sharedPref.edit().putString(key,value).apply();
    }

    private void setKeyWithValue(String key, boolean value){
        sharedPref.edit().putBoolean(key,value).apply();
    }

    public String getFirstNameString() {
        // Returns null when no first name was ever stored or after it was set to null.
        return sharedPref.getString(WH_AC_FIRST_NAME_KEY,null);

            }

    public void setFirstNameString(String firstName) {
        setKeyWithValue(WH_AC_FIRST_NAME_KEY,firstName);

    }

    public String getLastNameString() {
        return sharedPref.getString(WH_AC_LAST_NAME_KEY,null);

    }

    public void setLastNameString(String lastName) {
        setKeyWithValue(WH_AC_LAST_NAME_KEY,lastName);

    }
    public void setIsManualID(boolean val){
        setKeyWithValue(WH_AC_IS_MANUAL_ID,val);
    }
    public boolean getIsManualId(){
        // Defaults to false when the flag was never written.
        return sharedPref.getBoolean(WH_AC_IS_MANUAL_ID, false);
    }

    public String getIDNumberString() {
        return sharedPref.getString(WH_AC_ID_NUMBER_KEY,null);

    }

    public void setIDNumberString(String idNumber) {
        setKeyWithValue(WH_AC_ID_NUMBER_KEY,idNumber);

    }

    public String getDOBString() {
        return sharedPref.getString(WH_AC_DOB_KEY,null);

    }

    public void setDOBString(String dob) {
        setKeyWithValue(WH_AC_DOB_KEY,dob);

    }

    public String getExpDateString() {
        return sharedPref.getString(WH_AC_ID_EXP_DATE_KEY,null);

    }

    public void setExpDateString(String expDate){
        setKeyWithValue(WH_AC_ID_EXP_DATE_KEY,expDate);

    }

    /**
     * The result depends on street1 alone: if only city and zip are stored, the method returns
     * null. Once street1 exists, the other fields may each be null.
     */
    public WHACAddress getAddress() {
        WHACAddress addr = new WHACAddress();
        String street1 = sharedPref.getString(WH_AC_STREET1_KEY,null);
        String street2 = sharedPref.getString(WH_AC_STREET2_KEY,null);
        String city = sharedPref.getString(WH_AC_CITY_KEY,null);
        String state = sharedPref.getString(WH_AC_STATE_KEY,null);
        String zip = sharedPref.getString(WH_AC_ZIP_KEY,null);
        if(street1 == null) return null;
        addr.setStreet1(street1);
        addr.setStreet2(street2);
        addr.setCity(city);
        addr.setState(state);
        addr.setZip(zip);

        return addr;
    }

    public void setAddressString(WHACAddress addr) {
        // A null address clears all five address keys, because putting a null string removes each
        // one.
        if(addr == null){

            setKeyWithValue(WH_AC_STREET1_KEY,null);
            setKeyWithValue(WH_AC_STREET2_KEY,null);
            setKeyWithValue(WH_AC_CITY_KEY,null);
            setKeyWithValue(WH_AC_STATE_KEY,null);
            setKeyWithValue(WH_AC_ZIP_KEY,null);
            return;
        }
        setKeyWithValue(WH_AC_STREET1_KEY,addr.getStreet1());
        setKeyWithValue(WH_AC_STREET2_KEY,addr.getStreet2());
        setKeyWithValue(WH_AC_CITY_KEY,addr.getCity());
        setKeyWithValue(WH_AC_STATE_KEY,addr.getState());
        setKeyWithValue(WH_AC_ZIP_KEY,addr.getZip());
    }

    public void setSelfieImageString(String base64Selfie) {
        setKeyWithValue(WH_AC_SELFIE_KEY,base64Selfie);
    }

    public String getSelfieImageString() {
       // Holds the selfie image as a string, returning null when none was stored.
       return sharedPref.getString(WH_AC_SELFIE_KEY,null);
    }

    public void setIdFrontImageBase64String(String base64IdFrontImage) {
        setKeyWithValue(WH_AC_ID_FRONT_IMAGE_KEY,base64IdFrontImage);
    }

    public String getIdFrontImageBase64String() {
        return sharedPref.getString(WH_AC_ID_FRONT_IMAGE_KEY,null);
    }

    public void setSSNString(String ssn) {
        setKeyWithValue(WH_AC_SSN_KEY,ssn);
    }

    public String getSSNString() {
        return sharedPref.getString(WH_AC_SSN_KEY,null);
    }

    public void setMobileNumber(String mobileNumber) {
        setKeyWithValue(WH_AC_MOBILE_NUMBER_KEY,mobileNumber);
    }

    public String getMobileNumberString() {
        return sharedPref.getString(WH_AC_MOBILE_NUMBER_KEY,null);
    }

    public void setEmailString(String email) {
        setKeyWithValue(WH_AC_EMAIL_KEY,email);
    }

    public String getEmailString() {
        return sharedPref.getString(WH_AC_EMAIL_KEY,null);
    }

    public void setPassword(String password) {
        setKeyWithValue(WH_AC_PASSWORD_KEY,password);
    }

    public String getPassword() {
        return sharedPref.getString(WH_AC_PASSWORD_KEY,null);
    }

    public void setIsTOSAccepted(Boolean accepted){
        // The Boolean is unboxed for the write, so the argument must not be null.
        setKeyWithValue(WH_AC_TOS_KEY,accepted);
    }

    public boolean isTOSAccepted(){
        return sharedPref.getBoolean(WH_AC_TOS_KEY,false);
    }

    public void setPromoCode(String promoCodeString) {
        setKeyWithValue(WH_AC_PROMO_CODE,promoCodeString );
    }

    public String getPromoCode() {
        return sharedPref.getString(WH_AC_PROMO_CODE,null);
    }

    public void setApprovalToken(String approvalToken){
        setKeyWithValue(WH_AC_APPROVAL_TOKEN_KEY,approvalToken);
    }
    public String getApprovalToken(){
        return sharedPref.getString(WH_AC_APPROVAL_TOKEN_KEY,null);

    }
    public String getApplicationStartTime(){
        return sharedPref.getString(WH_AC_APPLICATION_START_TIME_KEY,null);
    }

    public void setApplicationStartTime(String appStartTime){
        setKeyWithValue(WH_AC_APPLICATION_START_TIME_KEY, appStartTime);

    }

    public String getRegistrationTime(){
        return sharedPref.getString(WH_AC_REGISTRATION_TIME_KEY,null);
    }
    /**
     * Setter for flag to keep track of whether or not the registration/account creation/submission
     * has been initiated and not received a response yet
     */
    public void setSubmissionPending(boolean val) {
        // The flag survives process restarts, because it lives in preferences rather than memory.
        setKeyWithValue(WH_AC_SUBMISSION_PENDING_KEY, val);
    }

    public boolean isSubmissionPending(){
        return sharedPref.getBoolean(WH_AC_SUBMISSION_PENDING_KEY, false);
    }


    public void setRegistrationTime(String registrationTime){
        setKeyWithValue(WH_AC_REGISTRATION_TIME_KEY,registrationTime);

    }

    /**
     * Only step 1 (contact info), step 2 (ID) and step 4 (map) are mapped to keys. Any other step
     * number writes nothing.
     */
    public void setStepCompleted(int stepNum, boolean val){
        switch(stepNum) {
            case 1:
                setKeyWithValue(WH_AC_CONTACT_INFO_STEP_COMPLETE_KEY, val);
                break;
            case 2:
                setKeyWithValue(WH_AC_ID_STEP_COMPLETE_KEY, val);
                break;
            case 4:
                setKeyWithValue(WH_AC_MAP_STEP_COMPLETE_KEY, val);
                break;
        }
    }
    public boolean isStepComplete(int stepNum){
        // Step numbers without a mapping always report false, as do mapped steps that were never
        // written.
        boolean isComplete = false;
        switch(stepNum){
            case 1:
                isComplete = sharedPref.getBoolean(WH_AC_CONTACT_INFO_STEP_COMPLETE_KEY, false);
                break;
            case 2:
                isComplete = sharedPref.getBoolean(WH_AC_ID_STEP_COMPLETE_KEY, false);
                break;
            case 4:
                isComplete = sharedPref.getBoolean(WH_AC_MAP_STEP_COMPLETE_KEY, false);

        }
        return isComplete;
    }
    /**
     * Clears all six step flags and terms-of-service acceptance. The stored form values
     * themselves, such as name, address and images, are left in place.
     */
    public void resetStepsCompleted(){
        setKeyWithValue(WH_AC_TOS_STEP_COMPLETE_KEY, false);
        setKeyWithValue(WH_AC_ID_STEP_COMPLETE_KEY, false);
        setKeyWithValue(WH_AC_SSN_STEP_COMPLETE_KEY, false);
        setKeyWithValue(WH_AC_CONTACT_INFO_STEP_COMPLETE_KEY, false);
        setKeyWithValue(WH_AC_PASSWORD_STEP_COMPLETE_KEY, false);
        setKeyWithValue(WH_AC_MAP_STEP_COMPLETE_KEY, false);
        setKeyWithValue(WH_AC_TOS_KEY, false);
    }

}

/*
 * Builds a JSON account-registration request from the values held by WHACManager, POSTs it to the
 * registrations endpoint through a WHDownloader, and reports progress to an optional
 * WHDataRefreshListener tagged with TAG. processAccountRegistration builds and configures a new
 * downloader on each call, then starts it. The downloader calls back into this class:
 * doOnPreExecute signals the start, and doOnPostExecute parses the reply. On success it writes the
 * returned uuid back into WHACManager as the approval token. On an error status it stores the
 * server's error text there as the submission error message.
 */
package com.wh.us.action;

import android.app.Activity;
import android.util.Log;

import com.wh.us.interfaces.WHDataRefreshListener;
import com.wh.us.interfaces.WHDownloadTaskListener;
import com.wh.us.misc.WHHttpRequestType;
import com.wh.us.model.WHDownloader;
import com.wh.us.model.accountcreation.WHACAddress;
import com.wh.us.model.manager.WHACManager;
import com.wh.us.model.manager.WHEnvironmentManager;
import com.wh.us.utils.WHUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WHACRegisterAccount implements WHDownloadTaskListener {

    public static final String TAG = "WHACRegisterAccount";
    private Activity activity;
    private WHDataRefreshListener dataRefreshListener;
    private WHDownloader downloader;

    public WHACRegisterAccount(Activity activity, WHDataRefreshListener dataRefreshListener) {
        this.activity = activity;
        this.dataRefreshListener = dataRefreshListener;
    }

    public void processAccountRegistration() {
        initDownloader();
        downloader.processRequest();
    }

    private void initDownloader() {
        // A fresh downloader per call means a repeated registration never reuses the URL, body or
        // allowed codes from an earlier request.
        downloader = new WHDownloader(this, activity);
        String url = WHEnvironmentManager.shared().getRegistrationsV2BaseUrl() + "registrations";
        downloader.setRequestURLString(url);
        // The body is built once, here, from the WHACManager values current at this moment; later
        // edits to those values do not reach this request.
        downloader.setPostParamsString(getAccountSignUpPostParams());
        downloader.setRequestType(WHHttpRequestType.POST);

        //Allowed Status Codes...
        downloader.addAllowStatusCode(202);
        // These status codes are exactly the ones doOnPostExecute branches on: 202 as success and
        // 422, 400 and 500 as server-reported errors.
        downloader.addAllowStatusCode(422);
        downloader.addAllowStatusCode(400);
        downloader.addAllowStatusCode(500);
    }

    private String getAccountSignUpPostParams() {
        JSONObject postRegistration = new JSONObject();
        JSONObject postAddress = new JSONObject();
        JSONArray postDocuments = new JSONArray();
        JSONObject postLocation = new JSONObject();
        JSONObject postFrontId = new JSONObject();
        JSONObject postSelfie = new JSONObject();

        // One try covers the whole id, address, location and documents build. An exception part
        // way, such as a null state on the address or a null selected location, ends it early. The
        // objects filled so far are still sent, so "documents" can come out as an empty array.
        try {
            postRegistration.put("number", WHACManager.shareManager(activity).getIDNumberString());
            postRegistration.put("type", WHACManager.shareManager(activity).getIDType());
            postRegistration.put("firstName", WHACManager.shareManager(activity).getFirstNameString());
            postRegistration.put("lastName", WHACManager.shareManager(activity).getLastNameString());
            postRegistration.put("birthDate", WHACManager.shareManager(activity).getDOBFormattedString());
            postRegistration.put("expiryDate", WHACManager.shareManager(activity).getExpFormattedString());

            WHACAddress address = WHACManager.shareManager(activity).getAddress();
            if (address != null) {
                postAddress.put("streetAddress1", address.getStreet1());
                // streetAddress2 is left out of the JSON entirely when empty, rather than sent as
                // an empty value.
                if(!WHUtility.isEmpty(address.getStreet2())) {
                    postAddress.put("streetAddress2", address.getStreet2());
                }
                postAddress.put("city", address.getCity());
                // The state is upper-cased before sending, e.g. "nv" goes out as "NV".
                postAddress.put("state", address.getState().toUpperCase());
                postAddress.put("zipCode", address.getZip());
                postAddress.put("country", "US");
            }
            postLocation.put("id", WHACManager.shareManager(activity).getSelectedLocation().getId());

            postFrontId.put("data", WHACManager.shareManager(activity).getIDFrontImageB64String());
            postFrontId.put("type", "governmentId");
            postFrontId.put("format", "jpg");
            // The document order is fixed: front of the ID first, then the selfie, each carrying
            // its base64 data, a type and the "jpg" format.
            postDocuments.put(postFrontId);

            postSelfie.put("data", WHACManager.shareManager(activity).getSelfieImageB64String());
            postSelfie.put("type", "selfie");
            postSelfie.put("format", "jpg");
            postDocuments.put(postSelfie);

        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject data = new JSONObject();
        // The nested objects are attached even when partly filled, and the top-level fields are
        // attached in their own try. A failure in the block above still leaves ssn, phone, email
        // and password in the body.
        try {
            data.put("ssn", WHACManager.shareManager(activity).getSSNString());
            data.put("phone", WHACManager.shareManager(activity).getMobileNumber());
            data.put("email", WHACManager.shareManager(activity).getEmail());
            data.put("password", WHACManager.shareManager(activity).getPassword());


            data.put("id", postRegistration);
            data.put("address", postAddress);
            data.put("location", postLocation);
            data.put("documents", postDocuments);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    private String getAccountSignUpPostParamsv1() {
        JSONObject postIdParamObject = new JSONObject();

        try {
            postIdParamObject.put("number", WHACManager.shareManager(activity).getIDNumberString());
            postIdParamObject.put("firstName", WHACManager.shareManager(activity).getFirstNameString());
            postIdParamObject.put("lastName", WHACManager.shareManager(activity).getLastNameString());
            WHACAddress address = WHACManager.shareManager(activity).getAddress();
            if (address != null) {
                postIdParamObject.put("streetAddress", address.getStreet1());
                if(!WHUtility.isEmpty(address.getStreet2())) {
                    postIdParamObject.put("streetAddress2", address.getStreet2());
                }
                postIdParamObject.put("city", address.getCity());
                postIdParamObject.put("state", address.getState());
                postIdParamObject.put("zip", address.getZip());
                postIdParamObject.put("address", String.format("%s %s %s", address.getCity(), address.getState(), address.getZip()));
            }
            postIdParamObject.put("birthDate", WHACManager.shareManager(activity).getDOBString());
            postIdParamObject.put("expiryDate", WHACManager.shareManager(activity).getExpDateString());
            postIdParamObject.put("photo", WHACManager.shareManager(activity).getIDFrontImageB64String());

        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject data = new JSONObject();
        try {
            data.put("ssn", "00000" + WHACManager.shareManager(activity).getSSNString());
            data.put("phone", WHACManager.shareManager(activity).getMobileNumber());
            data.put("email", WHACManager.shareManager(activity).getEmail());
            data.put("password", WHACManager.shareManager(activity).getPassword());


            data.put("id", postIdParamObject);
            data.put("selfie", WHACManager.shareManager(activity).getSelfieImageB64String());

            data.put("location_id", WHACManager.shareManager(activity).getSelectedLocation().getId());

            String promoCode = WHACManager.shareManager(activity).getPromoCode();
            data.put("promoCode", promoCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    @Override
    public void downloadWithError(int errorCode) {
        // The listener is optional; each callback checks it for null before use.
        if (dataRefreshListener != null) {
            dataRefreshListener.dataRefreshWithError(errorCode, TAG);
        }
    }

    @Override
    public void doOnPreExecute() {
        if (dataRefreshListener != null) {
            dataRefreshListener.dataRefreshStart(TAG);
        }
    }

    @Override
    public void doOnPostExecute(final int statusCode, final String data) {
        Log.i(TAG, "doOnPostExecute: " + ": " + statusCode + " data: " + data);

        try {
            // The body is parsed before the status is checked; a non-JSON body skips both branches,
            // and the catch below reports an error code with it.
            JSONObject obj = new JSONObject(data);


            // For an error status, any "error" text from the body is kept in WHACManager before
            // the listener is told. This lets the listener's handler read it from there, e.g. a
            // 422 with {"error":"x"} stores "x" and then reports 422.
            if (statusCode == 422 || statusCode == 400 || statusCode == 500) {
                Log.i(TAG, "doOnPostExecute: " + "error: " + obj.optString("error"));

                if(obj.has("error")) {
                    WHACManager.shareManager(activity).setSubmissionErrorMessage(obj.getString("error"));
                }
                if (dataRefreshListener != null) {
                    dataRefreshListener.dataRefreshWithError(statusCode, TAG);
                }
                return;
            }else if(statusCode == 202){
                Log.i(TAG, "doOnPostExecute: " + "success: " + statusCode + " data: " );
                if(obj.has("uuid")) {
                    WHACManager.shareManager(activity).setApprovalToken(obj.getString("uuid"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Only the three error statuses turn a parse failure into an error callback. A 202
            // with an unparsable body still falls through to dataRefreshDidFinish.
            if (statusCode == 422 || statusCode == 400 || statusCode == 500) {
                downloadWithError(statusCode);
                return;
            }
        }

        // Reached for 202, for any status the branches above do not name, and for unparsable
        // bodies with a non-error status.
        if (dataRefreshListener != null) {
            dataRefreshListener.dataRefreshDidFinish(TAG);
        }
    }

    @Override
    public void downloadDidFinish(String data) {

    }
}

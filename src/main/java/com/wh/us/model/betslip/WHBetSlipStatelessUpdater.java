/*
 * Prices a bet slip without touching the shared bet slip manager. It either builds a one-selection
 * WHBetSlipRequest or takes a caller-supplied one, posts its JSON through the superclass, and
 * keeps the parsed model in its own field for getBetSlip.
 */
package com.wh.us.model.betslip;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.wh.us.interfaces.WHDataRefreshListener;
import com.wh.us.model.object.betslip.WHBetSlipRequest;
import com.wh.us.model.object.betslip.WHBetSlipSingleSelection;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless updater means that we only send selectionIds and amounts (wagers) to the API and keep the
 * returned bet slip locally instead of in the bet slip manager.
 */
public class WHBetSlipStatelessUpdater extends WHBetSlipUpdater {
    public static String TAG = "WHBetSlipStatelessUpdater";

    /**
     * Most recently parsed slip for this instance only. It is null until a response arrives, or
     * after a call with a null selection id.
     */
    private WHBetSlipBasedDataModel betSlip;

    public WHBetSlipStatelessUpdater(Activity activity, WHDataRefreshListener dataRefreshListener) {
        super(activity,dataRefreshListener);
    }

    public void performBetSlipRequest(String singleSelectionId, double wager)  {
        // A null id clears the held slip and notifies the listener without posting anything.
        if (singleSelectionId == null) {
            betSlip = null;
            dataRefreshListener.dataRefreshDidFinish(TAG);
            return;
        }

        WHBetSlipRequest betSlipRequest = new WHBetSlipRequest();
        List<WHBetSlipSingleSelection> list = new ArrayList<WHBetSlipSingleSelection>();
        WHBetSlipSingleSelection selection = new WHBetSlipSingleSelection();
        // The id must be numeric: "12345" becomes 12345, while "abc" throws NumberFormatException
        // before anything is posted.
        selection.setSelectionId(Integer.parseInt(singleSelectionId));
        selection.setWager(wager);
        list.add(selection);
        betSlipRequest.setSingleSelections(list);
        String data = new Gson().toJson(betSlipRequest);
        super.postData(data);
    }

    public void performBetSlipRequest(WHBetSlipRequest betSlipRequest) {
        // The given request is serialized as it stands, with no check for null or empty
        // selections.
        String data = new Gson().toJson(betSlipRequest);
        super.postData(data);
    }

    @Override
    protected void parseData(int statusCode, String jsonData) throws JsonSyntaxException {
        // Each response replaces the held slip, and getBetSlip returns the previous one until
        // parsing finishes.
        betSlip = new Gson().fromJson(jsonData, WHBetSlipBasedDataModel.class);
        betSlip.seteTag(getETag());
        betSlip.setBetSlipJson(jsonData);
        betSlip.processMessages();
        Log.i(TAG, "parseData finished parsing json: " + jsonData);
    }

    public WHBetSlipBasedDataModel getBetSlip() {
        return betSlip;
    }

}

/*
 * Keeps the shared bet slip in WHBetSlipManager in step with the backend. Each public mutator
 * edits the manager's request state, then performBetSlipRequest serializes that request and posts
 * it through the superclass. When a response is parsed, the resulting model is stored back in the
 * manager, the activity's bet count is refreshed and the progress dialog is dismissed. The
 * overridden subscribeForUpdates subscribes to one messaging topic per selected market, and every
 * non-empty message triggers a fresh request. An empty request skips the network entirely: it
 * clears the slip, drops subscriptions and notifies the listener.
 */
package com.wh.us.model.betslip;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.awi.cbscore.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.wh.us.activities.WHBaseActivity;
import com.wh.us.interfaces.WHDataRefreshListener;
import com.wh.us.interfaces.WHMessagingListener;
import com.wh.us.model.manager.WHEnvironmentManager;
import com.wh.us.model.manager.WHProgressDialogManager;
import com.wh.us.model.object.WHMarketUpdate;
import com.wh.us.model.object.betslip.WHBetSlipRequest;
import com.wh.us.utils.WHUtility;
import com.wh.us.utils.messaging.WHMessagingClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateful updater means that this updater sends a WHBetSlipRequest to the backend and will expect back a WHBetSlipBasedDataModel.
 */
public class WHBetSlipStatefulUpdater extends WHBetSlipUpdater implements WHMessagingListener {

    /**
     * Market topics currently subscribed. Freshly derived topics are compared against this list so
     * that subscribing happens only when the set of market ids changes; it is replaced by the
     * derived list object and cleared on unsubscribe.
     */
    private List<String> subscribedTopics = new ArrayList<String>();


    public WHBetSlipStatefulUpdater(Activity activity, WHDataRefreshListener dataRefreshListener) {
        super(activity, dataRefreshListener);
    }

    /**
     * Adds the selection to the bet slip, or removes it if it is already there, and shows a progress dialog.
     */
    public void updateBetSlip(String selectionId) {
        // A null or empty id does nothing, so no request is made and no dialog is shown.
        if (WHUtility.isEmpty(selectionId)) return;
        String displayString = activity.getString(R.string.adding_bet);
        // Membership decides the toggle: an id already on the slip is removed, any other id is
        // added, and the dialog text follows that choice.
        if (WHBetSlipManager.shareManager().doesBetSlipContain(selectionId)) {
            displayString = activity.getString(R.string.removing_bet);
            updateBetSlipWithoutSelection(selectionId);
        } else updateBetSlipWithSelection(selectionId);
        // When called on the main thread, this display call still runs before the early dismissal
        // at the leg limit, because dismissBetSlipDialog posts its dismissal with a 200 ms delay.
        WHProgressDialogManager.shareDialogManager((WHBaseActivity) activity).displayDialog(displayString);
    }

    public void updateBetSlipWithSelection(String selectionId) {
        int count = WHBetSlipManager.shareManager().getBetSlipSelectionCount();
        // With a maximum of 10 and 10 selections already on the slip, 10 >= 10 blocks the 11th
        // leg, shows the toast and sends no request.
        if (count >= WHEnvironmentManager.shared().getMaxLegNumber()) {
            Toast.makeText(activity, activity.getString(R.string.max_selections_in_betslip_reached, WHEnvironmentManager.shared().getMaxLegNumber()), Toast.LENGTH_SHORT).show();
            dismissBetSlipDialog();
            return;
        }
        WHBetSlipManager.shareManager().addSelectionToSlip(selectionId);
        // Combo wagers are reset whenever the set of legs or the tease level changes, but not for
        // single, combo or half-point wager edits.
        WHBetSlipManager.shareManager().resetComboWagers();
        performBetSlipRequest();
    }

    public void updateBetSlipWithoutSelection(String selectionId) {
        WHBetSlipManager.shareManager().removeSelectionFromSlip(selectionId);
        WHBetSlipManager.shareManager().resetComboWagers();
        performBetSlipRequest();
    }

    public void updateTeaseLevel(String teaseLevel){
        WHBetSlipManager.shareManager().updateTeaseLevel(teaseLevel);
        WHBetSlipManager.shareManager().resetComboWagers();
        performBetSlipRequest();
    }

    public void clearBetSlip() {
        WHBetSlipManager.shareManager().clearBetSlipSelections();
        // After clearing, this takes the empty-request path if the manager's request then has no
        // single selections.
        performBetSlipRequest();
    }

    public void updateSelectionWager(String selectionId, double wager){
        WHBetSlipManager.shareManager().updateSelectionWagerAmount(selectionId, wager);
        performBetSlipRequest();
    }

    public void updateComboWager(String comboId, double wager){
        WHBetSlipManager.shareManager().updateComboWagerAmount(comboId, wager);
        performBetSlipRequest();
    }

    public void updateHalfPoint(String selectionId, int halfPoint) {
        WHBetSlipManager.shareManager().updateHalfPoint(selectionId , halfPoint);
        performBetSlipRequest();
    }

    public void performBetSlipRequest() {
        WHBetSlipRequest betSlipRequest = WHBetSlipManager.shareManager().getBetSlipRequest();
        // A null request, a null singles list and zero singles are all treated as empty. The local
        // slip is cleared, topic subscriptions are dropped and the listener is told directly,
        // without a network call.
        if (betSlipRequest == null || betSlipRequest.getSingleSelections() == null || betSlipRequest.getSingleSelections().size() == 0) {
            Log.d(TAG, "performBetSlipRequest: betSlipRequest is empty, will not invoke BetSlip API");
            updateBetSlipData(null);
            unsubscribeToTopics();
            dataRefreshListener.dataRefreshDidFinish(TAG);
            return;
        }
        String data = new Gson().toJson(betSlipRequest);
        super.postData(data);
    }

    @Override
    protected void parseData(int statusCode, String jsonData) throws JsonSyntaxException {
        // The raw JSON and the current eTag are attached to the model, and processMessages runs
        // before the model becomes the shared slip.
        WHBetSlipBasedDataModel model = new Gson().fromJson(jsonData, WHBetSlipBasedDataModel.class);
        model.seteTag(getETag());
        model.setBetSlipJson(jsonData);
        model.processMessages();
        Log.i(TAG, "parseData finished parsing json: " + jsonData);
        updateBetSlipData(model);
    }

    @Override
    protected void subscribeForUpdates() {
        List<String> topicsToSubscribeTo = getTopicsToSubscribeTo();
        // On the first subscription, or after unsubscribeToTopics emptied the list, the derived
        // list is adopted without comparison.
        if (subscribedTopics.isEmpty()) {
            //case where it is the first time that we are subscribing
            subscribedTopics = topicsToSubscribeTo;
        }
        else
        {
            //we don't need to subscribe as subscriptions are the same
            if (areListsSame(subscribedTopics, topicsToSubscribeTo)) {
                Log.d(TAG, "no new subscriptions needed");
                return;
            }
            subscribedTopics = topicsToSubscribeTo;
        }
        //lists are different,  meaning new selections were added, and we need to update our subscriptions
        Log.i(TAG, this.toString() + " about to subscribe to topics: " + subscribedTopics);
        // Subscribes to the whole current list with this object as listener, so market messages
        // reach messageArrived.
        WHMessagingClient.shareManager(activity).subscribeToTopics(subscribedTopics, this);
    }

    public void unsubscribeToTopics() {
        WHMessagingClient.shareManager(activity).unsubscribeFromTopics(subscribedTopics, this);
        // Emptying the list makes the next subscribeForUpdates treat its topics as a first-time
        // subscription.
        if (subscribedTopics != null) subscribedTopics.clear();
    }

    private List<String> getTopicsToSubscribeTo() {
        List<String> list = new ArrayList<String>();
        WHBetSlipBasedDataModel betSlip = WHBetSlipManager.shareManager().getBetSlip();
        // With no slip or no selections the result is empty. Two selections in the same market add
        // the same topic twice, which areListsSame tolerates.
        if (betSlip == null || betSlip.getSelections() == null) return list;
        for (WHBetSlipSelection betSlipSelection : betSlip.getSelections()) {
            list.add(MARKET_TOPIC_PREFIX + betSlipSelection.getMarketId());
        }

        return list;
    }

    protected boolean areListsSame(List<String> list1, List<String> list2) {
        // Two null lists count as equal; exactly one null list never equals anything.
        if ((list1 == null) && (list2 == null)) {
            return true;
        }
        if ((list1 == null) || (list2 == null)) {
            return false;
        }

        return (list1.containsAll(list2) && list2.containsAll(list1));
    }

    private void updateBetSlipData(WHBetSlipBasedDataModel slip) {
        // A null slip also clears the manager's selections, so the stored request and the stored
        // slip both end up empty.
        if (slip == null) {
            WHBetSlipManager.shareManager().clearBetSlipSelections();
        }
        WHBetSlipManager.shareManager().setBetSlip(slip);
        // Only a WHBaseActivity can show the bet slip count, so other activities skip the refresh.
        if (activity != null && activity instanceof WHBaseActivity) ((WHBaseActivity)activity).loadBetSlipCount(true);
        dismissBetSlipDialog();
    }

    private void dismissBetSlipDialog() {
        if (activity == null || !(activity instanceof WHBaseActivity)) return;
        // The Handler is bound to the calling thread's looper, and the dismissal runs 200 ms later
        // on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WHProgressDialogManager.shareDialogManager((WHBaseActivity) activity).dismissDialog();
            };
        }, 200);
    }

    public WHBetSlipBasedDataModel getBetSlip() {
        return WHBetSlipManager.shareManager().getBetSlip();
    }

    public WHBetSlipRequest getBetSlipRequest() {
        return WHBetSlipManager.shareManager().getBetSlipRequest();
    }

    @Override
    public void messageArrived(String topic, String message) throws Exception {
        Log.i(TAG, this.toString() + " message received on topic: " + topic + " message is: " + message.toString());
        // Any non-empty message, whatever its topic, leads to a full bet slip request.
        if (WHUtility.isEmpty(message)) return;
        WHMarketUpdate marketUpdate = new Gson().fromJson(message.toString(), WHMarketUpdate.class);

        //we don't care if it is score or market update, we can just send a BetSlip request
        performBetSlipRequest();
    }
}

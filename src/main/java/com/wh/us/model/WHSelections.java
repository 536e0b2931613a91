/*
 * Loads one market with its selections and keeps it current through messaging updates. The
 * constructor picks the futures or the standard single-market endpoint from the opportunity type.
 * parseData stores the decoded market, and subscribeForUpdates registers this object for the
 * market's topic. Each arriving message is merged into the stored market before the listener is
 * told to refresh, and unsubscribeToTopics undoes the subscription. The getters turn a missing
 * market into an empty list or a 0 flag.
 */
package com.wh.us.model;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.wh.us.interfaces.WHDataRefreshListener;
import com.wh.us.interfaces.WHMessagingListener;
import com.wh.us.misc.WHOpportunityType;
import com.wh.us.model.manager.WHEnvironmentManager;
import com.wh.us.model.object.WHBaseRepository;
import com.wh.us.model.object.WHMarket;
import com.wh.us.model.object.WHMarketUpdate;
import com.wh.us.model.object.WHSelection;
import com.wh.us.utils.WHExternalEndpoint;
import com.wh.us.utils.WHMarketUpdateHelper;
import com.wh.us.utils.WHUtility;
import com.wh.us.utils.messaging.WHMessagingClient;

import java.util.ArrayList;
import java.util.List;

/**
 * WHSelections loads the selections of a single market and applies live market updates.
 */
public class WHSelections extends WHBaseRepository implements WHMessagingListener {
    /**
     * Null until a response with a selection list is parsed. A later response without selections
     * leaves the previous market in place.
     */
    private WHMarket market;

    private String marketId;
    /**
     * Holds the topics this object is registered for. The same list is passed to both subscribe
     * and unsubscribe, so the two calls stay matched.
     */
    private List<String> subscribedTopics;

    /**
     * List of selection IDs that are in the betslip
     */
    protected List<String> inBetSlipSelectionIds;

    public WHSelections(Activity activity,
                        WHDataRefreshListener dataRefreshListener,
                        String marketId,
                        WHOpportunityType opportunityType) {
        super(activity, dataRefreshListener);

        this.marketId = marketId;
        this.inBetSlipSelectionIds = new ArrayList<String>();

        subscribedTopics = new ArrayList<>();

        // URL of the selected market
        setUrl(getEndpoint(opportunityType));
    }

    /**
     * Construct the path.  The path is based on the type of MARKET being requested.
     */
    protected String getEndpoint(WHOpportunityType opportunityType) {

        // Only OPPORTUNITY_FUTURES uses the futures endpoint. Every other type, including null,
        // uses the standard single-market endpoint.
        if (opportunityType == WHOpportunityType.OPPORTUNITY_FUTURES) {
            return WHExternalEndpoint.FUTURE_SINGLE_MARKET.uri(
                    WHEnvironmentManager.shared().getProductBaseUrl(),
                    marketId);
        }
        else {
            return WHExternalEndpoint.SINGLE_MARKET.uri(
                    WHEnvironmentManager.shared().getProductBaseUrl(),
                    marketId);
        }
    }

    @Override
    protected void parseData(int responseCode, String response) throws JsonSyntaxException {
        WHMarket market = new Gson().fromJson(response, WHMarket.class);
        if (market != null && market.getSelections() != null) {
            this.market = market;
            Log.i(TAG, "doOnPostExecute finished parsing json selections: " + response);
        }
    }

    @Override
    protected void subscribeForUpdates() {
        // The topic is the inherited MARKET_TOPIC_PREFIX followed by the market id, so market 42
        // subscribes to the prefix plus "42".
        subscribedTopics.add(MARKET_TOPIC_PREFIX + marketId);
        Log.i(TAG, this.toString() + " about to subscribe to topics: " + subscribedTopics);
        WHMessagingClient.shareManager(activity).subscribeToTopics(subscribedTopics, this);
    }

    /**
     * Clearing the list after unsubscribing means a later subscribeForUpdates starts again from
     * just this market's topic.
     */
    public void unsubscribeToTopics() {
        WHMessagingClient.shareManager(activity).unsubscribeFromTopics(subscribedTopics, this);
        subscribedTopics.clear();
    }

    @Override
    public void messageArrived(String topic, String msg) throws Exception {
        Log.i(TAG, this.toString() + " message received on topic: " + topic + " message is: " + msg.toString());

        // An empty message is dropped without notifying the listener.
        if (WHUtility.isEmpty(msg)) {
            return;
        }

        // The decoded update is merged field by field into the stored market by
        // WHMarketUpdateHelper. The listener is then told, under TAG, that data changed.
        WHMarketUpdate marketUpdate = new Gson().fromJson(msg.toString(), WHMarketUpdate.class);
        WHMarketUpdateHelper.updateMarketFields(market, marketUpdate);
        dataRefreshListener.dataRefreshDidFinish(TAG);
    }

    public List<String> getInBetSlipSelectionIds() {
        return inBetSlipSelectionIds;
    }

    public List<WHSelection> getSelections() {
        if (market == null || market.getSelections() == null) {
            return new ArrayList<>();
        }

        return market.getSelections();
    }

    /**
     * Returns 1 only when a market is loaded and bettable, and 0 otherwise, including before the
     * first load. getMarketSuspended follows the same pattern for the suspended state.
     */
    public int getMarketBetting() {
        if (market != null && market.isBettable()) {
            return 1;
        }

        return 0;
    }

    public int getMarketSuspended() {
        if (market != null && market.isSuspended()) {
            return 1;
        }

        return 0;
    }

}

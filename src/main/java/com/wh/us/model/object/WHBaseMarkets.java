/*
 * Loads one event by id, splits its markets into primary and secondary lists for a single
 * opportunity type, and keeps them current over messaging. The constructor builds the request URL
 * from eventId. After the inherited download, parseData deserializes the event with Gson and calls
 * splitMarkets. The base class then calls subscribeForUpdates, which subscribes to one topic per
 * market. Each incoming message is applied to the stored event's markets and the listener is told
 * to refresh, until unsubscribeToTopics ends the subscription.
 */
package com.wh.us.model.object;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.wh.us.interfaces.WHDataRefreshListener;
import com.wh.us.interfaces.WHMessagingListener;
import com.wh.us.misc.WHOpportunityType;
import com.wh.us.model.manager.WHEnvironmentManager;
import com.wh.us.utils.WHExternalEndpoint;
import com.wh.us.utils.WHMarketUpdateHelper;
import com.wh.us.utils.WHUtility;
import com.wh.us.utils.messaging.WHMessagingClient;

import java.util.ArrayList;
import java.util.List;

public class WHBaseMarkets extends WHBaseRepository implements WHMessagingListener {
    /**
     * Because it is static and public, it hides the inherited instance TAG inside this class, so
     * log lines here use this fixed name.
     */
    public static String TAG = "WHBaseMarkets";
    protected String eventId;
    /**
     * Both keys are matched case-sensitively against the raw market type in splitMarkets.
     */
    private static String PRIMARY_KEY = "PRIMARY";
    private static String SECONDARY_KEY = "SECONDARY";
    private List<WHMarket> primaryMarkets;
    private List<WHMarket> secondaryMarkets;
    private List<WHSelection> selections;
    private WHOpportunityType opportunityType;
    private WHEvent event;
    /**
     * Topics from the last subscription, kept so unsubscribeToTopics can release exactly those.
     */
    private List<String> subscribedTopics;

    public WHBaseMarkets(Activity activity, WHDataRefreshListener dataRefreshListener, String eventId, WHOpportunityType opportunityType) {
        super(activity, dataRefreshListener);
        this.eventId = eventId;
        this.selections = new ArrayList<>();
        this.primaryMarkets = new ArrayList<>();
        this.secondaryMarkets = new ArrayList<>();
        this.opportunityType = opportunityType;
        this.subscribedTopics = new ArrayList<>();
        // eventId is assigned first because the endpoint URL is built from it. A later setEventId
        // call does not change the stored URL.
        this.setUrl(this.getEndpoint());
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public List<WHMarket> getPrimaryMarkets() {
        return primaryMarkets;
    }

    public List<WHMarket> getSecondaryMarkets() {
        return secondaryMarkets;
    }

    public void setSelections(List<WHSelection> selections) {
        this.selections = selections;
    }

    public void addPrimaryMarket(WHMarket market) {
        this.primaryMarkets.add(market);
    }

    public void addSecondaryMarket(WHMarket market) {
        this.secondaryMarkets.add(market);
    }

    public List<WHSelection> getSelections() {
        return selections;
    }

    protected String getEndpoint() {
        return WHExternalEndpoint.SINGLE_EVENT.uri(WHEnvironmentManager.shared().getProductBaseUrl(), eventId);
    }

    @Override
    protected void parseData(int statusCode, String jsonString) throws JsonSyntaxException {
        Gson gson = new Gson();
        this.event = gson.fromJson(jsonString, WHEvent.class);
        splitMarkets(event);
    }

    @Override
    protected void subscribeForUpdates() {
        // Replaces the stored topic list with one "topics/markets/<marketId>" entry per market of
        // the newly parsed event. The list is empty when the event has no markets.
        subscribedTopics = getTopicsToSubscribeTo(this.event);
        WHMessagingClient.shareManager(activity).subscribeToTopics(subscribedTopics, this);
    }

    public void unsubscribeToTopics() {
        WHMessagingClient.shareManager(activity).unsubscribeFromTopics(subscribedTopics, this);
        // Clearing after unsubscribing means a second call passes an empty list.
        subscribedTopics.clear();
    }

    protected List<String> getTopicsToSubscribeTo(WHEvent event) {
        List<String> topics = new ArrayList<>();
        if (event == null || event.getMarkets() == null) {
            return topics;
        }
        for (WHMarket market : event.getMarkets()) {
            topics.add(MARKET_TOPIC_PREFIX + market.getMarketId());
        }
        return topics;
    }

    /**
     * Clearing first makes a reparse replace the lists. A null event, or one without markets,
     * leaves both lists empty.
     */
    protected void splitMarkets(WHEvent event) {
        this.primaryMarkets.clear();
        this.secondaryMarkets.clear();

        if (event == null || event.getMarkets() == null) {
            return;
        }
        for (WHMarket market : event.getMarkets()) {
            // The lowercased type must contain the opportunity value. Markets that pass go to
            // primary if the raw type contains "PRIMARY", otherwise to secondary if it contains
            // "SECONDARY", and are dropped otherwise. A type containing both keys lands in
            // primary, because that test runs first.
            if (!market.getMarketType().toLowerCase().contains(this.opportunityType.getValue())) {
                continue;
            }
            if (market.getMarketType().contains(PRIMARY_KEY)) {
                addPrimaryMarket(market);
            } else if (market.getMarketType().contains(SECONDARY_KEY)) {
                addSecondaryMarket(market);
            }
        }
    }

    @Override
    public void messageArrived(String topic, String message) throws Exception {
        // TAG here is this class's static name, while the listener call below uses the inherited
        // runtime class name.
        Log.i(TAG, this.toString() + " message received on topic: " + topic + " message is: " + message.toString());
        if (WHUtility.isEmpty(message)) return;
        Gson gson = new Gson();
        // The update is applied to the stored event's market list; the primary and secondary lists
        // are not rebuilt here.
        WHMarketUpdate update = gson.fromJson(message.toString(), WHMarketUpdate.class);

        if (this.event != null) {
            WHMarketUpdateHelper.updateMarket(this.event.getMarkets(), update);
        }
        // The listener is notified even when no event has been loaded yet, under the same tag as a
        // load.
        this.dataRefreshListener.dataRefreshDidFinish(super.TAG);
    }

    public WHEvent getEvent() {
        return event;
    }

    public void setEvent(WHEvent event) {
        this.event = event;
    }

    protected void setOpportunityType(WHOpportunityType opportunityType) {
        this.opportunityType = opportunityType;
    }
}

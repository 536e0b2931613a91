/*
 * Holds a competition's events and their markets and keeps them current from per-market messaging
 * topics. Subclasses fill sportEvents and markets by overriding parseData, for example through
 * extractAndUpdateMarkets, since the base version throws. After a load, the inherited flow calls
 * subscribeForUpdates, which derives topics from whichever list is filled. Each incoming message
 * is parsed as a market update, applied to the same list, and followed by a listener refresh.
 */
package com.wh.us.model.object;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.wh.us.interfaces.WHDataRefreshListener;
import com.wh.us.interfaces.WHMessagingListener;
import com.wh.us.utils.WHMarketUpdateHelper;
import com.wh.us.utils.WHUtility;
import com.wh.us.utils.messaging.WHMessagingClient;

import java.util.ArrayList;
import java.util.List;

public class WHBaseOpportunities extends WHBaseRepository implements WHMessagingListener {

    protected String competitionId;
    protected List<WHEvent> sportEvents;
    protected List<WHMarket> markets;
    /**
     * Initialised empty; nothing in this class fills it.
     */
    protected List<String> inBetSlipSelectionIds;
    private List<String> subscribedTopics;

    public WHBaseOpportunities(Activity activity, WHDataRefreshListener dataRefreshListener, String competitionId) {
        super(activity, dataRefreshListener);
        this.competitionId = competitionId;
        this.sportEvents = new ArrayList<>();
        this.markets = new ArrayList<>();
        this.inBetSlipSelectionIds = new ArrayList<>();
        this.subscribedTopics = new ArrayList<>();
    }

    public List<WHEvent> getSportEvents() {
        return this.sportEvents;
    }

    public List<WHMarket> getMarkets () {
        return this.markets;
    }

    public List<String> getInBetSlipSelectionIds() {
        return this.inBetSlipSelectionIds;
    }

    @Override
    protected void parseData(int statusCode, String jsonString) {
        // Subclasses must override this. doOnPostExecute catches only JsonSyntaxException, so this
        // exception does not become a listener error callback.
        throw new UnsupportedOperationException("parseData is not implemented for this data type.");
    }

    @Override
    protected void subscribeForUpdates() {
        subscribedTopics = getTopicsToSubscribeTo();
        Log.i(TAG, this.toString() + " about to subscribe to topics: " + subscribedTopics);
        WHMessagingClient.shareManager(activity).subscribeToTopics(subscribedTopics, this);
    }

    public void unsubscribeToTopics() {
        WHMessagingClient.shareManager(activity).unsubscribeFromTopics(subscribedTopics, this);
        if (subscribedTopics != null) {
            subscribedTopics.clear();
        }
    }

    protected List<String> getTopicsToSubscribeTo() {
        List<String> topics = new ArrayList<>();
        // Events take precedence, and the flat markets list is used only when there are no events.
        // An event with a null market list contributes no topics.
        if (this.sportEvents != null && !this.sportEvents.isEmpty()) {
            for (WHEvent event : this.sportEvents) {
                if (event.getMarkets() == null)
                    continue;
                for (WHMarket market : event.getMarkets()) {
                    topics.add(MARKET_TOPIC_PREFIX + market.getMarketId());
                }
            }
        } else if (this.markets != null && !this.markets.isEmpty()) {
            for (WHMarket market : this.markets) {
                topics.add(MARKET_TOPIC_PREFIX + market.getMarketId());
            }
        }
        return topics;
    }

    protected void updateMarket(WHMarketUpdate marketUpdate) {
        // Uses the same precedence as topic building, so updates go to the same markets that were
        // subscribed.
        if (this.sportEvents != null && !this.sportEvents.isEmpty()) {
            for (WHEvent event : this.sportEvents) {
                WHMarketUpdateHelper.updateMarket(event.getMarkets(), marketUpdate);
            }
        } else if (this.markets != null && !this.markets.isEmpty()) {
            WHMarketUpdateHelper.updateMarket(this.markets, marketUpdate);

        }
    }

    protected void extractAndUpdateMarkets(WHCompetition competition) {
        // Both lists are cleared first, so a reparse replaces them. Events with a null market list
        // are left out of both. Example: events with 2 markets, none, and 3 markets give 5 markets
        // and 2 events.
        this.markets.clear();
        this.sportEvents.clear();

        if (competition == null || competition.getEvents() == null)
            return;

        for (WHEvent event : competition.getEvents()) {
            if (event.getMarkets() == null) {
                continue;
            }
            for (WHMarket market : event.getMarkets()) {
                this.markets.add(market);
            }
            this.sportEvents.add(event);
        }
    }

    @Override
    public void messageArrived(String topic, String message) throws Exception {
        Log.i(TAG, this.toString() + " message received on topic: " + topic + " message is: " + message.toString());
        if (WHUtility.isEmpty(message)) return;
        Gson gson = new Gson();
        WHMarketUpdate marketUpdate = gson.fromJson(message.toString(), WHMarketUpdate.class);
        updateMarket(marketUpdate);
        // The tag is the runtime class name set in the base constructor.
        this.dataRefreshListener.dataRefreshDidFinish(TAG);

    }

}

package com.wh.us.model.object;

import java.util.List;

/**
 * One event of a competition with its markets, filled by Gson.
 */
public class WHEvent {
    private String eventId;
    private String name;
    private List<WHMarket> markets;

    public String getEventId() {
        return eventId;
    }

    public String getName() {
        return name;
    }

    public List<WHMarket> getMarkets() {
        return markets;
    }
}

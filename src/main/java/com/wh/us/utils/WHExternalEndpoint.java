package com.wh.us.utils;

/**
 * Catalogue paths under the product base URL. uri(base) or uri(base, id): the id takes the place
 * of %s in the path.
 */
public enum WHExternalEndpoint {
    COMPETITIONS("competitions"),
    MY_ODDS_COMPETITIONS("myodds/competitions"),
    PROMOTIONS("promotions"),
    PRE_MATCH_EVENTS("competitions/%s/events/prematch"),
    IN_PLAY_EVENTS("competitions/%s/events/inplay"),
    HALF_TIME_EVENTS("competitions/%s/events/half"),
    FUTURE_EVENTS("competitions/%s/events/futures"),
    MY_ODDS_EVENTS("competitions/%s/events/myodds"),
    SINGLE_EVENT("events/%s"),
    SINGLE_MARKET("markets/%s"),
    FUTURE_SINGLE_MARKET("futures/markets/%s");

    private final String path;

    WHExternalEndpoint(String path) {
        this.path = path;
    }

    public String uri(String... parts) {
        return parts[0] + (parts.length > 1 ? String.format(path, parts[1]) : path);
    }
}

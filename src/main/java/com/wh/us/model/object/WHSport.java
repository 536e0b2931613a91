package com.wh.us.model.object;

/**
 * The sport a competition belongs to, filled by Gson.
 */
public class WHSport {
    private String name;

    public String getName() {
        return name;
    }
}

/*
 * Plain holder for one beacon region. The uuid stays null and major and minor stay 0 until they
 * are set. The identifier can be set but is never read here.
 */
package com.wh.us.model.object;

import java.util.UUID;

/**
 * One beacon region of a sportsbook location (iBeacon uuid, major, minor).
 */
public class WHBeacon {

    /**
     * uuid, major and minor together pick out the region; the last two narrow the uuid down.
     */
    private UUID uuid;
    private int major;
    private int minor;
    private String identifier;

    public WHBeacon() {
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}

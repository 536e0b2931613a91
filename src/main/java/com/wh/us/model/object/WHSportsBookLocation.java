/*
 * Plain holder filled field by field through setters. Most address and contact fields can be
 * written but not read one by one. getAddress joins the address parts into one display line.
 */
package com.wh.us.model.object;

/**
 * A sportsbook location as parsed by WHBaseSportsBookLocations, with its two beacon regions.
 */
public class WHSportsBookLocation {

    private String id;
    private String country;
    private String city;
    private String state;
    private String zip;
    private String streetAddress;
    /**
     * Latitude and longitude stay 0.0 until they are set, which is not the same as a missing
     * position.
     */
    private double latitude;
    private double longitude;
    private String name;
    private String phone;
    private String website;
    /**
     * Either beacon is null until its setter is called, so callers must check before reading uuid,
     * major or minor.
     */
    private WHBeacon primaryBeacon;
    private WHBeacon secondaryBeacon;
    private String errorMessage;

    public WHSportsBookLocation() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public WHBeacon getPrimaryBeacon() {
        return primaryBeacon;
    }

    public void setPrimaryBeacon(WHBeacon primaryBeacon) {
        this.primaryBeacon = primaryBeacon;
    }

    public WHBeacon getSecondaryBeacon() {
        return secondaryBeacon;
    }

    public void setSecondaryBeacon(WHBeacon secondaryBeacon) {
        this.secondaryBeacon = secondaryBeacon;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Street, city, state and zip on one line, e.g. "3300 Las Vegas Blvd S, Las Vegas NV 89109".
     */
    public String getAddress() {
        // Null parts become empty, but the joining spaces stay. For example, street null, city
        // "Reno", state "NV" and zip null give "Reno NV " with a trailing space. All four null
        // give two spaces.
        return (streetAddress == null ? "" : streetAddress + ", ")
                + (city == null ? "" : city) + " " + (state == null ? "" : state) + " " + (zip == null ? "" : zip);
    }
}

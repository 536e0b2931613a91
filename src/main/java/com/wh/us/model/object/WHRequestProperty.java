/*
 * Header name and value, set once in the constructor; WHAPIHelper builds the User-Agent and
 * Authorization headers this way.
 */
package com.wh.us.model.object;

/**
 * One HTTP request header: name and value.
 */
public class WHRequestProperty {
    private String header;
    private String value;

    public WHRequestProperty(String header, String value) {
        this.header = header;
        this.value = value;
    }

    public String getHeader() {
        return header;
    }

    public String getValue() {
        return value;
    }
}

package com.wh.us.utils;

/**
 * Rules shared by login and account creation.
 */
public class WHACUtility {

    public static int MIN_PASSWORD_LENGTH = 8;

    /**
     * A password has at least eight characters, the same rule the server applies to a new
     * account's password.
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= MIN_PASSWORD_LENGTH;
    }
}

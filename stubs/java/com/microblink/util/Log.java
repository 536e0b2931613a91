package com.microblink.util;

/**
 * Stand-in for the ID-scanning SDK's logger (the SDK is not served here): each "{}" in the message
 * takes the next argument; the caller's class name is the tag.
 */
public class Log {

    public static void e(Object caller, String message, Object... args) {
        StringBuilder sb = new StringBuilder();
        int start = 0;
        for (Object arg : args) {
            int at = message.indexOf("{}", start);
            if (at < 0) {
                break;
            }
            sb.append(message, start, at).append(arg);
            start = at + 2;
        }
        sb.append(message.substring(start));
        android.util.Log.e(caller.getClass().getSimpleName(), sb.toString());
    }
}

/*
 * Groups stateless static helpers: number parsing with a fallback, US dollar and ISO-8601 date
 * formatting, keyboard and Bluetooth calls, a device setting read and form encoding. The two date
 * formatters share one parser that tries a list of patterns in turn; the other helpers stand alone
 * and keep no state.
 */
package com.wh.us.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Small static helpers shared by the app.
 */
public final class WHUtility {

    private static final String TAG = "WHUtility";

    /**
     * ISO-8601 forms read by the date helpers, most specific first.
     */
    private static final String[] ISO8601_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd"
    };

    /**
     * Private, so the class is never instantiated; all its members are static.
     */
    private WHUtility() {}

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static int parseInteger(String value, int fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            // Surrounding spaces are trimmed first: " 42 " gives 42, while "4.2", "" or a value
            // past int range throws and gives the fallback.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static double parseDouble(String value, double fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            // Trimmed as well; "1e3" gives 1000.0 and "abc" gives the fallback.
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An unset id comes back as "" rather than null.
        return id == null ? "" : id;
    }

    /**
     * "2.0" gives "$2.00". Text that is not a number is returned as given.
     */
    public static String getPrettyDollarAmount(String amount) {
        if (isEmpty(amount)) {
            return amount;
        }
        try {
            // Formats in US currency with two decimals: "1234.5" gives "$1,234.50".
            return NumberFormat.getCurrencyInstance(Locale.US).format(Double.parseDouble(amount));
        } catch (NumberFormatException e) {
            return amount;
        }
    }

    /**
     * Hides the soft keyboard; a null view is allowed.
     */
    public static void hideKeyboard(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private static Date parseISO8601(String iso) {
        if (isEmpty(iso)) {
            return null;
        }
        for (String pattern : ISO8601_PATTERNS) {
            // A new non-lenient format per attempt, so no SimpleDateFormat is shared between calls
            // or threads, and an out-of-range field such as month 13 fails instead of rolling
            // over.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            try {
                // parse reads a prefix of the text, so the bare date pattern would also match full
                // timestamps and drop their time; that is why it comes last. For
                // "2025-06-02T10:00:00Z" the first pattern fails on the missing fraction and the
                // second matches, with XXX taking Z as UTC; forms without an offset are read in
                // the device's zone.
                return format.parse(iso);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    /**
     * "2025-06-02T10:00:00Z" gives "06/02/2025" (local time). Null or unreadable text gives "".
     */
    public static String getDateStringWithSlashesFromISO8601String(String iso) {
        Date date = parseISO8601(iso);
        return date == null ? "" : new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(date);
    }

    /**
     * "2025-06-02T10:00:00Z" gives e.g. "10:00 AM" (local time). Null or unreadable text gives "".
     */
    public static String getTimeStringFromISO8601String(String iso) {
        Date date = parseISO8601(iso);
        return date == null ? "" : new SimpleDateFormat("h:mm a", Locale.US).format(date);
    }

    public static boolean arrayContains(int[] array, int value) {
        if (array == null) {
            return false;
        }
        for (int each : array) {
            if (each == value) {
                return true;
            }
        }
        return false;
    }

    public static boolean isBluetoothReady() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // False on a device with no Bluetooth adapter as well as when Bluetooth is off.
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Asks the user to turn Bluetooth on through the system's request screen. The context may be
     * the application context, so the request starts in a new task.
     */
    public static void displayEnableBluetoothMessage(AlertDialog dialog, Context context) {
        // Nothing is started while the given dialog is already showing; a null dialog does not
        // block the request.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * True when the device's developer options are on.
     */
    public static boolean isDevelopmentSettingEnabled(Context context) {
        // A missing setting reads as 0, so it counts as off.
        return Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
    }

    /**
     * URL-encoded "k=v&amp;k2=v2" (UTF-8).
     */
    public static String getPostDataStringFromHashMap(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        // Pairs come in the HashMap's iteration order, not insertion order; keys and values are
        // form-encoded, so {"a b": "c&d"} gives "a+b=c%26d".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }
}

package com.wh.us.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.awi.cbscore.R;
import com.wh.us.StartDriver;
import com.wh.us.model.manager.WHDataStorageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Login and main-screen steps shared by the bet-slip and market-update tests. */
class BetSlipTestSupport {

    /** Real login of account 10001; properties (key, value, ...) are set on the server first. */
    static WHMainActivity login(String... properties) {
        StubServer.start();
        StubServer.reset();
        for (int i = 0; i + 1 < properties.length; i += 2) StubServer.setProperty(properties[i], properties[i + 1]);
        shadowOf(StartDriver.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        WHDataStorageManager storage = WHDataStorageManager.shareManager(StartDriver.app());
        storage.setPhoneNumber("7025550100");
        storage.setTutorialShown(true);
        storage.setIsQuickBetEnabled(false);
        StartDriver.launchSplash();
        assertTrue(StartDriver.runUntilOnScreen(WHLoginActivity.class, 15000));
        Activity login = StartDriver.current();
        ((EditText) login.findViewById(R.id.loginAccountName)).setText("10001");
        ((EditText) login.findViewById(R.id.loginPassword)).setText("Secret#101");
        login.findViewById(R.id.loginButton).performClick();
        assertTrue(StartDriver.runUntilOnScreen(WHMainActivity.class, 15000));
        return (WHMainActivity) StartDriver.current();
    }

    static ListView list() {
        return (ListView) StartDriver.current().findViewById(R.id.mainList);
    }

    static List<String> rows() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; list().getAdapter() != null && i < list().getAdapter().getCount(); i++) {
            titles.add(list().getAdapter().getItem(i).toString());
        }
        return titles;
    }

    static WHMainActivity.Row row(String title) {
        waitUntil(title + " in " + rows(), () -> rows().contains(title));
        return (WHMainActivity.Row) list().getAdapter().getItem(rows().indexOf(title));
    }

    /** Taps each row in turn, waiting for it to be listed. */
    static void tap(String... titles) {
        for (String title : titles) {
            row(title);
            list().performItemClick(null, rows().indexOf(title), 0);
        }
    }

    /** Runs the app (letting delayed tasks like the dialog dismissal run) until the condition holds. */
    static void waitUntil(String what, StartDriver.Condition condition) {
        assertTrue(what, StartDriver.runUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.met();
        }, 10000));
    }

    static String screen() {
        return StartDriver.screenTexts().toString();
    }

    static void waitForText(String text) {
        waitUntil(text + " in " + screen(), () -> screen().contains(text));
    }
}

/*
 * Static helpers that drive the app against the stub server for the main-screen and bet-slip
 * tests. loginAs resets the server, grants permissions, stores start-up settings and walks from
 * the splash through login to the main screen. After that, the list, tap, badge and bet-slip
 * helpers read and click views of whichever activity StartDriver reports as current. Every wait
 * goes through waitUntil, which idles the main looper in 50 ms steps so posted and delayed work
 * runs, and fails with the visible screen texts after 10 seconds. publish sends MQTT messages from
 * a separate client to the broker at localhost:1883.
 */
package com.wh.us.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.awi.cbscore.R;
import com.wh.us.StartDriver;
import com.wh.us.model.manager.WHDataStorageManager;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

/** Login and main-screen steps shared by the main-screen, bet-slip and market-update tests. */
class BetSlipTestSupport {

    /** Real login of account 10001; properties (key, value, ...) are set on the server first. */
    static WHMainActivity login(String... properties) {
        return loginAs("10001", "Secret#101", properties);
    }

    /**
     * Logs in with the given account and password. The server is started, then reset, and only
     * then are the properties applied, so the reset cannot wipe them.
     */
    static WHMainActivity loginAs(String account, String password, String... properties) {
        StubServer.start();
        StubServer.reset();
        // Arguments are read as key, value pairs. With an odd count, the i + 1 bound skips the
        // last key, so ("a", "1", "b") sets only a.
        for (int i = 0; i + 1 < properties.length; i += 2) StubServer.setProperty(properties[i], properties[i + 1]);
        // Permissions are granted on the shadow application before the splash is launched, so the
        // app already holds them when it starts.
        shadowOf(StartDriver.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        WHDataStorageManager storage = WHDataStorageManager.shareManager(StartDriver.app());
        // These values are stored before launch so the app starts with a phone number, the
        // tutorial treated as seen and quick bet disabled.
        storage.setPhoneNumber("7025550100");
        storage.setTutorialShown(true);
        storage.setIsQuickBetEnabled(false);
        StartDriver.launchSplash();
        // Each screen change may take up to 15 s, first from splash to login and then from login
        // to main; a timeout fails the assertion.
        assertTrue(StartDriver.runUntilOnScreen(WHLoginActivity.class, 15000));
        StartDriver.logIn(account, password);
        assertTrue(StartDriver.runUntilOnScreen(WHMainActivity.class, 15000));
        return (WHMainActivity) StartDriver.current();
    }

    /**
     * The list is looked up again on every call from the current activity, so it reflects the
     * screen now on top.
     */
    static ListView list() {
        return (ListView) StartDriver.current().findViewById(R.id.mainList);
    }

    static List<String> rows() {
        return StartDriver.rows(list());
    }

    /**
     * Waits until the title is listed, then reads the adapter item at the title's position.
     * indexOf picks the first row when titles repeat.
     */
    static WHMainActivity.Row row(String title) {
        waitUntil(title, () -> rows().contains(title));
        return (WHMainActivity.Row) list().getAdapter().getItem(rows().indexOf(title));
    }

    /** Taps each row in turn, waiting for it to be listed. */
    static void tap(String... titles) {
        // Each title is waited for before it is clicked, so a chain such as sport, event, market,
        // selection works even though each tap loads the next list.
        for (String title : titles) {
            row(title);
            // The position is recomputed after the wait, and no view is passed with the click.
            list().performItemClick(null, rows().indexOf(title), 0);
        }
    }

    /** Runs the app (letting delayed tasks like the dialog dismissal run) until the condition holds. */
    static void waitUntil(String what, StartDriver.Condition condition) {
        // Each poll advances the main looper's clock by 50 ms, so tasks posted with a delay come
        // due; the whole wait is limited to 10000 ms.
        boolean met = StartDriver.runUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.met();
        }, 10000);
        // On failure, the message carries the current screen texts for diagnosis.
        assertTrue(what + " not met: " + screen(), met);
    }

    /** Whether an analytics event of that name went through the stand-ins. */
    static boolean logged(String event) {
        // Matches by substring within messages logged under the CustomEvent tag, so a name also
        // matches any longer event name that contains it.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CustomEvent")) {
            if (item.msg.contains(event)) return true;
        }
        return false;
    }

    static String screen() {
        return StartDriver.screenTexts().toString();
    }

    static void waitForText(String text) {
        waitUntil(text, () -> screen().contains(text));
    }

    static String badge() {
        return ((TextView) StartDriver.current().findViewById(R.id.toolBarBetSlipCount)).getText().toString();
    }

    static void waitForBadge(String count) {
        // The wait also requires that no dialog is shown, so a count reached while a dialog is
        // still up is not yet accepted.
        waitUntil("badge " + count, () -> count.equals(badge()) && StartDriver.shownDialog() == null);
    }

    static WHBetSlipActivity openBetSlip() {
        StartDriver.current().findViewById(R.id.tooBarBetSlipLayout).performClick();
        assertTrue(StartDriver.runUntilOnScreen(WHBetSlipActivity.class, 10000));
        return (WHBetSlipActivity) StartDriver.current();
    }

    /** The bet-slip row (selection or combination) whose name starts with the text. */
    static View slipRow(String name) {
        // Selections are searched before combinations, and the first row whose name starts with
        // the text wins; for example, "Lions" matches "Lions - Money Line".
        for (int id : new int[]{R.id.betSlipSelections, R.id.betSlipCombos}) {
            ViewGroup rows = (ViewGroup) StartDriver.current().findViewById(id);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                if (((TextView) row.findViewById(R.id.betSlipRowName)).getText().toString().startsWith(name)) return row;
            }
        }
        // Fails with the screen texts when no row matches.
        throw new AssertionError(name + " not in " + screen());
    }

    static void enterWager(String row, String wager) {
        EditText field = (EditText) slipRow(row).findViewById(R.id.betSlipRowWager);
        // After setting the text, sends the IME Done action, as a user finishing keyboard entry
        // would.
        field.setText(wager);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** Repeats the action about every 300 ms until the condition holds (a subscription may still be on its way). */
    static void repeatUntil(String what, Runnable action, StartDriver.Condition condition) {
        // A one-element array lets the lambda update the next due time. Starting at 0 makes the
        // first poll run the action at once.
        long[] next = {0};
        waitUntil(what, () -> {
            // The action runs at most once per 300 ms of wall-clock time while the looper idles 50
            // ms per poll. For example, an action run at t = 0 runs again at the first poll at or
            // after t = 300.
            if (System.currentTimeMillis() >= next[0]) {
                action.run();
                next[0] = System.currentTimeMillis() + 300;
            }
            return condition.met();
        });
    }

    /** Publishes the payloads (topic, payload, ...) through a Paho client of its own. */
    static void publish(String... topicsAndPayloads) {
        try {
            // Each call uses a fresh client id and in-memory persistence, so nothing carries over
            // between calls.
            MqttClient client = new MqttClient("tcp://localhost:1883", MqttClient.generateClientId(), new MemoryPersistence());
            MqttConnectOptions options = new MqttConnectOptions();
            options.setUserName("stub");
            options.setPassword("stubpass".toCharArray());
            client.connect(options);
            for (int i = 0; i + 1 < topicsAndPayloads.length; i += 2) {
                // Publishes with QoS 1 and no retain flag, with the payload encoded as UTF-8.
                client.publish(topicsAndPayloads[i], topicsAndPayloads[i + 1].getBytes("UTF-8"), 1, false);
            }
            client.disconnect();
            client.close();
        } catch (Exception e) {
            // Any connect or publish failure fails the calling test.
            throw new AssertionError(e);
        }
    }
}

package com.wh.us.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.awi.cbscore.R;
import com.wh.us.StartDriver;
import com.wh.us.interfaces.WHDataRefreshListener;
import com.wh.us.model.manager.WHDataStorageManager;
import com.wh.us.model.manager.WHEnvironmentManager;
import com.wh.us.model.manager.WHInactivityTimeCheckManager;
import com.wh.us.model.manager.WHLocationManager;
import com.wh.us.model.manager.WHParlayCardEntriesSelectionManager;
import com.wh.us.model.parlaycards.WHParlayCardSelections;
import com.wh.us.model.parlaycards.WHParlayCards;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/**
 * The main screen after a real login (splash, login screen, server stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class WHMainActivityTest {
    private WHMainActivity main;

    private void login(String account, String password) {
        StubServer.start();
        StubServer.reset();
        shadowOf(StartDriver.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        WHDataStorageManager storage = WHDataStorageManager.shareManager(StartDriver.app());
        storage.setPhoneNumber("7025550100");
        storage.setTutorialShown(true);
        storage.setIsQuickBetEnabled(false);
        StartDriver.launchSplash();
        assertTrue(StartDriver.runUntilOnScreen(WHLoginActivity.class, 15000));
        WHLoginActivity login = (WHLoginActivity) StartDriver.current();
        ((EditText) login.findViewById(R.id.loginAccountName)).setText(account);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        assertTrue(StartDriver.runUntilOnScreen(WHMainActivity.class, 15000));
        main = (WHMainActivity) StartDriver.current();
        waitForRow("NFL");
    }

    private ListView list() {
        return (ListView) main.findViewById(R.id.mainList);
    }

    private static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(list.getAdapter().getItem(i).toString());
        }
        return titles;
    }

    private WHMainActivity.Row row(String title) {
        return (WHMainActivity.Row) list().getAdapter().getItem(rows(list()).indexOf(title));
    }

    private void waitForRow(final String title) {
        assertTrue(title + " not in " + rows(list()), StartDriver.runUntil(new StartDriver.Condition() {
            @Override
            public boolean met() {
                return rows(list()).contains(title);
            }
        }, 10000));
    }

    private String message() {
        TextView message = (TextView) main.findViewById(R.id.mainListMessage);
        return message.getVisibility() == View.VISIBLE ? message.getText().toString() : null;
    }

    private void waitForMessage(final String text) {
        assertTrue(StartDriver.runUntil(new StartDriver.Condition() {
            @Override
            public boolean met() {
                return text.equals(message());
            }
        }, 10000));
    }

    private void tap(String title) {
        ListView list = list();
        int position = rows(list).indexOf(title);
        assertTrue(title + " not in " + rows(list), position >= 0);
        list.performItemClick(null, position, position);
    }

    private void tapDrawer(String title) {
        ListView drawer = (ListView) main.findViewById(R.id.navDrawerList);
        int position = rows(drawer).indexOf(title);
        drawer.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapThrough(String... titles) {
        for (int i = 0; i + 1 < titles.length; i++) {
            tap(titles[i]);
            waitForRow(titles[i + 1]);
        }
    }

    private Intent nextStarted() {
        return shadowOf(StartDriver.app()).getNextStartedActivity();
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void drawerHoldsSectionsIconsDividersAndSideMenuLinks() {
        login("10001", "Secret#101");
        ListView drawer = (ListView) main.findViewById(R.id.navDrawerList);
        // Parlay Cards is off; the side-menu link Help sits between primary and feature items
        assertEquals(Arrays.asList("Sports", "InPlay", "MyOdds", "Promotions", "Help", "Sportsbooks", "Live Chat",
                "Settings", "Quick Bet", "Logout"), rows(drawer));
        List<Integer> dividers = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (((WHMainActivity.Row) drawer.getAdapter().getItem(i)).divider) dividers.add(i);
        }
        assertEquals(Arrays.asList(4, 5, 9), dividers);
        assertEquals(R.drawable.ic_available_sports_light, ((WHMainActivity.Row) drawer.getAdapter().getItem(0)).iconId);
        assertEquals(R.drawable.ic_help_light, ((WHMainActivity.Row) drawer.getAdapter().getItem(4)).iconId);
        tapDrawer("Help");
        Intent intent = nextStarted();
        assertEquals(WHModalWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("ACTIVITY_URL_KEY_FOR_INTENT").endsWith("/pages/help"));
    }

    @Test
    public void sportsGoFromCompetitionToEventsMarketsAndSelectionsIntoTheBetSlip() {
        login("10001", "Secret#101");
        tap("NFL");
        waitForRow("NFL Championship 2031");
        // pre-match, half-time and futures events of the competition
        assertEquals(Arrays.asList("Lions at Bears", "Jets at Giants", "Lions at Bears", "Jets at Giants",
                "NFL Championship 2031"), rows(list()));
        tapThrough("Lions at Bears", "Total Points");
        assertEquals(Arrays.asList("Money Line", "Total Points"), rows(list()));
        tapThrough("Money Line", "Lions");
        assertEquals("Open for betting", ((TextView) main.findViewById(R.id.mainListHeader)).getText().toString());
        assertEquals("-110", row("Lions").detail);
        // a live update of the market reaches the shown list
        StubServer.updateMarket("2001", "{\"marketId\":\"2001\",\"suspended\":true}");
        final TextView header = (TextView) main.findViewById(R.id.mainListHeader);
        assertTrue(StartDriver.runUntil(new StartDriver.Condition() {
            @Override
            public boolean met() {
                return "Suspended".equals(header.getText().toString());
            }
        }, 10000));
        tap("Lions");
        final TextView count = (TextView) main.findViewById(R.id.toolBarBetSlipCount);
        assertTrue(StartDriver.runUntil(new StartDriver.Condition() {
            @Override
            public boolean met() {
                return "1".equals(count.getText().toString());
            }
        }, 10000));
        // back to the event list; the half-time market of the same event is suspended
        main.onBackPressed();
        main.onBackPressed();
        waitForRow("NFL Championship 2031");
        list().performItemClick(null, 2, 2);
        waitForRow("1st Half Money Line");
        assertEquals(Arrays.asList("1st Half Money Line"), rows(list()));
        assertTrue(row("1st Half Money Line").detail.contains("Suspended"));
        main.onBackPressed();
        waitForRow("NFL Championship 2031");
        tapThrough("NFL Championship 2031", "Winner", "Giants");
        assertEquals(Arrays.asList("Lions", "Bears", "Giants"), rows(list()));
    }

    @Test
    public void emptyCompetitionAndFailingCallAreShown() {
        login("10001", "Secret#101");
        tap("NHL");
        waitForMessage("Nothing to show here right now.");
        StubServer.failPath("/product/competitions", 500);
        tapDrawer("Sports");
        waitForMessage("Could not load this list (error 404).");
        assertEquals(0, list().getAdapter().getCount());
    }

    @Test
    public void inPlayListsLiveEventsOfACompetition() {
        login("10001", "Secret#101");
        tapDrawer("InPlay");
        waitForRow("NBA");
        tapThrough("NBA", "Lakers at Celtics", "Total Points", "Over 220.5");
        assertEquals(Arrays.asList("Over 220.5", "Under 220.5"), rows(list()));
    }

    @Test
    public void myOddsListsCompetitionsEventsAndTheirMarkets() {
        login("10001", "Secret#101");
        tapDrawer("MyOdds");
        waitForRow("NBA");
        assertEquals(Arrays.asList("NFL", "NBA"), rows(list()));
        tapThrough("NFL", "Lions at Bears", "Lions to win by 7 or more", "Yes");
        assertEquals("+250", row("Yes").detail);
    }

    @Test
    public void promotionOpensLikeACompetition() {
        login("10001", "Secret#101");
        tapDrawer("Promotions");
        waitForRow("Odds Boosts");
        tapThrough("Odds Boosts", "Lions and Jets both win", "Boosted Price", "Yes");
    }

    @Test
    public void featuredHeaderShowsDownloadedImageTitleAndText() {
        login("10001", "Secret#101");
        assertTrue(StartDriver.runUntil(new StartDriver.Condition() {
            @Override
            public boolean met() {
                return main.findViewById(R.id.featuredHeaderLayout).getVisibility() == View.VISIBLE;
            }
        }, 10000));
        assertNotNull(((ImageView) main.findViewById(R.id.featuredHeaderImage)).getDrawable());
        assertEquals(WHEnvironmentManager.shared().getFeatureHeaderTitleText(),
                ((TextView) main.findViewById(R.id.featuredHeaderTitle)).getText().toString());
        assertEquals(WHEnvironmentManager.shared().getFeatureHeaderContentText(),
                ((TextView) main.findViewById(R.id.featuredHeaderText)).getText().toString());
    }

    @Test
    public void wagerStatusMessageOnlyWhenWageringIsPaused() {
        login("10004", "Secret#104");
        assertEquals(View.VISIBLE, main.findViewById(R.id.wagerStatusMessage).getVisibility());
        login("10001", "Secret#101");
        assertEquals(View.GONE, main.findViewById(R.id.wagerStatusMessage).getVisibility());
    }

    @Test
    public void accountMenuShowsNameBalanceAndOpensItsLinks() {
        login("10001", "Secret#101");
        main.findViewById(R.id.profileLayout).performClick();
        assertEquals("John Smith", ((TextView) main.findViewById(R.id.toolBarTitle)).getText().toString());
        assertEquals("Balance $250.00", ((TextView) main.findViewById(R.id.mainListHeader)).getText().toString());
        // account history and open ticket are off in the configuration
        assertEquals(Arrays.asList("Deposit", "Self Exclusion", "Self Limits"), rows(list()));
        tap("Deposit");
        Intent intent = nextStarted();
        assertEquals(WHModalWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra(WHModalWebViewActivity.ACTIVITY_POST_KEY_FOR_INTENT, false));
        tap("Self Exclusion");
        intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().endsWith("/pages/self-exclusion"));
        tap("Self Limits");
        intent = nextStarted();
        assertEquals(WHModalActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Self Limits", intent.getStringExtra("ACTIVITY_EXTERNAL_LINK_FEATURED_STRING"));
    }

    @Test
    public void sportsbooksNearThePositionWithNameAndAddress() {
        login("10001", "Secret#101");
        Location reno = new Location("test");
        reno.setLatitude(39.53);
        reno.setLongitude(-119.81);
        WHLocationManager.shareManager(main).setLocation(reno);
        tapDrawer("Sportsbooks");
        waitForRow("Strip Sportsbook");
        assertEquals("Reno Sportsbook", rows(list()).get(0));
        assertEquals("345 N Virginia St, Reno NV 89501", row("Reno Sportsbook").detail);
    }

    @Test
    public void liveChatOpensInTheBrowserAndSettingsInTheModal() {
        login("10001", "Secret#101");
        tapDrawer("Live Chat");
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(WHEnvironmentManager.shared().getLiveChatUrl(), intent.getDataString());
        tapDrawer("Settings");
        intent = nextStarted();
        assertEquals(WHModalActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Settings", intent.getStringExtra("ACTIVITY_EXTERNAL_LINK_FEATURED_STRING"));
    }

    @Test
    public void quickBetSwitchAndAmountPriceALongPressedSelection() {
        login("10001", "Secret#101");
        tapThrough("NFL", "Lions at Bears", "Money Line", "Lions");
        WHMainActivity.Row lions = row("Lions");
        lions.longClick.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog() != null && dialog().isShowing());
        tapDrawer("Quick Bet");
        ((Switch) dialog().findViewById(R.id.quickBetSwitch)).setChecked(true);
        ((EditText) dialog().findViewById(R.id.quickBetAmount)).setText("5");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(WHEnvironmentManager.shared().isQuickBetEnable(main));
        assertEquals("$5.00", WHEnvironmentManager.shared().getDefaultQuickBetAmountDisplay(main));
        lions.longClick.run();
        assertTrue(StartDriver.runUntil(new StartDriver.Condition() {
            @Override
            public boolean met() {
                return dialog() != null && dialog().isShowing() && StartDriver.screenTexts().toString().contains("returns");
            }
        }, 10000));
        assertTrue(StartDriver.screenTexts().toString().contains("Lions at -110: wager $5.00, returns $9.55"));
    }

    @Test
    public void logoutGoesToTheSplash() {
        login("10001", "Secret#101");
        tapDrawer("Logout");
        assertEquals(WHSplashActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void inactivityAsksForANewLogin() {
        login("10001", "Secret#101");
        WHInactivityTimeCheckManager inactivity = WHInactivityTimeCheckManager.shareManager(main);
        inactivity.setActivityLastTouchTime(System.currentTimeMillis()
                - (long) (WHEnvironmentManager.shared().getInactivityTimeOutInMinutes() * 60 * 1000) - 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(inactivity.isNeedToReLogIn());
        main.onUserInteraction();
        assertEquals(WHSplashActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void parlayCardsLoadTheServersMenuAndCard() {
        login("10001", "Secret#101");
        final List<String> done = new ArrayList<>();
        WHDataRefreshListener listener = new WHDataRefreshListener() {
            public void dataRefreshStart(String tag) {
            }

            public void dataRefreshDidFinish(String tag) {
                done.add(tag);
            }

            public void dataRefreshWithError(int errorCode, String tag) {
                done.add(tag + errorCode);
            }
        };
        final WHParlayCards cards = new WHParlayCards(main, listener);
        cards.loadData();
        assertTrue(StartDriver.runUntil(new StartDriver.Condition() {
            public boolean met() {
                return done.size() == 1;
            }
        }, 10000));
        assertEquals("[WHParlayCards]", done.toString());
        assertEquals("Football Parlay Card", cards.getParlayCardMenuItems().get(0).getParlayName());
        WHParlayCardSelections card = new WHParlayCardSelections(main, listener, cards.getParlayCardMenuItems().get(0));
        card.loadData();
        assertTrue(StartDriver.runUntil(new StartDriver.Condition() {
            public boolean met() {
                return done.size() == 2;
            }
        }, 10000));
        assertEquals("WHParlayCardSelections", done.get(1));
        assertEquals(3, card.getMinLegs());
        assertEquals(4, card.getParlayCardEntries().size());
        assertEquals("11", WHParlayCardEntriesSelectionManager.shareManager().getPayoffTable().get("4"));
        assertEquals("100", WHParlayCardEntriesSelectionManager.shareManager().getParlayCardAMTConfigs().get(0).getMaxAMT());
    }
}

/*
 * Drives the main screen under Robolectric after a full login against the stub server. It covers
 * the navigation drawer, the sports, in-play, odds and promotion lists, the featured header and
 * the account menu, plus sportsbooks, quick bet, logout, inactivity and parlay cards. Each test
 * starts with login or a variant from the shared support class, walks the lists with tap, and
 * reads them with row and rows. The private helpers here always look up views on whatever activity
 * StartDriver reports as current, so they keep working after an activity is relaunched. Stub
 * server answers are changed per test with failPath, put and reset.
 */
package com.wh.us.activities;

import static com.wh.us.activities.BetSlipTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.wh.us.interfaces.WHParseDownloadListener;
import com.wh.us.model.manager.WHEnvironmentManager;
import com.wh.us.model.manager.WHFeaturedHeaderManager;
import com.wh.us.model.manager.WHInactivityTimeCheckManager;
import com.wh.us.model.manager.WHLocationManager;
import com.wh.us.model.object.WHFeaturedHeader;
import com.wh.us.model.parlaycards.WHParlayCardSelections;
import com.wh.us.model.parlaycards.WHParlayCards;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/**
 * The main screen after a real login (splash, login screen, server stand-in), and its quick bet.
 */
@RunWith(RobolectricTestRunner.class)
public class WHMainActivityTest {

    /**
     * Looked up fresh on every call rather than kept, because logout and relaunch tests replace
     * the current activity.
     */
    private static ListView drawer() {
        return (ListView) StartDriver.current().findViewById(R.id.navDrawerList);
    }

    private static void tapDrawer(String title) {
        // The row's index doubles as the item id, and the click is sent with no view, straight to
        // the list's item listener.
        int position = StartDriver.rows(drawer()).indexOf(title);
        drawer().performItemClick(null, position, position);
        // Idling runs the work the click posted to the main looper, such as starting an activity
        // or showing a dialog, so the next assertion sees it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message() {
        TextView message = (TextView) StartDriver.current().findViewById(R.id.mainListMessage);
        // Returns null while the message view is hidden, so callers can compare a literal with
        // equals and need no null check.
        return message.getVisibility() == View.VISIBLE ? message.getText().toString() : null;
    }

    private static String text(int id) {
        return ((TextView) StartDriver.current().findViewById(id)).getText().toString();
    }

    private static Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so two calls in a row give two
        // successive starts, not the same one twice.
        return shadowOf(StartDriver.app()).getNextStartedActivity();
    }

    private static AlertDialog dialog() {
        // Takes the latest dialog shown anywhere in the app and casts it; callers use it only
        // after an action that shows an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void drawerHoldsSectionsIconsDividersAndSideMenuLinks() {
        login();
        // Parlay Cards is off; the side-menu link Help sits between primary and feature items
        assertEquals(Arrays.asList("Sports", "InPlay", "MyOdds", "Promotions", "Help", "Sportsbooks", "Live Chat",
                "Settings", "Quick Bet", "Logout"), StartDriver.rows(drawer()));
        // Collects the indexes of rows flagged as dividers; with the list above, that is Help (4),
        // Sportsbooks (5) and Logout (9).
        List<Integer> dividers = new ArrayList<>();
        for (int i = 0; i < drawer().getAdapter().getCount(); i++) {
            if (((WHMainActivity.Row) drawer().getAdapter().getItem(i)).divider) dividers.add(i);
        }
        assertEquals(Arrays.asList(4, 5, 9), dividers);
        assertEquals(R.drawable.ic_available_sports_light, ((WHMainActivity.Row) drawer().getAdapter().getItem(0)).iconId);
        assertEquals(R.drawable.ic_help_light, ((WHMainActivity.Row) drawer().getAdapter().getItem(4)).iconId);
        // Help is a side-menu link, so it opens the modal web view with a URL ending in
        // /pages/help instead of changing the main list.
        tapDrawer("Help");
        Intent intent = nextStarted();
        assertEquals(WHModalWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra(WHModalWebViewActivity.ACTIVITY_URL_KEY_FOR_INTENT).endsWith("/pages/help"));
    }

    @Test
    public void sportsGoFromCompetitionToEventsMarketsAndSelections() {
        WHMainActivity main = login();
        // The single tap on NFL opens its event list. The row call names the last event expected
        // before rows() is compared.
        tap("NFL");
        row("NFL Championship 2031");
        // pre-match, half-time and futures events of the competition
        assertEquals(Arrays.asList("Lions at Bears", "Jets at Giants", "Lions at Bears", "Jets at Giants",
                "NFL Championship 2031"), rows());
        tap("Lions at Bears");
        row("Total Points");
        assertEquals(Arrays.asList("Money Line", "Total Points"), rows());
        tap("Money Line");
        // A selection row carries its display price in detail; here the price is in American odds.
        assertEquals("-110", row("Lions").detail);
        assertEquals("Open for betting", text(R.id.mainListHeader));
        // back to the event list; the half-time market of the same event is suspended
        main.onBackPressed();
        main.onBackPressed();
        row("NFL Championship 2031");
        // Position 2 is the second "Lions at Bears" entry, the half-time copy of the event. A tap
        // by title cannot pick it because the titles repeat.
        list().performItemClick(null, 2, 2);
        row("1st Half Money Line");
        assertEquals(Arrays.asList("1st Half Money Line"), rows());
        assertTrue(row("1st Half Money Line").detail.contains("Suspended"));
        main.onBackPressed();
        // tap takes titles in order, each one a level deeper: the futures event, then its Winner
        // market.
        tap("NFL Championship 2031", "Winner");
        row("Giants");
        assertEquals(Arrays.asList("Lions", "Bears", "Giants"), rows());
    }

    @Test
    public void emptyCompetitionAndFailingCallAreShown() {
        login();
        tap("NHL");
        // NHL has no events in the stub data, so the list shows the generic empty message.
        waitUntil("empty list", () -> "Nothing to show here right now.".equals(message()));
        // failPath makes the stub answer this path with the given status until it is reset.
        StubServer.failPath("/product/competitions", 500);
        tapDrawer("Sports");
        waitUntil("error", () -> "Could not load this list (error 404).".equals(message()));
        // After a failed load the adapter holds no rows; the earlier list is not left on screen.
        assertEquals(0, list().getAdapter().getCount());

        // an event answered without its markets list shows no markets
        StubServer.reset();
        tapDrawer("Sports");
        tap("NFL");
        row("Lions at Bears");
        // The null value is put only after the event list has loaded, so just the market request
        // for the event sees it.
        StubServer.put("competitions.0.events.0.markets", "null");
        tap("Lions at Bears");
        waitUntil("no markets", () -> "Nothing to show here right now.".equals(message()));
    }

    @Test
    public void inPlayListsLiveEventsOfACompetition() {
        login();
        tapDrawer("InPlay");
        // The InPlay drawer item leads through a competition, a live event and a market to its
        // selections.
        tap("NBA", "Lakers at Celtics", "Total Points");
        row("Over 220.5");
        assertEquals(Arrays.asList("Over 220.5", "Under 220.5"), rows());
    }

    @Test
    public void myOddsListsCompetitionsEventsAndTheirMarkets() {
        login();
        tapDrawer("MyOdds");
        row("NBA");
        // MyOdds shows the competitions that have events, here exactly NFL and NBA.
        assertEquals(Arrays.asList("NFL", "NBA"), rows());
        tap("NFL", "Lions at Bears", "Lions to win by 7 or more");
        assertEquals("+250", row("Yes").detail);
    }

    @Test
    public void promotionOpensLikeACompetition() {
        login();
        tapDrawer("Promotions");
        tap("Odds Boosts", "Lions and Jets both win", "Boosted Price");
        row("Yes");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void featuredHeaderShowsDownloadedImageTitleAndText() {
        // the header manager of this process caches in this application's files
        StartDriver.reset(WHFeaturedHeaderManager.class, "featuredHeaderManager");
        WHMainActivity main = login();
        // The image downloads in the background, so the header layout becomes visible only later;
        // waitUntil polls until it does.
        waitUntil("header", () -> main.findViewById(R.id.featuredHeaderLayout).getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) main.findViewById(R.id.featuredHeaderImage)).getDrawable());
        // Title and body text come from the environment configuration, not from the image
        // download.
        assertEquals(WHEnvironmentManager.shared().getFeatureHeaderTitleText(), text(R.id.featuredHeaderTitle));
        assertEquals(WHEnvironmentManager.shared().getFeatureHeaderContentText(), text(R.id.featuredHeaderText));

        // a new process finds the image cached and shows the whole header at once
        StartDriver.reset(WHFeaturedHeaderManager.class, "featuredHeaderManager");
        StartDriver.launch(WHMainActivity.class, new Intent(StartDriver.app(), WHMainActivity.class));
        assertEquals(View.VISIBLE, StartDriver.current().findViewById(R.id.featuredHeaderLayout).getVisibility());
        assertEquals(WHEnvironmentManager.shared().getFeatureHeaderTitleText(), text(R.id.featuredHeaderTitle));
    }

    @Test
    public void aMissingHeaderImageIsReportedOnceOnTheMainThread() throws Exception {
        login();
        // Makes the stub return 404 for the header image's URL path, so the next download fails.
        StubServer.failPath(new URL(WHEnvironmentManager.shared().getFeatureHeaderImageUrl()).getPath(), 404);
        final List<String> errors = new ArrayList<>();
        WHFeaturedHeaderManager manager = WHFeaturedHeaderManager.shareManager(StartDriver.app(), new WHParseDownloadListener() {
            public void downloadWithError(int errorCode) {
                // Records the code and notes when the call runs off the main looper. The expected
                // "[404]" therefore proves a single call, made on the main thread.
                errors.add(errorCode + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off the main thread"));
            }

            public void featureHeaderDownloadDidFinished(WHFeaturedHeader header) {
            }
        });
        // Deleting the cached image forces loadHeaderFromCached to download it again.
        manager.deleteImageIfExists();
        manager.loadHeaderFromCached();
        waitUntil("error", () -> !errors.isEmpty());
        // Idling after the first error lets any second report already posted to the main looper
        // arrive before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[404]", errors.toString());
    }

    @Test
    public void wagerStatusMessageOnlyWhenWageringIsPaused() {
        // Account 10004 gets the wager status message as VISIBLE, and the default login gets it as
        // GONE.
        assertEquals(View.VISIBLE, loginAs("10004", "Secret#104").findViewById(R.id.wagerStatusMessage).getVisibility());
        assertEquals(View.GONE, login().findViewById(R.id.wagerStatusMessage).getVisibility());
    }

    @Test
    public void accountMenuShowsNameBalanceAndOpensItsLinks() {
        WHMainActivity main = login();
        // Clicking the profile area turns the main list into the account menu. It shows the name
        // in the toolbar and the balance in the list header.
        main.findViewById(R.id.profileLayout).performClick();
        assertEquals("John Smith", text(R.id.toolBarTitle));
        assertEquals("Balance $250.00", text(R.id.mainListHeader));
        // account history and open ticket are off in the configuration
        assertEquals(Arrays.asList("Deposit", "Self Exclusion", "Self Limits"), rows());
        tap("Deposit");
        Intent intent = nextStarted();
        assertEquals(WHModalWebViewActivity.class.getName(), intent.getComponent().getClassName());
        // Deposit opens the modal web view with the post flag set to true.
        assertTrue(intent.getBooleanExtra(WHModalWebViewActivity.ACTIVITY_POST_KEY_FOR_INTENT, false));
        tap("Self Exclusion");
        intent = nextStarted();
        // Self Exclusion leaves the app through an ACTION_VIEW intent instead of the modal web
        // view.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().endsWith("/pages/self-exclusion"));
        tap("Self Limits");
        intent = nextStarted();
        assertEquals(WHModalActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Self Limits", intent.getStringExtra(WHModalActivity.EXTRA_FEATURE_STRING));
    }

    @Test
    public void sportsbooksNearThePositionWithNameAndAddress() {
        WHMainActivity main = login();
        // The position is set before Sportsbooks is opened, so the list is built around Reno. The
        // Reno book comes first and the Strip book is still listed.
        Location reno = new Location("test");
        reno.setLatitude(39.53);
        reno.setLongitude(-119.81);
        WHLocationManager.shareManager(main).setLocation(reno);
        tapDrawer("Sportsbooks");
        row("Strip Sportsbook");
        assertEquals("Reno Sportsbook", rows().get(0));
        assertEquals("345 N Virginia St, Reno NV 89501", row("Reno Sportsbook").detail);
    }

    @Test
    public void liveChatOpensInTheBrowserAndSettingsInTheModal() {
        login();
        tapDrawer("Live Chat");
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Live Chat opens the configured URL unchanged in the browser.
        assertEquals(WHEnvironmentManager.shared().getLiveChatUrl(), intent.getDataString());
        tapDrawer("Settings");
        intent = nextStarted();
        assertEquals(WHModalActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Settings", intent.getStringExtra(WHModalActivity.EXTRA_FEATURE_STRING));
    }

    @Test
    public void quickBetSwitchAndAmountPriceALongPressedSelection() {
        WHMainActivity main = login();
        tap("NFL", "Lions at Bears", "Money Line");
        WHMainActivity.Row lions = row("Lions");
        // The row's longClick runnable stands in for a real long press. With quick bet off, no
        // dialog appears.
        lions.longClick.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(StartDriver.shownDialog());
        tapDrawer("Quick Bet");
        ((Switch) dialog().findViewById(R.id.quickBetSwitch)).setChecked(true);
        ((EditText) dialog().findViewById(R.id.quickBetAmount)).setText("5");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(WHEnvironmentManager.shared().isQuickBetEnable(main));
        assertEquals("$5.00", WHEnvironmentManager.shared().getDefaultQuickBetAmountDisplay(main));
        lions.longClick.run();
        // At -110, $5 returns 5 + 5 × 100 / 110 = 9.545..., shown as $9.55.
        waitForText("Lions at -110: wager $5.00, returns $9.55");
        assertTrue(logged("whus.quickbet.Launch") && logged("whus.quickbet.Submit"));
        dialog().dismiss();
        // The close event is logged after dismissal but may not be logged at once, so waitUntil
        // polls for it.
        waitUntil("close event", () -> logged("whus.quickbet.close"));
    }

    @Test
    public void eachOfThreeLogoutsEndsOnTheLoginScreen() {
        login();
        // Three rounds check that logout keeps working after a second and a third login, not just
        // the first.
        for (int i = 1; i <= 3; i++) {
            // The activity is taken before the logout tap so that isFinishing is checked on the
            // one being logged out.
            WHMainActivity main = (WHMainActivity) StartDriver.current();
            tapDrawer("Logout");
            assertTrue(main.isFinishing());
            assertTrue("logout " + i, StartDriver.runUntilOnScreen(WHLoginActivity.class, 15000));
            StartDriver.logIn("10001", "Secret#101");
            assertTrue(StartDriver.runUntilOnScreen(WHMainActivity.class, 15000));
        }
    }

    @Test
    public void inactivityAsksForANewLogin() {
        WHMainActivity main = login();
        WHInactivityTimeCheckManager inactivity = WHInactivityTimeCheckManager.shareManager(main);
        // Moves the last touch back by the timeout, converted from minutes to milliseconds, plus
        // one extra second. A 30-minute timeout gives 1,800,000 + 1,000 ms before now.
        inactivity.setActivityLastTouchTime(System.currentTimeMillis()
                - (long) (WHEnvironmentManager.shared().getInactivityTimeOutInMinutes() * 60 * 1000) - 1000);
        // Advances the main looper clock by 31 seconds so that timed checks posted there run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(inactivity.isNeedToReLogIn());
        // Once a new login is needed, the next user interaction starts the splash screen.
        main.onUserInteraction();
        assertEquals(WHSplashActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void parlayCardsLoadTheServersMenuAndCard() {
        // Logging in with is_parlay_card_allowed set to yes adds Parlay Cards to the drawer.
        WHMainActivity main = login("is_parlay_card_allowed", "yes");
        assertTrue(StartDriver.rows(drawer()).contains("Parlay Cards"));
        final List<String> done = new ArrayList<>();
        // Records each loader's tag on success, or the tag plus the error code on failure, so done
        // shows which load ended and how.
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
        WHParlayCards cards = new WHParlayCards(main, listener);
        cards.loadData();
        // The card is built from the first menu item, so the menu load must finish before the card
        // load starts.
        waitUntil("menu", () -> done.size() == 1);
        assertEquals("[WHParlayCards]", done.toString());
        assertEquals("PCARD_101.XML", cards.getParlayCardMenuItems().get(0).getParlayHref());
        WHParlayCardSelections card = new WHParlayCardSelections(main, listener, cards.getParlayCardMenuItems().get(0));
        card.loadData();
        waitUntil("card", () -> done.size() == 2);
        assertEquals("WHParlayCardSelections", done.get(1));
        assertEquals(3, card.getMinLegs());
        assertEquals(4, card.getParlayCardEntries().size());
        // The payoff table is keyed by the number of legs as a string; 4 legs pay "11".
        assertEquals("11", card.getPayoffTable().get("4"));
        assertEquals("100", card.getParlayCardAMTConfigs().get(0).getMaxAMT());
    }
}

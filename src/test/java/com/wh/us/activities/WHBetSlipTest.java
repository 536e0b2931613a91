/*
 * Robolectric tests of adding selections to the bet slip and of the bet-slip screen. Each starts
 * with BetSlipTestSupport.login and drives the main list by row titles. Adding and removing are
 * checked through the toolbar badge, the bet slip manager and analytics log lines. The slip screen
 * is checked through its visible texts, which carry the prices, returns and messages computed from
 * the stub server's data. Server properties, data edits and failPath set up the leg limit, a
 * suspended market and pricing failures.
 */
package com.wh.us.activities;

import static com.wh.us.activities.BetSlipTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.CheckBox;

import com.awi.cbscore.R;
import com.wh.us.StartDriver;
import com.wh.us.model.betslip.WHBetSlipManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Bet slip (its quick bet is in WHMainActivityTest), after a real login against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WHBetSlipTest {

    @Test
    public void tapAddsAndRemovesWithProgressDialogAndBadgeCount() {
        WHMainActivity main = login();
        // Goes from sport to event to market, then taps the Lions selection. The adding text is on
        // screen at once, before pricing returns.
        tap("NFL", "Lions at Bears", "Money Line", "Lions");
        assertTrue(screen().contains(main.getString(R.string.adding_bet)));
        waitForBadge("1");
        assertTrue(logged("whus.betslip.Add"));
        tap("Bears");
        waitForBadge("2");
        // Tapping Lions a second time removes it, leaving only Bears, whose selection 30002 the
        // manager still holds.
        tap("Lions");
        assertTrue(screen().contains(main.getString(R.string.removing_bet)));
        waitForBadge("1");
        assertTrue(WHBetSlipManager.shareManager().doesBetSlipContain("30002"));
    }

    @Test
    public void theLegLimitRefusesOneMoreSelection() {
        // With max_leg_number at 1, the second selection is refused with a toast naming the limit,
        // and the badge stays at 1.
        WHMainActivity main = login("max_leg_number", "1");
        tap("NFL", "Lions at Bears", "Money Line", "Lions");
        waitForBadge("1");
        tap("Bears");
        assertEquals(main.getString(R.string.max_selections_in_betslip_reached, 1), ShadowToast.getTextOfLatestToast());
        waitForBadge("1");
        assertFalse(WHBetSlipManager.shareManager().doesBetSlipContain("30002"));
    }

    @Test
    public void slipScreenShowsTheServersPricesForWagersComboTeaseAndHalfPoint() {
        login();
        tap("NFL", "Lions at Bears", "Money Line", "Lions");
        waitForBadge("1");
        tap("Bears");
        waitForBadge("2");
        openBetSlip();
        waitForText("Lions - Money Line");
        assertTrue(screen().contains("Bears - Money Line"));
        ((ViewGroup) StartDriver.current().findViewById(R.id.betSlipTeaseLevels)).getChildAt(2).performClick();
        waitUntil("tease 6.5", () -> "6.5".equals(WHBetSlipManager.shareManager().getBetSlip().getTeaseLevel()));
        enterWager("Lions", "10");
        // A 10 wager returning 19.10 means a decimal price of 1.91, shown as -110 (100 / 0.91 ≈
        // 110).
        waitForText("-110 · Returns 19.10");
        // data.json: tease level 6.5 prices the combination at 2.4, a half point costs 0.1 of the price
        enterWager("2-leg parlay", "5");
        // 5 × 2.4 = 12.00 returned, and 2.4 becomes +(2.4 − 1) × 100 = +140.
        waitForText("+140 · Returns 12.00");
        ((CheckBox) slipRow("Lions").findViewById(R.id.betSlipRowHalfPoint)).setChecked(true);
        // The half point lowers the decimal price from 1.91 to 1.81, so 10 returns 18.10, and 100
        // / 0.81 ≈ 123 gives -123.
        waitForText("-123 · Returns 18.10");
        assertTrue(((CheckBox) slipRow("Lions").findViewById(R.id.betSlipRowHalfPoint)).isChecked());
        // The totals add both rows: 10 + 5 = 15.00 wagered and 18.10 + 12.00 = 30.10 returned.
        assertTrue(screen().contains("Total wager 15.00 · Total returns 30.10"));
    }

    @Test
    public void slipScreenShowsServerMessagesRemovesAndClears() {
        login();
        tap("NFL", "Lions at Bears", "Money Line", "Lions");
        waitForBadge("1");
        tap("Bears");
        waitForBadge("2");
        // The market is suspended in the server data after both selections are added, so pricing
        // on the slip screen reports the suspension.
        StubServer.put("competitions.0.events.0.markets.0.suspended", "true");
        openBetSlip();
        waitForText("Betting on Money Line (Lions at Bears) is suspended");
        // 0.5 is under the $1.00 minimum, so the server's message shows, the totals count nothing,
        // and an error event is logged.
        enterWager("Lions", "0.5");
        waitForText("The minimum wager is $1.00");
        assertTrue(screen().contains("Total wager 0.00 · Total returns 0.00"));
        assertTrue(logged("whus.betslip.error"));
        // Removing Bears leaves one row on screen and in the manager, and Clear then empties both.
        slipRow("Bears").findViewById(R.id.betSlipRowRemove).performClick();
        waitUntil("one row", () -> ((ViewGroup) StartDriver.current().findViewById(R.id.betSlipSelections)).getChildCount() == 1);
        assertEquals(1, WHBetSlipManager.shareManager().getBetSlipSelectionCount());
        StartDriver.current().findViewById(R.id.betSlipClear).performClick();
        waitForText(StartDriver.current().getString(R.string.bet_slip_empty));
        assertEquals(0, WHBetSlipManager.shareManager().getBetSlipSelectionCount());
    }

    @Test
    public void anEmptySlipIsShownEmptyWithoutCallingTheServer() {
        login();
        // The pricing path fails with 500, but an empty slip still shows the empty text.
        StubServer.failPath("/betslip", 500);
        WHBetSlipActivity slip = openBetSlip();
        waitForText(slip.getString(R.string.bet_slip_empty));
        // A condition that is never met simply runs the app for 500 ms, giving any pricing request
        // time to show an error.
        StartDriver.runUntil(() -> false, 500);
        assertFalse(screen().contains("could not be priced"));
    }

    @Test
    public void aFailedPricingDropsTheProgressDialogAndShowsTheError() {
        WHMainActivity main = login();
        // With pricing failing, adding a selection drops the progress dialog and toasts the load
        // error. Both the toast and the slip screen are expected to carry code 404.
        StubServer.failPath("/betslip", 500);
        tap("NFL", "Lions at Bears", "Money Line", "Lions");
        assertTrue(screen().contains(main.getString(R.string.adding_bet)));
        waitUntil("dialog dropped", () -> StartDriver.shownDialog() == null);
        assertEquals(main.getString(R.string.main_load_error, 404), ShadowToast.getTextOfLatestToast());
        WHBetSlipActivity slip = openBetSlip();
        waitForText(slip.getString(R.string.bet_slip_error, 404));
        assertTrue(logged("whus.betslip.error"));
    }
}

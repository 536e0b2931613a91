/*
 * Checks that MQTT messages from the broker in the stub server change what the selection list and
 * the bet slip show. Each test logs in and opens the Money Line of Lions at Bears. It then uses
 * repeatUntil to publish a message, or change a market on the server, over and over until the
 * screen shows the expected result. The last test checks that a screen left behind handles no more
 * messages.
 */
package com.wh.us.activities;

import static com.wh.us.activities.BetSlipTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.awi.cbscore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import stubserver.StubServer;

/** Live market updates over MQTT: the broker runs in the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WHMarketUpdateTest {
    /**
     * The topic of market 2001, the Money Line opened in each test.
     */
    private static final String MONEY_LINE = "topics/markets/2001";

    @Test
    public void aMessageOnAShownMarketsTopicChangesPriceAndSuspension() {
        WHMainActivity main = login();
        tap("NFL", "Lions at Bears", "Money Line");
        row("Lions");
        // Suspends the market and gives selection 30001, the Lions row, a new display price of
        // +150.
        repeatUntil("update", () -> publish(MONEY_LINE, "{\"marketId\":\"2001\",\"suspended\":true,"
                + "\"selections\":[{\"selectionId\":\"30001\",\"price\":2.5,\"displayPrice\":\"+150\"}]}"),
                () -> "+150".equals(row("Lions").detail));
        assertTrue(screen().contains(main.getString(R.string.main_market_suspended)));
    }

    @Test
    public void theBetSlipRepricesWhenOneOfItsMarketsChanges() {
        login();
        tap("NFL", "Lions at Bears", "Money Line", "Lions");
        waitForBadge("1");
        openBetSlip();
        enterWager("Lions", "10");
        // At -110, a 10 wager returns 10 + 9.09 = 19.10. After the change to decimal price 3.0 it
        // returns 10 × 3 = 30.00, shown as +200.
        waitForText("-110 · Returns 19.10");
        repeatUntil("re-price", () -> StubServer.updateMarket("2001", "{\"selections\":[{\"selectionId\":\"30001\",\"price\":3.0}]}"),
                () -> screen().contains("+200 · Returns 30.00"));
    }

    @Test
    public void anEmptyOrForeignTopicMessageChangesNothing() {
        WHMainActivity main = login();
        tap("NFL", "Lions at Bears", "Money Line");
        row("Lions");
        // Sends three messages: an empty payload, a suspension on the topic of market 2005, and a
        // Bears price on the right topic. The Bears change acts as a marker; once +120 shows, the
        // first two have been handled and must have left Lions and the market unchanged.
        repeatUntil("marker", () -> publish(MONEY_LINE, "",
                "topics/markets/2005", "{\"marketId\":\"2001\",\"suspended\":true,\"selections\":[{\"selectionId\":\"30001\",\"displayPrice\":\"+300\"}]}",
                MONEY_LINE, "{\"marketId\":\"2001\",\"selections\":[{\"selectionId\":\"30002\",\"displayPrice\":\"+120\"}]}"),
                () -> "+120".equals(row("Bears").detail));
        assertEquals("-110", row("Lions").detail);
        assertTrue(screen().contains(main.getString(R.string.main_market_bettable)));
    }

    @Test
    public void leavingAScreenStopsItsUpdates() throws Exception {
        WHMainActivity main = login();
        tap("NFL", "Lions at Bears", "Money Line");
        row("Lions");
        // Reads the private selections field by reflection. Its toString is the prefix of that
        // screen's log lines.
        Field field = WHMainActivity.class.getDeclaredField("selections");
        field.setAccessible(true);
        String leftScreen = field.get(main).toString();
        main.onBackPressed();
        row("Money Line");
        // Clears the log so only lines written after leaving the screen are checked.
        ShadowLog.clear();
        repeatUntil("markets screen update", () -> publish(MONEY_LINE, "{\"marketId\":\"2001\",\"suspended\":true}"),
                () -> row("Money Line").detail.contains(main.getString(R.string.main_market_suspended)));
        // No WHSelections line may report a message received by the screen that was left.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WHSelections")) {
            assertTrue(item.msg, !item.msg.startsWith(leftScreen + " message received"));
        }
    }
}

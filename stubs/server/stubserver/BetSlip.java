/*
 * Stand-in for the backend's bet-slip pricing (part of the server stand-in StubServer): prices the slip it is
 * sent from the selections' current prices less the bought half points, offers the combination of all
 * selections (at the tease level's price when teased, from the data file's "teasers" table), and reports the
 * rules that stop a bet (suspended market, wager under the minimum, too many legs, unknown selection).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.StubServer.json;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.round2;
import static stubserver.StubServer.str;

/**
 * Pricing only reads StubServer's data and properties; nothing from the slip is stored.
 */
final class BetSlip {
    /**
     * The only combo id offered, and the one read back from the request's combos.
     */
    static final String PARLAY = "parlay";

    private BetSlip() {
    }

    static StubServer.Resp price(JsonObject req) {
        if (req == null) return json(400, obj("error", "Malformed bet slip"));
        // A missing or unparseable min_bet_amount gives 0 (no minimum); max_leg_number likewise
        // falls back to 10.
        double min = number(StubServer.property("min_bet_amount"), 0);
        int maxLegs = (int) number(StubServer.property("max_leg_number"), 10);
        JsonObject teasers = StubServer.data().getAsJsonObject("teasers");
        JsonArray selections = new JsonArray(), combos = new JsonArray(), messages = new JsonArray();
        double totalWager = 0, totalReturn = 0, product = 1;
        boolean combinable = true;
        int legs = 0;
        // A missing or non-array singleSelections prices as an empty slip, with no combo and no
        // tease levels.
        JsonArray singles = req.has("singleSelections") && req.get("singleSelections").isJsonArray()
                ? req.getAsJsonArray("singleSelections") : new JsonArray();
        for (JsonElement e : singles) {
            JsonObject s = e.getAsJsonObject();
            String id = str(s, "selectionId");
            double wager = number(str(s, "wager"), 0);
            // locate gives the competition, event, market and selection holding the id; an unknown
            // id is reported, blocks the combo and is not counted as a leg.
            JsonObject[] ctx = StubServer.locate("selectionId", id);
            if (ctx == null) {
                messages.add(message(id, null, "SELECTION_UNAVAILABLE", "Selection " + id + " is no longer available"));
                combinable = false;
                continue;
            }
            JsonObject event = ctx[1], market = ctx[2], selection = ctx[3];
            int halfPoint = s.has("halfPoint") ? s.get("halfPoint").getAsInt() : 0;
            // Each bought half point lowers the price by halfPointCost, e.g. 1.91 with one half
            // point and halfPointCost 0.10 gives 1.81, and a wager of 10 then returns 18.10.
            double price = round2(selection.get("price").getAsDouble() - halfPoint * teasers.get("halfPointCost").getAsDouble());
            // A closed market stays on the slip with return 0 and its wager left out of
            // totalWager, but still counts as a leg and blocks the combo.
            boolean open = market.get("bettable").getAsBoolean() && !market.get("suspended").getAsBoolean();
            if (!open) {
                messages.add(message(id, null, "MARKET_SUSPENDED", "Betting on " + str(market, "name") + " (" + str(event, "name") + ") is suspended"));
                combinable = false;
            }
            // The minimum only adds a message and the wager is still priced; a wager of 0 is
            // treated as not staked.
            if (wager > 0 && wager < min) messages.add(message(id, null, "MIN_WAGER", "The minimum wager is $" + money(min)));
            double ret = open ? round2(wager * price) : 0;
            JsonObject out = obj("selectionId", id, "marketId", str(market, "marketId"), "eventId", str(event, "eventId"),
                    "name", str(selection, "name"), "marketName", str(market, "name"), "eventName", str(event, "name"),
                    "displayPrice", StubServer.american(price));
            out.addProperty("price", price);
            out.addProperty("wager", wager);
            out.addProperty("halfPoint", halfPoint);
            out.addProperty("potentialReturn", ret);
            out.addProperty("bettable", market.get("bettable").getAsBoolean());
            out.addProperty("suspended", market.get("suspended").getAsBoolean());
            selections.add(out);
            if (open) totalWager += wager;
            totalReturn += ret;
            product *= price;
            legs++;
        }
        if (legs > maxLegs) {
            messages.add(message(null, null, "MAX_LEGS", "A bet slip can hold at most " + maxLegs + " selections"));
            combinable = false;
        }
        // The parlay is offered only with two or more legs and nothing blocking; its wager comes
        // from the request's combos entry with comboId parlay, the last such entry winning, else
        // 0.
        if (legs >= 2 && combinable) {
            double wager = 0;
            if (req.has("combos") && req.get("combos").isJsonArray()) {
                for (JsonElement c : req.getAsJsonArray("combos")) {
                    if (PARLAY.equals(str(c.getAsJsonObject(), "comboId"))) wager = number(str(c.getAsJsonObject(), "wager"), 0);
                }
            }
            JsonObject level = teaseLevel(teasers, str(req, "teaseLevel"));
            // A known tease level's fixed price replaces the legs' product; e.g. legs at 1.91 and
            // 2.00 give 3.82, and a wager of 5 returns 19.10.
            double price = level != null ? level.get("price").getAsDouble() : round2(product), ret = round2(wager * price);
            if (wager > 0 && wager < min) messages.add(message(null, PARLAY, "MIN_WAGER", "The minimum wager is $" + money(min)));
            JsonObject combo = obj("comboId", PARLAY, "name", legs + "-leg parlay", "displayPrice", StubServer.american(price));
            combo.addProperty("legs", legs);
            combo.addProperty("price", price);
            combo.addProperty("wager", wager);
            combo.addProperty("potentialReturn", ret);
            combos.add(combo);
            totalWager += wager;
            totalReturn += ret;
        }
        JsonObject slip = new JsonObject();
        slip.add("selections", selections);
        slip.add("combos", combos);
        if (req.has("teaseLevel") && !req.get("teaseLevel").isJsonNull()) slip.addProperty("teaseLevel", str(req, "teaseLevel"));
        // Tease levels are listed for any slip of two or more legs, even one whose combo is
        // blocked.
        if (legs >= 2) {
            JsonArray levels = new JsonArray();
            for (JsonElement l : teasers.getAsJsonArray("levels")) levels.add(str(l.getAsJsonObject(), "level"));
            slip.add("teaseLevels", levels);
        }
        // Totals add already rounded parts and are rounded once more here.
        slip.addProperty("totalWager", round2(totalWager));
        slip.addProperty("totalReturn", round2(totalReturn));
        slip.add("messages", messages);
        return StubServer.withEtag(json(200, slip));
    }

    private static JsonObject teaseLevel(JsonObject teasers, String level) {
        for (JsonElement l : teasers.getAsJsonArray("levels")) {
            if (str(l.getAsJsonObject(), "level").equals(level)) return l.getAsJsonObject();
        }
        return null;
    }

    /**
     * selectionId and comboId are added only when given, so MAX_LEGS belongs to neither.
     */
    private static JsonObject message(String selectionId, String comboId, String code, String text) {
        JsonObject m = obj("code", code, "text", text);
        if (selectionId != null) m.addProperty("selectionId", selectionId);
        if (comboId != null) m.addProperty("comboId", comboId);
        return m;
    }

    /**
     * Any parse failure, including a null string, gives the fallback.
     */
    private static double number(String s, double fallback) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * Locale.US keeps a dot as decimal separator, e.g. 5 gives 5.00.
     */
    private static String money(double v) {
        return String.format(java.util.Locale.US, "%.2f", v);
    }
}

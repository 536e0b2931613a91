/*
 * Stand-in for the backend's product catalogue (part of the server stand-in StubServer): competitions,
 * events per opportunity, markets, selections, promotions, My Odds, and the parlay card XML of the lines link.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.json;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

/**
 * Replies are built from deep copies of StubServer's data, so stamping ids and prices or filtering
 * markets never changes the stored catalogue.
 */
final class Catalogue {
    private Catalogue() {
    }

    /** path is the part after /product, e.g. /competitions/11/events/prematch */
    static StubServer.Resp product(String path) {
        // Fixed paths are matched first; for the example, p is competitions, 11, events, prematch,
        // with length 4.
        String[] p = path.substring(1).split("/");
        if (path.equals("/competitions")) return json(200, competitions(null));
        if (path.equals("/myodds/competitions")) return json(200, competitions("myodds"));
        if (path.equals("/promotions")) return json(200, StubServer.data().get("promotions"));
        // A path of valid shape but with an unknown competition, event or market falls through to
        // the 404 below.
        if (p.length == 4 && p[0].equals("competitions") && p[2].equals("events") && isOpportunity(p[3])) {
            JsonObject c = competition(p[1]);
            if (c != null) return json(200, competitionWithEvents(c, p[3]));
        } else if (p.length == 2 && p[0].equals("events")) {
            JsonObject[] at = StubServer.locate("eventId", p[1]);
            // An event asked for by id keeps all its markets (no opportunity), stamped with its
            // competition's id.
            if (at != null) return json(200, event(at[1], null, str(at[0], "competitionId")));
        } else if (p.length == 2 && p[0].equals("markets")) {
            JsonObject[] at = StubServer.locate("marketId", p[1]);
            if (at != null) return json(200, market(at[2], str(at[1], "eventId")));
        } else if (p.length == 3 && p[0].equals("futures") && p[1].equals("markets")) {
            JsonObject[] at = StubServer.locate("marketId", p[2]);
            // Only markets whose type contains futures in any case are served here; any other
            // market id gives 404.
            if (at != null && str(at[2], "marketType").toLowerCase().contains("futures")) {
                return json(200, market(at[2], str(at[1], "eventId")));
            }
        }
        return json(404, obj("error", "Not found: " + path));
    }

    private static boolean isOpportunity(String s) {
        for (String o : StubServer.OPPORTUNITIES) if (o.equals(s)) return true;
        return false;
    }

    /**
     * First competition with the id, or null when none has it.
     */
    private static JsonObject competition(String id) {
        for (JsonElement c : StubServer.data().getAsJsonArray("competitions")) {
            if (str(c.getAsJsonObject(), "competitionId").equals(id)) return c.getAsJsonObject();
        }
        return null;
    }

    /**
     * A competition sharing an id with a promotion counts as a promotion and is left out of the
     * lists.
     */
    private static boolean isPromotion(String competitionId) {
        for (JsonElement p : StubServer.data().getAsJsonArray("promotions")) {
            if (str(p.getAsJsonObject(), "promotionId").equals(competitionId)) return true;
        }
        return false;
    }

    /** Competitions (promotions left out) without events, by order; only those with markets of the opportunity when given. */
    private static JsonArray competitions(String opportunity) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : StubServer.data().getAsJsonArray("competitions")) {
            JsonObject c = e.getAsJsonObject();
            if (isPromotion(str(c, "competitionId"))) continue;
            // With an opportunity, a competition is kept only if at least one of its events has a
            // market of that type; the full filtered copy is built just to count them.
            if (opportunity != null && competitionWithEvents(c, opportunity).getAsJsonArray("events").size() == 0) continue;
            // Events are dropped from the copy only, not from the data.
            JsonObject copy = c.deepCopy();
            copy.remove("events");
            list.add(copy);
        }
        // Sorted by the numeric order field, which each listed competition must have; equal orders
        // keep data order because the sort is stable.
        Collections.sort(list, (a, b) -> Integer.compare(a.get("order").getAsInt(), b.get("order").getAsInt()));
        JsonArray out = new JsonArray();
        for (JsonObject c : list) out.add(c);
        return out;
    }

    private static JsonObject competitionWithEvents(JsonObject c, String opportunity) {
        JsonObject copy = c.deepCopy();
        JsonArray events = new JsonArray();
        // Events left with no matching market are dropped.
        for (JsonElement e : c.getAsJsonArray("events")) {
            JsonObject ev = event(e.getAsJsonObject(), opportunity, str(c, "competitionId"));
            if (ev.getAsJsonArray("markets").size() > 0) events.add(ev);
        }
        copy.add("events", events);
        return copy;
    }

    private static JsonObject event(JsonObject e, String opportunity, String competitionId) {
        JsonObject copy = e.deepCopy();
        copy.addProperty("competitionId", competitionId);
        // Events whose markets are JSON null are returned as copied, without market filtering.
        if (e.get("markets").isJsonNull()) return copy;
        JsonArray markets = new JsonArray();
        for (JsonElement m : e.getAsJsonArray("markets")) {
            // The opportunity matches as a substring of the lower-cased marketType, so only a
            // lower-case opportunity can match.
            if (opportunity == null || str(m.getAsJsonObject(), "marketType").toLowerCase().contains(opportunity)) {
                markets.add(market(m.getAsJsonObject(), str(e, "eventId")));
            }
        }
        copy.add("markets", markets);
        return copy;
    }

    private static JsonObject market(JsonObject m, String eventId) {
        JsonObject copy = m.deepCopy();
        copy.addProperty("eventId", eventId);
        // Each selection in the copy gets its market's id and a displayPrice converted from its
        // price by StubServer.american.
        for (JsonElement s : copy.getAsJsonArray("selections")) {
            s.getAsJsonObject().addProperty("marketId", str(m, "marketId"));
            s.getAsJsonObject().addProperty("displayPrice", StubServer.american(s.getAsJsonObject().get("price").getAsDouble()));
        }
        return copy;
    }

    /** The parlay card menu (P_MENU_1.XML) or a card by its href, as XML; null when unknown. */
    static String parlayXml(String name) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        JsonArray cards = StubServer.data().getAsJsonArray("parlayCards");
        // The menu name matches in any case, and the menu lists every card as a self-closing PCARD
        // tag.
        if (name.equalsIgnoreCase("P_MENU_1.XML")) {
            sb.append("<PCARDS>\n");
            for (JsonElement e : cards) sb.append(cardTag(e.getAsJsonObject())).append("/>\n");
            return sb.append("</PCARDS>\n").toString();
        }
        for (JsonElement e : cards) {
            JsonObject c = e.getAsJsonObject();
            // Cards are matched by href in any case; the first match is written in full, with
            // legs, payoffs, amounts and entries.
            if (!str(c, "href").equalsIgnoreCase(name)) continue;
            sb.append(cardTag(c)).append(">\n");
            sb.append("  <PCARD_LEGS min_legs=\"").append(str(c, "minLegs")).append("\" max_legs=\"").append(str(c, "maxLegs")).append("\"/>\n");
            sb.append("  <PCARD_PAYOFFS>\n");
            // One PAYOFF per key of the card's payoffs object, in that object's order.
            for (Map.Entry<String, JsonElement> p : c.getAsJsonObject("payoffs").entrySet()) {
                sb.append("    <PAYOFF num_legs=\"").append(esc(p.getKey())).append("\" value=\"").append(esc(p.getValue().getAsString())).append("\"/>\n");
            }
            sb.append("  </PCARD_PAYOFFS>\n  <PCARD_AMTS>\n");
            for (JsonElement a : c.getAsJsonArray("amounts")) sb.append("    ").append(tag("AMT", a.getAsJsonObject(), "num_legs", "min", "max")).append("/>\n");
            sb.append("  </PCARD_AMTS>\n");
            for (JsonElement en : c.getAsJsonArray("entries")) {
                sb.append("  ").append(tag("ENTRY", en.getAsJsonObject(), "number", "description", "status", "date", "time")).append("/>\n");
            }
            return sb.append("</PCARD>\n").toString();
        }
        return null;
    }

    private static String cardTag(JsonObject c) {
        return tag("PCARD", c, "number", "series", "PCARDNO", "name", "href", "typeno", "typedesc");
    }

    /**
     * Returns the opening tag without its closing bracket, so callers finish it with /> or >; each
     * attribute is read with str and escaped.
     */
    private static String tag(String name, JsonObject o, String... attributes) {
        StringBuilder sb = new StringBuilder("<").append(name);
        for (String a : attributes) sb.append(' ').append(a).append("=\"").append(esc(str(o, a))).append('"');
        return sb.toString();
    }

    private static String esc(String s) {
        // The ampersand is replaced first so the entities added after it are not escaped again;
        // e.g. a<"b" gives a&lt;&quot;b&quot;.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}

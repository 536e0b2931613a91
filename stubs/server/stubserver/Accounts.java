/*
 * Stand-in for the backend's account services (part of the server stand-in StubServer): login sessions with
 * two-factor code and unlock, account details, settings, voluntary (self) limits, forgotten PIN, post-login
 * messages and answers, position check.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;

import static stubserver.StubServer.bool;
import static stubserver.StubServer.json;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

/**
 * Every handler is static and works on account JsonObjects taken from StubServer, changing them in
 * place, so an unlock, a setting, a limit or an answer stays for later requests; handlers that
 * take an account get it already resolved and answer 403 when it is null.
 */
final class Accounts {
    /**
     * The only accepted actionType values; limitsOf creates a current and a pending object for
     * each.
     */
    private static final String[] TYPES = {"spending", "deposit"};
    /**
     * The only accepted timePeriod values, each kept under its type in both current and pending.
     */
    private static final String[] PERIODS = {"daily", "weekly", "monthly"};

    private Accounts() {
    }

    /**
     * Checks run in order: malformed body 400, unknown account or wrong password 401, then unlock,
     * then the two-factor code, and only then a session token.
     */
    static StubServer.Resp login(JsonObject b) {
        if (b == null) return json(400, obj("errorDescription", "Malformed request"));
        JsonObject a = StubServer.account(str(b, "accountNumber"));
        if (a == null || !str(a, "password").equals(str(b, "password"))) {
            return json(401, obj("errorDescription", "Invalid account number or password"));
        }
        // A locked account is unlocked and answered with no content and no token, so the same
        // credentials must be sent again; the second call goes on to the two-factor check.
        if (bool(a, "locked")) {
            a.addProperty("locked", false);
            return StubServer.noContent();
        }
        // settingsOf also stores default settings on the account, with both flags false, so an
        // account without settings logs in without a code.
        if (bool(settingsOf(a), "multiFactorEnabled")) {
            String code = str(b, "twoFactorCode");
            // An empty code gives 428 so the client can ask for one, and a wrong code gives 401;
            // neither changes the account.
            if (code.isEmpty()) return json(428, obj("errorDescription", "Two-factor code required"));
            if (!code.equals(str(a, "twoFactorCode"))) return json(401, obj("errorDescription", "Incorrect two-factor code"));
        }
        // The number echoed and bound to the session is the stored one, not the request's text.
        String number = str(a, "accountNumber");
        return json(200, obj("token", StubServer.newSession(number), "accountNumber", number));
    }

    /**
     * Finds the account through the session token; balance and undecided must be present on the
     * account, while a missing irsTicketCount is reported as 0.
     */
    static StubServer.Resp details(String token) {
        JsonObject a = StubServer.account(StubServer.sessionAccount(token));
        if (a == null) return inactive();
        JsonObject o = obj("accountId", str(a, "accountNumber"), "firstName", str(a, "firstName"), "lastName", str(a, "lastName"),
                "nickName", str(a, "nickName"), "wagerStatus", str(a, "wagerStatus"));
        o.addProperty("balance", a.get("balance").getAsDouble());
        o.addProperty("undecided", a.get("undecided").getAsDouble());
        o.addProperty("irsTicketCount", a.has("irsTicketCount") ? a.get("irsTicketCount").getAsInt() : 0);
        return json(200, o);
    }

    /**
     * A write must carry both flags as JSON booleans (isBool refuses a string "true" or a 1) and
     * replaces both together; read or write, the reply is the account's own settings object,
     * defaults included.
     */
    static StubServer.Resp settings(JsonObject a, JsonObject b, boolean write) {
        if (a == null) return inactive();
        JsonObject s = settingsOf(a);
        if (write) {
            if (b == null || !isBool(b, "multiFactorEnabled") || !isBool(b, "loginNotificationEnabled")) {
                return json(400, obj("error", "multiFactorEnabled and loginNotificationEnabled must be booleans"));
            }
            s.addProperty("multiFactorEnabled", b.get("multiFactorEnabled").getAsBoolean());
            s.addProperty("loginNotificationEnabled", b.get("loginNotificationEnabled").getAsBoolean());
        }
        return json(200, s);
    }

    /**
     * Returns every current and pending limit after due changes are applied; a write sets one type
     * and period, where a maxValue of 0 stands for no limit.
     */
    static StubServer.Resp limits(JsonObject a, JsonObject b, boolean write) {
        if (a == null) return inactive();
        JsonObject limits = limitsOf(a);
        if (write) {
            String type = str(b, "actionType"), period = str(b, "timePeriod");
            // maxValue must be present and not negative; 0 is allowed and stands for no limit.
            if (b == null || !contains(TYPES, type) || !contains(PERIODS, period) || !b.has("maxValue")
                    || b.get("maxValue").getAsLong() < 0) {
                return json(400, obj("error", "actionType, timePeriod or maxValue is not valid"));
            }
            long value = b.get("maxValue").getAsLong();
            JsonObject current = limits.getAsJsonObject("current").getAsJsonObject(type).getAsJsonObject(period);
            JsonObject pending = limits.getAsJsonObject("pending").getAsJsonObject(type);
            long now = current.get("maxValue").getAsLong();
            // Worked cases: now 100 and value 50 applies at once and drops any pending change; now
            // 100 and value 200, or value 0, waits; now 0 and value 50 applies at once; a value
            // equal to now applies and clears the pending change.
            if (value == now || (value != 0 && (now == 0 || value < now))) {
                // a tighter limit applies at once
                current.addProperty("maxValue", value);
                pending.remove(period);
            } else {
                // a looser limit (or none) waits a day
                JsonObject p = new JsonObject();
                p.addProperty("maxValue", value);
                p.addProperty("effectiveAt", StubServer.now(24));
                // A later looser request replaces the earlier pending one for the same period,
                // restarting its wait.
                pending.add(period, p);
            }
        }
        // Replies with the live limits object, including each pending change with its effectiveAt.
        return json(200, limits);
    }

    /**
     * Needs no session: the card number names the account directly.
     */
    static StubServer.Resp forgotPin(String card, JsonObject b) {
        JsonObject a = StubServer.account(card);
        if (a == null) return json(404, obj("message", "Account not found"));
        if (!"forgottenPIN".equals(str(b, "emailType"))) return json(400, obj("message", "Unknown email type"));
        // Counts reminders on the account, starting at 1; this method only counts them.
        a.addProperty("pinEmailsSent", a.has("pinEmailsSent") ? a.get("pinEmailsSent").getAsInt() + 1 : 1);
        return json(200, obj("message", "A PIN reminder has been sent to the email address on file for account "
                + str(a, "accountNumber") + "."));
    }

    /**
     * Lists only messages not yet answered (no response field), copying four fields each; an
     * account without a messages array gets an empty list.
     */
    static StubServer.Resp messages(JsonObject a) {
        if (a == null) return inactive();
        com.google.gson.JsonArray out = new com.google.gson.JsonArray();
        if (a.has("messages")) {
            for (JsonElement e : a.getAsJsonArray("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (!m.has("response")) {
                    out.add(obj("id", str(m, "id"), "actionType", str(m, "actionType"), "mimeType", str(m, "mimeType"),
                            "message", str(m, "message")));
                }
            }
        }
        return json(200, out);
    }

    /**
     * The response is checked before the id is looked up, so a bad response for an unknown id
     * gives 400, not 404.
     */
    static StubServer.Resp answer(JsonObject a, String id, JsonObject b) {
        if (a == null) return inactive();
        String response = str(b, "response");
        if (!contains(new String[]{"ok", "accepted", "declined"}, response)) return json(400, obj("error", "Unknown response"));
        if (a.has("messages")) {
            for (JsonElement e : a.getAsJsonArray("messages")) {
                if (str(e.getAsJsonObject(), "id").equals(id)) {
                    // Storing the response hides the message from messages(); answering again
                    // overwrites it.
                    e.getAsJsonObject().addProperty("response", response);
                    return json(200, obj("id", id, "response", response));
                }
            }
        }
        return json(404, obj("error", "Unknown message"));
    }

    /**
     * Always 200 once the body has both coordinates; valid tells whether the point lies in the
     * box.
     */
    static StubServer.Resp position(JsonObject a, JsonObject b) {
        if (a == null) return inactive();
        if (b == null || !b.has("latitude") || !b.has("longitude")) return json(400, obj("error", "latitude and longitude required"));
        double lat = b.get("latitude").getAsDouble(), lng = b.get("longitude").getAsDouble();
        // An inclusive box from latitude 35 to 42 and longitude -120 to -114; e.g. 36.17, -115.14
        // is inside, while 34.05, -118.24 is outside by latitude.
        boolean inside = lat >= 35.0 && lat <= 42.0 && lng >= -120.0 && lng <= -114.0;
        // The request body itself is stored as the account's lastPosition, whatever else it holds.
        a.add("lastPosition", b);
        JsonObject o = obj("message", inside ? "Location verified" : "You must be in Nevada to place bets");
        o.addProperty("valid", inside);
        return json(200, o);
    }

    private static StubServer.Resp inactive() {
        return json(403, obj("error", "Session is not active"));
    }

    private static boolean isBool(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() && o.getAsJsonPrimitive(key).isBoolean();
    }

    /**
     * Compares with s.equals(v), so a null v is never contained.
     */
    private static boolean contains(String[] values, String v) {
        for (String s : values) if (s.equals(v)) return true;
        return false;
    }

    /**
     * Creates missing settings and fills missing flags with false on the account itself, so even a
     * read or a login leaves the defaults stored.
     */
    private static JsonObject settingsOf(JsonObject a) {
        if (!a.has("settings")) a.add("settings", new JsonObject());
        JsonObject s = a.getAsJsonObject("settings");
        if (!s.has("multiFactorEnabled")) s.addProperty("multiFactorEnabled", false);
        if (!s.has("loginNotificationEnabled")) s.addProperty("loginNotificationEnabled", false);
        return s;
    }

    /** The account's limits with every type and period present; pending changes whose time has come are applied. */
    private static JsonObject limitsOf(JsonObject a) {
        // Shape: current.type.period.maxValue and pending.type.period holding maxValue and
        // effectiveAt; missing parts are created on the account, so later calls find them.
        if (!a.has("limits")) a.add("limits", new JsonObject());
        JsonObject l = a.getAsJsonObject("limits");
        for (String part : new String[]{"current", "pending"}) {
            if (!l.has(part)) l.add(part, new JsonObject());
            for (String type : TYPES) {
                if (!l.getAsJsonObject(part).has(type)) l.getAsJsonObject(part).add(type, new JsonObject());
            }
        }
        for (String type : TYPES) {
            JsonObject current = l.getAsJsonObject("current").getAsJsonObject(type);
            JsonObject pending = l.getAsJsonObject("pending").getAsJsonObject(type);
            for (String period : PERIODS) {
                if (!current.has(period)) current.add(period, obj());
                // A missing maxValue becomes 0, the value that means no limit.
                if (!current.getAsJsonObject(period).has("maxValue")) current.getAsJsonObject(period).addProperty("maxValue", 0);
                JsonObject p = pending.getAsJsonObject(period);
                // effectiveAt is read as an ISO-8601 instant; a change is due when that instant is
                // now or earlier, and it then moves into current and leaves pending.
                if (p != null && !Instant.parse(str(p, "effectiveAt")).isAfter(Instant.now())) {
                    current.getAsJsonObject(period).add("maxValue", p.get("maxValue"));
                    pending.remove(period);
                }
            }
        }
        return l;
    }
}

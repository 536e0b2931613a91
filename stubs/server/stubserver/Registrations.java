/*
 * Stand-in for the backend's account-creation services (part of the server stand-in StubServer):
 * registrations (checked, stored, pending on the first status poll, then approved or rejected as data.json says
 * for the applicant)
 * and sportsbook locations with their beacon regions.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubserver.StubServer.json;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

final class Registrations {
    private Registrations() {
    }

    static StubServer.Resp register(JsonObject b) {
        if (b == null) return json(400, obj("error", "Malformed request"));
        String error = check(b);
        if (error != null) return json(422, obj("error", error));
        String uuid = UUID.randomUUID().toString();
        JsonObject reg = b.deepCopy();
        reg.remove("documents");
        reg.addProperty("polls", 0);
        StubServer.registrations().put(uuid, reg);
        return json(202, obj("uuid", uuid));
    }

    private static String check(JsonObject b) {
        JsonObject id = b.has("id") && b.get("id").isJsonObject() ? b.getAsJsonObject("id") : new JsonObject();
        String email = str(b, "email");
        if (!str(b, "ssn").replace("-", "").matches("\\d{9}")) return "The social security number must have 9 digits";
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return "The email address is not valid";
        if (str(b, "password").length() < 8) return "The password must have at least 8 characters";
        if (str(b, "phone").replaceAll("\\D", "").length() < 10) return "The phone number is not valid";
        if (str(id, "firstName").trim().isEmpty() || str(id, "lastName").trim().isEmpty() || str(id, "number").trim().isEmpty()) {
            return "The name and ID number are required";
        }
        LocalDate birth = StubServer.date(str(id, "birthDate")), expiry = StubServer.date(str(id, "expiryDate"));
        if (birth == null || birth.plusYears(21).isAfter(LocalDate.now())) return "Applicants must be 21 or older";
        if (expiry == null || expiry.isBefore(LocalDate.now())) return "The ID document has expired";
        JsonObject location = b.has("location") && b.get("location").isJsonObject() ? b.getAsJsonObject("location") : null;
        if (location(str(location, "id")) == null) return "Unknown sportsbook location";
        boolean idPhoto = false, selfie = false;
        if (b.has("documents") && b.get("documents").isJsonArray()) {
            for (JsonElement e : b.getAsJsonArray("documents")) {
                JsonObject d = e.getAsJsonObject();
                if (!str(d, "data").isEmpty()) {
                    idPhoto |= "governmentId".equals(str(d, "type"));
                    selfie |= "selfie".equals(str(d, "type"));
                }
            }
        }
        if (!idPhoto || !selfie) return "A photo of the ID and a selfie are required";
        for (JsonObject r : StubServer.registrations().values()) {
            if (str(r, "email").equalsIgnoreCase(email) && !"rejected".equals(str(r, "outcome"))) {
                return "An application with this email address already exists";
            }
        }
        return null;
    }

    static StubServer.Resp status(String uuid) {
        JsonObject reg = StubServer.registrations().get(uuid);
        if (reg == null) return json(404, obj("error", "Registration not found"));
        JsonObject applicant = new JsonObject();
        for (JsonElement e : StubServer.data().getAsJsonArray("applicants")) {
            if (str(e.getAsJsonObject(), "email").equalsIgnoreCase(str(reg, "email"))) applicant = e.getAsJsonObject();
        }
        int polls = reg.get("polls").getAsInt() + 1;
        reg.addProperty("polls", polls);
        if (polls == 1) return json(202, obj("status", "pending", "response", "Your application is being reviewed."));
        if ("rejected".equals(str(applicant, "outcome"))) {
            reg.addProperty("outcome", "rejected");
            return json(403, obj("status", "rejected", "reason", str(applicant, "reason")));
        }
        if (!reg.has("accountNumber")) reg.addProperty("accountNumber", createAccount(reg, str(applicant, "accountNumber")));
        reg.addProperty("outcome", "approved");
        String number = str(reg, "accountNumber");
        return json(201, obj("status", "approved", "response", "Your account has been approved. Your account number is " + number + ".",
                "aw_id", number));
    }

    private static String createAccount(JsonObject reg, String number) {
        int next = 20002;
        while (number.isEmpty() || StubServer.account(number) != null) number = String.valueOf(next++);
        JsonObject id = reg.getAsJsonObject("id");
        JsonObject a = obj("accountNumber", number, "password", str(reg, "password"), "firstName", str(id, "firstName"),
                "lastName", str(id, "lastName"), "nickName", str(id, "firstName"), "wagerStatus", "allowed", "email", str(reg, "email"));
        a.addProperty("balance", 0.0);
        a.addProperty("undecided", 0.0);
        a.addProperty("irsTicketCount", 0);
        StubServer.data().getAsJsonArray("accounts").add(a);
        return number;
    }

    static JsonObject location(String id) {
        for (JsonElement e : StubServer.data().getAsJsonArray("locations")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The locations, nearest to the query's lat/lng first (in data order without a position). */
    static JsonArray locations(Map<String, String> q) {
        final double lat = number(q.get("lat")), lng = number(q.get("lng"));
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : StubServer.data().getAsJsonArray("locations")) list.add(e.getAsJsonObject());
        if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
            Collections.sort(list, (x, y) -> Double.compare(km(lat, lng, x), km(lat, lng, y)));
        }
        JsonArray out = new JsonArray();
        for (JsonObject l : list) out.add(l);
        return out;
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    private static double km(double lat, double lng, JsonObject l) {
        double la1 = Math.toRadians(lat), la2 = Math.toRadians(l.get("lat").getAsDouble());
        double dLa = la2 - la1, dLo = Math.toRadians(l.get("lng").getAsDouble() - lng);
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }
}

// Stand-in for the app's own server, its memory and rules (see AppServer): users with the
// credentials issued to a guest or a sign-in, their devices and device codes, backup chunks and
// the nsync counter, push ids, the subscription records the app posted, invites and the
// activities of secondary devices. Every answer comes from what was sent before.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

final class ServerState {

    /** How long a device code stays valid, in milliseconds. */
    static final long CODE_TTL = 10 * 60 * 1000L;

    /** A refusal with its HTTP status (400 bad request, 401 credentials, 403, 404). */
    static final class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final class Account {
        final String provider, email, firstName;

        Account(String provider, String email, String firstName) {
            this.provider = provider;
            this.email = email;
            this.firstName = firstName;
        }
    }

    private static final class Device {
        final String id, userId, type, name, os;
        long timestamp;
        String token;

        Device(String id, String userId, String type, String name, String os) {
            this.id = id;
            this.userId = userId;
            this.type = type;
            this.name = name;
            this.os = os;
            this.timestamp = System.currentTimeMillis();
        }

        JsonObject json() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("userid", userId);
            o.addProperty("type", type);
            o.addProperty("name", name);
            o.addProperty("timestamp", timestamp);
            o.addProperty("os", os);
            return o;
        }
    }

    private static final class Purchase {
        final String type, token, orderId, inviteId;
        final long expiry;

        Purchase(String type, String token, String orderId, String inviteId, long expiry) {
            this.type = type;
            this.token = token;
            this.orderId = orderId;
            this.inviteId = inviteId;
            this.expiry = expiry;
        }
    }

    private static final class User {
        final String id = UUID.randomUUID().toString();
        final String provider, email, firstName;
        final long firstLog = System.currentTimeMillis();
        final Set<String> tokens = new LinkedHashSet<>();
        final Map<String, String> pushIds = new LinkedHashMap<>();
        final TreeMap<Long, List<String>> chunks = new TreeMap<>();
        final Map<String, Device> devices = new LinkedHashMap<>();
        final List<JsonObject> activities = new ArrayList<>();
        long nsync;
        long backupSuccessAt;
        Device primary;
        Purchase purchase;
        String invitedBy;

        User(String provider, String email, String firstName) {
            this.provider = provider;
            this.email = email;
            this.firstName = firstName;
        }
    }

    private static final class Invite {
        final String id, inviterId;
        final Set<String> consumers = new LinkedHashSet<>();

        Invite(String id, String inviterId) {
            this.id = id;
            this.inviterId = inviterId;
        }
    }

    private static final class Code {
        final String userId;
        final long expiresAt;

        Code(String userId, long expiresAt) {
            this.userId = userId;
            this.expiresAt = expiresAt;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();   // "provider token"
    private final Map<String, User> usersByAccount = new HashMap<>(); // "guest install" / "provider email"
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Device> devicesById = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Invite> invites = new LinkedHashMap<>();
    private final Map<String, String> purchaseOwners = new HashMap<>();
    private final List<JsonObject> locCors = new ArrayList<>();
    private final List<JsonObject> polls = new ArrayList<>();
    private int latestVersion;

    synchronized void addAccount(String provider, String token, String email, String firstName) {
        accounts.put(provider.toLowerCase() + " " + token, new Account(provider.toLowerCase(), email, firstName));
    }

    synchronized void publishVersion(int version) {
        latestVersion = Math.max(latestVersion, version);
    }

    synchronized AppServer.Reply serve(AppServer.Request r) {
        // every request carries X-ST-AppVersion "0-<version>"; the highest is the latest known
        String appVersion = r.header("X-ST-AppVersion");
        if (appVersion != null && appVersion.matches("0-\\d{1,9}")) {
            publishVersion(Integer.parseInt(appVersion.substring(2)));
        }
        String route = r.method + " " + r.path;
        switch (route) {
            case "GET /v0": return AppServer.Reply.jsonString("v0, " + users.size() + " users");
            case "GET /v0/apps/android/info": return latestInfo();
            case "GET /v0/u/creds": return getCreds(r);
            case "GET /v0/u/devices/primary": return devicePrimary(r);
            case "GET /v0/u/id": return AppServer.Reply.jsonString(user(r).id);
            case "GET /v0/u/data": return getData(user(r));
            case "POST /v0/u/data": return saveData(user(r), r);
            case "POST /v0/u/data/success": return backupSuccess(user(r));
            case "GET /v0/u/master/nsync": return AppServer.Reply.json(object("nsync", user(r).nsync));
            case "GET /v0/u/master/reset": return reset(user(r));
            case "POST /v0/u/master/pushid": return pushId(user(r), r.json());
            case "POST /v0/u/devices/codes": return deviceCode(user(r));
            case "GET /v0/u/devices": return devices(user(r));
            case "DELETE /v0/u/devices": return deleteDevices(user(r), r.query("id"));
            case "POST /v0/d/credentials": return secondaryCredentials(r.json());
            case "POST /v0/d/activities/android": return postActivity(r);
            case "POST /v0/u/subscriptions/android": return purchaseAndroid(user(r), r.json());
            case "POST /v0/u/subscription": return subscriptionAndroid(user(r), r.json());
            case "GET /v0/u/subscription": return AppServer.Reply.json(subscription(user(r), false));
            case "POST /v0/invites/create": return createInvite(user(r));
            case "POST /v0/a/users/info": return userInfo(user(r), r.json());
            case "POST /v0/a/in":
                user(r);
                throw new Refusal(403, "subscription time comes only from purchases");
            case "POST /v0/beta/locor": return keep(locCors, r.json());
            case "POST /v0/beta/polls": return keep(polls, r.json());
            default:
                String invitePath = "/v0/invites/id/";
                if (r.method.equals("GET") && r.path.startsWith(invitePath)) {
                    return consumeInvite(user(r), AppServer.Request.decode(r.path.substring(invitePath.length())));
                }
                throw new Refusal(404, "no endpoint " + route);
        }
    }

    // ---- credentials ----

    /** The user named by X-ST-UserId whose token is in "bearer TOKEN"; else 401. */
    private User user(AppServer.Request r) {
        User u = users.get(String.valueOf(r.header("X-ST-UserId")));
        String auth = r.header("Authorization");
        if (u == null || auth == null || !auth.regionMatches(true, 0, "bearer ", 0, 7)
                || !u.tokens.contains(auth.substring(7))) {
            throw new Refusal(401, "unknown user or token");
        }
        return u;
    }

    /** "guest INSTALLID" or "google|facebook TOKEN" to the key of its account; else 401. */
    private String accountKey(String authorization, Account[] found) {
        String[] parts = authorization == null ? new String[0] : authorization.split(" ", 2);
        if (parts.length == 2 && parts[0].equalsIgnoreCase("guest") && !parts[1].isEmpty()) {
            return "guest " + parts[1];
        }
        Account a = parts.length == 2 ? accounts.get(parts[0].toLowerCase() + " " + parts[1]) : null;
        if (a == null) throw new Refusal(401, "sign-in not recognised");
        found[0] = a;
        return a.provider + " " + (a.email == null ? "token " + parts[1] : a.email.toLowerCase());
    }

    private AppServer.Reply getCreds(AppServer.Request r) {
        Account[] found = new Account[1];
        String key = accountKey(r.header("Authorization"), found);
        User u = usersByAccount.get(key);
        if (u == null) {
            u = found[0] == null ? new User("guest", null, null)
                    : new User(found[0].provider, found[0].email, found[0].firstName);
            usersByAccount.put(key, u);
            users.put(u.id, u);
        }
        String token = newToken();
        u.tokens.add(token);
        String push = r.header("X-ST-PushNotificationsId");
        if (push != null && push.contains(" ")) {
            u.pushIds.put(push.substring(0, push.indexOf(' ')), push.substring(push.indexOf(' ') + 1));
        }
        String invite = r.header("X-ST-InviteId");
        if (invite != null && invites.containsKey(invite)) u.invitedBy = invite;
        String install = r.header("X-ST-InstallId");
        if (install != null && !install.isEmpty()) u.primary = new Device(install, u.id, "phone", "", "android");
        JsonObject o = object("userid", u.id);
        o.addProperty("token", token);
        o.addProperty("nsync", u.nsync);
        return AppServer.Reply.json(o);
    }

    /** The device that last took credentials for the signed-in account: [] before the first. */
    private AppServer.Reply devicePrimary(AppServer.Request r) {
        User u = usersByAccount.get(accountKey(r.header("Authorization"), new Account[1]));
        JsonArray list = new JsonArray();
        if (u != null && u.primary != null) list.add(u.primary.json());
        return AppServer.Reply.json(list);
    }

    private AppServer.Reply pushId(User u, JsonObject body) {
        String id = string(body, "id");
        if (id == null) throw new Refusal(400, "no push id");
        String provider = string(body, "provider");
        u.pushIds.put(provider == null ? "fcm" : provider, id);
        return AppServer.Reply.jsonString(id);
    }

    // ---- backup ----

    /**
     * Keeps one chunk under its X-ST-Nsync number (a chunk sent again replaces itself) and moves
     * the counter up to it. Each element of "data" is {"table": NAME, "values": [...]}, the row's
     * values in the order of its table's restore columns; it is kept as the restore line
     * "NAME,v1,v2,..." with the values as SQL literals.
     */
    private AppServer.Reply saveData(User u, AppServer.Request r) {
        long nsync;
        try {
            nsync = Long.parseLong(String.valueOf(r.header("X-ST-Nsync")));
        } catch (NumberFormatException e) {
            throw new Refusal(400, "X-ST-Nsync missing");
        }
        if (nsync < 1) throw new Refusal(400, "X-ST-Nsync below 1");
        JsonObject body = r.json();
        List<String> lines = new ArrayList<>();
        JsonArray data = body.has("data") && body.get("data").isJsonArray() ? body.getAsJsonArray("data") : new JsonArray();
        for (JsonElement e : data) {
            String table = e.isJsonObject() ? string(e.getAsJsonObject(), "table") : null;
            JsonElement values = table == null ? null : e.getAsJsonObject().get("values");
            if (values == null || !values.isJsonArray()) throw new Refusal(400, "row without table or values: " + e);
            StringBuilder line = new StringBuilder(table);
            for (JsonElement v : values.getAsJsonArray()) line.append(',').append(sqlLiteral(v));
            lines.add(line.toString());
        }
        u.chunks.put(nsync, lines);
        u.nsync = Math.max(u.nsync, nsync);
        JsonObject o = object("nsync", u.nsync);
        o.addProperty("rows", lines.size());
        return AppServer.Reply.json(o);
    }

    /** A JSON value as an SQL literal; line breaks in text become char() so a row stays one line. */
    static String sqlLiteral(JsonElement v) {
        if (v == null || v.isJsonNull()) return "NULL";
        if (v.isJsonPrimitive()) {
            JsonPrimitive p = v.getAsJsonPrimitive();
            if (p.isBoolean()) return p.getAsBoolean() ? "1" : "0";
            if (p.isNumber()) return p.getAsString();
        }
        String text = v.isJsonPrimitive() ? v.getAsString() : v.toString();
        return "'" + text.replace("'", "''").replace("\r", "'||char(13)||'").replace("\n", "'||char(10)||'") + "'";
    }

    private AppServer.Reply getData(User u) {
        List<String> lines = new ArrayList<>();
        for (List<String> chunk : u.chunks.values()) lines.addAll(chunk);
        JsonObject o = object("nsync", u.nsync);
        if (!lines.isEmpty()) o.addProperty("content", String.join("\n", lines));
        return AppServer.Reply.json(o);
    }

    private AppServer.Reply backupSuccess(User u) {
        u.backupSuccessAt = System.currentTimeMillis();
        return AppServer.Reply.jsonString(String.valueOf(u.nsync));
    }

    private AppServer.Reply reset(User u) {
        u.chunks.clear();
        u.nsync = 0;
        return AppServer.Reply.jsonString(String.valueOf(u.nsync));
    }

    // ---- devices ----

    private AppServer.Reply deviceCode(User u) {
        long now = System.currentTimeMillis();
        codes.values().removeIf(c -> c.expiresAt <= now);
        String code;
        do {
            code = String.format("%06d", random.nextInt(1000000));
        } while (codes.containsKey(code));
        codes.put(code, new Code(u.id, now + CODE_TTL));
        JsonObject o = object("code", code);
        o.addProperty("ttl", CODE_TTL);
        o.addProperty("email", u.email);
        return AppServer.Reply.json(o);
    }

    /** A live code with its user's email links the device and gives it a token; else 403. */
    private AppServer.Reply secondaryCredentials(JsonObject body) {
        Code c = codes.get(String.valueOf(string(body, "code")));
        User u = c == null || c.expiresAt <= System.currentTimeMillis() ? null : users.get(c.userId);
        if (u == null || !norm(string(body, "email")).equals(norm(u.email))) {
            throw new Refusal(403, "code or email does not match");
        }
        codes.remove(string(body, "code"));
        JsonObject info = body.has("device") && body.get("device").isJsonObject() ? body.getAsJsonObject("device") : new JsonObject();
        String id = string(info, "id");
        if (id == null || id.isEmpty()) id = UUID.randomUUID().toString();
        Device old = devicesById.remove(id);
        if (old != null) users.get(old.userId).devices.remove(id);
        Device d = new Device(id, u.id, orEmpty(string(info, "type")), orEmpty(string(info, "name")), orEmpty(string(info, "os")));
        d.token = newToken();
        u.devices.put(id, d);
        devicesById.put(id, d);
        JsonObject o = object("user_id", u.id);
        o.addProperty("device_id", d.id);
        o.addProperty("device_type", d.type);
        o.addProperty("token", d.token);
        o.addProperty("name", d.name);
        return AppServer.Reply.json(o);
    }

    /** X-ST-DeviceId with its token (with or without "bearer "); else 401. */
    private AppServer.Reply postActivity(AppServer.Request r) {
        Device d = devicesById.get(String.valueOf(r.header("X-ST-DeviceId")));
        String auth = String.valueOf(r.header("Authorization"));
        if (auth.regionMatches(true, 0, "bearer ", 0, 7)) auth = auth.substring(7);
        if (d == null || !auth.equals(d.token)) throw new Refusal(401, "unknown device or token");
        JsonObject activity = r.json();
        activity.addProperty("device_id", d.id);
        User u = users.get(d.userId);
        u.activities.add(activity);
        d.timestamp = System.currentTimeMillis();
        return AppServer.Reply.jsonString(String.valueOf(u.activities.size()));
    }

    private AppServer.Reply devices(User u) {
        JsonArray list = new JsonArray();
        for (Device d : u.devices.values()) list.add(d.json());
        return AppServer.Reply.json(list);
    }

    /** Deletes those of the ids that are the user's devices and answers with them. */
    private AppServer.Reply deleteDevices(User u, List<String> ids) {
        JsonArray deleted = new JsonArray();
        for (String id : ids) {
            if (u.devices.remove(id) != null) {
                devicesById.remove(id);
                deleted.add(id);
            }
        }
        return AppServer.Reply.json(deleted);
    }

    // ---- subscription ----

    /**
     * Records the purchase the app posts: inapp_purchase_data is the store's purchase JSON in
     * Base64 (productId, purchaseToken, orderId and, for a subscription, expiryTimeMillis).
     * The expiry is only what the purchase says (0 when it says none).
     */
    private AppServer.Reply purchaseAndroid(User u, JsonObject body) {
        String data = string(body, "inapp_purchase_data");
        if (data == null || string(body, "inapp_data_signature") == null) throw new Refusal(400, "purchase data or signature missing");
        JsonObject p;
        try {
            p = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Refusal(400, "purchase data unreadable");
        }
        long expiry = p.has("expiryTimeMillis") ? p.get("expiryTimeMillis").getAsLong() : 0L;
        return record(u, string(p, "productId"), string(p, "purchaseToken"), string(p, "orderId"), string(body, "inviteid"), expiry);
    }

    /** A receipt (packagename, productid, token, orderid); it carries no expiry. */
    private AppServer.Reply subscriptionAndroid(User u, JsonObject body) {
        String token = string(body, "token");
        long expiry = u.purchase != null && u.purchase.token.equals(token) ? u.purchase.expiry : 0L;
        return record(u, string(body, "productid"), token, string(body, "orderid"), string(body, "inviteid"), expiry);
    }

    /** A purchase token already recorded for another user is refused with 403. */
    private AppServer.Reply record(User u, String productId, String token, String orderId, String inviteId, long expiry) {
        if (productId == null || token == null) throw new Refusal(400, "product or purchase token missing");
        String owner = purchaseOwners.get(token);
        if (owner != null && !owner.equals(u.id)) throw new Refusal(403, "purchase belongs to another user");
        boolean isNew = u.purchase == null || !u.purchase.token.equals(token);
        u.purchase = new Purchase(productId, token, orderId, inviteId, expiry);
        purchaseOwners.put(token, u.id);
        return AppServer.Reply.json(subscription(u, isNew));
    }

    /** The recorded purchase; with none, the app's own "init" type and no expiry. */
    private static JsonObject subscription(User u, boolean isNew) {
        JsonObject o = object("expiry", u.purchase == null ? 0L : u.purchase.expiry);
        o.addProperty("type", u.purchase == null ? "init" : u.purchase.type);
        o.addProperty("is_new", isNew);
        return o;
    }

    /** Account information, for the caller's own account only (403 for another, 404 unknown). */
    private AppServer.Reply userInfo(User caller, JsonObject body) {
        String email = string(body, "email"), provider = string(body, "idprovidername");
        for (User u : users.values()) {
            if (u.email != null && u.email.equalsIgnoreCase(String.valueOf(email)) && u.provider.equalsIgnoreCase(String.valueOf(provider))) {
                if (u != caller) throw new Refusal(403, "not your account");
                JsonObject o = object("email", u.email);
                o.addProperty("idprovidername", u.provider);
                o.addProperty("firstlog", u.firstLog);
                o.add("subscription", subscription(u, false));
                return AppServer.Reply.json(o);
            }
        }
        throw new Refusal(404, "no such account");
    }

    // ---- invites ----

    private AppServer.Reply createInvite(User u) {
        String id;
        do {
            id = newToken().substring(0, 10);
        } while (invites.containsKey(id));
        invites.put(id, new Invite(id, u.id));
        JsonObject o = object("inviteid", id);
        o.addProperty("firstname", u.firstName);
        return AppServer.Reply.json(o);
    }

    /** Records the caller as a taker of the invite (again is no change) and names the inviter. */
    private AppServer.Reply consumeInvite(User u, String id) {
        Invite invite = invites.get(id);
        if (invite == null) throw new Refusal(404, "no invite " + id);
        invite.consumers.add(u.id);
        u.invitedBy = id;
        JsonObject o = object("inviteid", id);
        o.addProperty("firstname", users.get(invite.inviterId).firstName);
        return AppServer.Reply.json(o);
    }

    // ---- the rest ----

    private AppServer.Reply latestInfo() {
        JsonObject o = new JsonObject();
        if (latestVersion > 0) o.addProperty("latest", latestVersion);
        return AppServer.Reply.json(o);
    }

    private static AppServer.Reply keep(List<JsonObject> list, JsonObject body) {
        list.add(body);
        return AppServer.Reply.jsonString(String.valueOf(list.size()));
    }

    synchronized JsonObject dump(String userId) {
        User u = users.get(userId);
        if (u == null) return null;
        JsonObject o = object("id", u.id);
        o.addProperty("provider", u.provider);
        o.addProperty("email", u.email);
        o.addProperty("nsync", u.nsync);
        o.addProperty("backupSuccessAt", u.backupSuccessAt);
        JsonArray backup = new JsonArray();
        for (List<String> chunk : u.chunks.values()) chunk.forEach(backup::add);
        o.add("backup", backup);
        JsonObject push = new JsonObject();
        u.pushIds.forEach(push::addProperty);
        o.add("pushIds", push);
        if (u.primary != null) o.add("primary", u.primary.json());
        JsonArray devices = new JsonArray();
        for (Device d : u.devices.values()) devices.add(d.json());
        o.add("devices", devices);
        JsonArray activities = new JsonArray();
        u.activities.forEach(activities::add);
        o.add("activities", activities);
        o.add("subscription", subscription(u, false));
        JsonArray created = new JsonArray(), consumed = new JsonArray();
        for (Invite i : invites.values()) {
            if (i.inviterId.equals(u.id)) created.add(i.id);
            if (i.consumers.contains(u.id)) consumed.add(i.id);
        }
        o.add("invitesCreated", created);
        o.add("invitesConsumed", consumed);
        o.addProperty("invitedBy", u.invitedBy);
        return o;
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) s.append(String.format("%02x", b));
        return s.toString();
    }

    private static JsonObject object(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof Number) o.addProperty(key, (Number) value);
        else o.addProperty(key, (String) value);
        return o;
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String norm(String s) {
        return orEmpty(s).trim().toLowerCase();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}

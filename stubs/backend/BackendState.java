// Stand-in for the app's backend, not the real one: the in-memory state of BackendStandIn, seeded from stubs/backend/seed.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Users, friendships, requests, notices, rooms and game data. Tests read it through BackendStandIn.state(). */
public class BackendState {
    public static class User {
        public int id, gender, coins, diamonds, energy, plays, giftsSent, spins;
        public String name, avatar, email, remark = "", token, password, sessionId, deviceToken, invitedBy;
        public long birthday, registerTime = System.currentTimeMillis(), lastSeen;
        public boolean guest, profileFilled, seeded, paid;
        public final List<String> gameTypes = new ArrayList<>();
        public final Set<Integer> friends = new LinkedHashSet<>(), blocked = new LinkedHashSet<>(), played = new LinkedHashSet<>(),
                liked = new LinkedHashSet<>(), favorites = new LinkedHashSet<>(), saidHi = new LinkedHashSet<>();
        public final List<JsonObject> rewards = new ArrayList<>();
        /** Gamification: the reward product picked (0 none), whether it was claimed, ads watched, and the one-time energy windows shown. */
        public int productId, adsWatched;
        public boolean rewardClaimed;
        public final Set<String> once = new LinkedHashSet<>();
    }

    public static class Notice {
        public int id, to, sender;
        public String type, msg, jumpUrl, sessionId;
        public long time = System.currentTimeMillis();
        public boolean read;
        public List<String> actions = new ArrayList<>();
    }

    public final JsonObject seed;
    public final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, User> tokens = new HashMap<>();
    /** Reports as "reporter>target:reasonCode". */
    public final List<String> reports = new ArrayList<>();
    /** Pending friend requests as "from>to". */
    public final Set<String> requests = new LinkedHashSet<>();
    public final List<Notice> notices = new ArrayList<>();
    /** Last verification code sent to each email. */
    public final Map<String, String> emailCodes = new HashMap<>();
    /** Members of each room, by session id. */
    public final Map<String, Set<Integer>> rooms = new HashMap<>();
    final Map<String, List<JsonObject>> roomFeed = new HashMap<>();
    final Map<String, String> gameValues = new HashMap<>();
    final Map<String, Long> scores = new LinkedHashMap<>();
    final Map<Integer, Integer> gamePlays = new HashMap<>();
    final Map<Integer, String> uploads = new HashMap<>();
    final Map<Integer, byte[]> uploadBytes = new HashMap<>();
    /** Mic seats of each room, by session id: position to user id. */
    public final Map<String, Map<Integer, Integer>> micSeats = new HashMap<>();
    /** Passwords of private rooms, by session id. */
    public final Map<String, String> roomPasswords = new HashMap<>();
    /** Rooms their host ended. */
    public final Set<String> endedRooms = new LinkedHashSet<>();
    /** Every REST path the app called, in order. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    /** Every text the app sent on either socket, in order. */
    public final List<String> socketLog = Collections.synchronizedList(new ArrayList<>());
    int nextUserId = 2001, nextNoticeId = 1;

    BackendState() {
        seed = JsonParser.parseString(readSeed()).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject j = e.getAsJsonObject();
            User u = newUser(false, j.get("id").getAsInt());
            u.seeded = true;
            u.profileFilled = true;
            u.name = j.get("name").getAsString();
            u.gender = j.get("gender").getAsInt();
            u.avatar = j.get("avatar").getAsString();
            u.email = j.get("email").getAsString();
            u.coins = j.get("coins").getAsInt();
            u.remark = j.get("remark").getAsString();
            for (JsonElement t : j.getAsJsonArray("gameTypes")) u.gameTypes.add(t.getAsString());
            if (j.has("room")) enterRoom(u, j.get("room").getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("friends")) {
            JsonArray p = e.getAsJsonArray();
            user(p.get(0).getAsInt()).friends.add(p.get(1).getAsInt());
            user(p.get(1).getAsInt()).friends.add(p.get(0).getAsInt());
        }
        for (JsonElement e : seed.getAsJsonArray("requests")) {
            JsonArray p = e.getAsJsonArray();
            addRequest(user(p.get(0).getAsInt()), user(p.get(1).getAsInt()));
        }
    }

    private static String readSeed() {
        try (InputStream in = BackendState.class.getResourceAsStream("seed.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception ignored) {
        }
        for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/backend/seed.json");
            try {
                if (f.isFile()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            } catch (Exception ignored) {
            }
        }
        throw new IllegalStateException("stubs/backend/seed.json not found");
    }

    synchronized User newUser(boolean guest, int id) {
        JsonObject d = seed.getAsJsonObject("newUser");
        User u = new User();
        u.id = id > 0 ? id : nextUserId++;
        u.guest = guest;
        u.name = (guest ? "Guest" : "Player") + u.id;
        u.avatar = d.get("avatar").getAsString();
        u.coins = d.get("coins").getAsInt();
        u.diamonds = d.get("diamonds").getAsInt();
        u.energy = d.get("energy").getAsInt();
        u.password = "pw-" + u.id;
        newToken(u);
        users.put(u.id, u);
        for (JsonElement e : seed.getAsJsonArray("notices")) {
            JsonObject t = e.getAsJsonObject();
            Notice n = addNotice(u.id, 0, t.get("type").getAsString(), t.get("msg").getAsString());
            n.jumpUrl = t.has("jumpUrl") ? t.get("jumpUrl").getAsString() : null;
            for (JsonElement a : t.getAsJsonArray("actions")) n.actions.add(a.getAsString());
        }
        return u;
    }

    synchronized void newToken(User u) {
        if (u.token != null) tokens.remove(u.token);
        u.token = "tok-" + u.id + "-" + UUID.randomUUID();
        tokens.put(u.token, u);
    }

    synchronized Notice addNotice(int to, int sender, String type, String msg) {
        Notice n = new Notice();
        n.id = nextNoticeId++;
        n.to = to;
        n.sender = sender;
        n.type = type;
        n.msg = msg;
        notices.add(0, n);
        return n;
    }

    synchronized Notice addRequest(User from, User to) {
        requests.add(from.id + ">" + to.id);
        Notice n = addNotice(to.id, from.id, "FRIEND_REQUEST", from.name + " sent you a friend request");
        n.actions.add("ACCEPT");
        n.actions.add("IGNORE");
        return n;
    }

    synchronized void enterRoom(User u, String sessionId) {
        if (u.sessionId != null && rooms.containsKey(u.sessionId)) rooms.get(u.sessionId).remove(u.id);
        u.sessionId = sessionId;
        if (sessionId != null) rooms.computeIfAbsent(sessionId, k -> new LinkedHashSet<>()).add(u.id);
    }

    JsonArray games() {
        return seed.getAsJsonArray("games");
    }

    JsonObject game(int id) {
        for (JsonElement e : games()) if (e.getAsJsonObject().get("gameId").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    JsonObject gameOfSession(String sessionId) {
        for (JsonElement e : games()) {
            JsonObject g = e.getAsJsonObject();
            if (g.getAsJsonObject("publicGameRoom").get("sessionId").getAsString().equals(sessionId)) return g;
        }
        return null;
    }

    // ---- read by tests ----

    public synchronized User user(int id) {
        return users.get(id);
    }

    public synchronized User userByEmail(String email) {
        for (User u : users.values()) if (email != null && email.equalsIgnoreCase(u.email)) return u;
        return null;
    }

    public synchronized User userByToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** A registered user with a filled profile, e.g. a second player for a test. */
    public synchronized User addUser(String name) {
        User u = newUser(false, 0);
        u.name = name;
        u.profileFilled = true;
        return u;
    }

    public synchronized String emailCode(String email) {
        return emailCodes.get(email);
    }

    public synchronized boolean areFriends(int a, int b) {
        User u = users.get(a);
        return u != null && u.friends.contains(b);
    }

    public synchronized boolean hasRequest(int from, int to) {
        return requests.contains(from + ">" + to);
    }

    public synchronized List<Notice> notices(int userId) {
        List<Notice> out = new ArrayList<>();
        for (Notice n : notices) if (n.to == userId) out.add(n);
        return out;
    }
}

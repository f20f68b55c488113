// Stand-in for the app's backend, not the real one: okhttp's MockWebServer on 127.0.0.1 answering the REST paths of
// LoginService, LobahTinyApiService and TinyApiService, the global (/ws) and room (/room) web sockets, game packages
// (/pkg, and as storage objects to the storage client), images (/img) and plain web pages (/www), from the in-memory
// BackendState.
package backend;

import android.content.Context;

import com.alibaba.sdk.android.oss.common.utils.DateUtil;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backend.BackendState.Notice;
import backend.BackendState.User;
import fentario.mchatcore.Configs;
import fentario.mchatcore.SharedPreferencesFactory;
import fentario.mchatcore.firebase.database.FireBaseConfigs;
import fentario.mchatcore.firebase.database.entity.SettingGeneralBean;
import fentario.mchatcore.net.retrofit.RetrofitManager;
import fentario.mchatcore.net.retrofit.entities.ErrorBean;
import fentario.mchatcore.net.retrofit.fun.LobahTinyApiService;
import fentario.mchatcore.net.retrofit.fun.LoginService;
import fentario.mchatcore.net.retrofit.fun.TinyApiService;
import fentario.mchatcore.net.websocket.chat.GiftMsg;
import fentario.mchatcore.net.websocket.chat.OnlineCountMsg;
import fentario.mchatcore.net.websocket.chat.SessionOfflineMsg;
import fentario.mchatcore.net.websocket.chat.TextMsg;
import fentario.mchatcore.net.websocket.event.LiveFeedMsgV2;
import fentario.mchatcore.net.websocket.event.RoomMicSeatChangeMsg;
import fentario.mchatcore.network.ws.GlobalWebSocketManager;
import fentario.mchatcore.network.ws.bean.WebSocketMessage;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import okio.Buffer;

import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * BackendStandIn b = BackendStandIn.start(); b.pointAppAt(context); ... b.state() ...; b.stop().
 * Bodies are the app's own beans: each path's return type is read from the Retrofit interfaces, and the data built here
 * from the request and the state is poured into that type (unknown keys dropped, lists and Kotlin fields filled).
 * A path that api() doesn't serve answers 404.
 */
public class BackendStandIn {
    private static final Gson G = new Gson();
    private static final Map<String, List<Type>> ROUTES = new HashMap<>();
    private static final Map<Pattern, Type> TEMPLATES = new LinkedHashMap<>();
    private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    static {
        for (Class<?> s : new Class<?>[]{LoginService.class, LobahTinyApiService.class, TinyApiService.class}) {
            for (Method m : s.getMethods()) {
                GET get = m.getAnnotation(GET.class);
                POST post = m.getAnnotation(POST.class);
                String p = get != null ? get.value() : post != null ? post.value() : null;
                if (p == null || !(m.getGenericReturnType() instanceof ParameterizedType)) continue;
                p = p.replaceFirst("^/+", "").replaceFirst("\\?.*", "");
                Type t = ((ParameterizedType) m.getGenericReturnType()).getActualTypeArguments()[0];
                if (p.contains("{")) {
                    TEMPLATES.put(Pattern.compile(p.replaceAll("\\{[^}]+}", "[^/]+")), t);
                } else {
                    List<Type> l = ROUTES.computeIfAbsent(p, k -> new ArrayList<>());
                    if (l.contains(ResponseBody.class)) l.remove(ResponseBody.class);
                    if (l.isEmpty() || t != ResponseBody.class) l.add(t);
                }
            }
        }
    }

    private final MockWebServer server = new MockWebServer();
    private final BackendState state = new BackendState();
    private final Map<Integer, List<WebSocket>> userSockets = new HashMap<>();
    private final Map<String, List<WebSocket>> roomSockets = new HashMap<>();
    private final User anon = new User();
    private String base;
    private long seq;

    public static BackendStandIn start() {
        BackendStandIn b = new BackendStandIn();
        b.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return b.dispatch(request);
            }
        });
        try {
            b.server.start(InetAddress.getByName("127.0.0.1"), 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        b.base = "http://127.0.0.1:" + b.server.getPort() + "/";
        return b;
    }

    /** The REST base, shaped like the app's tinyApiUrl setting. */
    public String url() {
        return base + "1.0/";
    }

    /** The global socket; the app appends ?userId=..&token=... */
    public String wsUrl() {
        return "ws" + base.substring(4) + "ws";
    }

    /** The room socket, shaped like the app's websocketServerIp setting. */
    public String roomWsUrl() {
        return "ws" + base.substring(4) + "room";
    }

    /** This server's copy of one of the app's web pages (HtmlUrlRes), e.g. .../www/settings-v2/index.html. */
    public String pageUrl(String appUrl) {
        HttpUrl u = HttpUrl.get(appUrl);
        return base + u.encodedPath().substring(1) + (u.encodedQuery() == null ? "" : "?" + u.encodedQuery());
    }

    public BackendState state() {
        return state;
    }

    /** Whether the user has the global socket open. */
    public boolean hasSocket(int userId) {
        synchronized (state) {
            return !userSockets.getOrDefault(userId, List.of()).isEmpty();
        }
    }

    public void stop() {
        try {
            server.shutdown();
        } catch (Exception ignored) {
        }
    }

    /** Points the app's general settings (tinyApiUrl, websocketServerIp, webHost, storageEndpoint) and its global socket at this server. */
    public void pointAppAt(Context context) {
        SettingGeneralBean s = FireBaseConfigs.getInstance().getSettingGeneralConfig();
        if (s == null) s = new SettingGeneralBean();
        s.setTinyApiUrl(url());
        s.setWebsocketServerIp(roomWsUrl());
        s.setWebHost(base.substring(0, base.length() - 1));
        s.setStorageEndpoint(base.substring(0, base.length() - 1));
        SharedPreferencesFactory.setKeyLatestCorrectSettingGeneralConfig(context, G.toJson(s));
        RetrofitManager.init();
        GlobalWebSocketManager.setWS_BASE(wsUrl());
    }

    // ---------------------------------------------------------------------------------------------------------------

    private static final class Bad extends Exception {
        final int code;

        Bad(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final class Req {
        final HttpUrl url;
        final byte[] raw;
        final JsonObject body;
        final User me;

        Req(RecordedRequest rec) {
            url = rec.getRequestUrl();
            raw = rec.getBody().readByteArray();
            JsonObject b = new JsonObject();
            try {
                JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                if (e.isJsonObject()) b = e.getAsJsonObject();
            } catch (Exception ignored) {
            }
            body = b;
            User u = state.userByToken(url.queryParameter("token"));
            if (u == null) u = state.user(i("uid", 0));
            if (u == null) u = state.user(i("userId", 0));
            me = u != null ? u : anon;
            if (u != null) u.lastSeen = System.currentTimeMillis();
        }

        String s(String k) {
            String q = url.queryParameter(k);
            if (q != null) return q;
            JsonElement e = body.get(k);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        int i(String k, int def) {
            try {
                return (int) Double.parseDouble(s(k));
            } catch (Exception e) {
                return def;
            }
        }

        List<String> list(String k) {
            List<String> out = new ArrayList<>();
            JsonElement e = body.get(k);
            if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
            return out;
        }

        User target(String k) throws Bad {
            User t = state.user(i(k, 0));
            if (t == null) throw new Bad(ErrorBean.CODE_SESSION_NOT_FOUND, "No such user");
            return t;
        }
    }

    private MockResponse dispatch(RecordedRequest rec) {
        String path = rec.getRequestUrl().encodedPath().replaceFirst("^/+([12]\\.0/)?", "");
        if ((path.equals("ws") || path.equals("room")) && "websocket".equalsIgnoreCase(rec.getHeader("Upgrade"))) {
            return new MockResponse().withWebSocketUpgrade(new Sock(rec.getRequestUrl()));
        }
        if (String.valueOf(rec.getHeader("Authorization")).startsWith("OSS")) return storage(rec);
        synchronized (state) {
            try {
                if (path.startsWith("pkg/") || path.startsWith("img/") || path.startsWith("upload/") || path.startsWith("www/")) {
                    return file(path);
                }
                Req r = new Req(rec);
                state.calls.add(path);
                JsonElement given = api(path, r);
                if (given == null) return json(404, o("code", 404, "msg", "Not served: " + path, "message", "Not served: " + path));
                List<Type> types = ROUTES.get(path);
                if (types == null) {
                    for (Map.Entry<Pattern, Type> e : TEMPLATES.entrySet()) if (e.getKey().matcher(path).matches()) types = List.of(e.getValue());
                }
                JsonElement out = given;
                for (Type t : types == null ? List.<Type>of() : types) {
                    JsonElement s = shape(t, given, 0);
                    if (out == given || out == null || !out.isJsonObject() || !s.isJsonObject()) out = s;
                    else for (String k : s.getAsJsonObject().keySet()) if (!out.getAsJsonObject().has(k)) out.getAsJsonObject().add(k, s.getAsJsonObject().get(k));
                }
                return json(200, out == null || out.isJsonNull() ? new JsonObject() : out);
            } catch (Bad e) {
                return json(400, o("code", e.code, "msg", e.getMessage(), "message", e.getMessage()));
            } catch (Exception e) {
                return json(500, o("code", 500, "msg", String.valueOf(e), "message", String.valueOf(e)));
            }
        }
    }

    /**
     * The storage client's requests (signed "OSS..."), path-style as it sends them to an IP endpoint: HEAD or GET of
     * /bucket/key, a GET perhaps for a byte range. The objects are the game packages, pkg/<id>.zip in any bucket; a key
     * the app took from a package URL on this server starts with the URL's port. Signatures are not checked.
     */
    private MockResponse storage(RecordedRequest rec) {
        List<String> seg = rec.getRequestUrl().pathSegments();
        String key = String.join("/", seg.subList(1, seg.size()));
        boolean head = "HEAD".equals(rec.getMethod());
        synchronized (state) {
            state.calls.add("storage " + rec.getMethod() + " " + seg.get(0) + "/" + key);
            try {
                String name = key.replaceFirst("^" + server.getPort() + "/", "");
                Buffer zip = name.matches("pkg/\\d+\\.zip") && (head || "GET".equals(rec.getMethod())) ? file(name).getBody() : null;
                if (zip == null) {
                    byte[] err = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code><Message>No such object: " + key + "</Message></Error>").getBytes(StandardCharsets.UTF_8);
                    MockResponse r = new MockResponse().setResponseCode(404).setHeader("Content-Type", "application/xml");
                    return head ? r.setHeader("Content-Length", err.length) : r.setBody(new Buffer().write(err));
                }
                byte[] all = zip.readByteArray();
                int from = 0, to = all.length - 1;
                Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(rec.getHeader("Range")));
                boolean ranged = m.matches();
                if (ranged) {
                    from = Integer.parseInt(m.group(1));
                    if (!m.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(m.group(2)));
                }
                // Each request builds the zip anew (file() gives its entry the current time, in
                // two-second steps) and stamps Last-Modified with the current time. So
                // Last-Modified, and after such a step the ETag too, can differ between a HEAD and
                // the GET that follows it in this stub, unlike OSS, which reports the stored
                // object's fixed upload time and ETag on every request.
                MockResponse r = new MockResponse().setResponseCode(ranged ? 206 : 200).setHeader("Content-Type", "application/zip")
                        .setHeader("ETag", "\"" + new Buffer().write(all).md5().hex().toUpperCase() + "\"").setHeader("Last-Modified", DateUtil.formatRfc822Date(new Date()));
                if (ranged) r.setHeader("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
                return head ? r.setHeader("Content-Length", all.length) : r.setBody(new Buffer().write(all, from, to - from + 1));
            } catch (Exception e) {
                return json(500, o("code", 500, "msg", String.valueOf(e), "message", String.valueOf(e)));
            }
        }
    }

    private static MockResponse json(int code, JsonElement body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json;charset=UTF-8").setBody(body.toString());
    }

    private MockResponse file(String path) throws Exception {
        if (path.startsWith("pkg/")) {
            String id = path.substring(4).replaceAll("[^0-9].*", "");
            JsonObject g = state.game(Integer.parseInt(id.isEmpty() ? "0" : id));
            if (g == null) return new MockResponse().setResponseCode(404);
            String html = "<!doctype html><html><head><meta charset=\"utf-8\"><title>" + g.get("name").getAsString() + "</title></head><body><h1>"
                    + g.get("name").getAsString() + "</h1><p>" + g.get("description").getAsString() + "</p><script>var b=window.GameTokAndroidJSBridge;"
                    + "if(b){b.postMessage(JSON.stringify({action:'SDK_READY',messageId:'1',data:{}}));"
                    + "b.postMessage(JSON.stringify({action:'GAME_READY',messageId:'2',data:{}}));}</script></body></html>";
            if (!path.endsWith(".zip")) return new MockResponse().setHeader("Content-Type", "text/html;charset=UTF-8").setBody(html);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("index.html"));
                zip.write(html.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return new MockResponse().setHeader("Content-Type", "application/zip").setBody(new Buffer().write(bytes.toByteArray()));
        }
        if (path.startsWith("upload/")) {
            byte[] b = state.uploadBytes.get(Integer.parseInt(path.replaceAll("[^0-9]", "")));
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(b == null ? PNG : b));
        }
        if (path.startsWith("img/")) return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(PNG));
        String page = path.substring(4).replaceAll("/index\\.html$", "");
        return new MockResponse().setHeader("Content-Type", "text/html;charset=UTF-8")
                .setBody("<!doctype html><html><head><meta charset=\"utf-8\"><title>" + page + "</title></head><body><h1>" + page + "</h1></body></html>");
    }

    // ---- the REST side ------------------------------------------------------------------------------------------

    private JsonElement api(String p, Req r) throws Bad {
        User me = r.me;
        if (p.matches("profile/\\d+")) return user(state.user(Integer.parseInt(p.substring(8))), me);
        switch (p) {
            // login
            case "login/app/guest_login":
                return login(state.newUser(true, 0), true);
            case "login/app/login": {
                String token = r.s("tp_token");
                if (token == null || token.isEmpty()) throw new Bad(ErrorBean.CODE_FORBIDDEN_USER, "Sign-in failed");
                String email = token.startsWith("test-id-token:") ? token.substring(14) : r.s("tp_email") != null ? r.s("tp_email") : token;
                User u = state.userByEmail(email);
                boolean created = u == null;
                if (created) {
                    u = state.newUser(false, 0);
                    u.email = email;
                    if (r.s("tp_user_name") != null) u.name = r.s("tp_user_name");
                }
                return login(u, created);
            }
            case "login/app/chinajoy_login":
                return login(state.newUser(false, 0), true);
            case "login/app/send_email_code":
                state.emailCodes.put(r.s("email"), "1234");
                return o("code", 0);
            case "login/app/email_login": {
                String email = r.s("email");
                if (email == null || !"1234".equals(state.emailCodes.get(email)) || !"1234".equals(r.s("verifyCode"))) {
                    throw new Bad(ErrorBean.CODE_INVALID_CODE, "Invalid verification code");
                }
                state.emailCodes.remove(email);
                User u = state.userByEmail(email);
                boolean created = u == null;
                if (created) {
                    u = me.guest && state.users.containsKey(me.id) ? me : state.newUser(false, 0);
                    u.guest = false;
                    u.email = email;
                }
                return login(u, created);
            }
            case "login/app/get_token": {
                User u = state.user(r.i("user_id", 0));
                if (u == null || !u.password.equals(r.s("password"))) throw new Bad(ErrorBean.CODE_UNREGISTERED_USER, "Unregistered user");
                return o("token", u.token);
            }
            case "login/app/logout":
                state.newToken(me);
                return o("code", 0);
            case "login/app/logout_apply/v2":
            case "login/app/logout_apply":
                deleteUser(me);
                return o("code", 0);

            // profile
            case "profile/show":
                return owner(me);
            case "profile/update":
            case "profile/my-profile/update":
                if (r.s("name") != null && !r.s("name").trim().isEmpty()) me.name = r.s("name").trim();
                if (r.s("avatar") != null && !r.s("avatar").isEmpty()) me.avatar = r.s("avatar");
                if (r.s("remark") != null) me.remark = r.s("remark");
                if (r.s("email") != null && !r.s("email").isEmpty()) me.email = r.s("email");
                me.gender = r.i("gender", me.gender);
                if (r.s("birthday") != null) me.birthday = (long) Double.parseDouble(r.s("birthday"));
                me.profileFilled = true;
                return owner(me);
            case "profile/read":
                return user(r.target("targetId"), me);
            case "profile/bulk_query": {
                JsonArray out = new JsonArray();
                for (User u : state.users.values()) if (r.body.toString().matches(".*\\b" + u.id + "\\b.*")) out.add(user(u, me));
                return out;
            }
            case "profile/avatar/list": {
                JsonArray out = new JsonArray();
                for (JsonElement e : state.seed.getAsJsonArray("avatars")) out.add(o("address", abs(e.getAsString())));
                return o("avatarList", out);
            }
            case "photo/upload": {
                int n = state.uploadBytes.size() + 1;
                state.uploadBytes.put(n, r.raw);
                return o("photo", abs("upload/" + n + ".png"));
            }
            case "profile/block":
                me.blocked.add(r.target("targetId").id);
                io.rong.imlib.RongIMClient.setBlacklisted(String.valueOf(me.id), String.valueOf(r.i("targetId", 0)), true);
                return o("code", 0);
            case "profile/unblock":
                me.blocked.remove(r.i("targetId", 0));
                io.rong.imlib.RongIMClient.setBlacklisted(String.valueOf(me.id), String.valueOf(r.i("targetId", 0)), false);
                return o("code", 0);
            case "profile/blocked/list": {
                JsonArray out = new JsonArray();
                for (int id : me.blocked) if (state.user(id) != null) out.add(user(state.user(id), me));
                return o("blockedUserList", out);
            }
            case "profile/block-status":
                return o("blocked", me.blocked.contains(r.i("targetUserId", 0)));
            case "profile/report":
                state.reports.add(me.id + ">" + r.i("targetId", 0) + ":" + r.i("reasonCode", 0));
                return o("code", 0);
            case "profile/report/check":
                return o("code", 0);
            case "invite/report":
                me.invitedBy = r.s("inviterId");
                return o("code", 0);
            case "notification/update_token":
                if (state.user(r.i("user_id", 0)) != null) state.user(r.i("user_id", 0)).deviceToken = r.s("device_token");
                return o("code", 0);
            case "message/token":
                return o("token", String.valueOf(me.id));
            case "message/range/credentials":
                // The storage client signs its requests with these; storage() does not check them.
                return o("resultMap", o("accessKeyId", "stand-in", "accessKeySecret", "stand-in", "securityToken", "stand-in"));

            // friends
            case "friendship/friend/list": {
                User t = state.user(r.i("targetId", me.id));
                String name = r.s("name");
                List<User> out = new ArrayList<>();
                for (int id : (t == null ? me : t).friends) {
                    User f = state.user(id);
                    if (f != null && (name == null || f.name.toLowerCase().contains(name.toLowerCase()))) out.add(f);
                }
                return friendList(out, r, me, null);
            }
            case "home/friend/list":
            case "game/invite/friend-list":
            case "chatroom/invite/friend-list": {
                String name = r.s("name");
                List<User> out = new ArrayList<>();
                for (int id : me.friends) {
                    User f = state.user(id);
                    if (f != null && (name == null || f.name.toLowerCase().contains(name.toLowerCase()))) out.add(f);
                }
                return friendList(out, r, me, null);
            }
            case "friendship/request/list":
                return friendList(requesters(me), r, me, null);
            case "friendship/friend/count":
                return o("count", state.user(r.i("targetId", me.id)) == null ? 0 : state.user(r.i("targetId", me.id)).friends.size());
            case "friendship/request/count":
                return o("count", requesters(me).size());
            case "friendship/request/action":
                return friendAction(me, r.target("targetId"), r.i("action", 1));
            case "friendship/status":
            case "friendship/status-batch": {
                User t = state.user(r.i("targetId", 0));
                return o("friendState", t == null ? 0 : friendState(me, t), "activityStatus", t == null || t.sessionId == null ? null : activity(t));
            }
            case "friendship/recommend/list":
            case "friendship/recommend/page":
                return friendList(strangers(me), r, me, "Plays the same games");

            // notices
            case "notification/get-notifications": {
                List<String> types = r.list("supportedTypes");
                List<JsonElement> out = new ArrayList<>();
                for (Notice n : state.notices(me.id)) if (types.isEmpty() || types.contains(n.type)) out.add(notice(n));
                return o("notifications", array(page(out, r)));
            }
            case "notification/get-count-batch": {
                JsonObject m = r.body.has("supportedTypeMap") ? r.body.getAsJsonObject("supportedTypeMap") : new JsonObject();
                JsonObject out = new JsonObject();
                for (String k : m.keySet()) {
                    int c = 0;
                    for (Notice n : state.notices(me.id)) if (!n.read && m.get(k).toString().contains("\"" + n.type + "\"")) c++;
                    out.addProperty(k, c);
                }
                return out;
            }
            case "notification/clear-red-dot-count": {
                List<String> types = r.list("supportedTypes");
                for (Notice n : state.notices(me.id)) if (types.contains(n.type) || n.sender == r.i("senderId", -1)) n.read = true;
                return o("code", 0);
            }
            case "notification/handle-notification":
                return handleNotice(me, r.s("action"), r.i("notificationId", 0));

            // games
            case "game/get-recommend-game-v3":
                return o("recommendGames", array(page(games(me, "recommend"), r)));
            case "game/get-recommend-list":
            case "game/get-hot-list":
            case "game/get-new-list":
            case "game/get-editor-choice-list":
                return o("gameList", array(page(games(me, p.replaceAll(".*get-|-list", "")), r)));
            case "game/get-recommend-choice":
                return o("friendRecommendResult", friendList(strangers(me), r, me, "Plays the same games"),
                        "choiceResult", o("gameList", array(games(me, "editor-choice"))));
            case "game/detail": {
                JsonObject g = state.game(r.i("gameId", 0));
                if (g == null) throw new Bad(ErrorBean.CODE_SESSION_NOT_FOUND, "No such game");
                return o("gameDetail", game(g));
            }
            case "game/played/count":
                return o("playedCount", me.played.size(), "userLikeCount", me.liked.size(), "userFavoriteCount", me.favorites.size());
            case "game/played-games":
            case "game/records": {
                User t = state.user(r.i("targetUserId", me.id));
                List<JsonElement> out = new ArrayList<>();
                for (int id : (t == null ? me : t).played) if (state.game(id) != null) out.add(game(state.game(id)));
                return o("gameInfos", array(page(out, r)), "records", array(out), "totalPage", 1);
            }
            case "game-social/like":
            case "game-social/unlike":
            case "game-social/favorite":
            case "game-social/unfavorite": {
                int id = r.i("gameId", 0);
                Set<Integer> set = p.contains("like") ? me.liked : me.favorites;
                if (p.contains("/un")) set.remove(id);
                else set.add(id);
                return o("code", 0);
            }
            case "game-social/list": {
                JsonArray likes = new JsonArray(), favs = new JsonArray();
                for (int id : me.liked) if (state.game(id) != null) likes.add(game(state.game(id)));
                for (int id : me.favorites) if (state.game(id) != null) favs.add(game(state.game(id)));
                return o("likeList", likes, "favoriteList", favs);
            }
            case "home/search_all":
                return o("games", o("games", array(search(r.s("keyword"), me, true))), "users", array(search(r.s("keyword"), me, false)), "rooms", new JsonArray());
            case "home/search_games":
                return o("games", array(page(search(r.s("keyword"), me, true), r)));
            case "home/search_users":
            case "explore/search_host_by_keyword":
                return array(page(search(r.s("keyword"), me, false), r));
            case "game-platform/get-game-by-package-name":
                for (JsonElement e : state.games()) {
                    if (e.getAsJsonObject().get("package_name").getAsString().equals(r.s("package_name"))) return game(e.getAsJsonObject());
                }
                throw new Bad(ErrorBean.CODE_SESSION_NOT_FOUND, "No such game");
            case "game-platform/get-package-info": {
                JsonObject g = state.game(r.i("app_id", 0));
                if (g == null) throw new Bad(ErrorBean.CODE_SESSION_NOT_FOUND, "No such game");
                return game(g);
            }
            case "preference/get-preference-progress": {
                User u = state.user(r.i("userId", me.id));
                return o("gameSelected", u != null && !u.gameTypes.isEmpty(), "profileFilled", u != null && u.profileFilled);
            }
            case "preference/update-user-preference-game-types":
                me.gameTypes.clear();
                me.gameTypes.addAll(r.list("gameTypeList"));
                return o("code", 0);

            // rooms
            case "chatroom/join":
            case "chatroom/join-friend-room": {
                String sid = p.endsWith("friend-room") ? (state.user(r.i("friendId", 0)) == null ? null : state.user(r.i("friendId", 0)).sessionId) : r.s("sessionId");
                if (!p.endsWith("friend-room")) checkPassword(sid, r);
                JsonObject live = sid == null || state.endedRooms.contains(sid) ? null : live(sid, me);
                return o("resultCode", live == null ? 1 : 0, "session", live);
            }
            case "chatroom/check-live-room-type":
                return o("status", 0, "type", state.roomPasswords.containsKey(r.s("sessionId")) ? 1 : 0,
                        "sessionEnded", state.gameOfSession(r.s("sessionId")) == null || state.endedRooms.contains(r.s("sessionId")));
            case "chatroom/verify-private-room-password":
                checkPassword(r.s("sessionId"), r);
                return o("code", 0);
            case "chatroom/enter": {
                String sid = r.s("sessionId");
                JsonObject g = state.gameOfSession(sid);
                if (g == null) throw new Bad(ErrorBean.CODE_SESSION_NOT_FOUND, "Session not found");
                state.enterRoom(me, sid);
                me.played.add(g.get("gameId").getAsInt());
                pushOnlineCount(sid);
                JsonObject live = live(sid, me);
                return o("sessionId", sid, "sessionStartTime", System.currentTimeMillis(), "host", live.get("host"), "game_info", live.get("game_info"),
                        "watchingCount", state.rooms.get(sid).size(), "playing_game", true, "session_status", 1);
            }
            case "chatroom/query-game": {
                JsonObject g = state.gameOfSession(r.s("sessionId"));
                return g == null ? null : game(g);
            }
            case "chatroom/leave":
            case "broadcast/session/leave": {
                String sid = me.sessionId;
                state.enterRoom(me, null);
                if (sid != null) pushOnlineCount(sid);
                return o("code", 0);
            }
            case "chatroom/game_room/user_list": {
                JsonArray out = new JsonArray();
                for (User u : members(r.s("sessionId"))) {
                    out.add(o("user", o("userId", u.id, "avatar", abs(u.avatar), "userName", u.name, "gender", u.gender), "giftCount", u.giftsSent,
                            "enterTime", System.currentTimeMillis(), "blocked", me.blocked.contains(u.id), "friendState", friendState(me, u),
                            "online", true, "remark", u.remark, "activityStatus", activity(u)));
                }
                JsonObject g = state.gameOfSession(r.s("sessionId"));
                return o("viewers", out, "has_next", false, "hostUser", g == null ? "" : g.getAsJsonObject("publicGameRoom").get("hostId").getAsString(), "totalSendGiftUser", 0);
            }
            case "chatroom/online_user_list": {
                String sid = state.gameOfSession(r.s("sessionId")) != null ? r.s("sessionId") : r.s("roomId");
                JsonArray out = new JsonArray();
                for (User u : members(sid)) out.add(o("user", user(u, me), "giftCount", u.giftsSent));
                JsonObject g = state.gameOfSession(sid);
                return o("list", out, "hostUser", g == null ? null : user(state.user(g.getAsJsonObject("publicGameRoom").get("hostId").getAsInt()), me), "totalSendGiftUser", 0);
            }
            case "chatroom/online_user_count":
                return o("count", members(r.s("sessionId")).size(), "onlineCount", members(r.s("sessionId")).size());
            case "chatroom/after_enter":
                return o("list", array(new ArrayList<>(state.roomFeed.getOrDefault(r.s("sessionId"), new ArrayList<>()))));
            case "game/get-room-feeds": {
                JsonArray out = new JsonArray();
                for (JsonObject m : state.roomFeed.getOrDefault(r.s("sessionId"), new ArrayList<>())) out.add(m.get("feed"));
                return o("liveFeedList", out);
            }
            case "chatroom/send-room-notis":
                return o("msgType", 302, "sessionId", r.s("sessionId"), "onlineUserCount", members(r.s("sessionId")).size(), "userNotifications", new JsonArray());
            case "chatroom/invite/join":
            case "game/invite/friend": {
                User f = r.target("friendId");
                JsonObject g = p.startsWith("game") ? state.game(r.i("gameId", 0)) : state.gameOfSession(r.s("sessionId"));
                if (g == null) throw new Bad(ErrorBean.CODE_SESSION_NOT_FOUND, "Session not found");
                String sid = g.getAsJsonObject("publicGameRoom").get("sessionId").getAsString();
                Notice n = state.addNotice(f.id, me.id, p.startsWith("game") ? "GAME_INVITE" : "ROOM_INVITE", me.name + " invites you to play " + g.get("name").getAsString());
                n.sessionId = sid;
                n.jumpUrl = (Configs.getRingsJSScheme() == null ? "ringsjs" : Configs.getRingsJSScheme()) + "://app/openRoom?sid=" + sid;
                n.actions.add("JOIN");
                n.actions.add("DISMISS");
                pushNotice(f, n);
                return o("inviteResult", 0);
            }
            case "room/message/gift/send-batch":
                return sendGift(me, r);
            case "room/message/text/send": {
                JsonObject info = r.body.has("session_msg_info") ? r.body.getAsJsonObject("session_msg_info") : new JsonObject();
                String sid = info.has("session_id") ? info.get("session_id").getAsString() : me.sessionId;
                JsonObject msg = o("msgType", 1, "sessionId", sid, "hostId", hostOf(sid), "sequenceId", ++seq, "timestamp", System.currentTimeMillis(),
                        "senderId", me.id, "senderName", me.name, "senderAvatar", abs(me.avatar), "msgText", r.s("text"), "user", user(me, me));
                pushRoom(sid, TextMsg.class, msg);
                feed(sid, o("title", me.name, "content", r.s("text"), "user", o("userId", me.id, "userName", me.name, "avatar", abs(me.avatar)), "sessionId", sid), 4, null);
                return o("code", 0);
            }
            case "list/all_gifts": {
                JsonArray cats = new JsonArray();
                for (JsonElement e : state.seed.getAsJsonArray("gifts")) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    c.addProperty("categoryType", 0);
                    for (JsonElement it : c.getAsJsonArray("giftItems")) {
                        JsonObject gi = it.getAsJsonObject();
                        gi.addProperty("visible", true);
                        gi.add("giftUrlBean", o("picUrl", abs("img/gift/" + gi.get("id").getAsString() + ".png"), "animationUrl", abs("img/gift/" + gi.get("id").getAsString() + ".webp")));
                    }
                    cats.add(c);
                }
                return o("version", 1, "giftCategory", cats);
            }
            case "list/giftable-users": {
                JsonArray out = new JsonArray();
                for (User u : members(r.s("sessionId"))) if (u.id != me.id) out.add(user(u, me));
                return o("users", out);
            }
            case "list/get-developer": {
                JsonObject g = state.gameOfSession(r.s("sessionId"));
                return o("developer", o("userId", 0, "userName", g == null ? "" : g.get("companyName").getAsString(), "avatar", abs("img/developer.png"),
                        "companyName", g == null ? "" : g.get("companyName").getAsString()));
            }
            case "mic_room/queue_connect": {
                Map<Integer, Integer> seats = state.micSeats.computeIfAbsent(r.s("sessionId"), k -> new java.util.TreeMap<>());
                int pos = 1;
                while (seats.containsKey(pos) && seats.get(pos) != me.id) pos++;
                seats.put(pos, me.id);
                pushSeats(r.s("sessionId"));
                return o("position", pos);
            }
            case "mic_room/status":
                return o("list", seats(r.s("sessionId")));
            case "mic_room/heartbeat": // keeps the caller's seat; the answer says whether it holds one
                return o("code", 0, "onMic", state.micSeats.getOrDefault(r.s("sessionId"), Map.of()).containsValue(me.id));
            case "mic_room/disconnect": {
                int uid = r.i("userId", me.id);
                if (state.micSeats.containsKey(r.s("sessionId"))) state.micSeats.get(r.s("sessionId")).values().removeIf(v -> v == uid);
                pushSeats(r.s("sessionId"));
                return o("code", 0);
            }
            case "op2/game-report/enter-room": {
                JsonObject g = state.game(r.i("gameId", 0));
                if (g != null) me.played.add(g.get("gameId").getAsInt());
                return o("code", 0);
            }
            case "op2/innergame/rankingV2":
                return ranking(me, r.i("gameId", 0));
            case "hb/app": // presence: every request marks its user seen (Req), the heartbeat among them
                return o("userId", me.id, "online", true);
            case "hb/update-activity-status":
                return o("userId", me.id, "roomId", r.s("roomId"), "activityStatus", r.i("activityStatus", 0), "statusStartTime", System.currentTimeMillis(),
                        "enterRoomTime", System.currentTimeMillis(), "sessionId", r.s("sessionId"), "statusSlogan", "");
            case "greeting/profile": {
                User t = r.target("targetId");
                JsonArray hi = new JsonArray();
                int n = 0;
                for (JsonElement e : state.seed.getAsJsonArray("sayHi")) hi.add(o("id", ++n, "contentType", 1, "tittle", e.getAsString(), "tittleAr", e.getAsString(), "textContent", e.getAsString(), "textContentAr", e.getAsString()));
                JsonArray records = new JsonArray();
                for (Map.Entry<String, Long> e : state.scores.entrySet()) {
                    String[] k = e.getKey().split(":");
                    if (Integer.parseInt(k[1]) == t.id) records.add(o("id", records.size() + 1, "gameId", Integer.parseInt(k[0]), "uid", t.id, "score", e.getValue(), "kind", "best", "sessionId", "", "createTime", System.currentTimeMillis()));
                }
                return o("sayHiText", hi, "sayHiExpress", new JsonArray(), "canSend", !me.saidHi.contains(t.id), "friendState", friendState(me, t), "birthday", t.birthday,
                        "blocked", me.blocked.contains(t.id), "records", records, "user", o("id", t.id, "name", t.name, "profile_url", abs(t.avatar), "friendState", friendState(me, t), "blocked", me.blocked.contains(t.id)));
            }
            case "greeting/send-say-hi": {
                User t = r.target("targetId");
                me.saidHi.add(t.id);
                Notice n = state.addNotice(t.id, me.id, "SAY_HI", me.name + " says hi");
                n.actions.add("CHAT");
                pushNotice(t, n);
                return o("code", 0, "canSendMore", false);
            }

            // energy
            case "op2/energy/checkV2":
                return energy(me);
            case "op2/energy/report-play": {
                int spinsBefore = tickets(me);
                if (me.energy > 0) me.energy--;
                else if (me.coins >= PLAY_COINS) me.coins -= PLAY_COINS; // out of energy, a play costs coins
                me.plays++;
                int id = r.i("gameId", 0);
                if (state.game(id) != null) {
                    me.played.add(id);
                    state.gamePlays.merge(id, 1, Integer::sum);
                }
                spinTip(me, spinsBefore);
                return energy(me);
            }
            case "op2/energy/watch-ad": {
                int spinsBefore = tickets(me);
                me.energy = Math.min(maxEnergy(), me.energy + 1);
                me.adsWatched++;
                spinTip(me, spinsBefore);
                return energy(me);
            }
            // the one-time windows: once shown (or declined), the energy check stops offering them
            case "op2/energy/display-once-topup-window":
            case "op2/energy/display-once-bigoffer-window":
            case "op2/energy/confirm-not-to-show-coins-to-energy-popup":
                me.once.add(p.contains("topup") ? "FirstCoinPack" : p.contains("bigoffer") ? "BigOffer" : "OutOfEnergyUseCoins");
                return o("code", 0, "ok", true, "err", false);
            case "op2/energy/report-topupV2": // the coins come only with the verified receipt (trade/topup/android)
                return o("code", 0, "ok", true, "err", false);
            case "op2/energy/display-once-countdown-window":
                me.once.add("OutOfEnergyCountdown");
            case "op2/energy/get-countdown-time":
                return o("code", 0, "ok", true, "err", false, "content", o("countdownSeconds", me.energy < maxEnergy() ? 600 : 0, "pureEnergy", me.energy));

            // game SDK
            case "op2/game-sdk/init":
            case "op2/game-sdk/ready":
            case "op2/game-sdk/get-profile":
                return sdk(o("uid", me.id, "name", me.name, "avatar", abs(me.avatar), "coins", me.coins, "gameId", r.i("gameId", 0)).toString());
            case "op2/game-sdk/set-value":
                state.gameValues.put(r.i("gameId", 0) + ":" + me.id + ":" + r.s("key"), r.s("value"));
                return sdk(o("key", r.s("key"), "value", r.s("value")).toString());
            case "op2/game-sdk/get-value":
                return sdk(o("key", r.s("key"), "value", state.gameValues.get(r.i("gameId", 0) + ":" + me.id + ":" + r.s("key"))).toString());
            case "op2/game-sdk/purchase": {
                int price = r.i("price", 10);
                if (me.coins < price) {
                    return o("code", ErrorBean.CODE_INSUFFICIENT_BALANCE, "ok", false, "err", true, "msg", "Insufficient balance", "content", o("coins", me.coins).toString());
                }
                me.coins -= price;
                return sdk(o("productId", r.s("productId"), "referenceId", r.s("referenceId"), "coins", me.coins).toString());
            }
            case "op2/game-sdk/add-score": {
                String k = r.i("gameId", 0) + ":" + me.id;
                state.scores.put(k, Math.max(state.scores.getOrDefault(k, 0L), (long) r.i("score", 0)));
                return sdk(o("score", state.scores.get(k)).toString());
            }

            // wallet and store
            case "wallet/balance":
                return o("coins", me.coins, "diamonds", me.diamonds);
            case "trade/topup/item":
            case "trade/topup/item_game": {
                JsonArray out = new JsonArray();
                for (JsonElement e : state.seed.getAsJsonArray("coinPacks")) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    c.addProperty("originalCoins", c.get("coins").getAsDouble());
                    c.addProperty("picUrl", abs("img/coins.png"));
                    out.add(c);
                }
                return o("storeItems", out);
            }
            case "trade/topup/android": {
                // Reached only after the billing client reported a purchase; the pack named in the purchase data is credited.
                String data = r.body.has("purchase_info") ? String.valueOf(r.body.getAsJsonObject("purchase_info").get("purchase_data")) : "";
                java.util.regex.Matcher m = Pattern.compile("productIds?\\W+([\\w.]+)").matcher(data);
                String product = m.find() ? m.group(1) : null;
                for (JsonElement e : state.seed.getAsJsonArray("coinPacks")) {
                    JsonObject c = e.getAsJsonObject();
                    if (c.get("itemId").getAsString().equals(product)) {
                        me.coins += c.get("coins").getAsInt();
                        me.paid = true;
                        return o("wallet_balance", o("coins", me.coins, "diamonds", me.diamonds));
                    }
                }
                throw new Bad(ErrorBean.CODE_GFIT_SOLD_OUT, "Unknown product");
            }
            case "trade/topup/first_time_check":
                return o("eligible", !me.paid);

            // tasks, spin, rewards
            case "op2/three-day-activity/index":
                return o("code", 0, "ok", true, "err", false, "msg", "", "content", tasks(me));
            case "op2/hab/new/index":
                return o("availableTickets", tickets(me), "dailyTaskList", oldTasks(me), "remainTime", 86400L, "prizes", oldPrizes());
            case "op2/three-day-activity/spin": // the new-user wheel: two spins that lead to picking a reward card
                if (tickets(me) <= 0) throw new Bad(ErrorBean.CODE_ALREADY_CLAIM, "No spins left");
                me.spins++;
                return o("code", 0, "ok", true, "err", false, "msg", "", "content", o("index", 0, "prizeName", "Gift card", "type", 1, "remainTimes", tickets(me), "state", 1));
            case "op2/hab/wheel/spin2": { // the returning-user wheel: even slots give coins (type 2), odd slots a top-up bonus card (type 5)
                if (tickets(me) <= 0) throw new Bad(ErrorBean.CODE_ALREADY_CLAIM, "No spins left");
                JsonObject prize = oldPrizes().get(me.spins % 6).getAsJsonObject();
                me.spins++;
                int idx = prize.get("index").getAsInt(), type = prize.get("type").getAsInt(), coins = prize.get("prizeCoin").getAsInt(), pct = prize.get("topupPercent").getAsInt();
                if (type == 2) me.coins += coins;
                String name = type == 2 ? coins + " Coins" : "+" + pct + "% top-up bonus";
                me.rewards.add(o("createTime", String.valueOf(System.currentTimeMillis()), "dailyPrizeIndex", idx, "email", me.email, "id", me.rewards.size() + 1,
                        "imageUrl", abs("img/coins.png"), "name", name, "productId", 0, "rewardTime", now(), "status", type == 2 ? 1 : 0, "uid", me.id));
                return o("code", 0, "ok", true, "err", false, "msg", "", "content", o("index", idx, "prizeName", name, "type", type, "remainTimes", tickets(me), "state", 1,
                        "topUpRewardId", type == 5 ? me.rewards.size() : 0, "topUpRewardValue", type == 5 ? pct : 0));
            }
            case "op2/hab/wheel/getUserRewards2":
                return o("code", 0, "content", array(new ArrayList<>(me.rewards)));
            case "op2/three-day-activity/openApp":
            case "op2/three-day-activity/checkActivityState":
            case "op2/three-day-activity/checkActivityStateV2":
                return o("content", o("isNewUser", !me.seeded, "showSpinActivityPop", false, "state", 1, "tips", null, "spin", tickets(me), "remainSecond", 0));
            case "op2/three-day-activity/checkTask":
                return o("content", o("isNewUser", !me.seeded, "tips", null, "state", 1));
            case "op2/three-day-activity/checkTaskFeedTips":
                return o("content", o("feed", tickets(me) > 0 ? spinFeed(me) : null));
            case "op2/three-day-activity/allProduct": {
                JsonArray out = new JsonArray();
                for (JsonElement e : state.seed.getAsJsonArray("products")) out.add(product(e.getAsJsonObject().get("id").getAsInt()));
                return o("code", 0, "msg", "", "err", false, "content", out);
            }
            case "op2/three-day-activity/selectProduct":
                if (product(r.i("selectProduct", 0)) == null) throw new Bad(ErrorBean.CODE_GFIT_SOLD_OUT, "No such product");
                me.productId = r.i("selectProduct", 0);
                return o("code", 0, "ok", true, "err", false);
            case "op2/three-day-activity/rewardProduct": // the gift card goes to the account's email, so a claim needs all tasks done and a valid email
                if (tasks(me).get("state").getAsInt() != 4 || me.productId != r.i("selectProduct", 0)) throw new Bad(ErrorBean.CODE_ALREADY_CLAIM, "Nothing to claim");
                if (me.email == null || !fentario.mchatcore.util.Validator.isEmail(me.email)) throw new Bad(ErrorBean.CODE_INVALID_CODE, "A valid email is needed");
                me.rewardClaimed = true;
                me.rewards.add(o("createTime", String.valueOf(System.currentTimeMillis()), "dailyPrizeIndex", 0, "email", me.email, "id", me.rewards.size() + 1,
                        "imageUrl", product(me.productId).get("commodityImg"), "name", product(me.productId).get("commodityName"), "productId", me.productId,
                        "rewardTime", now(), "status", 1, "uid", me.id));
                return o("code", 0, "ok", true, "err", false);
            case "op2/three-day-activity/getLocalizedCurrencyText":
                return o("code", 0, "content", state.seed.get("currencyText"));
            case "setting/account/email/get":
                return o("email", me.email);

            default:
                return null;
        }
    }

    private JsonObject login(User u, boolean created) {
        if (u.token == null) state.newToken(u);
        return o("user_id", u.id, "password", u.password, "token", u.token, "zone", "sa", "country_code", "SA", "register_time", u.registerTime,
                "expireTime", System.currentTimeMillis() + 30L * 86400000L, "is_new_user", created, "is_guest", u.guest, "platform", "android");
    }

    private void deleteUser(User me) {
        if (!state.users.containsKey(me.id)) return;
        state.users.remove(me.id);
        state.tokens.remove(me.token);
        state.enterRoom(me, null);
        for (User u : state.users.values()) u.friends.remove(me.id);
        state.requests.removeIf(k -> k.startsWith(me.id + ">") || k.endsWith(">" + me.id));
    }

    private int maxEnergy() {
        return state.seed.getAsJsonObject("newUser").get("maxEnergy").getAsInt();
    }

    private static final int PLAY_COINS = 10;

    /** Out of energy: the first coin pack once for an unpaid user, then playing on coins (until declined), else an ad, then a count-down once. */
    private JsonObject energy(User me) {
        String first = me.energy > 0 ? null : !me.paid && !me.once.contains("FirstCoinPack") ? "FirstCoinPack"
                : me.coins >= PLAY_COINS && !me.once.contains("OutOfEnergyUseCoins") ? "OutOfEnergyUseCoins" : "OutOfEnergyWatchAd";
        JsonObject popups = new JsonObject();
        popups.add("FirstCoinPack", o("title", "First coin pack", "addCoins", "+550", "addXX", "+10%", "topupAmount", "$0.99", "productIdByAndroid", "coins_550",
                "closeButOpenTitle", "OutOfEnergyWatchAd", "statusUser", 1));
        popups.add("OutOfEnergyUseCoins", o("title", "Use coins", "useCoins", "-" + PLAY_COINS, "addCoins", String.valueOf(me.coins), "addEnergy", "+1",
                "closeButOpenTitle", "OutOfEnergyWatchAd", "statusUser", 1));
        popups.add("OutOfEnergyWatchAd", o("title", "Out of energy", "description", "Watch an ad to get 1 energy", "addEnergy", "+1", "display", true,
                "closeButOpenTitle", me.once.contains("OutOfEnergyCountdown") ? "CLOSE" : "OutOfEnergyCountdown", "statusUser", 1));
        popups.add("OutOfEnergyCountdown", o("title", "Energy refills soon", "addEnergy", "+1", "countdownSeconds", 600, "closeButOpenTitle", "CLOSE", "statusUser", 1));
        return o("code", 0, "ok", true, "err", false, "content", o("uid", me.id, "enterRoomDelaySecondToReportPlay", 5, "energy", me.energy, "coins", me.coins,
                "displayUseEnergyFeed", false, "pureEnergy", me.energy, "firstPopupTitle", first, "popupMap", popups, "ignoredGameList", new JsonArray()));
    }

    /** A date as the app shows it (it shows the string it gets). */
    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.ENGLISH).format(new java.util.Date());
    }

    private static JsonObject sdk(String content) {
        return o("code", 0, "ok", true, "err", false, "msg", "", "content", content);
    }

    /** Spins left: a new user gets two on the new-user wheel; a returning user one per daily task done. */
    private int tickets(User u) {
        if (!u.seeded) return Math.max(0, 2 - u.spins);
        int done = 0;
        for (JsonElement t : oldTasks(u)) if (t.getAsJsonObject().get("claimStatus").getAsInt() == 1) done++;
        return Math.max(0, done - u.spins);
    }

    /** Tasks as the task pages read them: the one to do first, done ones last; jumpType is where the button sends (5 game, 4 gift, 1 friend, 3 profile, 7 ad). */
    private JsonArray taskList(User u, Object[][] spec) {
        JsonArray todo = new JsonArray(), done = new JsonArray();
        for (int i = 0; i < spec.length; i++) {
            int progress = Math.min((int) spec[i][2], (int) spec[i][3]), target = (int) spec[i][3];
            boolean ok = progress >= target;
            (ok ? done : todo).add(o("taskId", i + 1, "name", spec[i][0], "nameKey", spec[i][0], "day", i + 1, "progress", progress, "target", target, "showProgress", true,
                    "progressText", progress + "/" + target, "claimStatus", ok ? 1 : 0, "butten", spec[i][4], "jumpType", spec[i][1], "rank", i + 1,
                    "uid", u.id, "icon", abs("img/task.png"), "notice", 0, "progressRecord", spec[i][5], "refreshTime", ""));
        }
        todo.addAll(done);
        return todo;
    }

    private String playRecord() {
        JsonObject g = state.games().get(0).getAsJsonObject();
        return o(g.get("gameId").getAsString(), o("sessionId", g.getAsJsonObject("publicGameRoom").get("sessionId").getAsString())).toString();
    }

    private JsonArray oldTasks(User u) {
        return taskList(u, new Object[][]{{"Watch an ad", 7, u.adsWatched, 1, "Watch", "{}"}, {"Play a game", 5, u.plays, 1, "Play", playRecord()}, {"Send a gift", 4, u.giftsSent, 1, "Send", "{}"}});
    }

    private static JsonArray oldPrizes() {
        JsonArray out = new JsonArray();
        int[] coins = {10, 50, 100}, pct = {10, 20, 50};
        for (int i = 0; i < 6; i++) out.add(o("index", i, "type", i % 2 == 0 ? 2 : 5, "prizeCoin", i % 2 == 0 ? coins[i / 2] : 0, "topupPercent", i % 2 == 0 ? 0 : pct[i / 2]));
        return out;
    }

    private JsonObject product(int id) {
        for (JsonElement e : state.seed.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            if (p.get("id").getAsInt() != id) continue;
            p.addProperty("commodityImg", abs(p.get("commodityImg").getAsString()));
            return p;
        }
        return null;
    }

    /** The new user's tasks, one a day: play, gift, friend, profile; day 5 and state 4 once all are done with a card picked, 5 once claimed. */
    private JsonObject tasks(User u) {
        JsonArray list = taskList(u, new Object[][]{{"Play 3 games", 5, u.plays, 3, "Play", playRecord()}, {"Send a gift", 4, u.giftsSent, 1, "Send", "{}"},
                {"Add a friend", 1, u.friends.size(), 1, "Add", "{}"}, {"Complete your profile", 3, u.profileFilled ? 1 : 0, 1, "Go", "{}"}});
        int done = 0;
        for (JsonElement t : list) done += t.getAsJsonObject().get("claimStatus").getAsInt();
        int day = done == list.size() ? 5 : list.get(0).getAsJsonObject().get("day").getAsInt();
        return o("availableTickets", tickets(u), "code", "", "currentDay", day, "guest", u.guest, "new", !u.seeded, "product", product(u.productId),
                "remianTime", Math.max(0L, (u.registerTime + 3L * 86400000L - System.currentTimeMillis()) / 1000), // seconds
                "state", u.rewardClaimed ? 5 : done == list.size() && u.productId != 0 ? 4 : 1, "taskAllProgress", done * 100 / list.size(), "taskList", list,
                "prizeConfigs", array(List.of(o("prizeName", "Gift card"), o("prizeName", "50 Coins"), o("prizeName", "Cash prize"), o("prizeName", "100 Coins"))));
    }

    private JsonObject ranking(User me, int gameId) {
        List<Map.Entry<String, Long>> rows = new ArrayList<>();
        for (Map.Entry<String, Long> e : state.scores.entrySet()) if (e.getKey().startsWith(gameId + ":")) rows.add(e);
        rows.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        JsonArray out = new JsonArray();
        JsonObject mine = null;
        for (Map.Entry<String, Long> e : rows) {
            User u = state.user(Integer.parseInt(e.getKey().split(":")[1]));
            if (u == null) continue;
            JsonObject row = o("uid", u.id, "score", e.getValue(), "scoreText", String.valueOf(e.getValue()), "name", u.name, "avatar", abs(u.avatar), "ranking", out.size() + 1);
            out.add(row);
            if (u.id == me.id) mine = row;
        }
        return o("participants", o("ranking", out, "minDisplayCount", 3, "displayMyRanking", mine != null, "myRanking", mine));
    }

    // ---- friends and notices ----

    private int friendState(User me, User u) {
        if (me.friends.contains(u.id)) return 3;
        if (state.hasRequest(me.id, u.id)) return 1;
        if (state.hasRequest(u.id, me.id)) return 2;
        return 0;
    }

    private List<User> requesters(User me) {
        List<User> out = new ArrayList<>();
        for (String k : state.requests) {
            String[] p = k.split(">");
            if (Integer.parseInt(p[1]) == me.id && state.user(Integer.parseInt(p[0])) != null) out.add(state.user(Integer.parseInt(p[0])));
        }
        return out;
    }

    private List<User> strangers(User me) {
        List<User> out = new ArrayList<>();
        for (User u : state.users.values()) {
            if (u.id != me.id && !u.guest && !me.friends.contains(u.id) && !me.blocked.contains(u.id) && !u.blocked.contains(me.id)) out.add(u);
        }
        return out;
    }

    private JsonObject friendAction(User me, User t, int action) throws Bad {
        if (t.blocked.contains(me.id)) throw new Bad(ErrorBean.BLOCK_NORMAL, "You can't add this user");
        if (action == 1 && state.hasRequest(t.id, me.id)) {
            state.requests.remove(t.id + ">" + me.id);
            me.friends.add(t.id);
            t.friends.add(me.id);
            for (Notice n : state.notices(me.id)) {
                if ("FRIEND_REQUEST".equals(n.type) && n.sender == t.id) {
                    n.actions.clear();
                    n.actions.add("CHAT");
                    n.msg = "You and " + t.name + " are now friends";
                }
            }
            pushRefresh(me);
            pushRefresh(t);
            io.rong.imkit.IMCenter.friendAdded(String.valueOf(me.id), String.valueOf(t.id), t.name);
            io.rong.imkit.IMCenter.friendAdded(String.valueOf(t.id), String.valueOf(me.id), me.name);
            pushAlert(t, me.name + " accepted your friend request", "FRIEND_ACCEPT");
        } else if (action == 1 && !me.friends.contains(t.id) && !state.hasRequest(me.id, t.id)) {
            Notice n = state.addRequest(me, t);
            pushRefresh(t);
            pushNotice(t, n);
        } else if (action == 2) {
            state.requests.remove(t.id + ">" + me.id);
            state.notices.removeIf(n -> n.to == me.id && n.sender == t.id && "FRIEND_REQUEST".equals(n.type));
        } else if (action == 3) {
            me.friends.remove(t.id);
            t.friends.remove(me.id);
            state.requests.remove(me.id + ">" + t.id);
            pushRefresh(t);
        }
        return o("code", 0, "friendState", friendState(me, t));
    }

    private JsonObject handleNotice(User me, String action, int id) throws Bad {
        for (Notice n : state.notices(me.id)) {
            if (n.id != id) continue;
            n.read = true;
            if ("ACCEPT".equals(action) && "FRIEND_REQUEST".equals(n.type) && state.user(n.sender) != null) {
                friendAction(me, state.user(n.sender), 1);
            } else if ("IGNORE".equals(action) || "DISMISS".equals(action)) {
                if ("FRIEND_REQUEST".equals(n.type)) state.requests.remove(n.sender + ">" + me.id);
                state.notices.remove(n);
            } else {
                n.actions.clear();
            }
            return notice(n);
        }
        throw new Bad(ErrorBean.CODE_SESSION_NOT_FOUND, "No such notification");
    }

    private JsonObject notice(Notice n) {
        User s = state.user(n.sender);
        JsonArray acts = new JsonArray();
        for (String a : n.actions) {
            String label = a.charAt(0) + a.substring(1).toLowerCase();
            acts.add(o("type", a, "actionSetting", o("labelText", label, "labelTextAr", label, "clickable", "true", "jumpUrl", n.jumpUrl == null ? null : abs(n.jumpUrl))));
        }
        return o("id", n.id, "type", n.type, "senderId", n.sender, "targetId", n.to, "title", s == null ? "Notice" : s.name, "msg", n.msg, "msgAr", n.msg,
                "timeStamp", n.time, "icon", abs(s == null ? "img/notice.png" : s.avatar), "actions", acts, "sessionId", n.sessionId, "badgeCounted", n.read ? 0 : 1);
    }

    // ---- gifts and room pushes ----

    private JsonObject sendGift(User me, Req r) throws Bad {
        JsonObject info = r.body.has("session_msg_info") ? r.body.getAsJsonObject("session_msg_info") : new JsonObject();
        String sid = info.has("session_id") ? info.get("session_id").getAsString() : me.sessionId;
        JsonObject gift = null;
        for (JsonElement c : state.seed.getAsJsonArray("gifts")) {
            for (JsonElement g : c.getAsJsonObject().getAsJsonArray("giftItems")) if (g.getAsJsonObject().get("id").getAsString().equals(r.s("gift_id"))) gift = g.getAsJsonObject();
        }
        if (gift == null) throw new Bad(ErrorBean.CODE_GFIT_SOLD_OUT, "Gift not available");
        List<User> to = new ArrayList<>();
        for (String id : r.list("receiverIds")) if (state.user(Integer.parseInt(id)) != null) to.add(state.user(Integer.parseInt(id)));
        if (to.isEmpty() && state.user(r.i("receiverId", hostOf(sid))) != null) to.add(state.user(r.i("receiverId", hostOf(sid))));
        int amount = Math.max(1, r.i("gift_amount", 1)), each = gift.get("coins").getAsInt() * amount, cost = each * Math.max(1, to.size());
        if (me.coins < cost) throw new Bad(ErrorBean.CODE_INSUFFICIENT_BALANCE, "Not enough coins");
        me.coins -= cost;
        me.giftsSent++;
        JsonArray receivers = new JsonArray();
        for (User u : to) {
            u.diamonds += each;
            receivers.add(o("name", u.name, "id", u.id, "userId", u.id, "avatar", abs(u.avatar)));
        }
        String gid = gift.get("id").getAsString();
        JsonObject msg = o("msgType", 2, "sessionId", sid, "hostId", hostOf(sid), "sequenceId", ++seq, "id", seq, "senderId", me.id, "senderName", me.name,
                "senderAvatar", abs(me.avatar), "giftId", gid, "giftUrlStatic", abs("img/gift/" + gid + ".png"), "bigGiftUrlDynamic", abs("img/gift/" + gid + ".webp"),
                "receivers", receivers, "giftAmount", amount, "sendGiftsNum", amount);
        pushRoom(sid, GiftMsg.class, msg);
        String text = me.name + " sent " + amount + " " + gift.get("name").getAsString();
        feed(sid, o("title", me.name, "content", text, "giftId", Long.parseLong(gid), "giftUrlStatic", abs("img/gift/" + gid + ".png"),
                "user", o("userId", me.id, "userName", me.name, "avatar", abs(me.avatar)), "sessionId", sid), 1, msg);
        return o("coin_balance", me.coins);
    }

    private void feed(String sid, JsonObject item, int dataType, JsonObject giftMsg) {
        if (sid == null) return;
        JsonObject user = item.getAsJsonObject("user");
        JsonObject data = o("id", ++seq, "icon", user.get("avatar"), "user", user, "dataType", dataType, "title", item.get("title"), "content", item.get("content"),
                "highlightList", array(List.of(user.get("userName"))), "giftData", giftMsg);
        item.add("feed", data);
        List<JsonObject> list = state.roomFeed.computeIfAbsent(sid, k -> new ArrayList<>());
        list.add(0, item);
        if (list.size() > 50) list.remove(list.size() - 1);
        JsonObject g = state.gameOfSession(sid);
        pushRoom(sid, LiveFeedMsgV2.class, o("msgType", 111, "sessionId", sid, "hostId", hostOf(sid), "sequenceId", ++seq,
                "roomId", g == null ? 0 : g.getAsJsonObject("publicGameRoom").get("roomId").getAsLong(), "data", data));
    }

    private void checkPassword(String sid, Req r) throws Bad {
        String pwd = sid == null ? null : state.roomPasswords.get(sid);
        if (pwd != null && !pwd.equals(r.s("password"))) throw new Bad(ErrorBean.CODE_INCORRECT_PASSWORD, "Wrong room password");
    }

    /** The host ends the room: everyone in it gets the session-offline message and it can't be joined again. */
    public void endRoom(String sid) {
        synchronized (state) {
            state.endedRooms.add(sid);
            pushRoom(sid, SessionOfflineMsg.class, o("msgType", 105, "sessionId", sid, "hostId", hostOf(sid), "sequenceId", ++seq));
        }
    }

    /** The new seats go to the room just after the answer, as the server broadcasts them. */
    private void pushSeats(String sid) {
        java.util.concurrent.CompletableFuture.runAsync(() -> {
            synchronized (state) {
                pushSeatsNow(sid);
            }
        }, java.util.concurrent.CompletableFuture.delayedExecutor(200, java.util.concurrent.TimeUnit.MILLISECONDS));
    }

    private void pushSeatsNow(String sid) {
        pushRoom(sid, RoomMicSeatChangeMsg.class, o("msgType", 15, "sessionId", sid, "hostId", hostOf(sid), "sequenceId", ++seq, "guestUsers", seats(sid)));
    }

    private JsonArray seats(String sid) {
        JsonArray seats = new JsonArray();
        for (Map.Entry<Integer, Integer> e : state.micSeats.getOrDefault(sid, new HashMap<>()).entrySet()) {
            User u = state.user(e.getValue());
            seats.add(o("position", e.getKey(), "status", 0, "streamId", sid + "-" + u.id, "user", o("id", String.valueOf(u.id), "name", u.name, "profile_url", abs(u.avatar), "gender", u.gender)));
        }
        return seats;
    }

    private void pushOnlineCount(String sid) {
        pushRoom(sid, OnlineCountMsg.class, o("msgType", 3, "sessionId", sid, "hostId", hostOf(sid), "sequenceId", ++seq, "onlineCount", o("concurrentUsers", members(sid).size())));
    }

    private int hostOf(String sid) {
        JsonObject g = sid == null ? null : state.gameOfSession(sid);
        return g == null ? 0 : g.getAsJsonObject("publicGameRoom").get("hostId").getAsInt();
    }

    private List<User> members(String sid) {
        List<User> out = new ArrayList<>();
        for (int id : state.rooms.getOrDefault(sid, new LinkedHashSet<>())) if (state.user(id) != null) out.add(state.user(id));
        return out;
    }

    private JsonObject activity(User u) {
        JsonObject g = u.sessionId == null ? null : state.gameOfSession(u.sessionId);
        if (g == null) return null;
        return o("userId", u.id, "roomId", g.getAsJsonObject("publicGameRoom").get("roomId").getAsString(), "activityStatus", 3, "statusStartTime", System.currentTimeMillis(),
                "statusLogicEndTime", 0, "enterRoomTime", System.currentTimeMillis(), "sessionId", u.sessionId, "statusSlogan", "Playing " + g.get("name").getAsString());
    }

    // ---- sockets ----

    private final class Sock extends WebSocketListener {
        final HttpUrl url;
        final boolean room;

        Sock(HttpUrl url) {
            this.url = url;
            this.room = url.encodedPath().endsWith("room");
        }

        @Override
        public void onOpen(WebSocket ws, Response response) {
            synchronized (state) {
                if (room) roomSockets.computeIfAbsent(url.queryParameter("sessionid"), k -> new CopyOnWriteArrayList<>()).add(ws);
                else userSockets.computeIfAbsent(parse(url.queryParameter("userId")), k -> new CopyOnWriteArrayList<>()).add(ws);
                if (room) pushOnlineCount(url.queryParameter("sessionid"));
            }
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            state.socketLog.add(text);
            if (room) return;
            try {
                WebSocketMessage m = G.fromJson(text, WebSocketMessage.class);
                if ("HEARTBEAT".equals(m.msgEvent)) {
                    User u = state.user(parse(url.queryParameter("userId")));
                    if (u != null) u.lastSeen = System.currentTimeMillis();
                    ws.send(G.toJson(message("HEARTBEAT", "KEEP_ALIVE", o("serverTime", System.currentTimeMillis()).toString(), false)));
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(1000, null);
            forget(ws);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            forget(ws);
        }

        private void forget(WebSocket ws) {
            synchronized (state) {
                for (List<WebSocket> l : userSockets.values()) l.remove(ws);
                for (List<WebSocket> l : roomSockets.values()) l.remove(ws);
            }
        }
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private static WebSocketMessage message(String event, String type, String payload, boolean needReply) {
        WebSocketMessage m = new WebSocketMessage();
        m.msgId = UUID.randomUUID().toString();
        m.msgEvent = event;
        m.timestamp = System.currentTimeMillis();
        m.data = new WebSocketMessage.MessageData();
        m.data.type = type;
        m.data.payload = payload;
        if (needReply) {
            m.callback = new WebSocketMessage.Callback();
            m.callback.needReply = true;
        }
        return m;
    }

    private void pushUser(User u, WebSocketMessage m) {
        for (WebSocket ws : userSockets.getOrDefault(u.id, new ArrayList<>())) ws.send(G.toJson(m));
    }

    private void pushRefresh(User u) {
        pushUser(u, message("FRIEND", "REFRESH_FRIEND_LIST", o("userId", u.id).toString(), false));
    }

    private void pushNotice(User u, Notice n) {
        pushAlert(u, n.msg, n.type);
    }

    /** A returning user's finished task earns a spin: the tip goes out on the global socket. */
    private void spinTip(User u, int spinsBefore) {
        if (!u.seeded || tickets(u) <= spinsBefore) return;
        pushUser(u, message("INAPP_PUSH", "COMMON_NOTICE", o("alert", o("title", "Rings", "body", spinFeed(u).get("content").getAsString()), "appData", spinFeed(u).toString()).toString(), true));
    }

    private JsonObject spinFeed(User u) {
        return o("type", "SPIN_TASK", "textId", "SPIN_TASK", "content", "You have " + tickets(u) + " spin(s) to use", "buttonTitle", "Spin", "jumpSpin", true,
                "displaySec", 10, "priority", 2, "icon", abs("img/spin.png"));
    }

    private void pushAlert(User u, String body, String type) {
        JsonObject app = o("type", type, "textId", type, "content", body, "buttonTitle", "View", "displaySec", 5, "priority", 1, "icon", abs("img/notice.png"));
        pushUser(u, message("INAPP_PUSH", "COMMON_NOTICE", o("alert", o("title", "Rings", "body", body), "appData", app.toString()).toString(), true));
    }

    private void pushRoom(String sid, Class<?> bean, JsonObject msg) {
        if (sid == null) return;
        String text = shape(bean, msg, 0).toString();
        for (WebSocket ws : roomSockets.getOrDefault(sid, new ArrayList<>())) ws.send(text);
    }

    // ---- bodies ----

    private String abs(String path) {
        return path == null || path.isEmpty() || path.contains("://") ? path : base + path;
    }

    private JsonObject user(User u, User me) {
        if (u == null) return null;
        boolean online = u.seeded || System.currentTimeMillis() - u.lastSeen < 60000;
        String av = abs(u.avatar);
        JsonObject g = u.sessionId == null ? null : state.gameOfSession(u.sessionId);
        JsonObject onlineInfo = o("onlineFlag", online ? 1 : 0);
        if (g != null) {
            onlineInfo.add("gameId", g.get("gameId"));
            onlineInfo.add("name", g.get("name"));
            onlineInfo.add("nameAr", g.get("name"));
            onlineInfo.addProperty("icon", abs("img/game/" + g.get("gameId").getAsInt() + ".png"));
        }
        return o("id", u.id, "userId", u.id, "user_id", u.id, "name", u.name, "userName", u.name, "avatar", av, "profile_url", av, "profileUrl", av,
                "gender", u.gender, "birthday", u.birthday, "tagline", u.remark, "remark", u.remark, "level", 1, "friendState", friendState(me, u),
                "online", online, "onlineFlag", online ? 1 : 0, "onlineInfo", onlineInfo, "countryCode", "SA", "register_time", u.registerTime,
                "blocked", me.blocked.contains(u.id), "friendsCount", u.friends.size(), "reason", "", "canInvite", true, "inviteStatus", 0);
    }

    private JsonObject owner(User u) {
        return o("user", user(u, u), "coins", u.coins, "diamonds", u.diamonds, "email", u.email, "email_verify", u.email != null, "birthday", u.birthday, "exp", 0);
    }

    private JsonObject friendList(List<User> all, Req r, User me, String reason) {
        List<JsonElement> out = new ArrayList<>();
        for (User u : all) {
            JsonObject j = user(u, me);
            if (reason != null) j.addProperty("reason", reason);
            out.add(j);
        }
        int size = r.i("pageSize", 20);
        return o("content", array(page(out, r)), "total_page", Math.max(1, (all.size() + size - 1) / size));
    }

    private List<JsonElement> games(User me, String kind) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : state.games()) all.add(e.getAsJsonObject());
        if (kind.equals("editor-choice")) all.removeIf(g -> !g.get("editorChoice").getAsBoolean());
        if (kind.equals("new")) java.util.Collections.reverse(all);
        if (kind.equals("hot")) all.sort((a, b) -> state.gamePlays.getOrDefault(b.get("gameId").getAsInt(), 0) - state.gamePlays.getOrDefault(a.get("gameId").getAsInt(), 0));
        if (kind.equals("recommend")) all.sort((a, b) -> Boolean.compare(me.gameTypes.contains(b.get("category").getAsString()), me.gameTypes.contains(a.get("category").getAsString())));
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject g : all) out.add(game(g));
        return out;
    }

    private List<JsonElement> search(String keyword, User me, boolean games) {
        String k = keyword == null ? "" : keyword.toLowerCase();
        List<JsonElement> out = new ArrayList<>();
        if (games) {
            for (JsonElement e : state.games()) if (e.getAsJsonObject().get("name").getAsString().toLowerCase().contains(k)) out.add(game(e.getAsJsonObject()));
        } else {
            for (User u : state.users.values()) {
                if (u.id != me.id && !u.guest && (u.name.toLowerCase().contains(k) || String.valueOf(u.id).equals(k))) out.add(user(u, me));
            }
        }
        return out;
    }

    private JsonObject game(JsonObject g) {
        int id = g.get("gameId").getAsInt();
        String icon = abs("img/game/" + id + ".png");
        JsonObject room = g.getAsJsonObject("publicGameRoom").deepCopy();
        room.addProperty("icon", icon);
        room.add("name", g.get("name"));
        JsonObject j = g.deepCopy();
        // firstPackageUrl reaches only the storage client, which takes the object key from its path (a CDN URL, as a
        // real backend gives); url is also fetched as it is (stand-alone web games), so it points at this server.
        JsonObject more = o("id", id, "app_id", id, "appId", id, "icon", icon, "newIcon", icon, "coverImage", abs("img/game/" + id + "-cover.png"),
                "introduction", g.get("description"), "versionCode", g.get("version"), "status", 1, "uv", state.gamePlays.getOrDefault(id, 0),
                "roomCount", 1, "url", abs("pkg/" + id + ".zip"), "settings", "{}", "publicGameRoom", room,
                "packageSub", o("appId", id, "firstPackageUrl", "https://pkg-download.cdn.example/pkg/" + id + ".zip", "versionNo", g.get("version"), "status", 1, "url", abs("pkg/" + id), "fileList", new JsonArray()));
        for (String k : more.keySet()) j.add(k, more.get(k));
        j.add("gameInfo", j.deepCopy());
        return j;
    }

    private JsonObject live(String sid, User me) {
        JsonObject g = state.gameOfSession(sid);
        if (g == null) return null;
        JsonObject room = g.getAsJsonObject("publicGameRoom");
        return o("hostId", room.get("hostId"), "roomId", room.get("roomId"), "sessionId", sid, "roomName", g.get("name"), "subTitle", g.get("description"),
                "roomType", 0, "gameId", g.get("gameId"), "watching_users", members(sid).size(), "playingGame", true,
                "host", user(state.user(room.get("hostId").getAsInt()), me), "game_info", game(g), "guests", new JsonArray());
    }

    private static <T> List<T> page(List<T> all, Req r) {
        int page = Math.max(1, r.i("page", r.i("pageIndex", 1))), size = Math.max(1, r.i("pageSize", r.i("size", 20)));
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], kv[i + 1] == null ? JsonNull.INSTANCE : kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : G.toJsonTree(kv[i + 1]));
        return j;
    }

    private static JsonArray array(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    // ---- pouring data into the app's bean types ----

    /**
     * The JSON of type t holding what given has under the type's field names (SerializedName honoured). Missing lists
     * and maps become empty; in Kotlin classes missing strings become "" and missing objects are filled, since Kotlin
     * reads them as non-null. A value of the wrong kind is dropped; an explicit null stays null.
     */
    static JsonElement shape(Type t, JsonElement given, int depth) {
        if (given != null && given.isJsonNull()) return JsonNull.INSTANCE;
        TypeToken<?> tt = TypeToken.of(t);
        Class<?> c = tt.getRawType();
        if (c == Object.class || c == ResponseBody.class || JsonElement.class.isAssignableFrom(c) || c.getName().startsWith("org.json.")) {
            return given != null ? given : c.getName().endsWith("JSONArray") || c == JsonArray.class ? new JsonArray() : new JsonObject();
        }
        if (c.isArray() || Collection.class.isAssignableFrom(c)) {
            Type el = c.isArray() ? c.getComponentType() : tt.resolveType(Collection.class.getTypeParameters()[0]).getType();
            JsonArray out = new JsonArray();
            if (given != null && given.isJsonArray()) for (JsonElement e : given.getAsJsonArray()) out.add(shape(el, e, depth + 1));
            return given == null || given.isJsonArray() ? out : null;
        }
        if (Map.class.isAssignableFrom(c)) {
            Type v = tt.resolveType(Map.class.getTypeParameters()[1]).getType();
            JsonObject out = new JsonObject();
            if (given != null && given.isJsonObject()) for (String k : given.getAsJsonObject().keySet()) out.add(k, shape(v, given.getAsJsonObject().get(k), depth + 1));
            return given == null || given.isJsonObject() ? out : null;
        }
        if (c.isPrimitive() || c == String.class || Number.class.isAssignableFrom(c) || c == Boolean.class || c == Character.class || c.isEnum()) {
            if (given == null || !given.isJsonPrimitive()) return null;
            JsonPrimitive p = given.getAsJsonPrimitive();
            boolean bool = c == boolean.class || c == Boolean.class;
            if (bool) return p.isBoolean() ? p : null;
            if (c == String.class || c.isEnum() || c == char.class || c == Character.class) return new JsonPrimitive(p.getAsString());
            try {
                Double.parseDouble(p.getAsString());
                return p.isBoolean() ? null : p;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if (given != null && !given.isJsonObject()) return null;
        JsonObject g = given == null ? new JsonObject() : given.getAsJsonObject();
        boolean kotlin = c.isAnnotationPresent(kotlin.Metadata.class);
        JsonObject out = new JsonObject();
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers()) || f.isSynthetic()) continue;
                SerializedName sn = f.getAnnotation(SerializedName.class);
                String name = sn != null ? sn.value() : f.getName();
                if (out.has(name)) continue;
                JsonElement v = g.get(name);
                if (v == null && sn != null) for (String alt : sn.alternate()) if (v == null) v = g.get(alt);
                Type ft = tt.resolveType(f.getGenericType()).getType();
                Class<?> fc = f.getType();
                JsonElement r = null;
                if (v != null) {
                    r = shape(ft, v, depth + 1);
                } else if (fc.isArray() || Collection.class.isAssignableFrom(fc) || Map.class.isAssignableFrom(fc)) {
                    r = shape(ft, null, depth + 1);
                } else if (kotlin && fc == String.class) {
                    r = new JsonPrimitive("");
                } else if (kotlin && depth < 5 && fc.getName().startsWith("fentario.") && !fc.isEnum() && !fc.isInterface()) {
                    r = shape(ft, null, depth + 1);
                }
                if (r != null && !r.isJsonNull()) out.add(name, r);
            }
        }
        return out;
    }
}

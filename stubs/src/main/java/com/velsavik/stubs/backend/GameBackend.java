// Stands in for the game's backend server: every service path on one port, state in memory, bound to 127.0.0.1 only.
package com.velsavik.stubs.backend;

import com.android.billingclient.api.PlayKey;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * Envelope: HTTP 200 with {"code", "message", "data"}, code 0 on success. Error codes: 101 token
 * missing/unknown/logged out; 1001 missing or empty field; 1002 account not found; 1003 wrong
 * password; 1004 account/e-mail already exists or bound; 1005 captcha wrong/expired; 1006 third
 * account bound to another user; 1007 order not found / not the user's; 1008 receipt not signed
 * by Play (PlayKey's public half) or not matching the order; 1009 announcement not found; 1011
 * order already paid; 1014 purchaseToken already redeemed; 404 unknown path. A bug in this class
 * answers HTTP 500.
 */
public final class GameBackend {

    // ---------------------------------------------------------------- model

    static final class User {
        final String userId;
        final int aliasId;
        final long regTime = System.currentTimeMillis() / 1000;
        String sourceType;
        String email;            // the "goat" binding (e-mail account), lower case
        String passwordHash;     // set by binding with account, reset or change password
        String nick = "";
        String avatar = "";
        final Map<String, String> thirds = new LinkedHashMap<>();      // type -> openId
        final Set<String> games = new HashSet<>();                     // gameIds this user signed in to

        User(String userId, int aliasId, String sourceType) {
            this.userId = userId;
            this.aliasId = aliasId;
            this.sourceType = sourceType;
        }
    }

    static final class Order {
        String orderId, userId, skuId, currency, payWay, purchaseToken;
        double amount;
        boolean paid;
        JsonObject request;
    }

    private static final class Code {
        final String code;
        final long expiresAt;

        Code(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    /** Answer to a request: envelope code, message and data. */
    private static final class Answer extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final JsonElement data;

        Answer(int code, String message, JsonElement data) {
            super(message, null, false, false);
            this.code = code;
            this.data = data;
        }
    }

    private static final long CODE_TTL_MS = 10 * 60 * 1000;
    private static final String[] PERSISTED = {"/api/v1/tokenRefresh", "visitorLogin", "socialiteLogin",
            "third/login", "binding", "/api/v1/login", "partnerLogin", "wamLogin"};

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();

    private final Map<String, User> users = new LinkedHashMap<>();           // userId -> user
    private final Map<String, String> tokens = new HashMap<>();              // raw token -> userId
    private final Map<String, String> visitors = new HashMap<>();            // deviceId -> userId
    private final Map<String, String> emails = new HashMap<>();              // e-mail -> userId
    private final Map<String, String> thirdIds = new HashMap<>();            // type + ":" + openId -> userId
    private final Map<String, String> games = new LinkedHashMap<>();         // gameId -> app id, from every sign-in
    private final Map<String, Map<String, Code>> codes = new HashMap<>();    // e-mail -> type -> code
    private final Map<String, String> lastCodes = new HashMap<>();           // e-mail -> latest code
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Set<String> usedPurchaseTokens = new HashSet<>();
    private final List<JsonObject> logs = new ArrayList<>();
    private final List<JsonObject> heartbeats = new ArrayList<>();
    private final List<JsonObject> roles = new ArrayList<>();
    private final Map<String, String> cloudData = new LinkedHashMap<>();
    private final Map<String, String> adjustIds = new LinkedHashMap<>();
    private final Map<String, String> pushTokens = new LinkedHashMap<>();
    private final List<JsonObject> announcements = new ArrayList<>();
    private final Map<String, Integer> csUnread = new HashMap<>();           // userId ("*" = anyone) -> count
    private final Map<String, String> queries = new HashMap<>();             // path -> raw query of its latest request
    private String sdkSwitch = "goat";
    private int nextUser = 100001;
    private int nextOrder = 1;
    private int nextAnnouncement = 1;

    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;

    // ---------------------------------------------------------------- lifecycle

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        GameBackend backend = start(port);
        System.out.println("[backend] listening on " + backend.baseUrl());
        // The HTTP dispatcher thread is not a daemon, so the process keeps running until killed.
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static GameBackend start(int port) throws IOException {
        GameBackend b = new GameBackend();
        b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        b.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "game-backend");
            t.setDaemon(true);
            return t;
        });
        b.server.setExecutor(b.executor);
        b.server.createContext("/", b::handle);
        b.server.start();
        b.baseUrl = "http://127.0.0.1:" + b.server.getAddress().getPort() + "/";
        return b;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---------------------------------------------------------------- hooks for tests and the example

    /** Latest e-mail code generated for this address (any type), or null. */
    public synchronized String lastCode(String email) {
        return lastCodes.get(norm(email));
    }

    /** Outstanding code for (email, type), e.g. "goat_login", "goat_register", "bind_email", or null. */
    public synchronized String lastCode(String email, String type) {
        Map<String, Code> m = codes.get(norm(email));
        Code c = m == null ? null : m.get(type);
        return c == null ? null : c.code;
    }

    /** Creates an e-mail account with a password (bound as "goat"); returns its userId. */
    public synchronized String createAccount(String email, String password) {
        String e = norm(email);
        if (emails.containsKey(e)) throw new IllegalStateException("account exists: " + e);
        User u = newUser("goat");
        u.email = e;
        u.passwordHash = hash(password);
        emails.put(e, u.userId);
        return u.userId;
    }

    /** Adds an announcement served by loadPost/client (the latest one), getList and getDetail; returns its id. */
    public synchronized int addAnnouncement(JsonObject item) {
        JsonObject copy = item.deepCopy();
        int id = copy.has("id") ? copy.get("id").getAsInt() : nextAnnouncement;
        nextAnnouncement = Math.max(nextAnnouncement, id + 1);
        copy.addProperty("id", id);
        if (!copy.has("created_at")) copy.addProperty("created_at", System.currentTimeMillis() / 1000);
        announcements.add(copy);
        return id;
    }

    public int addAnnouncement(String title, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("content", content);
        return addAnnouncement(o);
    }

    /** Sets the customer-service unread count for a user; userId null sets it for everyone without an own value. */
    public synchronized void setCsUnread(String userId, int unread) {
        csUnread.put(userId == null ? "*" : userId, unread);
    }

    /** Raw query string (as sent, still URL-encoded) of the latest request to this path, or null. */
    public synchronized String lastQuery(String path) {
        return queries.get(path);
    }

    /** "goat" (default) or "efun". */
    public synchronized void setSdkSwitch(String type) {
        sdkSwitch = type;
    }

    /** Stored sdklog entries (each LogEntity as sent: event_id, timestamp, value). */
    public synchronized List<JsonObject> logs() {
        return copies(logs);
    }

    public synchronized List<JsonObject> heartbeats() {
        return copies(heartbeats);
    }

    /** Uploaded roles: {userId, sId, sName, rId, rName}. */
    public synchronized List<JsonObject> roles() {
        return copies(roles);
    }

    /** userId -> cloud custom data ("info"). */
    public synchronized Map<String, String> cloudData() {
        return new LinkedHashMap<>(cloudData);
    }

    /** userId -> adjust id. */
    public synchronized Map<String, String> adjustIds() {
        return new LinkedHashMap<>(adjustIds);
    }

    /** userId -> Firebase push token. */
    public synchronized Map<String, String> pushTokens() {
        return new LinkedHashMap<>(pushTokens);
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        try {
            JsonObject in = readParams(ex);
            if (!path.startsWith("/api/") && !path.startsWith("/fe/") && !path.startsWith("/sdk")
                    && !path.startsWith("/im/") && !path.startsWith("/tpApi/")) {
                servePage(ex, path, in);
                return;
            }
            JsonObject out = new JsonObject();
            try {
                JsonElement data;
                synchronized (this) {
                    queries.put(path, ex.getRequestURI().getRawQuery());
                    data = route(ex.getRequestMethod(), path, ex.getRequestHeaders(), in);
                }
                out.addProperty("code", 0);
                out.addProperty("message", "success");
                out.add("data", data == null ? JsonNull.INSTANCE : data);
            } catch (Answer a) {
                out.addProperty("code", a.code);
                out.addProperty("message", a.getMessage());
                if (a.data != null) {
                    // an error answer without data leaves "data" out: the SDK reads a null into no type
                    out.add("data", a.data);
                }
            }
            System.out.println("[backend] " + ex.getRequestMethod() + " " + path + " -> " + out.get("code"));
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", ("backend error: " + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Parameters where the SDK sends them: a GET's in the query, any other's in the body (JSON or form-encoded). */
    private static JsonObject readParams(HttpExchange ex) throws IOException {
        JsonObject in = new JsonObject();
        if (ex.getRequestMethod().equalsIgnoreCase("GET")) {
            parseForm(ex.getRequestURI().getRawQuery(), in);
        }
        byte[] raw;
        try (InputStream is = ex.getRequestBody()) {
            raw = is.readAllBytes();
        }
        String body = new String(raw, StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            try {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    in.add(e.getKey(), e.getValue());
                }
            } catch (RuntimeException ignored) {
                // not JSON after all: nothing usable
            }
        } else if (!body.isEmpty()) {
            parseForm(body, in);
        }
        return in;
    }

    private static void parseForm(String s, JsonObject into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            into.addProperty(k, v);
        }
    }

    /** Small local pages for the URLs the server hands out (cs, agreements, avatars, icons, store). */
    private void servePage(HttpExchange ex, String path, JsonObject in) throws IOException {
        if (path.startsWith("/avatars/") || path.startsWith("/icons/")) {
            String name = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
            int w = Math.min(1024, Math.max(1, intParam(in, "w", 64)));
            int h = Math.min(1024, Math.max(1, intParam(in, "h", 64)));
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Color c = Color.getHSBColor((Math.abs(name.hashCode()) % 360) / 360f, 0.5f, 0.9f);
            for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, c.getRGB());
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ImageIO.write(img, "png", bos);
            send(ex, 200, "image/png", bos.toByteArray());
            return;
        }
        String title = path.equals("/") ? "Game backend stand-in" : "Stand-in page " + path;
        String html = "<!doctype html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1><p>Served by the local game backend stand-in.</p></body></html>";
        send(ex, path.equals("/") || path.startsWith("/cs") || path.startsWith("/agreement") || path.startsWith("/store")
                || path.startsWith("/gt") || path.startsWith("/xk") || path.startsWith("/game") ? 200 : 404,
                "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- routes

    private JsonElement route(String method, String path, Headers h, JsonObject in) {
        if (path.endsWith("api/customerComment/getUnread")) {
            User u = auth(h, null);
            Integer n = csUnread.containsKey(u.userId) ? csUnread.get(u.userId) : csUnread.getOrDefault("*", 0);
            JsonObject o = new JsonObject();
            o.addProperty("unread", n);
            return o;
        }
        switch (path) {
            case "/api/v1/config": return config();
            case "/api/v1/sdkSwitch": {
                JsonObject o = new JsonObject();
                o.addProperty("type", sdkSwitch);
                return o;
            }
            case "/api/v1/visitorLogin": return visitorLogin(h, in);
            case "/api/v1/tokenRefresh": {
                String t = str(in, "token");
                User u = t.isEmpty() ? auth(h, null) : auth(h, t);
                return loggedIn(u, rawToken(t.isEmpty() ? header(h, "authorization") : t), false, h);
            }
            case "/api/v1/logOut": {
                auth(h, null);
                tokens.remove(rawToken(header(h, "authorization")));
                return new JsonObject();
            }
            case "/api/v1/sendEmail": return sendEmail(in);
            case "/api/v1/checkBind": return checkBind(h, in);
            case "/api/v1/third/login": return thirdLoginGoat(h, in);
            case "/api/v1/login":
            case "/api/v1/wamLogin": return passwordLogin(h, in);
            case "/api/v1/socialiteLogin": return socialiteLogin(h, in);
            case "/api/v1/partnerLogin": return partnerLogin(h, in);
            case "/api/v1/binding": return in.has("openId") ? bindThird(h, in) : bindAccount(h, in);
            case "/api/v1/resetPassword": return resetPassword(in);
            case "/api/v1/changePassword": return changePassword(h, in);
            case "/api/v1/userAccount": return userAccount(method, h, in);
            case "/api/v1/userAccount/avatars": return avatars(h, in);
            case "/api/v1/userAccount/gameList": return gameList(h);
            case "/api/v1/userRole": {
                User u = auth(h, null);
                JsonObject r = new JsonObject();
                r.addProperty("userId", u.userId);
                for (String k : new String[]{"sId", "sName", "rId", "rName"}) r.addProperty(k, str(in, k));
                roles.add(r);
                return new JsonObject();
            }
            case "/api/v1/userInfo": {
                User u = auth(h, null);
                cloudData.put(u.userId, str(in, "info"));
                return new JsonObject();
            }
            case "/api/v1/firebase/upload": {
                User u = auth(h, null);
                pushTokens.put(u.userId, required(in, "token"));
                return new JsonObject();
            }
            case "/api/v1/adjust/upload": {
                User u = auth(h, null);
                adjustIds.put(u.userId, required(in, "adjustId"));
                return new JsonObject();
            }
            case "/api/v1/order": return createOrder(h, in);
            case "/api/v1/verify":
                return in.has("orderId") ? verifyOrder(h, in) : verifyWithoutOrder(h, in);
            case "/api/v1/preVerify": return verifyWithoutOrder(h, in);
            case "/sdklog/v1":
            case "/api/v1/sdkLog": {
                int n = storeLogs(in, logs);
                return new JsonPrimitive(n + " log(s) received");
            }
            case "/sdkhblog/v1": {
                auth(h, null);
                int n = storeLogs(in, heartbeats);
                return new JsonPrimitive(n + " heartbeat(s) received");
            }
            case "/api/loadPost/client":
                return announcements.isEmpty() ? new JsonObject() : announcements.get(announcements.size() - 1).deepCopy();
            case "/fe/notification/getList": return announcementList(in);
            case "/fe/notification/getDetail": {
                int id = intParam(in, "id", -1);
                if (id < 0) throw fail(1001, "id is required");
                for (JsonObject a : announcements) if (a.get("id").getAsInt() == id) return a.deepCopy();
                throw fail(1009, "announcement not found");
            }
            case "/tpApi/openMessages": return new JsonObject();
            case "/im/api/v1/genUserSig": {
                User u = auth(h, null);
                JsonObject o = new JsonObject();
                o.addProperty("user_id", u.userId);
                o.addProperty("user_sig", newToken());
                o.addProperty("expire", System.currentTimeMillis() / 1000 + 86400);
                return o;
            }
            case "/api/v1/ad/positions": {
                JsonObject o = new JsonObject();
                o.add("positions", new JsonArray());
                return o;
            }
            case "/api/v1/ad/report": return new JsonObject();
            default: throw fail(404, "no such endpoint: " + method + " " + path);
        }
    }

    private JsonObject config() {
        JsonObject o = new JsonObject();
        o.addProperty("cs_url", baseUrl + "cs");
        o.addProperty("service_agreement_url", baseUrl + "agreement/service");
        o.addProperty("privacy_agreement_url", baseUrl + "agreement/privacy");
        o.addProperty("gt_url", baseUrl + "gt");
        o.addProperty("xk_url", baseUrl + "xk");
        o.addProperty("game_url", baseUrl + "games");
        o.addProperty("timestamp", System.currentTimeMillis() / 1000);
        o.addProperty("payload", "o");
        o.addProperty("upload_track_event", true);
        return o;
    }

    // ----- sessions

    private JsonObject visitorLogin(Headers h, JsonObject in) {
        String key = header(h, "deviceId");
        JsonObject payload = jsonString(in, "payload");
        if (payload.has("thirdId") && !str(payload, "thirdId").isEmpty()) key = "wam:" + str(payload, "thirdId");
        if (key.isEmpty()) throw fail(1001, "deviceId header is required");
        String id = visitors.get(key);
        boolean created = id == null;
        User u;
        if (created) {
            u = newUser("visitor");
            visitors.put(key, u.userId);
        } else {
            u = users.get(id);
        }
        return loggedIn(u, issueToken(u), created, h);
    }

    private JsonObject passwordLogin(Headers h, JsonObject in) {
        String name = norm(required(in, "username"));
        String pwd = required(in, "password");
        String id = emails.get(name);
        if (id == null) throw fail(1002, "account not found");
        User u = users.get(id);
        if (u.passwordHash == null || !u.passwordHash.equals(hash(pwd))) throw fail(1003, "wrong password");
        return loggedIn(u, issueToken(u), false, h);
    }

    private JsonObject socialiteLogin(Headers h, JsonObject in) {
        String type = required(in, "type");
        String openId = required(in, "openId");
        JsonObject info = jsonString(in, "openUserInfo");
        String id = thirdIds.get(type + ":" + openId);
        boolean created = id == null;
        User u;
        if (created) {
            u = newUser(type);
            u.thirds.put(type, openId);
            thirdIds.put(type + ":" + openId, u.userId);
            u.nick = str(info, "nick");
            u.avatar = str(info, "avatar");
        } else {
            u = users.get(id);
        }
        return loggedIn(u, issueToken(u), created, h);
    }

    private JsonObject partnerLogin(Headers h, JsonObject in) {
        String key = "partner:" + required(in, "login_type") + ":" + required(in, "parameters");
        String id = thirdIds.get(key);
        boolean created = id == null;
        User u;
        if (created) {
            u = newUser(str(in, "login_type"));
            thirdIds.put(key, u.userId);
        } else {
            u = users.get(id);
        }
        return loggedIn(u, issueToken(u), created, h);
    }

    // ----- e-mail codes and the "goat" e-mail account

    private JsonObject sendEmail(JsonObject in) {
        String email = norm(required(in, "username"));
        String type = required(in, "type");
        if (!email.contains("@")) throw fail(1001, "username must be an e-mail address");
        if (type.equals("goat_register") && emails.containsKey(email)) throw fail(1004, "e-mail already registered");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.computeIfAbsent(email, k -> new HashMap<>()).put(type, new Code(code, System.currentTimeMillis() + CODE_TTL_MS));
        lastCodes.put(email, code);
        System.out.println("[backend] e-mail code for " + email + " (" + type + "): " + code);
        return new JsonObject();
    }

    /** Checks a code for one of the types; consumes it when asked. */
    private void checkCode(String email, String code, boolean consume, String... types) {
        Map<String, Code> m = codes.get(email);
        if (m != null && !code.isEmpty()) {
            for (String t : types) {
                Code c = m.get(t);
                if (c != null && c.code.equals(code) && c.expiresAt > System.currentTimeMillis()) {
                    if (consume) m.remove(t);
                    return;
                }
            }
        }
        throw fail(1005, "verification code is wrong or expired");
    }

    private static String[] codeTypes(String action) {
        return action.isEmpty() ? new String[]{"goat_login", "goat_register"} : new String[]{action};
    }

    private JsonObject checkBind(Headers h, JsonObject in) {
        User current = auth(h, null);
        JsonObject info = jsonString(in, "open_user_info");
        String email = norm(required(info, "email"));
        checkCode(email, required(info, "captcha"), false, codeTypes(str(info, "action")));
        String owner = emails.get(email);
        JsonObject o = new JsonObject();
        o.addProperty("bind", owner != null);
        o.addProperty("is_current_user", owner != null && owner.equals(current.userId));
        return o;
    }

    private JsonObject thirdLoginGoat(Headers h, JsonObject in) {
        String type = str(in, "type");
        if (!type.isEmpty() && !type.equals("goat")) throw fail(1001, "unsupported type: " + type);
        JsonObject info = jsonString(in, "open_user_info");
        String email = norm(required(info, "email"));
        String captcha = required(info, "captcha");
        String action = str(info, "action");
        checkCode(email, captcha, true, codeTypes(action));
        User current = optionalUser(h);
        String currentToken = rawToken(header(h, "authorization"));
        String owner = emails.get(email);
        if (action.equals("goat_register") && owner != null) throw fail(1004, "e-mail already registered");
        if (owner != null) {
            User u = users.get(owner);
            return current == u ? loggedIn(u, currentToken, false, h) : loggedIn(u, issueToken(u), false, h);
        }
        if (current != null && current.email == null) {            // bind the e-mail to the signed-in account
            current.email = email;
            emails.put(email, current.userId);
            return loggedIn(current, currentToken, false, h);
        }
        User u = newUser("goat");
        u.email = email;
        emails.put(email, u.userId);
        return loggedIn(u, issueToken(u), true, h);
    }

    private JsonObject bindAccount(Headers h, JsonObject in) {
        User u = auth(h, null);
        String email = norm(required(in, "username"));
        String pwd = required(in, "password");
        String code = required(in, "code");
        String owner = emails.get(email);
        if (owner != null && !owner.equals(u.userId)) throw fail(1004, "account already bound to another user");
        if (u.email != null && !u.email.equals(email)) throw fail(1004, "this user is already bound to another e-mail");
        checkCode(email, code, true, "bind_email");
        u.email = email;
        u.passwordHash = hash(pwd);
        emails.put(email, u.userId);
        return loggedIn(u, rawToken(header(h, "authorization")), false, h);
    }

    private JsonObject bindThird(Headers h, JsonObject in) {
        User u = auth(h, null);
        String type = required(in, "type");
        String openId = required(in, "openId");
        String owner = thirdIds.get(type + ":" + openId);
        if (owner != null && !owner.equals(u.userId)) throw fail(1006, type + " account is bound to another user");
        String had = u.thirds.get(type);
        if (had != null && !had.equals(openId)) throw fail(1004, "this user already has another " + type + " account bound");
        u.thirds.put(type, openId);
        thirdIds.put(type + ":" + openId, u.userId);
        JsonObject info = jsonString(in, "openUserInfo");
        if (u.nick.isEmpty()) u.nick = str(info, "nick");
        if (u.avatar.isEmpty()) u.avatar = str(info, "avatar");
        return loggedIn(u, rawToken(header(h, "authorization")), false, h);
    }

    private JsonObject resetPassword(JsonObject in) {
        String email = norm(required(in, "username"));
        String code = required(in, "code");
        String pwd = required(in, "password");
        String id = emails.get(email);
        if (id == null) throw fail(1002, "account not found");
        checkCode(email, code, true, "bind_email", "goat_login");
        users.get(id).passwordHash = hash(pwd);
        return new JsonObject();
    }

    private JsonObject changePassword(Headers h, JsonObject in) {
        User u = auth(h, null);
        String old = required(in, "password");
        String neu = required(in, "newPassword");
        if (u.passwordHash == null || !u.passwordHash.equals(hash(old))) throw fail(1003, "wrong password");
        u.passwordHash = hash(neu);
        return new JsonObject();
    }

    // ----- profile

    private JsonObject userAccount(String method, Headers h, JsonObject in) {
        User u = auth(h, null);
        if (method.equalsIgnoreCase("POST")) {
            if (in.has("avatar") && !in.get("avatar").isJsonNull()) u.avatar = str(in, "avatar");
            if (in.has("nickname") && !in.get("nickname").isJsonNull()) u.nick = str(in, "nickname");
        }
        JsonObject o = new JsonObject();
        o.addProperty("email", u.email == null ? "" : u.email);
        o.addProperty("nickname", u.nick);
        o.addProperty("avatar", u.avatar);
        return o;
    }

    private JsonObject avatars(Headers h, JsonObject in) {
        auth(h, null);
        int w = intParam(in, "width", 512), hh = intParam(in, "height", 512);
        JsonArray list = new JsonArray();
        for (int i = 1; i <= 8; i++) list.add(baseUrl + "avatars/" + i + ".png?w=" + w + "&h=" + hh);
        JsonObject o = new JsonObject();
        o.add("avatars", list);
        return o;
    }

    /** Every game the server knows; is_bind only for the ones this user has signed in to. */
    private JsonObject gameList(Headers h) {
        User u = auth(h, null);
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> g : games.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("icon", baseUrl + "icons/" + g.getKey() + ".png");
            o.addProperty("name", "Game " + g.getKey());
            o.addProperty("app_id", g.getValue());
            o.addProperty("store_url", baseUrl + "store/" + g.getValue());
            o.addProperty("is_bind", u.games.contains(g.getKey()));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("game_list", list);
        return o;
    }

    // ----- purchases

    private JsonObject createOrder(Headers h, JsonObject in) {
        User u = auth(h, null);
        Order o = new Order();
        o.skuId = required(in, "skuId");
        o.currency = required(in, "currency");
        try {
            o.amount = Double.parseDouble(required(in, "amount"));
        } catch (NumberFormatException e) {
            throw fail(1001, "amount is not a number");
        }
        o.orderId = String.format("GT%d%05d", System.currentTimeMillis() / 1000, nextOrder++);
        o.userId = u.userId;
        o.payWay = str(in, "payWay");
        o.request = in.deepCopy();
        orders.put(o.orderId, o);
        return orderInfo(o);
    }

    private JsonObject verifyOrder(Headers h, JsonObject in) {
        User current = auth(h, null);
        JsonObject receipt = receipt(in);
        String orderId = required(in, "orderId");
        Order o = orders.get(orderId);
        if (o == null || !current.userId.equals(o.userId)) throw fail(1007, "order not found");
        if (o.paid) throw fail(1011, "order already paid");
        String token = required(receipt, "purchaseToken");
        if (usedPurchaseTokens.contains(token)) throw fail(1014, "purchase already redeemed");
        if (!o.skuId.equals(str(receipt, "productId"))) throw fail(1008, "receipt product does not match the order");
        String profile = str(receipt, "obfuscatedProfileId");
        if (!profile.isEmpty() && !profile.equals("o:" + orderId) && !profile.equals(orderId)) {
            throw fail(1008, "receipt profile id does not match the order");
        }
        if (receipt.has("purchaseState") && intParam(receipt, "purchaseState", 0) != 0) {
            throw fail(1008, "purchase is not in the purchased state");
        }
        usedPurchaseTokens.add(token);
        o.paid = true;
        o.purchaseToken = token;
        return orderInfo(o);
    }

    /** Pre-register shape (pre_pay=1) and preVerify: no order, the receipt is redeemed once. */
    private JsonObject verifyWithoutOrder(Headers h, JsonObject in) {
        JsonObject receipt = receipt(in);
        String token = required(receipt, "purchaseToken");
        if (usedPurchaseTokens.contains(token)) throw fail(1014, "purchase already redeemed");
        usedPurchaseTokens.add(token);
        User current = optionalUser(h);
        Order o = new Order();
        o.orderId = String.format("GP%d%05d", System.currentTimeMillis() / 1000, nextOrder++);
        o.userId = current == null ? null : current.userId;
        o.skuId = str(receipt, "productId").isEmpty() ? str(in, "skuId") : str(receipt, "productId");
        o.currency = str(in, "currency");
        try {
            o.amount = str(in, "amount").isEmpty() ? 0 : Double.parseDouble(str(in, "amount"));
        } catch (NumberFormatException e) {
            o.amount = 0;
        }
        o.payWay = str(in, "payWay");
        o.paid = true;
        o.purchaseToken = token;
        o.request = in.deepCopy();
        orders.put(o.orderId, o);
        return orderInfo(o);
    }

    /** The purchase JSON, once its signature is found to be Play's (SHA1withRSA, Base64, over receiptData as sent). */
    private static JsonObject receipt(JsonObject in) {
        String raw = required(in, "receiptData");
        boolean signed;
        try {
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(PlayKey.publicKey()))));
            s.update(raw.getBytes(StandardCharsets.UTF_8));
            signed = s.verify(Base64.getDecoder().decode(required(in, "signature")));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            signed = false;
        }
        if (!signed) throw fail(1008, "receipt signature is not Play's");
        try {
            return JsonParser.parseString(raw).getAsJsonObject();
        } catch (RuntimeException e) {
            throw fail(1008, "receiptData is not a purchase JSON object");
        }
    }

    private static JsonObject orderInfo(Order o) {
        JsonObject r = new JsonObject();
        r.addProperty("orderId", o.orderId);
        r.addProperty("skuId", o.skuId);
        r.addProperty("amount", o.amount);
        r.addProperty("currency", o.currency);
        return r;
    }

    // ----- logs and announcements

    private static int storeLogs(JsonObject in, List<JsonObject> into) {
        String raw = required(in, "logs");
        JsonElement e;
        try {
            e = JsonParser.parseString(raw);
        } catch (RuntimeException ex) {
            throw fail(1001, "logs must be a JSON array");
        }
        JsonArray arr = e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        if (e.isJsonObject()) arr.add(e);
        for (JsonElement x : arr) if (x.isJsonObject()) into.add(x.getAsJsonObject());
        return arr.size();
    }

    private JsonObject announcementList(JsonObject in) {
        String serverId = str(in, "server_id");
        int page = Math.max(1, intParam(in, "page", 1));
        int perPage = intParam(in, "per_page", 20);
        if (perPage <= 0) perPage = 20;
        List<JsonObject> matching = new ArrayList<>();
        for (int i = announcements.size() - 1; i >= 0; i--) {         // newest first
            JsonObject a = announcements.get(i);
            if (serverId.isEmpty() || !a.has("server_id") || str(a, "server_id").equals(serverId)) matching.add(a);
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(matching.size(), page * perPage); i++) {
            list.add(matching.get(i).deepCopy());
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("total", matching.size());
        o.addProperty("page", page);
        o.addProperty("per_page", perPage);
        return o;
    }

    // ---------------------------------------------------------------- users and tokens

    private User newUser(String sourceType) {
        int n = nextUser++;
        User u = new User(String.valueOf(n), n, sourceType);
        users.put(u.userId, u);
        return u;
    }

    private String issueToken(User u) {
        String t = newToken();
        tokens.put(t, u.userId);
        return t;
    }

    private String newToken() {
        byte[] b = new byte[20];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String rawToken(String value) {
        String t = value == null ? "" : value.trim();
        return t.regionMatches(true, 0, "gt ", 0, 3) ? t.substring(3).trim() : t;
    }

    /** The user behind the given token (or the authorization header when token is null); 101 otherwise. */
    private User auth(Headers h, String token) {
        String t = rawToken(token != null ? token : header(h, "authorization"));
        String id = t.isEmpty() ? null : tokens.get(t);
        if (id == null) throw fail(101, "please log in again");
        return users.get(id);
    }

    private User optionalUser(Headers h) {
        String t = rawToken(header(h, "authorization"));
        String id = t.isEmpty() ? null : tokens.get(t);
        return id == null ? null : users.get(id);
    }

    /** The full GoatUser for a persisted-login answer; also records the game the user signed in to. */
    private JsonObject loggedIn(User u, String token, boolean created, Headers h) {
        String gameId = header(h, "gameId");
        if (!gameId.isEmpty()) {
            String app = header(h, "appId");
            games.put(gameId, app.isEmpty() ? header(h, "packageName") : app);
            u.games.add(gameId);
        }
        JsonArray binds = new JsonArray();
        if (u.email != null) binds.add("goat");
        for (String t : u.thirds.keySet()) binds.add(t);
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.userId);
        o.addProperty("token", token);
        o.add("bind_list", binds);
        o.addProperty("create", created);
        o.addProperty("source_type", u.sourceType);
        o.addProperty("aliasId", u.aliasId);
        o.addProperty("nick", u.nick);
        o.addProperty("username", u.email == null ? "" : u.email);
        o.addProperty("avatar", u.avatar);
        o.addProperty("email", u.email == null ? "" : u.email);
        o.addProperty("userType", u.sourceType);
        o.addProperty("bound", binds.size() > 0);
        o.addProperty("reset", false);
        o.addProperty("is_authentication", false);
        o.addProperty("is_adult", false);
        o.addProperty("reg_time", String.valueOf(u.regTime));
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return o;
    }

    // ---------------------------------------------------------------- small helpers

    private static Answer fail(int code, String message) {
        return new Answer(code, message, null);
    }

    private static String header(Headers h, String name) {
        String v = h.getFirst(name);
        return v == null ? "" : v.trim();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    private static String required(JsonObject o, String key) {
        String v = str(o, key);
        if (v.isEmpty()) throw fail(1001, key + " is required");
        return v;
    }

    /** Numbers may arrive as "256.0" from query maps. */
    private static int intParam(JsonObject o, String key, int def) {
        String v = str(o, key);
        if (v.isEmpty()) return def;
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A field holding a JSON object encoded as a string (or sent as an object); {} when absent or unparsable. */
    private static JsonObject jsonString(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return new JsonObject();
        if (e.isJsonObject()) return e.getAsJsonObject();
        try {
            JsonElement p = JsonParser.parseString(e.getAsString());
            return p.isJsonObject() ? p.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException ex) {
            return new JsonObject();
        }
    }

    private static String norm(String email) {
        return email == null ? "" : email.trim().toLowerCase();
    }

    private static String hash(String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(("stand-in:" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<JsonObject> copies(List<JsonObject> src) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : src) out.add(o.deepCopy());
        return Collections.unmodifiableList(out);
    }
}

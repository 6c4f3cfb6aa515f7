// Stand-in for the SDK's own server (the game company's backend), which is not part of this project.
// A small HTTP server on loopback that answers every endpoint the SDK calls (routed on the query's
// ct/ac, whatever the path) in the form the SDK reads: {"state", "message", "data"}. It checks each
// request's sign (MD5 of the sorted key=value pairs plus the client secret) and refuses a wrong one,
// and keeps users, orders and reports in memory. Ids, tokens and order numbers are computed from the
// requests. Provider sign-in tokens cannot be checked offline: any non-empty token is accepted and
// names a stable provider account. A translator stand-in answers at /translator.
package com.welnemex.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixbevia.tools.io.StreamUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SdkServer {

    public static final int STATE_FAIL = 0, STATE_SUCCESS = 1, STATE_WRONG_PASSWORD = 102;

    /** User types as the SDK reads them. */
    private static final Map<String, Integer> USER_TYPES = new HashMap<>();

    static {
        USER_TYPES.put("account", 1);
        USER_TYPES.put("facebook", 2);
        USER_TYPES.put("google", 3);
        // the guest that a later binding may keep (LoginControl.showLoginPrompt binds type 4 only)
        USER_TYPES.put("guest", 4);
        USER_TYPES.put("twitter", 5);
        USER_TYPES.put("wechat", 6);
        USER_TYPES.put("amazon", 7);
        USER_TYPES.put("app_guest", 4);
        USER_TYPES.put("naver", 9);
    }

    private static final String[] EVENT_NAMES = {"RegisterGameAccount", "CompleteNewbieTask",
            "LoginAfter7DaysFromActivation", "LoginTwiceWithin5DaysFromActivation", "FiveLoginsInDay",
            "OnlineOver90MinutesInDay", "NumberOfSuccessfulPayment", "CompleteAllDailyTask", "JoinGameGuild",
            "AccumulatedThreeTimesSuccessfulPayment", "AccumulatedTenTimesSuccessfulPayment"};

    /** A user of the SDK. Its open keys ("guest:<open id>", "google:<sub>" ...) log into it. */
    public static class User {
        public String userId;
        public int userType;
        public String nickName;
        public String userName;
        public String passwordMd5;
        public String bindMail;
        public String takeOverId;
        public String takeOverPasswordMd5;
        public final List<String> openKeys = new ArrayList<>();
    }

    public static class Order {
        public String orderSn;
        public String userId;
        public String productId;
        public String productType;
        public String amount;
        public String currencyCode;
        public String payType;
        public String roleId;
        public String cpTradeSn;
        public boolean delivered;
    }

    private final String clientSecret;
    private HttpServer server;

    private final Map<String, User> usersById = new LinkedHashMap<>();
    private final Map<String, User> usersByOpenKey = new HashMap<>();
    private final Map<String, User> usersBySession = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** mail -> code sent to it (the stand-in's "mailbox"). */
    private final Map<String, String> mailCodes = new HashMap<>();
    /** verify token of a password reset -> mail. */
    private final Map<String, String> verifyTokens = new HashMap<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final Map<String, Integer> loginTypes = new LinkedHashMap<>();
    private boolean webPay;
    /** App ids of the signed requests seen (the translator's keys are made from them). */
    private final Set<String> appIds = new HashSet<>();

    public SdkServer(String clientSecret) {
        this.clientSecret = clientSecret;
        for (String type : new String[]{"facebook", "google", "twitter", "naver", "guest", "wechat", "amazon"}) {
            loginTypes.put(type, 1);
        }
    }

    /** Starts on loopback; port 0 takes a free port. Returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the SDK's API host setting. */
    public String getApiHost() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** Web pay on or off (off: the store purchase is used). */
    public synchronized void setWebPay(boolean on) {
        webPay = on;
    }

    /** Reports, logs and feedback received: their ct, ac and parameters. */
    public synchronized List<Map<String, String>> getReports() {
        return new ArrayList<>(reports);
    }

    public synchronized List<Order> getOrders() {
        return new ArrayList<>(orders.values());
    }

    public synchronized User getUser(String userId) {
        return usersById.get(userId);
    }

    /** The last code "mailed" to this address. */
    public synchronized String getMailCode(String mail) {
        return mailCodes.get(mail);
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = decodeForm(exchange.getRequestURI().getRawQuery());
            String body = StreamUtils.readString(exchange.getRequestBody());
            if (path.startsWith("/translator")) {
                translate(exchange, query, body);
                return;
            }
            String ct = query.get("ct");
            String ac = query.get("ac");
            if ("share".equals(ct)) {
                send(exchange, 200, "text/html; charset=utf-8", "<html><body><h1>Invite (" + ac + ")</h1><p>"
                        + escapeHtml(exchange.getRequestURI().getRawQuery()) + "</p></body></html>");
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", "POST only");
                return;
            }
            TreeMap<String, String> params = new TreeMap<>(decodeForm(body));
            String reply;
            if (!checkSign(params)) {
                reply = answer(STATE_FAIL, "sign error", null);
            } else {
                params.remove("sign");
                synchronized (this) {
                    appIds.add(String.valueOf(params.get("app_id")));
                    reply = route(ct, ac, params);
                }
            }
            send(exchange, 200, "application/json; charset=utf-8", reply);
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** MD5 of "k1=v1&k2=v2..." (sorted keys, raw values, sign left out) followed by the secret. */
    private boolean checkSign(TreeMap<String, String> params) {
        String sign = params.get("sign");
        if (sign == null || params.size() < 2) {
            return false;
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!"sign".equals(entry.getKey())) {
                if (text.length() > 0) {
                    text.append('&');
                }
                text.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return sign.equalsIgnoreCase(md5(text + clientSecret));
    }

    private static Map<String, String> decodeForm(String form) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String answer(int state, String message, JsonObject data) {
        JsonObject json = new JsonObject();
        json.addProperty("state", state);
        json.addProperty("message", message);
        json.add("data", data == null ? new JsonObject() : data);
        return new Gson().toJson(json);
    }

    private static String ok(JsonObject data) {
        return answer(STATE_SUCCESS, "success", data);
    }

    private static String fail(String message) {
        return answer(STATE_FAIL, message, null);
    }

    // ---------------------------------------------------------------- endpoints

    private String route(String ct, String ac, TreeMap<String, String> p) {
        String endpoint = ct + "/" + ac;
        switch (endpoint) {
            case "config/init": {
                JsonObject data = new JsonObject();
                data.addProperty("cdn_resources_request", 1);
                data.addProperty("cdn_resources_slow_request", 1);
                return ok(data);
            }
            case "config/login_type": {
                JsonObject types = new JsonObject();
                for (Map.Entry<String, Integer> entry : loginTypes.entrySet()) {
                    types.addProperty(entry.getKey(), entry.getValue());
                }
                JsonObject data = new JsonObject();
                data.add("login_type_data", types);
                return ok(data);
            }
            case "config/event_token": {
                JsonObject data = new JsonObject();
                for (String name : EVENT_NAMES) {
                    data.addProperty(name, md5(p.get("app_id") + ":" + name).substring(0, 6));
                }
                return ok(data);
            }
            case "config/translate": {
                JsonObject data = new JsonObject();
                data.addProperty("translate_api_url", getApiHost() + "translator?api-version=3.0");
                data.addProperty("subscription_key", translatorKey(p.get("app_id")));
                return ok(data);
            }
            case "config/server":
                return ok(null);
            case "user/login":
                return login(p);
            case "user/account_login":
                return accountLogin(p);
            case "user/register":
                return register(p);
            case "user/guest_bind":
                return guestBind(p);
            case "user/sdk_bind":
                return sdkBind(p, false);
            case "user/signup_bind":
                return sdkBind(p, true);
            case "user/bind_mail":
                return bindMail(p);
            case "user/token_login":
                return tokenLogin(p);
            case "user/password_login":
                return passwordLogin(p);
            case "user/send_bind_code":
                return sendBindCode(p);
            case "user/bind_security_email":
                return bindSecurityEmail(p);
            case "takeover/outer_bind":
            case "takeover/outer_unbind":
            case "takeover/state":
            case "takeover/account":
                return takeOver(ac, p);
            case "takeover/import":
                return takeOverImport(p);
            case "takeover/outer_import":
                return outerImport(p);
            case "pay/order":
                return payOrder(p);
            case "pay/web_url":
                return webPay ? webPayUrl(p) : fail("web pay is not available");
            case "pay/notify":
                return payNotify(p);
            case "pay/order_query":
                return orderQuery(p);
            case "metrics/status":
                return metricsStatus(p);
            case "ads/switch": {
                report(ct, ac, p);
                JsonObject data = new JsonObject();
                data.addProperty("ads_type", "unity");
                data.addProperty("ads_position", p.get("switch_type"));
                return ok(data);
            }
            case "pay/notify_log":
            case "metrics/report":
            case "ads/event":
            case "feedback/submit":
            case "cdn/slow_load_log":
            case "cdn/load_log":
                report(ct, ac, p);
                return ok(null);
            default:
                if ("report".equals(ct) && ac != null && !ac.isEmpty()) {
                    report(ct, ac, p);
                    return ok(null);
                }
                return fail("unknown api " + endpoint);
        }
    }

    private void report(String ct, String ac, Map<String, String> p) {
        Map<String, String> entry = new LinkedHashMap<>(p);
        entry.put("ct", ct);
        entry.put("ac", ac);
        reports.add(entry);
    }

    // ---- users

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** The open id in a guest token, or null when its sign is not md5(open id + secret). */
    private String openIdOfGuestToken(String guestToken) {
        try {
            JsonObject json = JsonParser.parseString(
                    new String(Base64.getDecoder().decode(guestToken), StandardCharsets.UTF_8)).getAsJsonObject();
            String openId = json.get("open_id").getAsString();
            String sign = json.get("sign").getAsString();
            return sign.equalsIgnoreCase(md5(openId + clientSecret)) ? openId : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The provider's account in its token: a Google ID token's "sub", Twitter's oauth_token, else the token. */
    private static String providerAccount(String openType, String token) {
        try {
            if ("google".equals(openType) && token.split("\\.").length == 3) {
                JsonObject payload = JsonParser.parseString(new String(
                        Base64.getUrlDecoder().decode(token.split("\\.")[1]), StandardCharsets.UTF_8)).getAsJsonObject();
                if (payload.has("sub")) {
                    return payload.get("sub").getAsString();
                }
            } else if ("twitter".equals(openType)) {
                JsonObject json = JsonParser.parseString(
                        new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8)).getAsJsonObject();
                if (json.has("oauth_token")) {
                    return json.get("oauth_token").getAsString();
                }
            }
        } catch (Exception ignored) {
        }
        return token;
    }

    private User createUser(String appId, String key, int userType, String nickName) {
        User user = new User();
        String id = new BigInteger(md5(appId + "|" + key).substring(0, 12), 16).toString();
        while (usersById.containsKey(id)) {
            id = new BigInteger(md5(id + "|" + key).substring(0, 12), 16).toString();
        }
        user.userId = id;
        user.userType = userType;
        user.nickName = nickName != null ? nickName : "Player" + id.substring(Math.max(0, id.length() - 6));
        usersById.put(id, user);
        if (key != null) {
            link(user, key);
        }
        return user;
    }

    private void link(User user, String key) {
        User old = usersByOpenKey.put(key, user);
        if (old != null && old != user) {
            old.openKeys.remove(key);
        }
        if (!user.openKeys.contains(key)) {
            user.openKeys.add(key);
        }
    }

    private User userByAccount(String userName) {
        for (User user : usersById.values()) {
            if (userName != null && userName.equalsIgnoreCase(user.userName)) {
                return user;
            }
        }
        return null;
    }

    /** This server's pay page; the SDK appends the request's own query string to it. */
    private String webPayUrl(Map<String, String> p) {
        JsonObject data = new JsonObject();
        data.addProperty("pay_url", getApiHost() + "webpay?game_id=" + p.get("game_id") + "&");
        return ok(data);
    }

    /** A new session token for the user, made from this request. */
    private String newSession(User user, Map<String, String> p) {
        String token = md5(user.userId + "|" + p.get("time") + "|" + p.get("uuid") + "|" + usersBySession.size() + "|" + clientSecret);
        usersBySession.put(token, user);
        return token;
    }

    private JsonObject loginData(User user, Map<String, String> p) {
        JsonObject data = new JsonObject();
        data.addProperty("user_id", user.userId);
        data.addProperty("token", newSession(user, p));
        data.addProperty("user_type", user.userType);
        data.addProperty("nick_name", user.nickName);
        data.addProperty("bind_mail", user.bindMail == null ? "" : user.bindMail);
        return data;
    }

    private String login(Map<String, String> p) {
        String openType = p.get("open_type");
        Integer userType = USER_TYPES.get(openType);
        if (userType == null || "account".equals(openType)) {
            return fail("unknown open type");
        }
        String key;
        if ("guest".equals(openType) || "app_guest".equals(openType)) {
            String openId = openIdOfGuestToken(p.get("guest_token"));
            if (openId == null) {
                return fail("guest token is invalid");
            }
            key = openType + ":" + openId;
        } else {
            if (empty(p.get("token"))) {
                return fail("token is empty");
            }
            key = openType + ":" + providerAccount(openType, p.get("token"));
        }
        User user = usersByOpenKey.get(key);
        if (user == null) {
            user = createUser(p.get("app_id"), key, userType, null);
        }
        return ok(loginData(user, p));
    }

    private String accountLogin(Map<String, String> p) {
        User user = userByAccount(p.get("user_name"));
        if (user == null || user.passwordMd5 == null || !user.passwordMd5.equalsIgnoreCase(p.get("password"))) {
            return answer(STATE_WRONG_PASSWORD, "invalid user name or password", null);
        }
        return ok(loginData(user, p));
    }

    private String register(Map<String, String> p) {
        String userName = p.get("user_name");
        if (empty(userName) || empty(p.get("password"))) {
            return fail("user name and password are required");
        }
        if (userByAccount(userName) != null) {
            return fail("the account already exists");
        }
        User user = createUser(p.get("app_id"), "account:" + userName.toLowerCase(Locale.ROOT), 1, userName);
        user.userName = userName;
        user.passwordMd5 = p.get("password");
        return ok(loginData(user, p));
    }

    private String guestBind(Map<String, String> p) {
        User guest = usersBySession.get(p.get("guest_token"));
        Integer userType = USER_TYPES.get(p.get("open_type"));
        if (guest == null) {
            return fail("guest session is invalid");
        }
        if (userType == null || empty(p.get("token"))) {
            return fail("token is empty");
        }
        String key = p.get("open_type") + ":" + providerAccount(p.get("open_type"), p.get("token"));
        User bound = usersByOpenKey.get(key);
        if (bound != null && bound != guest) {
            return fail("this account is already bound to another user");
        }
        link(guest, key);
        guest.userType = userType;
        return ok(loginData(guest, p));
    }

    /** Existing account (its guest keys move to it) or a new account on the guest itself. */
    private String sdkBind(Map<String, String> p, boolean signUp) {
        User guest = usersBySession.get(p.get("guest_token"));
        if (guest == null) {
            return fail("guest session is invalid");
        }
        String userName = p.get("user_name");
        if (empty(userName) || empty(p.get("password"))) {
            return fail("user name and password are required");
        }
        User account = userByAccount(userName);
        if (signUp) {
            if (account != null) {
                return fail("the account already exists");
            }
            guest.userName = userName;
            guest.passwordMd5 = p.get("password");
            guest.nickName = userName;
            guest.userType = 1;
            link(guest, "account:" + userName.toLowerCase(Locale.ROOT));
            return ok(loginData(guest, p));
        }
        if (account == null || !p.get("password").equalsIgnoreCase(account.passwordMd5)) {
            return answer(STATE_WRONG_PASSWORD, "invalid user name or password", null);
        }
        for (String key : new ArrayList<>(guest.openKeys)) {
            link(account, key);
        }
        return ok(loginData(account, p));
    }

    private String newCode(String seed) {
        // six digits: the 32-bit value stays positive as a long
        return String.valueOf(100000 + new BigInteger(md5(seed).substring(0, 8), 16).longValue() % 900000);
    }

    /** Password reset, step 1: "mails" a code to the account's mail. */
    private String bindMail(Map<String, String> p) {
        String mail;
        try {
            JsonObject json = JsonParser.parseString(
                    new String(Base64.getDecoder().decode(p.get("token")), StandardCharsets.UTF_8)).getAsJsonObject();
            mail = json.get("bind_mail").getAsString();
            if (!json.get("sign").getAsString().equalsIgnoreCase(md5(mail + clientSecret))) {
                return fail("mail token is invalid");
            }
        } catch (Exception e) {
            return fail("mail token is invalid");
        }
        User user = null;
        for (User candidate : usersById.values()) {
            if (mail.equalsIgnoreCase(candidate.bindMail) || mail.equalsIgnoreCase(candidate.userName)) {
                user = candidate;
                break;
            }
        }
        if (user == null) {
            return fail("no account uses this mail");
        }
        String code = newCode(mail + p.get("time") + p.get("sign"));
        mailCodes.put(mail, code);
        String verifyToken = md5(mail + "|" + code + "|" + clientSecret);
        verifyTokens.put(verifyToken, mail);
        JsonObject data = new JsonObject();
        data.addProperty("type", "2002");
        data.addProperty("token", verifyToken);
        return ok(data);
    }

    /** Password reset, step 2: the mailed code gives a session. */
    private String tokenLogin(Map<String, String> p) {
        String mail = verifyTokens.get(p.get("token"));
        if (mail == null || !mailCodes.get(mail).equals(p.get("code"))) {
            return fail("the code is wrong");
        }
        User user = null;
        for (User candidate : usersById.values()) {
            if (mail.equalsIgnoreCase(candidate.bindMail) || mail.equalsIgnoreCase(candidate.userName)) {
                user = candidate;
                break;
            }
        }
        if (user == null) {
            return fail("no account uses this mail");
        }
        verifyTokens.remove(p.get("token"));
        JsonObject data = new JsonObject();
        data.addProperty("type", "2001");
        data.addProperty("token", newSession(user, p));
        return ok(data);
    }

    /** Password reset, step 3: the new password. */
    private String passwordLogin(Map<String, String> p) {
        User user = usersBySession.get(p.get("token"));
        if (user == null || empty(p.get("password"))) {
            return fail("session is invalid");
        }
        user.passwordMd5 = p.get("password");
        JsonObject data = new JsonObject();
        data.addProperty("type", "2003");
        return ok(data);
    }

    private String sendBindCode(Map<String, String> p) {
        User user = usersBySession.get(p.get("token"));
        String mail = p.get("bind_mail");
        if (user == null || empty(mail)) {
            return fail("session is invalid");
        }
        mailCodes.put(mail, newCode(user.userId + mail + p.get("time")));
        JsonObject data = new JsonObject();
        data.addProperty("type", "2004");
        return ok(data);
    }

    private String bindSecurityEmail(Map<String, String> p) {
        User user = usersBySession.get(p.get("token"));
        String mail = p.get("bind_mail");
        if (user == null || empty(mail)) {
            return fail("session is invalid");
        }
        if (empty(p.get("code")) || !p.get("code").equals(mailCodes.get(mail))) {
            return fail("the code is wrong");
        }
        user.bindMail = mail;
        JsonObject data = new JsonObject();
        data.addProperty("type", "2005");
        return ok(data);
    }

    // ---- take-over

    private String takeOver(String ac, Map<String, String> p) {
        User user = usersBySession.get(p.get("guest_token"));
        if (user == null || !user.userId.equals(p.get("user_id"))) {
            return fail("session is invalid");
        }
        String openType = p.get("open_type");
        JsonObject data = new JsonObject();
        switch (ac) {
            case "outer_bind": {
                if (!USER_TYPES.containsKey(openType) || empty(p.get("token"))) {
                    return fail("token is empty");
                }
                String key = openType + ":" + providerAccount(openType, p.get("token"));
                User bound = usersByOpenKey.get(key);
                if (bound != null && bound != user) {
                    return fail("this account is already bound to another user");
                }
                link(user, key);
                return ok(null);
            }
            case "outer_unbind":
                for (Iterator<String> it = user.openKeys.iterator(); it.hasNext(); ) {
                    String key = it.next();
                    if (key.startsWith(openType + ":")) {
                        it.remove();
                        usersByOpenKey.remove(key);
                    }
                }
                return ok(null);
            case "state": {
                boolean twitter = false;
                for (String key : user.openKeys) {
                    twitter |= key.startsWith("twitter:");
                }
                data.addProperty("take_over_user_name", user.takeOverId == null ? "" : user.takeOverId);
                data.addProperty("is_connect_twitter", twitter ? 1 : 0);
                return ok(data);
            }
            default: {
                // account: the first call sets the take-over password and id
                if (user.takeOverPasswordMd5 == null) {
                    if (empty(p.get("password"))) {
                        return fail("password is empty");
                    }
                    user.takeOverPasswordMd5 = p.get("password");
                    user.takeOverId = md5(p.get("app_id") + "|" + user.userId).substring(0, 10).toUpperCase(Locale.ROOT);
                }
                data.addProperty("user_name", user.takeOverId);
                data.addProperty("password", user.takeOverPasswordMd5);
                return ok(data);
            }
        }
    }

    /** The imported user's login, with the app guest open id that now logs into it. */
    private String importAnswer(User user, Map<String, String> p) {
        String appOpenId = null;
        for (String key : user.openKeys) {
            if (key.startsWith("app_guest:")) {
                appOpenId = key.substring("app_guest:".length());
            }
        }
        if (appOpenId == null) {
            appOpenId = md5(user.userId + "|" + p.get("time") + "|" + p.get("uuid"));
            link(user, "app_guest:" + appOpenId);
        }
        JsonObject data = loginData(user, p);
        data.addProperty("app_open_id", appOpenId);
        return ok(data);
    }

    private String takeOverImport(Map<String, String> p) {
        for (User user : usersById.values()) {
            if (user.takeOverId != null && user.takeOverId.equals(p.get("token"))) {
                if (!user.takeOverPasswordMd5.equalsIgnoreCase(p.get("code"))) {
                    break;
                }
                return importAnswer(user, p);
            }
        }
        return fail("take-over id or password is wrong");
    }

    private String outerImport(Map<String, String> p) {
        String openType = p.get("open_type");
        if (empty(openType) || empty(p.get("token"))) {
            return fail("token is empty");
        }
        User user = usersByOpenKey.get(openType + ":" + providerAccount(openType, p.get("token")));
        if (user == null) {
            return fail("no user is linked to this account");
        }
        return importAnswer(user, p);
    }

    // ---- payments

    private String payOrder(Map<String, String> p) {
        if (!usersById.containsKey(p.get("user_id"))) {
            return fail("user not found");
        }
        if (empty(p.get("third_goods_id"))) {
            return fail("product id is empty");
        }
        Order order = new Order();
        String digits = new BigInteger(md5(p.get("user_id") + "|" + p.get("cp_trade_sn") + "|" + p.get("time")
                + "|" + p.get("sign")).substring(0, 12), 16).toString();
        order.orderSn = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + digits.substring(Math.max(0, digits.length() - 8));
        while (orders.containsKey(order.orderSn)) {
            order.orderSn = order.orderSn.substring(0, 14) + new BigInteger(md5(order.orderSn).substring(0, 7), 16);
        }
        order.userId = p.get("user_id");
        order.productId = p.get("third_goods_id");
        order.productType = p.get("product_type");
        order.amount = p.get("amount");
        order.currencyCode = p.get("currency_code");
        order.payType = p.get("pay_type");
        order.roleId = p.get("role_id");
        order.cpTradeSn = p.get("cp_trade_sn");
        orders.put(order.orderSn, order);
        JsonObject data = new JsonObject();
        data.addProperty("order_sn", order.orderSn);
        return ok(data);
    }

    /**
     * Delivers an order: the store's purchase data must be about the order's product and, where
     * it names a payload, about this order. A repeat notice of a delivered order answers 1 again.
     */
    private String payNotify(Map<String, String> p) {
        Order order = orders.get(p.get("order_sn"));
        if (order == null) {
            return fail("order not found");
        }
        try {
            JsonObject purchase = JsonParser.parseString(p.get("purchase_data")).getAsJsonObject();
            String product = string(purchase, "productId");
            if (product != null && !product.equals(order.productId)) {
                return fail("purchase is for another product");
            }
            for (String name : new String[]{"developerPayload", "obfuscatedAccountId"}) {
                String payload = string(purchase, name);
                if (!empty(payload) && !payload.equals(order.orderSn)) {
                    return fail("purchase is for another order");
                }
            }
        } catch (Exception e) {
            return fail("purchase data is invalid");
        }
        order.delivered = true;
        return ok(null);
    }

    private static String string(JsonObject json, String name) {
        JsonElement element = json.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private String orderQuery(Map<String, String> p) {
        Order order = orders.get(p.get("order_sn"));
        if (order == null || !order.delivered) {
            return fail("order is not delivered");
        }
        JsonObject data = new JsonObject();
        data.addProperty("third_goods_id", order.productId);
        data.addProperty("amount", order.amount);
        data.addProperty("amount_type", order.currencyCode);
        return ok(data);
    }

    /** A role is VIP once its user has a delivered order. */
    private String metricsStatus(Map<String, String> p) {
        for (Order order : orders.values()) {
            if (order.delivered && order.userId.equals(p.get("user_id"))) {
                return ok(null);
            }
        }
        return fail("not vip");
    }

    // ---- translator stand-in (Translator v3 form): marks each text with the target language

    private String translatorKey(String appId) {
        return md5("translator|" + appId + "|" + clientSecret);
    }

    private void translate(HttpExchange exchange, Map<String, String> query, String body) throws IOException {
        String key = exchange.getRequestHeaders().getFirst("Ocp-Apim-Subscription-Key");
        boolean known = false;
        synchronized (this) {
            for (String appId : appIds) {
                known |= translatorKey(appId).equals(key);
            }
        }
        if (!known) {
            send(exchange, 401, "application/json", "{\"error\":{\"code\":401000,\"message\":\"bad key\"}}");
            return;
        }
        String to = query.get("to");
        JsonArray out = new JsonArray();
        for (JsonElement item : JsonParser.parseString(body).getAsJsonArray()) {
            JsonObject translation = new JsonObject();
            translation.addProperty("text", "[" + to + "] " + item.getAsJsonObject().get("Text").getAsString());
            translation.addProperty("to", to);
            JsonArray translations = new JsonArray();
            translations.add(translation);
            JsonObject entry = new JsonObject();
            entry.add("translations", translations);
            out.add(entry);
        }
        send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(out));
    }

    // ---------------------------------------------------------------- helpers

    /** The server's own digest, so that a fault in the client's is refused here. */
    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escapeHtml(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Usage: SdkServer <port> <client secret> — the secret is the app's SDK_GAME_CLIENT_SECRET. */
    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: SdkServer <port> <client secret>");
            System.exit(2);
        }
        SdkServer server = new SdkServer(args[1]);
        server.start(Integer.parseInt(args[0]));
        System.out.println("SDK server stand-in on " + server.getApiHost());
    }
}

/*
 * Stand-in for the game center SDK's passport and pay server (sdk.example), its statistics and
 * update server (api.example) and its web pages (games.example). It keeps accounts, sessions,
 * codes and orders in memory, logs the reports, and checks them as the SDK's protocol asks: plain requests
 * carry their fields in the query and get JSON back; session ("token") requests carry uid,
 * session, p (their fields as JSON, AES-CBC with the session's aesKey, IV the key's MD5, URL-safe
 * Base64 with '=' as '.') and signature (HMAC-SHA1 of path, uid, session and that JSON under
 * "appKey&sessionKey"), and get their answer encrypted the same way; an unknown session gets
 * "error=40". A code that a real server would send by SMS is printed in the server's log.
 */
package stub;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;

public final class PassportService implements StubServer.Service {
    /** The game's registration with the game center: its app id and key (COK.initSDK). */
    static final String APP_ID = "YOUR_APP_ID";
    static final String APP_KEY = "YOUR_APP_KEY";
    /** The newest build of the game that the update server offers. */
    static final String GAME_PACKAGE = "com.dalvaria.cok.mihy";
    static final int GAME_VERSION = 1279;

    // Error codes, as the SDK's AccountValidator words them.
    static final int OK = 0, WRONG_PASSWORD = 300, NO_ACCOUNT = 303, PHONE_TAKEN = 304,
            ACCOUNT_TAKEN = 305, WRONG_CODE = 306, BAD_ACCOUNT = 308, PHONE_NEEDS_CODE = 309, BAD_PASSWORD = 310,
            BAD_PHONE = 311, BAD_AMOUNT = 315, NO_APP = 316, BAD_SIGNATURE = 317;
    private static final Pattern ACCOUNT = Pattern.compile("^[\\w.\\-@]{6,20}$");
    private static final Pattern PHONE = Pattern.compile("^1[3-578]\\d{9}$");
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21\\x23-\\x25\\x28-\\x7e]{6,16}$");

    private static final class Account {
        String name, password, uid, phone;
    }

    private static final class Session {
        String id, key, aesKey;
        Account account;
    }

    private final StubServer server;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger uids = new AtomicInteger(10000);
    private final AtomicInteger orders = new AtomicInteger(1);
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** Codes sent, by the account name or phone number they went to. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> orderBook = new ConcurrentHashMap<>();

    private PassportService(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        server.register(new PassportService(server), "sdk.example", "api.example", "games.example");
    }

    @Override
    public MockResponse handle(RecordedRequest request) throws Exception {
        HttpUrl url = request.getRequestUrl();
        String host = request.getHeader("Host").replaceFirst(":.*", "");
        String path = url.encodedPath();
        if (host.equals("games.example")) {
            return page(path);
        }
        if (host.equals("api.example")) {
            return path.equals("/report") ? report(url) : path.equals("/update") ? update(url) : notFound();
        }
        if (url.queryParameter("p") != null) {
            return sessionRequest(path, url);
        }
        switch (path) {
            case "/fpassport/login":
                return json(login(url.queryParameter("user"), url.queryParameter("pwd")));
            case "/fpassport/register":
                return json(register(url.queryParameter("username"), url.queryParameter("passwd"),
                        url.queryParameter("token")));
            case "/fpassport/sendToken":
                return json(sendCode(url.queryParameter("username"), url.queryParameter("mobile")));
            case "/fpassport/verifyToken":
                return json(checkCode(url.queryParameter("username"), url.queryParameter("token")));
            case "/fpassport/changePassword":
                return json(changePassword(url.queryParameter("user"), url.queryParameter("pwd"),
                        url.queryParameter("newpwd"), url.queryParameter("token")));
            case "/fpassport/bindMobile":
                Account account = accounts.get(String.valueOf(url.queryParameter("user")));
                if (account == null || !account.password.equals(url.queryParameter("pwd"))) {
                    return json(error(WRONG_PASSWORD));
                }
                return json(bind(account, url.queryParameter("mobile"), url.queryParameter("token")));
            default:
                return notFound();
        }
    }

    /** A request under a session: decrypt, check session and signature, answer encrypted. */
    private MockResponse sessionRequest(String path, HttpUrl url) throws Exception {
        Session session = sessions.get(String.valueOf(url.queryParameter("session")));
        if (session == null || !session.account.uid.equals(url.queryParameter("uid"))) {
            return new MockResponse().setBody("error=40");
        }
        byte[] key = hex(session.aesKey);
        String fields = new String(aes(Cipher.DECRYPT_MODE, key,
                Base64.getUrlDecoder().decode(url.queryParameter("p").replace('.', '='))), StandardCharsets.UTF_8);
        JSONObject params = new JSONObject(fields);
        if (!session.id.equals(params.optString("session")) || !session.account.uid.equals(params.optString("uid"))) {
            return new MockResponse().setBody("error=40");
        }
        boolean signed = !path.equals("/fpassport/bindMobile");
        String signature = hmac(path + session.account.uid + session.id + fields, APP_KEY + "&" + session.key);
        JSONObject answer;
        if (signed && !signature.equals(url.queryParameter("signature"))) {
            answer = error(BAD_SIGNATURE);
        } else if (path.equals("/fpassport/verify")) {
            answer = error(OK).put("uid", session.account.uid)
                    .put("mobileStatus", session.account.phone == null ? 1 : 2);
        } else if (path.equals("/fpassport/bindMobile")) {
            answer = bind(session.account, params.optString("mobile"), params.optString("token"));
        } else if (path.equals("/huyupay/order/create")) {
            answer = createOrder(session.account, params);
        } else {
            return notFound();
        }
        String text = signed ? new JSONObject().put("ret", URLEncoder.encode(answer.toString(), "UTF-8")).toString()
                : answer.toString();
        return new MockResponse().setBody(Base64.getUrlEncoder().encodeToString(
                aes(Cipher.ENCRYPT_MODE, key, text.getBytes(StandardCharsets.UTF_8))));
    }

    private JSONObject login(String name, String password) throws Exception {
        Account account = name == null ? null : accounts.get(name);
        if (account == null && name != null) {
            for (Account a : accounts.values()) {
                if (name.equals(a.phone)) {
                    account = a;
                }
            }
        }
        if (account == null || !account.password.equals(password)) {
            return error(WRONG_PASSWORD);
        }
        Session session = new Session();
        session.id = randomHex(16);
        session.key = randomHex(16);
        session.aesKey = randomHex(16);
        session.account = account;
        sessions.put(session.id, session);
        JSONObject token = new JSONObject().put("session", session.id).put("key", session.key)
                .put("uid", account.uid).put("aesKey", session.aesKey).put("nickName", account.name)
                .put("timestamp", System.currentTimeMillis()).put("mobileStatus", account.phone == null ? 1 : 2);
        server.log("stub passport: " + account.name + " logged in, uid " + account.uid);
        return error(OK).put("result", token.toString());
    }

    private JSONObject register(String name, String password, String code) throws Exception {
        if (name == null || !ACCOUNT.matcher(name).matches()) {
            return error(BAD_ACCOUNT);
        }
        if (password == null || !PASSWORD.matcher(password).matches()) {
            return error(BAD_PASSWORD);
        }
        if (accounts.containsKey(name)) {
            return error(ACCOUNT_TAKEN);
        }
        boolean phone = PHONE.matcher(name).matches();
        if (phone && code == null) {
            return error(PHONE_NEEDS_CODE);
        }
        if (phone && !code.equals(codes.remove(name))) {
            return error(WRONG_CODE);
        }
        Account account = new Account();
        account.name = name;
        account.password = password;
        account.uid = String.valueOf(uids.incrementAndGet());
        account.phone = phone ? name : null;
        accounts.put(name, account);
        server.log("stub passport: registered " + name + ", uid " + account.uid);
        return error(OK).put("uid", account.uid);
    }

    private JSONObject sendCode(String name, String phone) throws Exception {
        String target = name != null ? name : phone;
        if (name != null && !accounts.containsKey(name)) {
            return error(NO_ACCOUNT);
        }
        if (name == null && (phone == null || !PHONE.matcher(phone).matches())) {
            return error(BAD_PHONE);
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(target, code);
        String to = name == null ? phone : accounts.get(name).phone != null ? accounts.get(name).phone : name;
        server.log("stub passport: SMS to " + to + ": your code is " + code);
        return error(OK);
    }

    private JSONObject checkCode(String name, String code) throws Exception {
        if (name == null || !accounts.containsKey(name)) {
            return error(NO_ACCOUNT);
        }
        return error(code != null && code.equals(codes.get(name)) ? OK : WRONG_CODE);
    }

    /** With a code: the reset of a forgotten password. With the old password: a change. */
    private JSONObject changePassword(String name, String oldPassword, String newPassword, String code)
            throws Exception {
        Account account = name == null ? null : accounts.get(name);
        if (account == null) {
            return error(NO_ACCOUNT);
        }
        if (code != null ? !code.equals(codes.get(name)) : !account.password.equals(oldPassword)) {
            return error(code != null ? WRONG_CODE : WRONG_PASSWORD);
        }
        if (newPassword == null || !PASSWORD.matcher(newPassword).matches()) {
            return error(BAD_PASSWORD);
        }
        codes.remove(name);
        account.password = newPassword;
        server.log("stub passport: new password for " + name);
        return error(OK).put("uid", account.uid);
    }

    private JSONObject bind(Account account, String phone, String code) throws Exception {
        if (phone == null || !PHONE.matcher(phone).matches()) {
            return error(BAD_PHONE);
        }
        for (Account other : accounts.values()) {
            if (other != account && phone.equals(other.phone)) {
                return error(PHONE_TAKEN);
            }
        }
        if (code == null || !code.equals(codes.get(phone))) {
            return error(WRONG_CODE);
        }
        codes.remove(phone);
        account.phone = phone;
        server.log("stub passport: " + account.name + " bound phone " + phone);
        return error(OK).put("uid", account.uid);
    }

    private JSONObject createOrder(Account account, JSONObject params) throws Exception {
        if (!APP_ID.equals(params.optString("appId"))) {
            return error(NO_APP);
        }
        int fen;
        try {
            fen = Integer.parseInt(params.optString("amount"));
        } catch (NumberFormatException e) {
            fen = 0;
        }
        if (fen <= 0) {
            return error(BAD_AMOUNT);
        }
        String id = "HY" + orders.getAndIncrement();
        JSONObject order = new JSONObject().put("id", id).put("uid", account.uid).put("fen", fen)
                .put("cpOrderId", params.optString("cpOrderId")).put("paid", false);
        orderBook.put(id, order);
        server.log("stub pay: order " + id + " of uid " + account.uid + " for " + fen + " fen ("
                + params.optString("cpOrderId") + "), unpaid");
        String info = "out_trade_no=" + id + "&subject=" + params.optString("cpOrderId")
                + "&total_fee=" + (fen / 100) + "." + String.format("%02d", fen % 100);
        return error(OK).put("orderInfo", info);
    }

    private MockResponse report(HttpUrl url) {
        boolean opened = String.valueOf(url.encodedQuery()).startsWith("hyopensdk");
        server.log("stub report: " + (opened ? "SDK opened by " + url.queryParameter("appid")
                : "type=" + url.queryParameter("type") + " num=" + url.queryParameter("num")
                        + " client=" + url.queryParameter("client")));
        return new MockResponse().setBody("ok");
    }

    private MockResponse update(HttpUrl url) throws Exception {
        JSONObject answer = new JSONObject();
        if (GAME_PACKAGE.equals(url.queryParameter("packageName"))) {
            answer.put("errCode", 200).put("package", new JSONObject().put("versionCode", GAME_VERSION)
                    .put("downloadUrl", "https://games.example/download/" + GAME_PACKAGE + "-" + GAME_VERSION + ".apk"));
        } else {
            answer.put("errCode", 404);
        }
        return new MockResponse().setBody(answer.toString());
    }

    private static MockResponse page(String path) {
        String title = path.equals("/privacy_game.html") ? "Privacy policy"
                : path.equals("/agreement.html") ? "User agreement" : null;
        if (title == null) {
            return notFound();
        }
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><body><h1>" + title + "</h1><p>The " + title.toLowerCase()
                        + " of the game center.</p></body></html>");
    }

    private static JSONObject error(int code) throws Exception {
        return new JSONObject().put("errcode", code);
    }

    private static MockResponse json(JSONObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    private static MockResponse notFound() {
        return new MockResponse().setResponseCode(404);
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private static byte[] aes(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"),
                new IvParameterSpec(MessageDigest.getInstance("MD5").digest(key)));
        return cipher.doFinal(data);
    }

    private static String hmac(String data, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        StringBuilder sb = new StringBuilder();
        for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}

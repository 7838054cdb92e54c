/*
 * Stand-in for the chat service's file server under chat-cdn.example/assets: POST /assets/upload
 * takes one multipart file (part "file", with a text part "extra") of the chat module (voice
 * recordings "sound", pictures "image", chat databases "db"), signed in the query: a (the app), t
 * (the time), u (the player) and s, the engine's signature, the MD5 of the app, the file's MD5, the
 * time and the player with the engine's upload key, as the engine stand-in makes it. It refuses a
 * bad signature, another module or kind and an empty file; it keeps the file under its MD5 and
 * answers {"code":1,"data":{"url","extra"}}, the url where GET /assets/<kind>/<md5>.<ext> serves it
 * back. Each upload is logged as "chat-file: ...".
 */
package stub;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import okio.Buffer;

import org.json.JSONObject;

public final class ChatFileService implements StubServer.Service {
    /** The engine's key for file upload signatures. */
    public static final String UPLOAD_KEY = "YOUR_UPLOAD_KEY";
    private static final String HOST = "chat-cdn.example";
    private static final Map<String, String> EXTENSIONS = new HashMap<>();

    static {
        EXTENSIONS.put("sound", "aac");
        EXTENSIONS.put("image", "png");
        EXTENSIONS.put("db", "db");
    }

    private final StubServer server;
    /** The files kept, by their path. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private ChatFileService(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        server.register(new ChatFileService(server), HOST + "/assets");
    }

    /** The upload signature, as the engine makes it. */
    public static String sign(String app, String fileMd5, String time, String uid) throws Exception {
        return ChatConfigService.md5(app + fileMd5 + time + uid + UPLOAD_KEY);
    }

    @Override
    public MockResponse handle(RecordedRequest request) throws Exception {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        if ("/assets/upload".equals(path) && "POST".equals(request.getMethod())) {
            return upload(url, request);
        }
        byte[] file = files.get(path);
        if (file == null) {
            return new MockResponse().setResponseCode(404);
        }
        MockResponse response = new MockResponse().setHeader("Content-Type", "application/octet-stream");
        if ("HEAD".equals(request.getMethod())) {
            return response.setHeader("Content-Length", file.length);
        }
        return response.setBody(new Buffer().write(file));
    }

    private MockResponse upload(HttpUrl url, RecordedRequest request) throws Exception {
        String kind = url.queryParameter("media_type");
        String type = request.getHeader("Content-Type");
        if (!"chat".equals(url.queryParameter("module_type")) || !EXTENSIONS.containsKey(kind) || type == null
                || !type.contains("boundary=")) {
            server.log("chat-file: refused, not a chat file upload");
            return new MockResponse().setResponseCode(400);
        }
        Map<String, byte[]> parts = parts(request.getBody().readByteArray(), type.substring(type.indexOf("boundary=") + 9));
        byte[] file = parts.get("file");
        if (file == null || file.length == 0) {
            server.log("chat-file: refused, no file");
            return new MockResponse().setResponseCode(400);
        }
        String md5 = md5(file);
        String app = url.queryParameter("a");
        if (!ChatConfigService.APP_ID.equals(app) || !sign(app, md5, url.queryParameter("t"), url.queryParameter("u"))
                .equals(url.queryParameter("s"))) {
            server.log("chat-file: refused, bad signature");
            return new MockResponse().setResponseCode(403);
        }
        String path = "/assets/" + kind + "/" + md5 + "." + EXTENSIONS.get(kind);
        files.put(path, file);
        String extra = parts.containsKey("extra") ? new String(parts.get("extra"), StandardCharsets.UTF_8) : "";
        server.log("chat-file: " + kind + " of " + url.queryParameter("u") + ", " + file.length + " bytes, " + path);
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(new JSONObject().put("code", 1)
                .put("data", new JSONObject().put("url", "https://" + HOST + path).put("extra", extra)).toString());
    }

    /** The parts of a multipart body by their name. */
    private static Map<String, byte[]> parts(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary.replace("\"", "");
        for (int start = text.indexOf(delimiter); start >= 0; ) {
            int next = text.indexOf("\r\n" + delimiter, start + delimiter.length());
            if (next < 0) {
                break;
            }
            String part = text.substring(start + delimiter.length() + 2, next);
            int headers = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (headers > 0 && name >= 0 && name < headers) {
                String key = part.substring(name + 6, part.indexOf('"', name + 6));
                parts.put(key, Arrays.copyOfRange(body, start + delimiter.length() + 2 + headers + 4, next));
            }
            start = next + 2;
        }
        return parts;
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}

/*
 * Stand-in for VK's API server (api.vk.com), which the served VK SDK calls: the methods a VK share
 * uses. stats.trackVisitor counts the visit of a signed-in app; photos.getWallUploadServer names
 * the upload address, /upload/wall keeps an uploaded picture and photos.saveWallPhoto makes it a
 * photo of the user; wall.post puts the text and attachments (photos, link) on the user's wall and
 * answers the post's id. Each method needs an access token. Sign-in is not rebuilt: the token is
 * the one VK's sign-in page handed the app (played by the launcher and the tests), and the user is
 * the one the request names.
 */
package stub;

import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VkApiService implements StubServer.Service {
    static final String HOST = "api.vk.com";

    private final StubServer server;
    private final AtomicInteger ids = new AtomicInteger();
    /** Uploaded pictures by their hash, then saved photos by their id. */
    private final Map<String, Integer> uploads = new LinkedHashMap<>();
    private final Map<Integer, Integer> photos = new LinkedHashMap<>();

    private VkApiService(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        server.register(new VkApiService(server), HOST);
    }

    @Override
    public synchronized MockResponse handle(RecordedRequest request) throws Exception {
        String path = request.getRequestUrl().encodedPath();
        if ("/upload/wall".equals(path)) {
            byte[] picture = request.getBody().readByteArray();
            String hash = hex(MessageDigest.getInstance("SHA-1").digest(picture));
            uploads.put(hash, picture.length);
            return json(new JSONObject().put("server", 1).put("photo", "[{\"photo\":\"" + hash + "\"}]").put("hash", hash));
        }
        if (!path.startsWith("/method/")) {
            return new MockResponse().setResponseCode(404);
        }
        Map<String, String> params = params(request);
        if (!params.containsKey("access_token")) {
            return json(new JSONObject().put("error", new JSONObject().put("error_code", 5)
                    .put("error_msg", "User authorization failed: no access_token passed.")));
        }
        String user = params.containsKey("owner_id") ? params.get("owner_id") : params.get("user_id");
        switch (path.substring("/method/".length())) {
            case "stats.trackVisitor":
                return json(new JSONObject().put("response", 1));
            case "photos.getWallUploadServer":
                return json(new JSONObject().put("response", new JSONObject()
                        .put("upload_url", "https://" + HOST + "/upload/wall").put("album_id", -14)
                        .put("user_id", user == null ? 0 : Long.parseLong(user))));
            case "photos.saveWallPhoto":
                String hash = params.get("hash");
                if (hash == null || !uploads.containsKey(hash)) {
                    return json(new JSONObject().put("error", new JSONObject().put("error_code", 100)
                            .put("error_msg", "photo is undefined")));
                }
                int id = ids.incrementAndGet();
                photos.put(id, uploads.remove(hash));
                return json(new JSONObject().put("response", new JSONArray().put(new JSONObject().put("id", id)
                        .put("album_id", -14).put("owner_id", user == null ? 0 : Long.parseLong(user)))));
            case "wall.post":
                int post = ids.incrementAndGet();
                server.log("vk: wall.post " + post + " on the wall of " + user + ": \"" + params.get("message")
                        + "\" " + params.get("attachments"));
                return json(new JSONObject().put("response", new JSONObject().put("post_id", post)));
            default:
                return json(new JSONObject().put("error", new JSONObject().put("error_code", 3)
                        .put("error_msg", "Unknown method passed")));
        }
    }

    /** The query's and a form body's parameters. */
    private static Map<String, String> params(RecordedRequest request) {
        Map<String, String> params = new LinkedHashMap<>();
        HttpUrl url = request.getRequestUrl();
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
        String body = request.getBody().readUtf8();
        if (!body.isEmpty()) {
            HttpUrl form = HttpUrl.get("https://" + HOST + "/?" + body);
            for (String name : form.queryParameterNames()) {
                params.put(name, form.queryParameter(name));
            }
        }
        return params;
    }

    private static MockResponse json(JSONObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}

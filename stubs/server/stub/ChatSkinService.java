/*
 * Stand-in for the chat screens' skin server (chat-config.example). GET /api/v1ui with the chat's
 * appId and a userId answers the skin on offer as {"code":1,"data":{uiVersion, url, md5}}: its UI
 * version and package name come from the skin's config (skin/skin.json), the md5 is the package's
 * own. GET /skin/<package> serves that package, a resource-only APK that build/android.sh builds
 * from stubs/server/stub/skin; both are read from the class path. A wrong appId or no userId gets
 * code 0 with a message.
 */
package stub;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import okio.Buffer;

import org.json.JSONObject;

public final class ChatSkinService implements StubServer.Service {
    static final String HOST = "chat-config.example";

    private final JSONObject config;
    private final byte[] skin;

    private ChatSkinService() throws Exception {
        config = new JSONObject(new String(read("skin/skin.json"), "UTF-8"));
        skin = read("skin/" + config.getString("package"));
    }

    static void register(StubServer server) throws Exception {
        server.register(new ChatSkinService(), HOST);
    }

    private static byte[] read(String name) throws Exception {
        try (InputStream in = ChatSkinService.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IllegalStateException("no " + name + " on the class path (build/android.sh makes it)");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Override
    public MockResponse handle(RecordedRequest request) throws Exception {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        if ("GET".equals(request.getMethod()) && path.equals("/api/v1ui")) {
            JSONObject body = new JSONObject();
            String userId = url.queryParameter("userId");
            if (!ChatConfigService.APP_ID.equals(url.queryParameter("appId")) || userId == null || userId.isEmpty()) {
                body.put("code", 0).put("message", "unknown app or user");
            } else {
                StringBuilder md5 = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(skin)) {
                    md5.append(String.format("%02x", b & 0xff));
                }
                body.put("code", 1).put("data", new JSONObject()
                        .put("uiVersion", config.getString("uiVersion"))
                        .put("url", "https://" + HOST + "/skin/" + config.getString("package"))
                        .put("md5", md5.toString()));
            }
            return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
        }
        if ("GET".equals(request.getMethod()) && path.equals("/skin/" + config.getString("package"))) {
            return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                    .setBody(new Buffer().write(skin));
        }
        return new MockResponse().setResponseCode(404);
    }
}

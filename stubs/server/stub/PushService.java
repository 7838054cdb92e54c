/*
 * Stand-in for the game's push server (push-api.example): /mobilePush/bindToken takes a player's
 * push registration (Baidu user and channel ids, or a GCM, FCM or Amazon token), refuses one
 * without app, player or platform, and logs it as "push: bind <appId>/<userId> <platform> ...".
 */
package stub;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;

public final class PushService implements StubServer.Service {
    private final StubServer server;

    private PushService(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        server.register(new PushService(server), "push-api.example");
    }

    @Override
    public MockResponse handle(RecordedRequest request) throws Exception {
        if (!"POST".equals(request.getMethod()) || !"/mobilePush/bindToken".equals(request.getRequestUrl().encodedPath())) {
            return new MockResponse().setResponseCode(404);
        }
        JSONObject bind = new JSONObject(request.getBody().readUtf8());
        String platform = bind.optString("platForm");
        if (!bind.has("appId") || !bind.has("userId") || platform.isEmpty()) {
            return new MockResponse().setResponseCode(400);
        }
        server.log("push: bind " + bind.getString("appId") + "/" + bind.getString("userId") + " " + platform
                + ("baidu".equals(platform) ? " user=" + bind.optString("baiduUserId") + " channel="
                + bind.optString("baiduChannelId") : " token=" + bind.optString("token"))
                + " reason=" + bind.optString("reason"));
        return new MockResponse().setHeader("Content-Type", "application/json").setBody("{\"code\":1}");
    }
}

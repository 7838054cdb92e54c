/*
 * Stand-in for another player's game on the chat server, for the start and the tests: it asks the
 * global-config server (ChatConfigService) for the chat server's address with a signed request,
 * connects there on a plain WebSocket as that player, sends the chat server's commands and keeps
 * the frames it is sent.
 */
package stub;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;

public class ChatPlayer extends WebSocketListener {
    private final BlockingQueue<JSONObject> frames = new LinkedBlockingQueue<>();
    public final WebSocket socket;

    public ChatPlayer(String uid, String name, int serverId) throws Exception {
        String sign = ChatConfigService.md5("appId" + ChatConfigService.APP_ID + "time1userId" + uid);
        OkHttpClient client = new OkHttpClient();
        try (Response config = client.newCall(new Request.Builder().url("https://config-primary.example"
                + "/api/v1global_config?appId=" + ChatConfigService.APP_ID + "&userId=" + uid + "&time=1&sign="
                + sign).build()).execute()) {
            String url = new JSONObject(config.body().string()).getJSONObject("data").getJSONObject("url")
                    .getJSONArray("websocket").getString(0);
            socket = client.newWebSocket(new Request.Builder().url(url.replace("ws:", "http:") + "?userId=" + uid
                    + "&userName=" + name + "&serverId=" + serverId).build(), this);
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        try {
            frames.add(new JSONObject(text));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public void send(String cmd, JSONObject params) throws Exception {
        socket.send(new JSONObject().put("cmd", cmd).put("params", params).toString());
    }

    /** The next frame of that cmd. */
    public JSONObject next(String cmd) throws Exception {
        for (JSONObject frame; (frame = frames.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (cmd.equals(frame.getString("cmd"))) {
                return frame;
            }
        }
        throw new AssertionError("no " + cmd);
    }
}

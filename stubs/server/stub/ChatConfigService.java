/*
 * Stand-in for the chat service's switch and global-config servers (config-a/-b/-eu/-d.example
 * and config-primary/-secondary/-regional/-fallback.example). The switch server answers the POSTed
 * app and user info with the switches of that app; the config server checks the request's sign
 * (MD5 of appId, time and userId) and answers the app's global config, which names the address of
 * the chat WebSocket server (ChatSocketService), the message length limits it enforces and the
 * launch video that AssetService serves, and sets the automatic translation of received messages
 * and the kinds of message that can be translated, the client's logs (where the game's switches
 * turn them on, errors of the tags named become dots and the chat database is asked for once, as
 * version 1), voice messages in private and group chats, and the emoji packs offered (two, "201"
 * subscribed and "202" not, after the free "100").
 */
package stub;

import java.security.MessageDigest;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChatConfigService implements StubServer.Service {
    static final String APP_ID = "100001";
    static final String[] SWITCH_HOSTS = {"config-a.example", "config-b.example", "config-eu.example", "config-d.example"};
    static final String[] CONFIG_HOSTS = {"config-primary.example", "config-secondary.example",
            "config-regional.example", "config-fallback.example"};

    private final ChatSocketService socket;

    ChatConfigService(ChatSocketService socket) {
        this.socket = socket;
    }

    static void register(StubServer server) throws Exception {
        ChatSocketService socket = new ChatSocketService(server);
        server.closeWith(socket);
        ChatConfigService service = new ChatConfigService(socket);
        server.register(service, SWITCH_HOSTS);
        server.register(service, CONFIG_HOSTS);
    }

    @Override
    public MockResponse handle(RecordedRequest request) throws Exception {
        HttpUrl url = request.getRequestUrl();
        if ("POST".equals(request.getMethod()) && url.encodedPath().equals("/api/v1")) {
            JSONObject params = new JSONObject(request.getBody().readUtf8());
            return answer(APP_ID.equals(params.getJSONObject("appInfo").optString("appId")) ? switches() : null);
        }
        if ("GET".equals(request.getMethod()) && url.encodedPath().equals("/api/v1global_config")) {
            String sign = md5("appId" + url.queryParameter("appId") + "time" + url.queryParameter("time")
                    + "userId" + url.queryParameter("userId"));
            boolean valid = APP_ID.equals(url.queryParameter("appId")) && sign.equals(url.queryParameter("sign"));
            return answer(valid ? config() : null);
        }
        return new MockResponse().setResponseCode(404);
    }

    private static MockResponse answer(JSONObject data) throws Exception {
        JSONObject body = new JSONObject().put("code", data == null ? 0 : 1);
        if (data != null) {
            body.put("data", data);
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    private static JSONObject switches() throws Exception {
        return new JSONObject()
                .put("ecg_chat_new_base_config", true)
                .put("ecg_use_new_chat_ui_log", true)
                .put("cs_custom_room_socket", true)
                .put("report_push_info", true)
                .put("cross_service_join_alliance_chat", true);
    }

    private JSONObject config() throws Exception {
        JSONObject limits = new JSONObject();
        for (int channelType : new int[]{0, 1, 2, 3}) {
            limits.put(String.valueOf(channelType), ChatSocketService.MAX_LENGTH);
        }
        return new JSONObject()
                .put("url", new JSONObject().put("websocket", new JSONArray().put(socket.url())))
                .put("sendMessageLimit", new JSONObject().put("characterCount", ChatSocketService.MAX_LENGTH))
                .put("messageMaxLength", limits)
                .put("deleteOldChatData", new JSONObject().put("triggerCount", 500).put("keepCount", 300))
                .put("userSetting", new JSONObject().put("isAlliancePush", true))
                .put("messageShow", messageShow())
                .put("enableSendAudio", new JSONObject().put("2", 1).put("3", 1))
                .put("emoji", new JSONObject().put("version", 1).put("redPointShowTimes", 2)
                        .put("groups", new JSONArray().put(emojiPack("201", "knights")).put(emojiPack("202", "dragons")))
                        .put("subscribed", new JSONArray().put(new JSONObject().put("groupId", "201")))
                        .put("sort", new JSONArray().put("100").put("201").put("202")))
                .put("message_auto_translate", new JSONObject().put("history_count", 10).put("enter_chat_view_count", 20)
                        .put("post_array", new JSONArray().put(0)).put("channel_type_array", new JSONArray().put(0).put(1))
                        .put("max_count_per_request", 5))
                .put("log", new JSONObject().put("androidLogLevel", 7).put("androidDotLevel", 6)
                        .put("androidDotTagArray", new JSONArray().put("WebSocketManager")).put("androidDebugDBVersion", 1))
                .put("launchVideo", AssetService.launchVideo());
    }

    /** The kinds of message each chat shows (none named: every kind) and the ones translated (text, post 0). */
    private static JSONObject messageShow() throws Exception {
        JSONObject show = new JSONObject().put("allianceSystemMessageCount", 100).put("countrySystemMessageCount", 100)
                .put("show_translate_button_post_arry", new JSONArray().put(0));
        for (String key : new String[]{"countryNormalMessageTypes", "countrySystemMessageTypes", "allianceNormalMessageTypes",
                "allianceSystemMessageTypes", "singleNormalMessageTypes", "groupNormalMessageTypes", "knightTeamMessageTypes"}) {
            show.put(key, new JSONArray());
        }
        return show;
    }

    /** An emoji pack of four big emojis, whose pictures are on the CDN under emoj/<groupId>/. */
    private static JSONObject emojiPack(String groupId, String name) throws Exception {
        JSONArray details = new JSONArray();
        for (int i = 1; i <= 4; i++) {
            details.put(new JSONObject().put("groupId", groupId).put("id", String.valueOf(i)).put("name", name + i)
                    .put("type", "BIG_EMOJ"));
        }
        return new JSONObject().put("groupId", groupId).put("name", name).put("type", "BIG_EMOJ").put("details", details);
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}

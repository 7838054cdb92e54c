package com.dalrolio.chatservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.dalrolio.chatservice.chatui.database.ChatDBManager;
import com.dalrolio.chatservice.chatui.helper.MessageLimitHelper;
import com.dalrolio.chatservice.chatui.mamager.ChatServiceManager;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.controller.ServiceInterface;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.db.DBManager;
import com.dalrolio.chatservice.ndk.ECGNativeJniWrapper;
import com.dalrolio.chatservice.ndk.ECGNaviteAdapter;
import com.dalrolio.chatservice.ndk.ECGUtils;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.ecg.chatui.data.model.impl.message.BaseMessage;
import com.dalrolio.ecg.chatui.helper.TextMessageHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLog;

import stub.ChatPlayer;
import stub.StubServer;

/** Jobs C1 (start) and C2 (messages over the WebSocket), played as the engine plays them. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChatServiceTest {
    private static final String COUNTRY = "100001_country_5";
    private static final String ALLIANCE = "100001_alliance_a7";
    private static StubServer server;

    /** The game's activity: runs what the chat service posts to the GL thread at once. */
    public static class GameActivity extends Activity {
        public void runOnGLThread(Runnable runnable) {
            runnable.run();
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        WebSocketManager.getInstance().disconnect();
        server.close();
    }

    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.call());
    }

    /** The engine's start: host, player and alliance, then initChatService with its switches. */
    public static void startChat() throws Exception {
        if (WebSocketManager.getInstance().getState() == WebSocketManager.STATE_CONNECTED) {
            return;
        }
        ServiceInterface.setHostActivity(Robolectric.buildActivity(GameActivity.class).setup().get());
        ServiceInterface.setPlayerInfo("u1", "Ann", 5, "en");
        ServiceInterface.setPlayerAllianceInfo("a7", "ANN", 3);
        ServiceInterface.setGameLanguage("en");
        HashMap<String, String> switches = new HashMap<>();
        switches.put("new_chat_setting", "true");
        ChatServiceManager.initChatService(switches);
        await(() -> WebSocketManager.getInstance().getState() == WebSocketManager.STATE_CONNECTED
                && server.log().contains("chat: u1 history.user"));
    }

    @Test
    public void c1StartFetchesSwitchesAndConfigAndConnects() throws Exception {
        startChat();

        assertTrue(ChatServiceManager.hasInitChatService());
        assertTrue(SwitchManager.isEnable("new_chat_setting"));
        assertTrue(SwitchManager.isEnable("ecg_chat_new_base_config"));
        assertTrue(ConfigManager.getInstance().isInitResult());
        assertTrue(ConfigManager.getInstance().getUserSetting().isAlliancePush());
        assertEquals(300, ConfigManager.getInstance().getChatSetting().getDeleteOldChatDataKeepCount());
        List<String> log = server.log();
        assertTrue(log.contains("chat: u1 connected"));
        assertTrue(log.contains("chat: u1 room.join"));

        // Calls into the engine reach its stand-in: by name, and a native on the GL thread.
        assertFalse(ECGUtils.chatWhiteEnable());
        ECGNativeJniWrapper.h5CallGame("openShop");
        List<String> engine = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("engine")) {
            engine.add(item.msg);
        }
        assertTrue(engine.contains("JniController.excuteJNIMethod(getWhiteListSwitch, null)"));
        assertTrue(engine.contains("ECGNativeJniAdapter.h5CallGame(openShop)"));
    }

    /** Player u2 (or another), on the stub's chat server. */
    static final class Bob extends ChatPlayer {
        Bob() throws Exception {
            this("u2", "Bob");
        }

        Bob(String uid, String name) throws Exception {
            super(uid, name, 5);
        }
    }

    private static MsgItem last(ChatChannel channel) {
        return channel.msgList.isEmpty() ? null : channel.msgList.get(channel.msgList.size() - 1);
    }

    private static int stored(ChatChannel channel) {
        return DBManager.getInstance().getMessages(channel.getChatTable(), Integer.MAX_VALUE, 100).size();
    }

    @Test
    public void c2MessagesGoBothWaysAndAreStoredAndDeleted() throws Exception {
        startChat();
        Bob bob = new Bob();
        bob.send("room.join", new JSONObject().put("roomId", COUNTRY));
        bob.send("room.join", new JSONObject().put("roomId", ALLIANCE));
        bob.next("room.join");
        bob.next("room.join");
        final ChatChannel country = ChannelManager.getInstance().getCountryChannel();
        final ChatChannel alliance = ChannelManager.getInstance().getAllianceChannel();

        // Country: the engine sends, Bob and the channel get it, the database keeps it.
        ECGNaviteAdapter.sendMessageCommonMethod(
                "{\"channelType\":0,\"content\":\"hello country\",\"post\":0,\"extra\":{}}");
        JSONObject got = bob.next("push.chat.room").getJSONObject("data");
        assertEquals("hello country", got.getString("msg"));
        assertEquals("Ann", got.getJSONObject("sender").getString("userName"));
        await(() -> last(country) != null && "hello country".equals(last(country).msg));
        assertTrue(last(country).isSelfMsg());
        await(() -> stored(country) == 1);

        // Alliance: Bob writes, the player's alliance channel and database get it.
        bob.send("chat.room", new JSONObject().put("roomId", ALLIANCE).put("msg", "hello alliance"));
        await(() -> last(alliance) != null && "hello alliance".equals(last(alliance).msg));
        assertEquals("u2", last(alliance).uid);
        assertFalse(last(alliance).isSelfMsg());
        await(() -> alliance.unreadCount == 1 && stored(alliance) == 1);
        assertFalse(ChatDBManager.hasUnreadAtMessage(alliance));

        // Bob mentions her: the message carries its at-list, kept in the database too, and the
        // channel has an unread mention.
        bob.send("chat.room", new JSONObject().put("roomId", ALLIANCE).put("msg", "hi @Ann ").put("extra",
                new JSONObject().put("atUids", "[{\"uid\":\"u1\",\"atNameText\":\"@Ann \",\"startPos\":3}]")));
        await(() -> "hi @Ann ".equals(last(alliance).msg) && stored(alliance) == 2);
        assertEquals("u1", last(alliance).inputAtList.get(0).getUid());
        assertTrue(ChatDBManager.hasUnreadAtMessage(alliance));
        Spanned shown = TextMessageHelper.getText(RuntimeEnvironment.getApplication(), null, BaseMessage.wrap(last(alliance)));
        assertEquals(0xFF07BA02, shown.getSpans(3, 7, ForegroundColorSpan.class)[0].getForegroundColor());
        MsgItem kept = DBManager.getInstance().getMessages(alliance.getChatTable(), Integer.MAX_VALUE, 100).get(1);
        assertEquals("@Ann ", kept.inputAtList.get(0).getAtNameText());
        assertEquals(3, kept.inputAtList.get(0).getStartPos());

        // Private: Bob writes to u1, the engine answers him.
        bob.send("chat.user", new JSONObject().put("userId", "u1").put("msg", "psst"));
        final ChatChannel bobChat = ChannelManager.getInstance().getChannel(2, "u2");
        await(() -> last(bobChat) != null && "psst".equals(last(bobChat).msg));
        ECGNaviteAdapter.singleChatSendMessageToUser("u2", "{\"post\":0}", "hi Bob");
        JSONObject reply = bob.next("push.chat.user").getJSONObject("data");
        while (!"hi Bob".equals(reply.getString("msg"))) {
            reply = bob.next("push.chat.user").getJSONObject("data");
        }
        assertEquals("u2", reply.getString("toUid"));
        await(() -> bobChat.msgList.size() == 2 && stored(bobChat) == 2);

        // Over the limit: the chat screens refuse it, and so does the server.
        String tooLong = new String(new char[201]).replace('\0', 'x');
        assertTrue(MessageLimitHelper.isLimit(tooLong, "0"));
        assertFalse(MessageLimitHelper.isLimit(tooLong.substring(1), "0"));
        ECGNaviteAdapter.sendMessageCommonMethod("{\"channelType\":0,\"content\":\"" + tooLong
                + "\",\"post\":0,\"extra\":{}}");
        await(() -> server.log().contains("chat: u1 chat.room refused: message longer than 200"));
        assertEquals(1, country.msgList.size());

        // Delete the conversation with Bob: gone from the channels, the database and the server.
        ChannelManager.getInstance().deleteChannel(bobChat);
        WebSocketManager.getInstance().deleteUserMessage("u2", 0);
        await(() -> server.log().contains("chat: u1 history.delete"));
        assertEquals(0, stored(bobChat));
        WebSocketManager.getInstance().sendCommand("history.user", "count", 20);
        await(() -> server.log().lastIndexOf("chat: u1 history.user") > server.log().indexOf("chat: u1 history.delete"));
        Thread.sleep(200);
        assertTrue(ChannelManager.getInstance().getAllMsgChannelById("message").isEmpty()
                || ChannelManager.getInstance().getChannel(2, "u2").msgList.isEmpty());
        assertNull(last(ChannelManager.getInstance().getChannel(2, "u2")));
        bob.socket.close(1000, "bye");
    }
}

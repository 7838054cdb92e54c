package com.dalrolio.chatservice;

import static com.dalrolio.chatservice.ChatServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalrolio.chatservice.chatui.ChatUIManager;
import com.dalrolio.chatservice.chatui.mamager.ChatServiceManager;
import com.dalrolio.chatservice.controller.ServiceInterface;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.db.DBHelper;
import com.dalrolio.chatservice.ndk.ECGNaviteAdapter;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.chatservice.push.PushInfoManager;
import com.dalrolio.chatservice.util.CrossServiceChatHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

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

import stub.StubServer;

/** Jobs C3, C4, C5, C7, C10 and C13 of the chat service, each from the engine's call. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChatJobsTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        WebSocketManager.getInstance().disconnect();
        server.close();
    }

    /** The engine's start of the chat service for player u1, unless it is connected. */
    private static void startChat(String... gameSwitches) throws Exception {
        if (WebSocketManager.getInstance().getState() == WebSocketManager.STATE_CONNECTED) {
            return;
        }
        int joined = Collections.frequency(server.log(), "chat: u1 history.user");
        ServiceInterface.setHostActivity(Robolectric.buildActivity(ChatServiceTest.GameActivity.class).setup().get());
        ServiceInterface.setPlayerInfo("u1", "Ann", 5, "en");
        ServiceInterface.setGameLanguage("en");
        HashMap<String, String> switches = new HashMap<>();
        switches.put("new_chat_setting", "true");
        for (String key : gameSwitches) {
            switches.put(key, "true");
        }
        ChatServiceManager.initChatService(switches);
        await(() -> Collections.frequency(server.log(), "chat: u1 history.user") > joined);
    }

    private static List<String> engine() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("engine")) {
            calls.add(item.msg);
        }
        return calls;
    }

    private static boolean logged(String start, String part) {
        for (String line : server.log()) {
            if (line.startsWith(start) && line.contains(part)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void c3TranslationSingleBatchAndAuto() throws Exception {
        startChat();
        // Single: the engine asks, translate.example answers, the engine hears back.
        ECGNaviteAdapter.translate("r1", "good morning", "fr");
        await(() -> engine().contains(
                "JniController.excuteJNIVoidMethod(notifyTranslateResult, [r1, good morning, en, [fr] good morning, fr])"));

        // Batch: with the game's switch for the new address the same call goes to chat-cdn.example.
        SwitchManager.setNativeSwitch("ecg_chat_translate_url_update_android", true);
        ECGNaviteAdapter.translate("r2", "привет", "en");
        await(() -> engine().contains("JniController.excuteJNIVoidMethod(notifyTranslateResult, [r2, привет, ru, [en] привет, en])"));
        assertTrue(server.log().contains("translate: batch of 1 -> en for u1 in channel 0/0"));
        SwitchManager.setNativeSwitch("ecg_chat_translate_url_update_android", false);

        // Auto: with the player's setting on, a room's history is translated as it arrives.
        WebSocketManager.getInstance().disconnect();
        ChatServiceTest.Bob bob = new ChatServiceTest.Bob();
        bob.send("room.join", new JSONObject().put("roomId", "100001_country_5"));
        bob.send("chat.room", new JSONObject().put("roomId", "100001_country_5").put("msg", "где сбор"));
        bob.next("chat.room");
        ServiceInterface.setAutoTranslateEnable(true);
        startChat();
        final ChatChannel country = ChannelManager.getInstance().getCountryChannel();
        await(() -> {
            for (MsgItem item : country.msgList) {
                if ("где сбор".equals(item.msg) && "[en] где сбор".equals(item.translateMsg)) {
                    return true;
                }
            }
            return false;
        });
        assertTrue(server.log().contains("translate: batch of 1 -> en auto for u1 in channel 0/5"));
        ServiceInterface.setAutoTranslateEnable(false);
        bob.socket.close(1000, "bye");
    }

    @Test
    public void c4CrossServiceGroupsAreCreatedAndJoined() throws Exception {
        startChat();
        ChatServiceTest.Bob bob = new ChatServiceTest.Bob();
        bob.send("history.user", new JSONObject());
        bob.next("history.user");

        // Create: u1 opens a group with Bob, who speaks for alliance b9; u1's attribute follows once.
        ECGNaviteAdapter.createJoinServiceGroupChat("u2", "b9", "[{\"dialog\":\"power\",\"value\":\"1000\"}]");
        final String room = "apply_100001_u1_b9";
        JSONObject created = bob.next("push.room.group").getJSONObject("data");
        assertEquals(room, created.getString("roomId"));
        assertEquals(101, created.getInt("type"));
        JSONObject attribute = bob.next("push.chat.room").getJSONObject("data");
        assertEquals(106, attribute.getInt("post"));
        assertEquals(room, attribute.getString("roomId"));
        ChatChannel group = ChannelManager.getInstance().getChannelByRoomId(room);
        assertEquals(11, group.channelType);
        await(() -> "u1".equals(group.roomOwner) && CrossServiceChatHelper.hasMemberAttribute(room));

        // Join: Bob applied to alliance a7's group; the engine hears of it and u1 joins.
        bob.send("room.group.create", new JSONObject().put("name", "Bob's group").put("allianceId", "a7"));
        bob.next("room.group.create");
        ECGNaviteAdapter.joinApplyJoinServiceGroupChat("u2", "a7");
        JSONObject joined = bob.next("push.room.group").getJSONObject("data");
        assertEquals("apply_100001_u2_a7", joined.getString("roomId"));
        assertEquals(102, joined.getInt("type"));
        assertEquals("u1", joined.getString("msg"));
        bob.socket.close(1000, "bye");
    }

    @Test
    public void c5PushInfoCarriesTheAlliancePushStatus() throws Exception {
        startChat();
        ECGNaviteAdapter.changePushStatus(8, 0);
        PushInfoManager.uploadGoogleFcmPush("fcm-1", "6");
        await(() -> server.log().contains("push: bind 100001/u1 googleFcm token=fcm-1 reason=6 alliancePush=false"));

        ECGNaviteAdapter.changePushStatus(8, 2);
        PushInfoManager.upload();
        await(() -> server.log().contains("push: bind 100001/u1 googleFcm token=fcm-1 reason=6 alliancePush=true"));
    }

    @Test
    public void c7PingTellsTheEngineEachHostsTime() throws Exception {
        ECGNaviteAdapter.initIPPingResponse("127.0.0.1#-c");
        await(() -> engine().contains("ECGNativeJniAdapter.notifyIPPingCostTime(-c, 0)")
                && engine().stream().anyMatch(call -> call.matches(
                "ECGNativeJniAdapter\\.notifyIPPingCostTime\\(127\\.0\\.0\\.1, [1-9][0-9]*\\)")));
    }

    @Test
    public void c10DotsGoToTheEngineAndLogsToTheLogServer() throws Exception {
        // A new run of the game, whose chat report goes once a run, with the game's log switches on.
        WebSocketManager.getInstance().disconnect();
        Field reported = ChatUIManager.class.getDeclaredField("mDot");
        reported.setAccessible(true);
        reported.setBoolean(ChatUIManager.getInstance(), false);
        RuntimeEnvironment.getApplication().openOrCreateDatabase(DBHelper.DB_NAME, 0, null).close();
        startChat("logInitCostTime", "analysis_click_new_chat_crash_android", "chat_debug_db_android");

        await(() -> engine().stream().anyMatch(call -> call.startsWith(
                "JniController.excuteJNIVoidMethod(postEventlog, [ECGLogCostTime, {") && call.contains("\"globalConfig\":")));
        await(() -> logged("chat-log: UseNewChatRate", "\"uid\":\"u1\""));
        await(() -> logged("stub: chat-cdn.example POST /assets/upload?", "media_type=db"));

        // A message the server refuses is an error of a tag the config names: a crash dot.
        String tooLong = new String(new char[201]).replace('\0', 'x');
        ECGNaviteAdapter.sendMessageCommonMethod("{\"channelType\":0,\"content\":\"" + tooLong + "\",\"post\":0,\"extra\":{}}");
        await(() -> engine().stream().anyMatch(call -> call.startsWith(
                "JniController.excuteJNIVoidMethod(postEventlog, [ECGAndroidAnayCrashLog, {")
                && call.contains("\"logTag\":\"WebSocketManager\"") && call.contains("message longer than 200")));
    }

    @Test
    public void c13KnightTeamMessagesReachTheTeamAndTheEngine() throws Exception {
        startChat();
        ECGNaviteAdapter.notifyUserSettingSwitchChange("chat_ui_android_v2", true);
        ECGNaviteAdapter.notifyUserSettingSwitchChange("new_chat_setting", true);
        ChatServiceTest.Bob bob = new ChatServiceTest.Bob();
        ChatServiceTest.Bob cid = new ChatServiceTest.Bob("u3", "Cid");
        bob.send("room.join", new JSONObject().put("roomId", "14_k1"));
        bob.next("room.join");
        cid.send("room.join", new JSONObject().put("roomId", "14_k1"));
        cid.next("room.join");

        // The game opens the team's small window: u1 joins the room and is on Bob's team.
        ECGNaviteAdapter.setNotifyKnightTeamLatestMessage(true);
        ECGNaviteAdapter.openSmallWindowChatView("k1", 0, 0, 300, 200);
        final ChatChannel team = ChannelManager.getInstance().getChannel(14, "k1");
        await(() -> new HashSet<>(Arrays.asList(team.getTeamReceiveUserArray())).equals(new HashSet<>(Arrays.asList("u1", "u2"))));
        assertTrue(team.isMember);

        // Bob's message reaches u1, and the engine hears the team's latest message.
        bob.send("chat.room", new JSONObject().put("roomId", "14_k1").put("msg", "charge at dawn"));
        await(() -> engine().contains("ECGNativeJniAdapter.notifyKnightTeamLatestMessage(14, k1, Bob, charge at dawn)"));

        // u1's team message goes to Bob, not to Cid of the other team.
        WebSocketManager.getInstance().roomGroupSendMsg(team.channelID, "hold the bridge", 0, "", 1, team.getTeamReceiveUserArray());
        JSONObject got = bob.next("push.chat.room").getJSONObject("data");
        while (!"hold the bridge".equals(got.getString("msg"))) {
            got = bob.next("push.chat.room").getJSONObject("data");
        }
        assertEquals("u1", got.getJSONObject("sender").getString("uid"));
        assertEquals("charge at dawn", cid.next("push.chat.room").getJSONObject("data").getString("msg"));
        Thread.sleep(300);
        for (JSONObject frame : cid.frames) {
            assertFalse(frame.toString().contains("hold the bridge"));
        }
        ECGNaviteAdapter.closeSmallWindowChatView();
        ECGNaviteAdapter.setNotifyKnightTeamLatestMessage(false);
        bob.socket.close(1000, "bye");
        cid.socket.close(1000, "bye");
    }
}

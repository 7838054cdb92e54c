package com.dalrolio.chatservice;

import static com.dalrolio.chatservice.ChatServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.dalrolio.chatservice.chatui.log.DotLog;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.config.AutoTranslateConfig;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.controller.ChatDot;
import com.dalrolio.chatservice.controller.ServiceInterface;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.translate.Translate;
import com.dalrolio.chatservice.translate.TranslateEntry;
import com.dalrolio.chatservice.translate.TranslateHelper;
import com.dalrolio.chatservice.translate.TranslateManager;
import com.dalrolio.chatservice.translate.TranslateResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLog;

import stub.StubServer;

/** The rules the chat jobs rest on: the translation cache and batches, and the dots' gates. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChatJobsRulesTest {

    private static MsgItem received(String uid, int post, String text) {
        MsgItem item = new MsgItem();
        item.uid = uid;
        item.post = post;
        item.msg = text;
        return item;
    }

    @Test
    public void translationsAreAskedOnceAndBatchesComeBackToTheirMessages() throws Exception {
        try (StubServer server = StubServer.start()) {
            UIManager.init(Robolectric.buildActivity(ChatServiceTest.GameActivity.class).setup().get());
            ServiceInterface.setPlayerInfo("u1", "Ann", 5, "en");
            ServiceInterface.setGameLanguage("en");

            // Two asks before the answer make one request; a later ask is answered from the cache.
            final List<String> got = new CopyOnWriteArrayList<>();
            Translate.Listener listener = new Translate.Listener() {
                @Override
                public void onTranslateComplete(TranslateEntry entry, TranslateResult result) {
                    got.add(result.getMessage());
                }

                @Override
                public void onTranslateError(TranslateEntry entry) {
                    got.add("error");
                }
            };
            TranslateManager.getInstance().translate("good night", "de", listener);
            TranslateManager.getInstance().translate("good night", "de", listener);
            await(() -> got.size() == 2);
            TranslateManager.getInstance().translate("good night", "de", listener);
            await(() -> got.size() == 3);
            assertEquals(Collections.nCopies(3, "[de] good night"), got);
            assertEquals(1, Collections.frequency(server.log(), "translate: en -> de good night"));

            // Received messages go in batches of the configured size, each translation to its message;
            // the player's own, digits and other posts are left out.
            ConfigManager.getInstance().setAutoTranslateConfig(AutoTranslateConfig.parse(new JSONObject(
                    "{\"message_auto_translate\":{\"enter_chat_view_count\":20,\"post_array\":[0],"
                            + "\"channel_type_array\":[0],\"max_count_per_request\":3}}")));
            ServiceInterface.setAutoTranslateEnable(true);
            List<MsgItem> texts = new ArrayList<>();
            for (String text : new String[]{"раз", "два", "три", "четыре", "пять"}) {
                texts.add(received("u2", 0, text));
            }
            MsgItem own = received("u1", 0, "мой");
            own.isSelfMsg = true;
            MsgItem digits = received("u2", 0, "2024");
            MsgItem other = received("u2", 12, "шесть");
            List<MsgItem> all = new ArrayList<>(texts);
            all.addAll(Arrays.asList(own, digits, other));
            TranslateHelper.autoTranslate(0, "5", all.toArray(new MsgItem[0]));
            await(() -> texts.stream().allMatch(item -> ("[en] " + item.msg).equals(item.translateMsg)));
            assertTrue(server.log().contains("translate: batch of 3 -> en auto for u1 in channel 0/5"));
            assertTrue(server.log().contains("translate: batch of 2 -> en auto for u1 in channel 0/5"));
            for (MsgItem left : Arrays.asList(own, digits, other)) {
                assertEquals("", left.translateMsg);
            }
            ServiceInterface.setAutoTranslateEnable(false);
        }
    }

    private static List<String> dots(String event) {
        List<String> dots = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("engine")) {
            String start = "JniController.excuteJNIVoidMethod(postEventlog, [" + event + ", ";
            if (item.msg.startsWith(start)) {
                dots.add(item.msg.substring(start.length(), item.msg.length() - 2));
            }
        }
        return dots;
    }

    @Test
    public void dotsGoOnlyWhereTheirSwitchLevelAndTagLetThem() throws Exception {
        DotLog.getInstance().setLevel(Log.WARN);
        DotLog.getInstance().setTag(new JSONArray().put("Chat"));
        SwitchManager.setNativeSwitch("analysis_click_new_chat_crash_android", false);
        SDKLog.e("Chat", "switched off");
        SwitchManager.setNativeSwitch("analysis_click_new_chat_crash_android", true);
        SDKLog.d("Chat", "below the level");
        SDKLog.e("Other", "a tag not named");
        SDKLog.w("Chat", "warned");
        SDKLog.e("Chat", "failed", new IllegalStateException("broken"));
        List<String> crashes = dots("ECGAndroidAnayCrashLog");
        assertEquals(2, crashes.size());
        assertEquals("warned", new JSONObject(crashes.get(0)).getString("message"));
        assertEquals("broken", new JSONObject(crashes.get(1)).getString("error"));

        // The start's times need their switch, and a time that ran backwards is left out.
        SwitchManager.setNativeSwitch("logInitCostTime", false);
        ChatDot.clearTime();
        ChatDot.dotMethodCostTime("switch", System.currentTimeMillis() - 5);
        ChatDot.initTimeDot();
        assertTrue(dots("ECGLogCostTime").isEmpty());
        SwitchManager.setNativeSwitch("logInitCostTime", true);
        ChatDot.dotMethodCostTime("globalConfig", System.currentTimeMillis() + 60000);
        ChatDot.initTimeDot();
        JSONObject times = new JSONObject(dots("ECGLogCostTime").get(0));
        assertTrue(times.getLong("switch") >= 5);
        assertFalse(times.has("globalConfig"));
    }
}

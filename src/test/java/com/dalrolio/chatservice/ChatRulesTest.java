package com.dalrolio.chatservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalrolio.chatservice.chatui.helper.MessageLimitHelper;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.config.ChatSetting;
import com.dalrolio.chatservice.controller.ServiceInterface;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.maskword.MaskWordManager;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.db.DBManager;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.chatservice.net.WebSocketUrlManager;
import com.dalrolio.chatservice.util.MessageUtils;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the chat jobs rest on: switches and config, ids, message order, masks, limits. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

    private static MsgItem msg(long seq, int createTime, String text) {
        MsgItem item = new MsgItem();
        item.sequenceId = seq;
        item.createTime = createTime;
        item.msg = text;
        return item;
    }

    @Test
    public void switchesStopAtABadValueAndWebSocketAddressesAreTriedOnce() throws Exception {
        SwitchManager.initChat(new JSONObject("{\"a\":true,\"b\":\"yes\"}"));
        assertTrue(SwitchManager.isEnable("a"));
        assertFalse(SwitchManager.isEnable("b"));
        SwitchManager.setNativeSwitch("a", false);
        assertFalse("the game's value wins", SwitchManager.isEnable("a"));

        WebSocketUrlManager.parse(new JSONObject("{\"url\":{\"websocket\":[\"ws://one\",\"\",\"ws://two\"]}}"));
        assertEquals("ws://one", WebSocketUrlManager.getInstance().select());
        assertEquals("ws://two", WebSocketUrlManager.getInstance().select());
        assertNull(WebSocketUrlManager.getInstance().select());
    }

    @Test
    public void aChatConfigWithoutSomeMessageTypesKeepsTheRest() throws Exception {
        ChatSetting setting = ChatSetting.parse(new JSONObject("{\"messageShow\":{\"allianceSystemMessageCount\":50,"
                + "\"countrySystemMessageCount\":60,\"knightTeamMessageTypes\":[3]},\"deleteOldChatData\":{\"keepCount\":300}}"));
        assertEquals(60, setting.getCountrySystemMessageCount());
        assertArrayEquals(new int[] {3}, setting.getKnightTeamMessageTypes());
        assertEquals(300, setting.getDeleteOldChatDataKeepCount());
    }

    @Test
    public void roomIdsMapToTheirChannels() {
        UIManager.init(Robolectric.buildActivity(ChatServiceTest.GameActivity.class).setup().get());
        ServiceInterface.setPlayerInfo("u1", "Ann", 5, "en");
        ServiceInterface.setPlayerAllianceInfo("a7", "ANN", 3);
        ChannelManager channels = ChannelManager.getInstance();

        assertEquals("100001_country_5", MessageUtils.getMessageRoomId(0));
        assertSame(channels.getCountryChannel(), channels.getChannelByRoomId("100001_country_5"));
        assertSame(channels.getAllianceChannel(), channels.getChannelByRoomId(WebSocketManager.getAllianceRoomId()));
        assertEquals(14, channels.getChannelByRoomId("14_t1").channelType);
        assertEquals("t1", channels.getChannelByRoomId("14_t1").channelID);
        assertEquals(3, channels.getChannelByRoomId("group_3").channelType);
        ChatChannel mod = channels.getChannel(2, "u9@mod");
        channels.getChannel(2, "u8");
        assertEquals(Collections.singletonList(mod), channels.getAllMsgChannelById("mod"));
        assertEquals("u9", channels.getActualUidFromChannelId(mod.channelID));

        ServiceInterface.resetPlayerIsInAlliance(true);
        assertEquals("", WebSocketManager.getAllianceRoomId());
    }

    @Test
    public void messagesKeepServerOrderAndCopiesAreDropped() {
        UIManager.init(Robolectric.buildActivity(ChatServiceTest.GameActivity.class).setup().get());
        ChatChannel channel = new ChatChannel(3, "group_order");
        MsgItem pending = msg(0, 0, "mine");
        pending.sendLocalTime = 7;
        channel.sendingMsgList.add(pending);

        assertTrue(channel.addMsg(msg(3, 20, "c")));
        assertTrue(channel.addMsg(msg(1, 10, "a")));
        assertTrue(channel.addMsg(msg(2, 20, "b")));
        assertFalse(channel.addMsg(msg(3, 20, "c again")));
        MsgItem echo = msg(4, 30, "mine");
        echo.sendLocalTime = 7;
        echo.isSelfMsg = true;
        assertTrue(channel.addMsg(echo));

        StringBuilder order = new StringBuilder();
        for (MsgItem item : channel.msgList) {
            order.append(item.msg).append(' ');
        }
        assertEquals("a b c mine ", order.toString());
        assertTrue(channel.sendingMsgList.isEmpty());
        assertTrue(DBManager.getInstance().insertMessage(msg(1, 10, "a"), channel.getChatTable()));
        assertFalse(DBManager.getInstance().insertMessage(msg(1, 10, "a"), channel.getChatTable()));
    }

    @Test
    public void onlyOthersMessagesOutsideTheWhiteListedLanguagesAreMasked() throws Exception {
        SwitchManager.initChat(new JSONObject("{\"ecg_chat_language_white_list\":true}"));
        MaskWordManager.initMaskWord(Collections.singletonMap("en", "en"), Collections.singletonMap(0, 0));
        MsgItem item = msg(1, 1, "privet");
        item.channelType = 0;
        item.originalLang = "ru";

        assertTrue(MaskWordManager.isMaskWord(item));
        item.originalLang = "en";
        assertFalse(MaskWordManager.isMaskWord(item));
        item.originalLang = "ru";
        item.channelType = 1;
        assertFalse("channel not filtered", MaskWordManager.isMaskWord(item));
        item.channelType = 0;
        item.isSelfMsg = true;
        assertFalse("own message", MaskWordManager.isMaskWord(item));
    }

    @Test
    public void lengthLimitsCountTrimmedTextPerChannelOrOverall() throws Exception {
        MessageLimitHelper.setLimit(5);
        SwitchManager.initChat(new JSONObject("{}"));
        assertFalse(MessageLimitHelper.isLimit("  12345  ", "0"));
        assertTrue(MessageLimitHelper.isLimit("123456", "0"));

        SwitchManager.initChat(new JSONObject("{\"ecg_chat_new_base_config\":true}"));
        MessageLimitHelper.setLimitMap("1", 3);
        MessageLimitHelper.setLimitMap("2", 0);
        assertTrue(MessageLimitHelper.isLimit("1234", "1"));
        assertFalse("0 means the default, 200", MessageLimitHelper.isLimit("123456", "2"));
        MessageLimitHelper.setLimitMap("1", -1);
        assertFalse("no limit", MessageLimitHelper.isLimit("1234", "1"));
    }
}

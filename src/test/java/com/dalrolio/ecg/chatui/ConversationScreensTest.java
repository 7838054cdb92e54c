/*
 * The conversation screen's jobs U2 to U4 and the chat service's file job C11, driven as a player
 * drives them, with the chat service started by the engine against the stub server and another
 * player writing over its WebSocket chat: a conversation with every kind of message, its sending,
 * loading more and message menu; the emoji panel; a voice message recorded, sent and played; and
 * the file server's uploads and downloads. Each screen shown is saved in target/screens.
 */
package com.dalrolio.ecg.chatui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.dalrolio.chatservice.chatui.mamager.ChatFileManager;
import com.dalrolio.chatservice.chatui.mamager.ChatServiceManager;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.controller.ServiceInterface;
import com.dalrolio.chatservice.emoj.EmojiManager;
import com.dalrolio.chatservice.emoj.model.Emoji;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.InputAtContent;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.ecg.chatui.activity.ChatActivity;
import com.dalrolio.ecg.chatui.activity.GroupListActivity;
import com.dalrolio.ecg.chatui.activity.MainActivity;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.GlobalConversation;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.LocalConversation;
import com.dalrolio.ecg.chatui.data.model.impl.friend.Friend;
import com.dalrolio.ecg.chatui.data.model.impl.message.Message;
import com.dalrolio.ecg.chatui.helper.ChatUIHelper;
import com.dalrolio.ecg.chatui.helper.TipMessageHelper;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ConversationManager;
import com.dalrolio.ecg.chatui.manager.MessageManager;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.voice.VoicePlayer;
import com.dalrolio.ecg.chatui.widget.InputAtTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import androidx.viewpager.widget.ViewPager;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import stub.ChatPlayer;
import stub.StubServer;
import stub.VoiceDevice;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ConversationScreensTest {
    private static StubServer server;
    private static Activity game;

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

    /** The group made here, whose room id the next stub server may give again. */
    private static ChatChannel group;

    @AfterClass
    public static void stopServer() throws Exception {
        WebSocketManager.getInstance().disconnect();
        server.close();
        if (group != null) {
            ChannelManager.getInstance().deleteChannel(group);
        }
        for (String key : new String[] {"chat_ui_android_v1", "ecg_no_need_realname_auth", "ecg_chat_emoji_subscibe_opt",
                "ecg_chat_show_address_book"}) {
            SwitchManager.setNativeSwitch(key, false);
        }
    }

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        VoiceDevice.install();
        // The device's storage has this machine's free space (downloads check it).
        File disk = new File("/");
        ShadowStatFs.registerStats(disk, (int) (disk.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (disk.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (disk.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.call());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The engine's start: host, player Ann, then initChatService with the chat home, no real-name check
     * and these switches on. */
    private static void startChat(String... switchesOn) throws Exception {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ServiceInterface.setHostActivity(game);
        ServiceInterface.setPlayerInfo("u1", "Ann", 5, "en");
        ServiceInterface.setGameLanguage("en");
        HashMap<String, String> switches = new HashMap<>();
        switches.put("new_chat_setting", "true");
        switches.put("chat_ui_android_v1", "true");
        switches.put("ecg_no_need_realname_auth", "true");
        for (String key : switchesOn) {
            switches.put(key, "true");
        }
        ChatServiceManager.initChatService(switches);
        await(() -> SwitchManager.hasInit() && SwitchManager.isEnable("chat_ui_android_v1")
                && WebSocketManager.getInstance().getState() == WebSocketManager.STATE_CONNECTED);
    }

    /** A message of that kind (post) from the player to Ann, once it is in their chat. */
    private static void write(ChatPlayer player, String uid, String text, int post, JSONObject extra) throws Exception {
        player.send("chat.user", new JSONObject().put("userId", "u1").put("msg", text).put("post", post)
                .put("extra", extra));
        player.next("chat.user");
        ChatChannel chat = ChannelManager.getInstance().getChannel(2, uid);
        await(() -> !chat.msgList.isEmpty() && text.equals(chat.msgList.get(chat.msgList.size() - 1).msg));
    }

    /** Ann's chat home, then her conversation with that player's name. */
    private static ChatActivity open(String name) throws Exception {
        ServiceInterface.showChatActivity(game, 0);
        MainActivity home = next(game, MainActivity.class);
        tap(home, R.id.ecg_chatui_messages_list, name);
        return next(home, ChatActivity.class);
    }

    /** Taps the row of that title in a list of conversations, friends or groups. */
    private static void tap(Activity activity, int listId, String title) throws Exception {
        RecyclerView list = activity.findViewById(listId);
        List<String> titles = new ArrayList<>();
        for (Object row : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            titles.add(String.valueOf(row.getClass().getMethod("getTitle").invoke(row)));
        }
        assertTrue(title + " in " + titles, titles.contains(title));
        tapAt(activity, list, titles.indexOf(title));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static View layout(Activity activity) {
        idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return root;
    }

    private static void picture(Activity activity, String name) throws Exception {
        View root = layout(activity);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static View row(Activity activity, RecyclerView list, int position) {
        layout(activity);
        list.scrollToPosition(position);
        layout(activity);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tapAt(Activity activity, RecyclerView list, int position) {
        row(activity, list, position).performClick();
        idle();
    }

    private static RecyclerView messages(ChatActivity chat) {
        return chat.findViewById(R.id.ecg_chatui_chat_list);
    }

    @SuppressWarnings("unchecked")
    private static List<IMessageView> items(ChatActivity chat) {
        return ((BaseQuickAdapter<IMessageView, ?>) messages(chat).getAdapter()).getData();
    }

    private static int last(ChatActivity chat, int itemType) {
        List<IMessageView> items = items(chat);
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getItemType() == itemType) {
                return i;
            }
        }
        throw new AssertionError("no row of type " + itemType);
    }

    /** The row of the message of that text. */
    private static View messageRow(ChatActivity chat, String msg) {
        int position = -1;
        for (int i = 0; i < items(chat).size(); i++) {
            position = msg.equals(((MsgItem) items(chat).get(i).getMessage().getMessage()).msg) ? i : position;
        }
        return row(chat, messages(chat), position);
    }

    /** Taps the text of the message row showing that text, which opens its menu. */
    private static void messageMenu(ChatActivity chat, String msg) {
        messageRow(chat, msg).findViewById(R.id.ecg_chatui_chat_message_content_container).performClick();
        idle();
        popups.add(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    /** The popup menu shown last: taps its entry of that text. */
    private static void menu(String entry) {
        for (PopupWindow popup : popups) {
            if (popup.isShowing()) {
                ViewGroup track = (ViewGroup) popup.getContentView();
                for (int i = 0; i < track.getChildCount(); i++) {
                    if (entry.equals(((TextView) track.getChildAt(i)).getText().toString())) {
                        track.getChildAt(i).performClick();
                        idle();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no menu entry " + entry);
    }

    /** The next message from Ann that the player gets. */
    private static JSONObject fromAnn(ChatPlayer player) throws Exception {
        for (JSONObject data; (data = player.next("push.chat.user").getJSONObject("data")) != null; ) {
            if ("u1".equals(data.getJSONObject("sender").getString("uid"))) {
                return data;
            }
        }
        return null;
    }

    private static final List<PopupWindow> popups = new ArrayList<>();

    private static List<String> engineCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("engine")) {
            calls.add(item.msg);
        }
        return calls;
    }

    private static boolean logged(String start) {
        return server.log().stream().anyMatch(line -> line.startsWith(start));
    }

    @Test
    public void u2ConversationShowsEveryKindSendsWithMentionsLoadsMoreAndActsOnMessages() throws Exception {
        startChat("ecg_chat_show_address_book");
        ChatPlayer bob = new ChatPlayer("c2", "Bob", 5);
        for (int i = 1; i <= 25; i++) {
            write(bob, "c2", "old news " + i, 0, null);
        }
        write(bob, "c2", "hello Ann", 0, null);
        write(bob, "c2", "привет Ann", 0, null);
        write(bob, "c2", "Bob joined", MsgItem.POST_TIP, null);
        write(bob, "c2", "build up", 9, null);
        write(bob, "c2", "lord showdown", MsgItem.POST_LORD_SHOWDOWN, null);
        write(bob, "c2", "red package", MsgItem.POST_RED_PACKAGE, null);
        write(bob, "c2", "voice", MsgItem.POST_AUDIO, new JSONObject().put("mediaDuration", 3));
        write(bob, "c2", "1|1|0", MsgItem.POST_NEW_EMOJ, null);
        write(bob, "c2", "power 1000", MsgItem.POST_MEMBER_ATTRIBUTE, null);

        // A new run of the game, after the player read them: the chat loads the latest page of
        // messages from the database, which has them all.
        ChatChannel bobs = ChannelManager.getInstance().getChannel(2, "c2");
        bobs.unreadCount = 0;
        bobs.msgList.clear();
        bobs.loadMoreMsg();
        ChatActivity chat = open("Bob");
        Set<Integer> kinds = new HashSet<>();
        for (IMessageView item : items(chat)) {
            kinds.add(item.getItemType());
        }
        for (int kind : new int[] {0, 2, 4, 6, 7, 8, 10, 12}) {
            assertTrue(kind + " in " + kinds, kinds.contains(kind));
        }
        picture(chat, "u2-conversation");

        // Older messages come in when the player pulls the list down.
        int shown = items(chat).size();
        SwipeRefreshLayout swipe = chat.findViewById(R.id.ecg_chatui_chat_swipe_layout);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        await(() -> items(chat).size() > shown);
        picture(chat, "u2-load-more");

        // The player writes and sends.
        InputAtTextView input = chat.findViewById(R.id.ecg_chatui_input_edit);
        input.setText("look at this \uD83D\uDE42");
        chat.findViewById(R.id.ecg_chatui_input_message).performClick();
        JSONObject sent = fromAnn(bob);
        assertEquals("look at this \uD83D\uDE42", sent.getString("msg"));
        picture(chat, "u2-sent");

        // The message menu on Bob's text: translate, copy, report, block (its row found again each
        // time, as rows are rebound while pictures load).
        messageMenu(chat, "привет Ann");
        menu("105302");
        await(() -> logged("translate: batch of 1 -> en") && ((TextView) messageRow(chat, "привет Ann")
                .findViewById(R.id.ecg_chatui_chat_message_translate_content)).getText().toString().equals("[en] привет Ann"));
        assertEquals(View.VISIBLE, messageRow(chat, "привет Ann").findViewById(R.id.ecg_chatui_chat_message_translate_tip).getVisibility());
        messageMenu(chat, "hello Ann");
        picture(chat, "u2-message-menu");
        menu("105304");
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello Ann", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        messageMenu(chat, "hello Ann");
        menu("105313");
        assertTrue(engineCalls().contains("JniController.excuteJNIVoidMethod(reportPlayerChatContent, [c2, hello Ann])"));
        messageMenu(chat, "hello Ann");
        menu("105312");
        assertTrue(UserManager.getInstance().getBlockList().contains("c2"));
        UserManager.getInstance().removeRestrictUser("c2", 1);

        // In a group Bob makes with her, the player mentions him: she types "@B" and picks him.
        bob.send("room.group.create", new JSONObject().put("name", "Raid").put("members", "u1"));
        String roomId = bob.next("room.group.create").getJSONObject("result").getString("roomId");
        ChatChannel room = ChannelManager.getInstance().getChannelByRoomId(roomId);
        group = room;
        await(() -> room.memberUidArray.contains("c2"));
        bob.send("chat.room", new JSONObject().put("roomId", roomId).put("msg", "raid at dawn"));
        await(() -> !room.msgList.isEmpty());
        ServiceInterface.showChatActivity(game, 0);
        MainActivity home = next(game, MainActivity.class);
        home.findViewById(R.id.ecg_chatui_friends).performClick();
        idle();
        tap(home, R.id.ecg_chatui_friend_list, "132515");
        GroupListActivity groups = next(home, GroupListActivity.class);
        tap(groups, R.id.ecg_chatui_new_friend_list, "Raid");
        ChatActivity raid = next(groups, ChatActivity.class);
        InputAtTextView at = raid.findViewById(R.id.ecg_chatui_input_edit);
        layout(raid);
        at.setText("look @");
        at.append("B");
        await(() -> at.getAdapter().getCount() == 1);
        at.getOnItemClickListener().onItemClick(null, null, 0, 0);
        at.append("hi");
        // A second after her last message, so the chat's send interval has passed.
        Thread.sleep(com.dalrolio.chatservice.config.ConfigManager.sendInterval + 1);
        raid.findViewById(R.id.ecg_chatui_input_message).performClick();
        JSONObject mention;
        do {
            mention = bob.next("push.chat.room").getJSONObject("data");
        } while (!"u1".equals(mention.getJSONObject("sender").getString("uid")));
        assertEquals("look @Bob hi", mention.getString("msg"));
        assertTrue(mention.getJSONObject("extra").toString().contains("c2"));
        picture(raid, "u2-mention");
        bob.socket.close(1000, "bye");
    }

    @Test
    public void u2AllianceSystemConversationOpensForAPlayerWithoutAnAlliance() throws Exception {
        startChat();
        // Ann is in no alliance; the game opens her alliance's system messages (channel type 8).
        ServiceInterface.resetPlayerIsInAlliance(true);
        ServiceInterface.showChatActivity(game, 8);
        ChatActivity chat = next(game, ChatActivity.class);
        assertFalse(chat.isFinishing());
        assertEquals("132519(115000)", ((TextView) chat.findViewById(R.id.ecg_chatui_actionbar_title)).getText().toString());
        assertTrue(items(chat).isEmpty());
        picture(chat, "u2-alliance-system");
    }

    @Test
    public void u2APlayerBelowTheChatLevelTheGameSetsMayNotWrite() throws Exception {
        startChat("ecg_chat_send_enable");
        write(new ChatPlayer("c4", "Dan", 5), "c4", "hi Ann", 0, null);
        ChatServiceController.setChatRestrictLevel(6);
        UserManager.getInstance().getCurrentUser().cityLevel = 5;
        try {
            TextView input = open("Dan").findViewById(R.id.ecg_chatui_input_edit);
            assertFalse(input.isEnabled());
            assertEquals("132135", input.getHint().toString());
            UserManager.getInstance().getCurrentUser().cityLevel = 6;
            assertTrue(MessageManager.getInstance().isSendEnable());
        } finally {
            ChatServiceController.setChatRestrictLevel(0);
        }
    }

    @Test
    public void u2RandomChatTakesTheRoomTheServerGivesForAllOrForTheGamesLanguage() throws Exception {
        startChat();
        ConversationManager.getInstance().enterConversation(null, 6);
        await(() -> "random_global".equals(GlobalConversation.getConversationId()));
        ConversationManager.getInstance().enterConversation(null, 5);
        await(() -> "random_en".equals(LocalConversation.getConversationId()));
        assertEquals("random_global", GlobalConversation.getConversationId());
    }

    @Test
    public void u3EmojiPanelShowsThePacksSendsAnEmojiAndOffersTheOthers() throws Exception {
        startChat("ecg_chat_emoji_subscibe_opt");
        ChatPlayer dan = new ChatPlayer("c3", "Dan", 5);
        write(dan, "c3", "send me a smile", 0, null);
        ChatActivity chat = open("Dan");
        chat.findViewById(R.id.ecg_chatui_input_emoji).performClick();
        idle();
        View panel = chat.findViewById(R.id.ecg_chatui_input_emoj_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The free pack, the subscribed pack, then the pack on offer.
        ViewGroup tabs = panel.findViewById(R.id.ecg_chatui_emoji_tab_layout);
        assertEquals(3, tabs.getChildCount());
        for (int i = 0; i < 3; i++) {
            ImageView tab = (ImageView) tabs.getChildAt(i);
            await(() -> tab.getDrawable() != null);
        }
        tabs.getChildAt(1).performClick();
        ViewPager pager = panel.findViewById(R.id.ecg_chatui_emoji_panel_pager_view);
        assertEquals(1, pager.getCurrentItem());

        layout(chat);
        GridView grid = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView page = (GridView) pager.getChildAt(i);
            grid = "201".equals(((Emoji) page.getAdapter().getItem(0)).getGroupId()) ? page : grid;
        }
        // Its pictures come from the emoji CDN.
        final ImageView cell = (ImageView) grid.getChildAt(3);
        await(() -> cell.getDrawable() != null);
        picture(chat, "u3-emoji-panel");
        grid.getChildAt(2).performClick();
        idle();
        JSONObject emoji = fromAnn(dan);
        assertEquals(MsgItem.POST_NEW_EMOJ, emoji.getInt("post"));
        assertTrue(emoji.getString("msg").startsWith("201|3|"));
        await(() -> items(chat).get(items(chat).size() - 1).getItemType() == 3);
        picture(chat, "u3-emoji-sent");

        // The pack on offer is not usable yet: its tab asks the game to show the subscription.
        tabs.getChildAt(2).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(engineCalls().contains("JniController.excuteJNIVoidMethod(showEmojSubscribe, [])"));
        dan.socket.close(1000, "bye");
    }

    @Test
    public void u4VoiceIsRecordedSentAndPlayedOnBothSides() throws Exception {
        startChat();
        ChatPlayer cid = new ChatPlayer("c4", "Cid", 5);
        write(cid, "c4", "talk to me", 0, null);
        ChatActivity chat = open("Cid");
        chat.findViewById(R.id.ecg_chatui_input_voice_button).performClick();
        idle();
        View hold = chat.findViewById(R.id.ecg_chatui_input_voice);
        assertEquals(View.VISIBLE, hold.getVisibility());

        // The player holds the button for two seconds and lets go: the voice goes up and out.
        long down = SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle();
        long began = System.currentTimeMillis();
        picture(chat, "u4-recording");
        Thread.sleep(Math.max(0, began + 2100 - System.currentTimeMillis()));
        hold.dispatchTouchEvent(MotionEvent.obtain(down, down + 2100, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        JSONObject voice = fromAnn(cid);
        assertEquals(MsgItem.POST_AUDIO, voice.getInt("post"));
        JSONObject extra = voice.getJSONObject("extra");
        assertEquals(2, extra.getInt("mediaDuration"));
        assertTrue(logged("chat-file: sound of u1"));
        await(() -> ChannelManager.getInstance().getChannel(2, "c4").sendingMsgList.isEmpty());

        // Cid sends it back; Ann's chat fetches it from the file server and plays it.
        write(cid, "c4", "voice", MsgItem.POST_AUDIO, extra);
        await(() -> {
            MsgItem last = ((MsgItem) items(chat).get(items(chat).size() - 1).getMessage().getMessage());
            return last.isAudioMessage() && !last.isSelfMsg && new File(last.localFilePath).isFile();
        });
        View played = row(chat, messages(chat), items(chat).size() - 1)
                .findViewById(R.id.ecg_chatui_chat_message_content_container);
        played.performClick();
        idle();
        int sent = 0;
        for (IMessageView item : items(chat)) {
            sent += item.getItemType() == 9 ? 1 : 0;
        }
        assertEquals(1, sent);
        MsgItem heard = (MsgItem) items(chat).get(items(chat).size() - 1).getMessage().getMessage();
        assertTrue(heard.isClicked);
        MediaPlayer player = ReflectionHelpers.getField(VoicePlayer.getInstance(), "mPlayer");
        assertTrue(player.isPlaying());
        picture(chat, "u4-playing");
        // It plays for its two seconds and more, then stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(player.isPlaying());
        cid.socket.close(1000, "bye");
    }

    @Test
    public void mentionsMoveWithTheTextAndGoWholeWithTheirSpace() throws Exception {
        ServiceInterface.setPlayerInfo("u1", "Ann", 5, "en");
        UserInfo bob = new UserInfo("m2");
        bob.userName = "Bob";
        IFriend friend = new Friend(bob);
        InputAtTextView input = new InputAtTextView(RuntimeEnvironment.getApplication());
        input.setData(new ArrayList<>(Collections.singletonList(friend)));
        input.setText("hi @Bob look");
        input.setInputAtList(new ArrayList<>(Collections.singletonList(new InputAtTextView.Entry(friend, "Bob", 3))));
        input.getText().insert(0, "oh ");
        InputAtContent at = ChatUIHelper.getAtList(input.getAtList()).get(0);
        assertEquals("m2", at.getUid());
        assertEquals(6, input.getAtList().getEntries().get(0).getStart());
        // Deleting the space after the name deletes the whole mention.
        input.getText().delete(10, 11);
        assertEquals("oh hi look", input.getText().toString());
        assertFalse(input.hasAtList());
        // A name with pattern characters is matched as it is written.
        assertEquals("a\\*b\\.c", EmojiManager.formatRegExp("a*b.c"));
    }

    @Test
    public void timeTipsShowAboveTheFirstMessageAndAfterFiveQuietMinutes() {
        MsgItem first = new MsgItem();
        first.createTime = 1_000_000;
        MsgItem soon = new MsgItem();
        soon.createTime = first.createTime + 300;
        MsgItem later = new MsgItem();
        later.createTime = soon.createTime + 301;
        assertTrue(TipMessageHelper.isShowTimeTip(new Message(first), null));
        assertFalse(TipMessageHelper.isShowTimeTip(new Message(soon), new Message(first)));
        assertTrue(TipMessageHelper.isShowTimeTip(new Message(later), new Message(soon)));
    }

    @Test
    public void aDownloadWhoseMd5DiffersOrThatTheServerLacksFails() throws Exception {
        startChat();
        File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "other.aac");
        Files.write(voice.toPath(), "another voice".getBytes("UTF-8"));
        // Signed with an MD5 that is not the file's: refused.
        assertEquals("error Response not success!", upload(voice, "0123"));

        String url = upload(voice, com.dalrolio.chatservice.chatui.file.FileMD5.calculateMD5(voice));
        assertEquals("Md5 not same", download(url, "0123456789abcdef0123456789abcdef"));
        assertEquals("Download err", download("https://chat-cdn.example/assets/sound/none.aac", "0123456789abcdef0123456789abcdef"));
    }

    @Test
    public void c11VoiceFileGoesUpToTheFileServerAndComesBackMd5Checked() throws Exception {
        startChat();
        File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "hello.aac");
        Files.write(voice.toPath(), "a recorded voice".getBytes("UTF-8"));
        String md5 = com.dalrolio.chatservice.chatui.file.FileMD5.calculateMD5(voice);
        String url = upload(voice, md5);
        assertEquals("https://chat-cdn.example/assets/sound/" + md5 + ".aac", url);
        assertEquals("a recorded voice", new String(Files.readAllBytes(new File(download(url, md5)).toPath()), "UTF-8"));
    }

    /** Uploads a voice file signed with that MD5: its address, or "error " and the message. */
    private static String upload(File voice, String md5) throws Exception {
        final String[] result = new String[1];
        ChatFileManager.getInstance().uploadVoice(voice.getPath(), md5, "t", new ChatFileManager.FileUploadListener() {
            @Override
            public void onUploadComplete(String url, String extra) {
                result[0] = url;
            }

            @Override
            public void onUploadError(String errMessage, String extra) {
                result[0] = "error " + errMessage;
            }
        });
        await(() -> result[0] != null);
        return result[0];
    }

    /** Downloads a voice file that should have that MD5: its path, or the error message. */
    private static String download(String url, String md5) throws Exception {
        final String[] result = new String[1];
        ChatFileManager.getInstance().downloadVoice(url, md5, "t", new ChatFileManager.FileDownloadListener() {
            @Override
            public void onDownloadComplete(String path, String extra) {
                result[0] = path;
            }

            @Override
            public void onDownloadError(String errMessage, String extra) {
                result[0] = errMessage;
            }
        });
        await(() -> result[0] != null);
        return result[0];
    }
}

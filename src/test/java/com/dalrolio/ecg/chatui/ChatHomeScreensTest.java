/*
 * The chat screens' jobs U7 to U12, driven as a player drives them, with the chat service started
 * by the engine against the stub server and other players writing over its WebSocket chat: the
 * chat home and its conversation lists, the friend screens, the group screens, conversation info
 * and settings, the skin and the developer screen. Each screen shown is saved in target/screens.
 */
package com.dalrolio.ecg.chatui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.ChatServiceManager;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.controller.ServiceInterface;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.ecg.chatui.activity.BlockConversationActivity;
import com.dalrolio.ecg.chatui.activity.ChatActivity;
import com.dalrolio.ecg.chatui.activity.ChatFriendActivity;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.activity.ChatInfoActivity;
import com.dalrolio.ecg.chatui.activity.FriedChoiceActivity;
import com.dalrolio.ecg.chatui.activity.GroupChatInfoActivity;
import com.dalrolio.ecg.chatui.activity.GroupListActivity;
import com.dalrolio.ecg.chatui.activity.GroupMemberActivity;
import com.dalrolio.ecg.chatui.activity.MainActivity;
import com.dalrolio.ecg.chatui.activity.ModConversationActivity;
import com.dalrolio.ecg.chatui.activity.NewFriendActivity;
import com.dalrolio.ecg.chatui.activity.ShieldFriendActivity;
import com.dalrolio.ecg.chatui.adapter.FriendAdapter;
import com.dalrolio.ecg.chatui.data.model.impl.friend.BaseFriend;
import com.dalrolio.ecg.chatui.developer.DeveloperActivity;
import com.dalrolio.ecg.chatui.helper.GameAction;
import com.dalrolio.ecg.chatui.manager.GroupManager;
import com.dalrolio.ecg.chatui.skin.SkinHelper;
import com.dalrolio.ecg.chatui.skin.SkinInfo;
import com.dalrolio.ecg.chatui.skin.SkinInterface;
import com.dalrolio.ecg.chatui.viewmodel.IChatSettingView;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.viewmodel.IGroupView;
import com.dalrolio.ecg.chatui.viewmodel.impl.friend.FriendItem;
import com.dalrolio.ecg.chatui.widget.SearchView;
import com.dalrolio.ecg.chatui.lib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import okio.Buffer;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import skin.support.content.res.SkinCompatResources;

import stub.ChatPlayer;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChatHomeScreensTest {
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

    /** Ann's friends and the switches turned on here, taken back for the tests that follow. */
    private static final List<String> friends = new ArrayList<>();
    private static final List<String> switchesOn = new ArrayList<>();

    @AfterClass
    public static void stopServer() throws Exception {
        WebSocketManager.getInstance().disconnect();
        server.close();
        for (String uid : friends) {
            UserManager.getInstance().getFriendMember().remove(uid);
            UserManager.getInstance().removeRestrictUser(uid, 1);
        }
        for (String key : switchesOn) {
            SwitchManager.setNativeSwitch(key, false);
        }
    }

    @Before
    public void setUp() {
        // The screens' io work runs at once, so the main looper alone orders their updates.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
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

    /** The engine's start: host, player Ann in alliance a7, then initChatService with these switches on. */
    private static void startChat(String... switchesOn) throws Exception {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        ServiceInterface.setHostActivity(game);
        ServiceInterface.setPlayerInfo("u1", "Ann", 5, "en");
        ServiceInterface.setPlayerAllianceInfo("a7", "ANN", 3);
        ServiceInterface.setGameLanguage("en");
        final HashMap<String, String> switches = new HashMap<>();
        switches.put("new_chat_setting", "true");
        for (String key : switchesOn) {
            switches.put(key, "true");
            ChatHomeScreensTest.switchesOn.add(key);
        }
        ChatServiceManager.initChatService(switches);
        await(() -> SwitchManager.hasInit() && SwitchManager.isEnable(switchesOn.length == 0 ? "new_chat_setting" : switchesOn[0])
                && WebSocketManager.getInstance().getState() == WebSocketManager.STATE_CONNECTED);
    }

    /** Another player of the player's server, on the stub's chat server. */
    private static ChatPlayer player(String uid, String name) throws Exception {
        return new ChatPlayer(uid, name, 5);
    }

    /** A private message from that player, once it is in the player's chat with that one. */
    private static void write(ChatPlayer player, String uid, String text) throws Exception {
        player.send("chat.user", new JSONObject().put("userId", "u1").put("msg", text));
        player.next("chat.user");
        final ChatChannel chat = ChannelManager.getInstance().getChannel(2, uid);
        await(() -> !chat.msgList.isEmpty() && text.equals(chat.msgList.get(chat.msgList.size() - 1).msg));
    }

    /** The activity the given one started last, created and shown. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Saves the activity's window as target/screens/<name>.png. */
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

    /** Lays the activity's window out at 720x1280. */
    private static View layout(Activity activity) {
        idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return root;
    }

    /** The items of a list's adapter. */
    private static List<?> items(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** The rows' titles of a list of conversations, friends or groups. */
    private static List<String> titles(Activity activity, int listId) {
        List<String> titles = new ArrayList<>();
        for (Object item : items(activity, listId)) {
            CharSequence title = item instanceof IConversationView ? ((IConversationView) item).getTitle()
                    : item instanceof IFriendView ? ((IFriendView) item).getTitle() : ((IGroupView) item).getTitle();
            titles.add(String.valueOf(title));
        }
        return titles;
    }

    /** Taps the row of that title. */
    private static void tap(Activity activity, int listId, String title) {
        int position = titles(activity, listId).indexOf(title);
        assertTrue(title + " in " + titles(activity, listId), position >= 0);
        tapAt(activity, listId, position);
    }

    /** Taps the row at that position. */
    private static void tapAt(Activity activity, int listId, int position) {
        layout(activity);
        RecyclerView list = activity.findViewById(listId);
        list.scrollToPosition(position);
        layout(activity);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private static void click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
    }

    /** Answers the latest dialog: types the text, if any, and presses OK. */
    private static void answerDialog(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (text != null) {
            ((EditText) shadowOf(dialog).getView()).setText(text);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Ticks the friends of those names in the friend choice and confirms it; gives the result. */
    private static Intent choose(FriedChoiceActivity choice, String... names) {
        for (String name : names) {
            tap(choice, R.id.ecg_chatui_friend_choice_list, name);
        }
        click(choice, R.id.ecg_chatuichat_friend_choice_button);
        assertTrue(choice.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choice).getResultCode());
        return shadowOf(choice).getResultIntent();
    }

    /** Hands the friend choice's result back to the activity that asked for it. */
    private static void chosen(Activity caller, FriedChoiceActivity choice, String... names) {
        Intent result = choose(choice, names);
        shadowOf(caller).receiveResult(choice.getIntent(), Activity.RESULT_OK, result);
        idle();
    }

    /** A player the chat service knew from a message, now one of Ann's friends. */
    private static void befriend(String uid) {
        UserManager.getInstance().getFriendMember().put(uid, UserManager.getInstance().getUser(uid));
        friends.add(uid);
    }

    private static List<String> engineCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("engine")) {
            calls.add(item.msg);
        }
        return calls;
    }

    private static boolean logged(String line) {
        return server.log().contains(line);
    }

    @Test
    public void u7ChatHomeShowsConversationsAndFriendsInItsTabs() throws Exception {
        startChat("chat_ui_android_v1", "ecg_chat_show_address_book");
        ChatPlayer bob = player("h2", "Bob");
        write(bob, "h2", "hello Ann");
        befriend("h2");

        ServiceInterface.showChatActivity(game, 0);
        MainActivity home = next(game, MainActivity.class);
        assertTrue(titles(home, R.id.ecg_chatui_messages_list).contains("Bob"));
        final TextView unread = home.findViewById(R.id.ecg_chatui_messages_unread_indicate_text);
        final int count = Integer.parseInt(unread.getText().toString());
        write(bob, "h2", "are you there?");
        await(() -> String.valueOf(count + 1).equals(unread.getText().toString()));
        assertEquals(View.GONE, home.findViewById(R.id.ecg_chatui_timeline).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ecg_chatui_profile).getVisibility());
        picture(home, "u7-home-conversations");

        click(home, R.id.ecg_chatui_friends);
        assertTrue(titles(home, R.id.ecg_chatui_friend_list).contains("Bob"));
        picture(home, "u7-home-friends");
        bob.socket.close(1000, "bye");
    }

    @Test
    public void u7ModeratorAndStrangerChatsHaveTheirOwnLists() throws Exception {
        startChat("chat_title_dialog");
        ChatPlayer mia = player("h5", "Mia");
        mia.send("chat.user", new JSONObject().put("userId", "u1").put("msg", "a word from the moderators").put("type", 2));
        mia.next("chat.user");
        ChatPlayer eve = player("h6", "Eve");
        write(eve, "h6", "who are you?");
        ChatPlayer gil = player("h10", "Gil");
        write(gil, "h10", "see you at the rally");
        befriend("h10");
        await(() -> !ChannelManager.getInstance().getChannel(2, "h5@mod").msgList.isEmpty());

        ServiceInterface.showChatActivity(game, 0);
        ChatMainActivity chat = next(game, ChatMainActivity.class);
        ((TabLayout) chat.findViewById(R.id.ecg_chatui_chat_tab_layout)).getTabAt(2).select();
        idle();
        tap(chat, R.id.ecg_chatui_custom_list, "132000");
        ModConversationActivity mod = next(chat, ModConversationActivity.class);
        assertEquals(Collections.singletonList("Mia"), titles(mod, R.id.ecg_chatui_messages_list));
        picture(mod, "u7-moderator-chats");

        tap(chat, R.id.ecg_chatui_custom_list, "101744");
        BlockConversationActivity block = next(chat, BlockConversationActivity.class);
        List<String> strangers = titles(block, R.id.ecg_chatui_messages_list);
        assertTrue(strangers.contains("Eve") && !strangers.contains("Gil") && !strangers.contains("Mia"));
        picture(block, "u7-stranger-chats");
        mia.socket.close(1000, "bye");
        eve.socket.close(1000, "bye");
        gil.socket.close(1000, "bye");
    }

    @Test
    public void u8FriendsShieldedFriendsAndFriendChoice() throws Exception {
        startChat("chat_ui_android_v1", "ecg_chat_show_address_book", "ecg_chat_create_group_enable");
        ChatPlayer bob = player("h2", "Bob");
        write(bob, "h2", "hello Ann");
        ChatPlayer cid = player("h3", "Cid");
        write(cid, "h3", "hi");
        ChatPlayer dan = player("h4", "Dan");
        write(dan, "h4", "spam spam");
        befriend("h2");
        befriend("h3");
        GameAction.shieldUser("h4", "Dan");
        friends.add("h4");

        ServiceInterface.showChatActivity(game, 0);
        MainActivity home = next(game, MainActivity.class);
        click(home, R.id.ecg_chatui_friends);
        assertTrue(titles(home, R.id.ecg_chatui_friend_list).containsAll(Arrays.asList("Bob", "Cid")));
        picture(home, "u8-friends");

        tap(home, R.id.ecg_chatui_friend_list, "132514");
        NewFriendActivity newFriends = next(home, NewFriendActivity.class);
        picture(newFriends, "u8-new-friends");

        tap(home, R.id.ecg_chatui_friend_list, "132516");
        ShieldFriendActivity shielded = next(home, ShieldFriendActivity.class);
        int row = titles(shielded, R.id.ecg_chatui_shield_friend_list).indexOf("Dan");
        assertTrue(row >= 0);
        picture(shielded, "u8-shielded");
        layout(shielded);
        RecyclerView list = shielded.findViewById(R.id.ecg_chatui_shield_friend_list);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ecg_chatui_friends_item_button).performClick();
        idle();
        assertTrue(engineCalls().contains("JniController.excuteJNIVoidMethod(unShieldPlayer, [h4, h4])"));
        assertFalse(titles(shielded, R.id.ecg_chatui_shield_friend_list).contains("Dan"));

        click(home, R.id.ecg_chatui_messages);
        click(home, R.id.ecg_chatui_actionbar_add);
        FriedChoiceActivity choice = next(home, FriedChoiceActivity.class);
        SearchView search = choice.findViewById(R.id.ecg_chatui_friend_choice_search);
        search.setQuery("Ci", false);
        idle();
        assertEquals(Collections.singletonList("Cid"), titles(choice, R.id.ecg_chatui_friend_choice_list));
        search.setQuery("", false);
        idle();
        picture(choice, "u8-friend-choice");
        chosen(home, choice, "Bob", "Cid");
        await(() -> logged("chat: u1 room.group.create"));
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent group = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), group.getComponent().getClassName());
        assertEquals(4, group.getIntExtra("conversation_type", -1));
        bob.socket.close(1000, "bye");
        cid.socket.close(1000, "bye");
        dan.socket.close(1000, "bye");
    }

    @Test
    public void u9GroupListInfoRenameMembersAddAndQuit() throws Exception {
        startChat("chat_ui_android_v1", "ecg_chat_show_address_book", "ecg_chat_create_group_enable");
        ChatPlayer hal = player("h9", "Hal");
        write(hal, "h9", "hey");
        befriend("h9");
        // Gus makes a group of Ann and sixteen more players.
        ChatPlayer gus = player("h8", "Gus");
        StringBuilder members = new StringBuilder("u1");
        for (int i = 11; i <= 26; i++) {
            members.append(",h").append(i);
        }
        gus.send("room.group.create", new JSONObject().put("name", "Raid").put("members", members));
        final String roomId = gus.next("room.group.create").getJSONObject("result").getString("roomId");
        final ChatChannel room = ChannelManager.getInstance().getChannelByRoomId(roomId);
        await(() -> room.memberUidArray.size() == 18);

        ServiceInterface.showChatActivity(game, 0);
        MainActivity home = next(game, MainActivity.class);
        click(home, R.id.ecg_chatui_friends);
        tap(home, R.id.ecg_chatui_friend_list, "132515");
        GroupListActivity groups = next(home, GroupListActivity.class);
        picture(groups, "u9-groups");
        tap(groups, R.id.ecg_chatui_new_friend_list, "Raid");
        ChatActivity chat = next(groups, ChatActivity.class);
        click(chat, R.id.ecg_chatui_actionbar_detail);
        final GroupChatInfoActivity info = next(chat, GroupChatInfoActivity.class);
        final TextView name = info.findViewById(R.id.ecg_chatui_chat_group_name);
        await(() -> items(info, R.id.ecg_chatui_chat_group_member_list).size() == 16);
        assertEquals("Raid", name.getText().toString());
        assertEquals(View.VISIBLE, info.findViewById(R.id.ecg_chatui_chat_group_member_expand).getVisibility());
        picture(info, "u9-group-info");

        click(info, R.id.ecg_chatui_chat_eidt_name_button);
        answerDialog("Raid night");
        await(() -> "Raid night".equals(name.getText().toString()));
        assertTrue(logged("chat: u1 room.group.modifyName"));

        tapAt(info, R.id.ecg_chatui_chat_group_member_list, 15);
        chosen(info, next(info, FriedChoiceActivity.class), "Hal");
        await(() -> room.memberUidArray.contains("h9"));
        assertTrue(logged("chat: u1 room.group.invite"));

        click(info, R.id.ecg_chatui_chat_group_member_expand);
        GroupMemberActivity all = next(info, GroupMemberActivity.class);
        assertEquals(19, items(all, R.id.ecg_chatui_group_members_list).size());
        picture(all, "u9-group-members");

        click(info, R.id.ecg_chatuichat_group_quit_button);
        answerDialog(null);
        await(info::isFinishing);
        assertTrue(shadowOf(info).getResultIntent().getBooleanExtra("flag_finish", false));
        assertTrue(logged("chat: u1 room.group.quit"));
        // The group is gone from her groups and her chat home.
        ServiceInterface.showChatActivity(game, 0);
        MainActivity after = next(game, MainActivity.class);
        assertFalse(titles(after, R.id.ecg_chatui_messages_list).contains("Raid night"));
        click(after, R.id.ecg_chatui_friends);
        tap(after, R.id.ecg_chatui_friend_list, "132515");
        assertFalse(titles(next(after, GroupListActivity.class), R.id.ecg_chatui_new_friend_list).contains("Raid night"));
        gus.socket.close(1000, "bye");
        hal.socket.close(1000, "bye");
    }

    @Test
    public void u10ConversationInfoAndAlliancePushSetting() throws Exception {
        startChat("chat_ui_android_v1", "ecg_chat_create_group_enable");
        ChatPlayer ivy = player("h30", "Ivy");
        write(ivy, "h30", "hi Ann");
        ChatPlayer jon = player("h31", "Jon");
        write(jon, "h31", "yo");
        befriend("h30");
        befriend("h31");

        ServiceInterface.showChatActivity(game, 0);
        MainActivity home = next(game, MainActivity.class);
        tap(home, R.id.ecg_chatui_messages_list, "Ivy");
        ChatActivity chat = next(home, ChatActivity.class);
        click(chat, R.id.ecg_chatui_actionbar_detail);
        ChatInfoActivity info = next(chat, ChatInfoActivity.class);
        assertEquals(2, items(info, R.id.ecg_chatui_chat_info_member_list).size());
        picture(info, "u10-chat-info");
        tapAt(info, R.id.ecg_chatui_chat_info_member_list, 1);
        chosen(info, next(info, FriedChoiceActivity.class), "Jon");
        await(() -> logged("chat: u1 room.group.create"));

        tap(home, R.id.ecg_chatui_messages_list, "115000");
        ChatActivity alliance = next(home, ChatActivity.class);
        click(alliance, R.id.ecg_chatui_actionbar_detail);
        final GroupChatInfoActivity settings = next(alliance, GroupChatInfoActivity.class);
        await(() -> Collections.singletonList("132276").equals(settingTitles(settings)));
        assertTrue(ConfigManager.getInstance().getUserSetting().isAlliancePush());
        picture(settings, "u10-alliance-settings");
        layout(settings);
        RecyclerView rows = settings.findViewById(R.id.ecg_chatui_chat_group_setting_list);
        CheckBox push = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ecg_chatui_chat_setting_choice);
        assertTrue(push.isChecked());
        push.performClick();
        assertFalse(ConfigManager.getInstance().getUserSetting().isAlliancePush());
        ivy.socket.close(1000, "bye");
        jon.socket.close(1000, "bye");
    }

    @Test
    public void u11SkinFromTheSkinServerColoursTheChatTabs() throws Exception {
        final int from = server.log().size();
        startChat();
        await(() -> loggedSince(from, "stub: chat-config.example GET /api/v1ui?appId=100001&userId=u1")
                && loggedSince(from, "stub: chat-config.example GET /skin/chat-skin.apk")
                && "com.dalrolio.ecg.chatui.skin".equals(SkinCompatResources.getInstance().getSkinPkgName()));

        ChatPlayer kim = player("h40", "Kim");
        write(kim, "h40", "nice colours");

        ServiceInterface.showChatActivity(game, 0);
        ChatMainActivity chat = next(game, ChatMainActivity.class);
        TabLayout tabs = chat.findViewById(R.id.ecg_chatui_chat_tab_layout);
        tabs.getTabAt(2).select();
        idle();
        assertEquals(0xFFB2DFDB, ((ColorDrawable) tabs.getTabAt(0).getCustomView().getBackground()).getColor());
        assertEquals(0xFF4DB6AC, ((ColorDrawable) tabs.getTabAt(2).getCustomView().getBackground()).getColor());
        assertTrue(titles(chat, R.id.ecg_chatui_custom_list).contains("Kim"));
        picture(chat, "u11-skin");
        kim.socket.close(1000, "bye");
    }

    /** Taps the chat's title as a player does, quickly, that many times. */
    private static void tapTitle(Activity activity, int times) {
        View title = activity.findViewById(R.id.ecg_chatui_actionbar_title);
        for (int i = 0; i < times; i++) {
            title.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void u12DeveloperScreenOpensBehindTitleTapsAndPassword() throws Exception {
        startChat("ecg_chat_developer_switch_ad");
        // The phone has been up for a while.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        ServiceInterface.showChatActivity(game, 0);
        ChatMainActivity chat = next(game, ChatMainActivity.class);
        tapTitle(chat, 7);
        answerDialog("YOUR_DEVELOPER_PASSWORD");
        DeveloperActivity developer = next(chat, DeveloperActivity.class);
        picture(developer, "u12-developer");

        int level = SDKLog.getLevel();
        ((EditText) developer.findViewById(R.id.ecg_chatui_new_chat_log_level)).setText("2");
        click(developer, R.id.ecg_chatui_new_chat_log_level_button);
        assertEquals(2, SDKLog.getLevel());
        SDKLog.setLevel(level);
        // The ad test: an ad of the unit typed is loaded, then shown; it plays to its end.
        ((EditText) developer.findViewById(R.id.ecg_chatui_ads_unit_id)).setText("dev-unit");
        click(developer, R.id.ecg_chatui_ads_init);
        shadowOf(Looper.getMainLooper()).idle();
        click(developer, R.id.ecg_chatui_ads_play);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("广告播放成功", ShadowToast.getTextOfLatestToast());

        // The new chat switch turns chat UI v1 on: the engine's next open shows the chat home.
        Switch newChat = developer.findViewById(R.id.ecg_chatui_new_chat_switch);
        assertFalse(newChat.isChecked());
        newChat.performClick();
        switchesOn.add("chat_ui_android_v1");
        ServiceInterface.showChatActivity(game, 0);
        next(game, MainActivity.class);
    }

    // ---- The rules these jobs rest on ----

    /** A switch as the engine hands it over, taken back after the class. */
    private static void engineSwitch(String key, boolean on) {
        SwitchManager.setNativeSwitch(key, on);
        switchesOn.add(key);
    }

    @Test
    public void chatUiSwitchesChooseTheHomeAndTheFriendRows() throws Exception {
        startChat("ecg_chat_show_address_book");
        engineSwitch("chat_ui_android_v1", true);
        engineSwitch("chat_ui_android_v2", false);
        ServiceInterface.showChatActivity(game, 0);
        MainActivity home = next(game, MainActivity.class);
        click(home, R.id.ecg_chatui_friends);
        assertEquals(Arrays.asList("132514", "132515", "132516"), titles(home, R.id.ecg_chatui_friend_list).subList(0, 3));

        // With v2 the tabbed chat opens, and its friend list leaves the shielded to the custom tab.
        engineSwitch("chat_ui_android_v2", true);
        ServiceInterface.showChatActivity(game, 0);
        ChatMainActivity chat = next(game, ChatMainActivity.class);
        ((TabLayout) chat.findViewById(R.id.ecg_chatui_chat_tab_layout)).getTabAt(2).select();
        idle();
        tap(chat, R.id.ecg_chatui_custom_list, "132512");
        ChatFriendActivity friends = next(chat, ChatFriendActivity.class);
        assertFalse(titles(friends, R.id.ecg_chatui_friend_list).contains("132516"));

        engineSwitch("chat_ui_android_v1", false);
        engineSwitch("chat_ui_android_v2", false);
        ServiceInterface.showChatActivity(game, 0);
        next(game, ChatMainActivity.class);
    }

    @Test
    public void chatHomeOpensForAPlayerInNoAlliance() throws Exception {
        startChat("chat_ui_android_v1");
        ServiceInterface.resetPlayerIsInAlliance(true);
        ServiceInterface.showChatActivity(game, 0);
        MainActivity home = next(game, MainActivity.class);
        layout(home);
        List<String> rows = titles(home, R.id.ecg_chatui_messages_list);
        assertTrue("the system messages", rows.contains("132519"));
        assertFalse("no alliance chat", rows.contains("115000"));
    }

    @Test
    public void developerDialogWantsTheSwitchSevenQuickTapsAndThePassword() throws Exception {
        startChat();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        ServiceInterface.showChatActivity(game, 0);
        ChatMainActivity chat = next(game, ChatMainActivity.class);
        tapTitle(chat, 7);
        assertEquals("switch off", null, ShadowAlertDialog.getLatestAlertDialog());

        engineSwitch("ecg_chat_developer_switch_ad", true);
        tapTitle(chat, 6);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tapTitle(chat, 1);
        assertEquals("seven taps, not within a second", null, ShadowAlertDialog.getLatestAlertDialog());
        tapTitle(chat, 6);
        answerDialog("developer");
        assertEquals("wrong password", null, shadowOf(chat).getNextStartedActivity());
        tapTitle(chat, 7);
        answerDialog("YOUR_DEVELOPER_PASSWORD");
        Intent developer = shadowOf(chat).getNextStartedActivity();
        assertEquals(DeveloperActivity.class.getName(), developer.getComponent().getClassName());

        engineSwitch("ecg_chat_developer_switch_ad", false);
        assertTrue(Robolectric.buildActivity(DeveloperActivity.class, developer).setup().get().isFinishing());
    }

    @Test
    public void aSkinPackageIsKeptOnlyWhenItsMd5Matches() throws Exception {
        startChat();
        Context context = RuntimeEnvironment.getApplication();
        byte[] apk = {0x50, 0x4b, 3, 4};
        try (MockWebServer skins = new MockWebServer()) {
            skins.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    if (request.getPath().startsWith("/ui")) {
                        return new MockResponse().setBody("{\"code\":1,\"data\":{\"uiVersion\":\"9\",\"url\":\""
                                + skins.url("/skin.apk") + "\",\"md5\":\"00000000000000000000000000000000\"}}");
                    }
                    return new MockResponse().setBody(new Buffer().write(apk));
                }
            });
            final Boolean[] reload = new Boolean[1];
            SkinInterface.Factory.create(skins.url("/ui").toString()).checkUpdate(context, "100001", "u1", r -> reload[0] = r);
            await(() -> reload[0] != null);
            assertEquals(2, skins.getRequestCount());
            assertFalse("no reload of a dropped skin", reload[0]);
        }
        SkinInfo bad = new SkinInfo();
        bad.setMd5("00000000000000000000000000000000");
        bad.setUiVersion("9");
        assertFalse("dropped", new File(SkinHelper.getSkinFile(context, bad)).exists());
        assertFalse("not the current skin", SkinHelper.checkSkin(context, bad));

        SkinInfo escaping = new SkinInfo();
        escaping.setMd5("../../shared_prefs/skin_version_file.xml");
        assertEquals(null, SkinHelper.getSkinFile(context, escaping));
    }

    @Test
    public void groupInfoFollowsItsRoomsEventsOnly() throws Exception {
        startChat("chat_ui_android_v2", "ecg_chat_create_group_enable");
        ChatPlayer lea = player("h50", "Lea");
        ChatPlayer max = player("h51", "Max");
        write(max, "h51", "hi");
        lea.send("room.group.create", new JSONObject().put("name", "Scouts").put("members", "u1,h51"));
        final String roomId = lea.next("room.group.create").getJSONObject("result").getString("roomId");
        lea.send("room.group.create", new JSONObject().put("name", "Other").put("members", "u1"));
        final String otherId = lea.next("room.group.create").getJSONObject("result").getString("roomId");
        final ChatChannel room = ChannelManager.getInstance().getChannelByRoomId(roomId);
        await(() -> room.memberUidArray.size() == 3
                && "Other".equals(ChannelManager.getInstance().getChannelByRoomId(otherId).customName));

        GroupChatInfoActivity.showActivity(game, roomId, 4);
        final GroupChatInfoActivity info = next(game, GroupChatInfoActivity.class);
        TextView name = info.findViewById(R.id.ecg_chatui_chat_group_name);
        await(() -> items(info, R.id.ecg_chatui_chat_group_member_list).size() == 4);

        lea.send("room.group.modifyName", new JSONObject().put("roomId", otherId).put("name", "Renamed"));
        await(() -> "Renamed".equals(ChannelManager.getInstance().getChannelByRoomId(otherId).customName));
        assertEquals("Scouts", name.getText().toString());

        lea.send("room.group.kick", new JSONObject().put("roomId", roomId).put("members", "h51"));
        await(() -> items(info, R.id.ecg_chatui_chat_group_member_list).size() == 3);
        assertFalse(info.isFinishing());

        lea.send("room.group.kick", new JSONObject().put("roomId", roomId).put("members", "u1"));
        await(info::isFinishing);
        assertTrue(shadowOf(info).getResultIntent().getBooleanExtra("flag_finish", false));

        // Another member's quit keeps the group in the player's groups.
        lea.send("room.group.quit", new JSONObject().put("roomId", otherId));
        await(() -> ChannelManager.getInstance().getChannelByRoomId(otherId).memberUidArray.size() == 1);
        assertTrue(GroupManager.getInstance().querySingleGroupList().blockingGet().getGroupList().stream()
                .anyMatch(group -> "Renamed".equals(String.valueOf(group.getTitle()))));
        lea.socket.close(1000, "bye");
        max.socket.close(1000, "bye");
    }

    @Test
    public void friendChoiceKeepsTheMembersChosenAndGivesOnlyNewPicks() throws Exception {
        startChat();
        ChatPlayer nia = player("h60", "Nia");
        write(nia, "h60", "hi");
        ChatPlayer oli = player("h61", "Oli");
        write(oli, "h61", "hello");
        befriend("h60");
        befriend("h61");

        FriedChoiceActivity.showActivityForResult(game, 1, new ArrayList<>(Collections.singletonList("h61")));
        FriedChoiceActivity choice = next(game, FriedChoiceActivity.class);
        assertEquals("Oli", titles(choice, R.id.ecg_chatui_friend_choice_list).get(0));
        tap(choice, R.id.ecg_chatui_friend_choice_list, "Oli");
        layout(choice);
        RecyclerView list = choice.findViewById(R.id.ecg_chatui_friend_choice_list);
        CheckBox member = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ecg_chatui_friends_item_choice);
        assertTrue("a member stays chosen", member.isChecked());
        Intent result = choose(choice, "Nia");
        assertEquals(Collections.singletonList("h60"), result.getStringArrayListExtra(FriedChoiceActivity.EXTRA_RESULT));
        nia.socket.close(1000, "bye");
        oli.socket.close(1000, "bye");
    }

    @Test
    public void friendSearchWaitsForTheFriendsAndWorksOutsideChoiceToo() throws Exception {
        List<IFriendView> all = new ArrayList<>();
        for (String name : new String[] {"Pia", "Quin"}) {
            UserInfo user = new UserInfo("h7" + name);
            user.userName = name;
            UserManager.getInstance().putUser(user);
            all.add(new FriendItem(BaseFriend.wrap(user, false)));
        }
        for (FriendAdapter adapter : new FriendAdapter[] {new FriendAdapter(new HashMap<>()), new FriendAdapter()}) {
            search(adapter, "Qu");
            assertEquals("no friends yet", 0, adapter.getItemCount());
            adapter.setNewData(new ArrayList<>(all));
            search(adapter, "Qu");
            assertEquals(1, adapter.getItemCount());
            search(adapter, null);
            assertEquals(2, adapter.getItemCount());
        }
    }

    /** Runs the adapter's friend search for that text and waits for its result. */
    private static void search(FriendAdapter adapter, String text) throws Exception {
        boolean[] done = {false};
        adapter.getFilter().filter(text, count -> done[0] = true);
        await(() -> done[0]);
    }

    /** Whether a line of the server's log after the first ones starts so. */
    private static boolean loggedSince(int from, String start) {
        List<String> log = server.log();
        for (String line : log.subList(from, log.size())) {
            if (line.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> settingTitles(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (Object item : items(activity, R.id.ecg_chatui_chat_group_setting_list)) {
            titles.add(((IChatSettingView) item).getTitle());
        }
        return titles;
    }
}

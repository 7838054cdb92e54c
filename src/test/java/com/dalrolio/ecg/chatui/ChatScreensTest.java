/*
 * The chat screens: U1 (the chat service started as the engine starts it and messages exchanged
 * with another player through the stub server; then the engine opens the chat through
 * ServiceInterface and ChatUIManager, and ChatMainActivity shows the country, alliance and custom
 * tabs filled from the chat service's channels), then the data layer's rules: conversation ordering
 * and unread counts, and the friend, shield and group lists.
 */
package com.dalrolio.ecg.chatui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalrolio.chatservice.ChatServiceTest;
import com.dalrolio.chatservice.chatui.listener.MessageWrapper;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.controller.ServiceInterface;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.ndk.ECGNaviteAdapter;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.BaseConversation;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.ConversationList;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatManager;
import com.dalrolio.ecg.chatui.manager.FriendManager;
import com.dalrolio.ecg.chatui.manager.GroupManager;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.viewmodel.IGroupView;
import com.dalrolio.ecg.chatui.widget.ChatTabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import stub.ChatPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChatScreensTest {
    private int time = 1700000000;

    @Before
    public void setUp() {
        // The chat's io work runs at once, so the main looper alone orders the screen's updates.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** A message that arrived from the chat server, put into its channel as the service does. */
    private ChatChannel receive(String roomId, String uid, String name, String text) {
        UserInfo user = new UserInfo(uid);
        user.userName = name;
        user.serverId = 1;
        UserManager.getInstance().putUser(user);
        MsgItem item = new MsgItem();
        item.uid = uid;
        item.msg = text;
        item.createTime = ++time;
        item.sequenceId = time;
        ChatChannel channel = roomId.startsWith("@") ? ChannelManager.getInstance().getChannel(2, roomId.substring(1))
                : ChannelManager.getInstance().getChannelByRoomId(roomId);
        channel.addMsg(item);
        channel.unreadCount++;
        MessageWrapper.getInstance().onReceive(channel);
        return channel;
    }

    @Test
    public void engineOpensTheChatWithItsThreeTabs() throws Exception {
        ChatServiceTest.startServer();
        try {
            ChatServiceTest.startChat();
            String countryRoom = WebSocketManager.getCountryRoomId();
            String allianceRoom = WebSocketManager.getAllianceRoomId();
            ChatPlayer bob = new ChatPlayer("u2", "Bob", 5);
            for (String room : new String[] {countryRoom, allianceRoom}) {
                bob.send("room.join", new JSONObject().put("roomId", room));
                bob.next("room.join");
            }
            ChatChannel country = ChannelManager.getInstance().getCountryChannel();
            ECGNaviteAdapter.sendMessageCommonMethod(
                    "{\"channelType\":0,\"content\":\"hello country\",\"post\":0,\"extra\":{}}");
            ChatServiceTest.await(() -> country.msgList.size() == 1);
            bob.send("chat.room", new JSONObject().put("roomId", countryRoom).put("msg", "hi Ann"));
            bob.send("chat.room", new JSONObject().put("roomId", allianceRoom).put("msg", "rally at noon"));
            bob.send("chat.user", new JSONObject().put("userId", "u1").put("msg", "a word in private"));
            ChatServiceTest.await(() -> country.msgList.size() == 2
                    && ChannelManager.getInstance().getAllianceChannel().msgList.size() == 1
                    && ChannelManager.getInstance().getChannel(2, "u2").msgList.size() == 1);

            Activity game = ChatServiceController.hostActivity;
            ServiceInterface.showChatActivity(game, 0);
            Intent intent = shadowOf(game).getNextStartedActivity();
            assertEquals(ChatMainActivity.class.getName(), intent.getComponent().getClassName());
            ChatMainActivity chat = Robolectric.buildActivity(ChatMainActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            TabLayout tabs = chat.findViewById(R.id.ecg_chatui_chat_tab_layout);
            assertEquals(3, tabs.getTabCount());
            List<Fragment> pages = chat.getSupportFragmentManager().getFragments();
            assertEquals(3, pages.size());
            assertEquals(2, messagesOf(pages.get(0)));
            assertEquals(1, messagesOf(pages.get(1)));
            // The picture: the screen with each tab selected in turn, side by side.
            Bitmap bitmap = Bitmap.createBitmap(3 * 720, 1280, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            for (int i = 0; i < 3; i++) {
                tabs.getTabAt(i).select();
                shadowOf(Looper.getMainLooper()).idle();
                View root = chat.getWindow().getDecorView();
                root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 720, 1280);
                root.draw(canvas);
                canvas.translate(720, 0);
            }
            RecyclerView custom = pages.get(2).getView().findViewById(R.id.ecg_chatui_custom_list);
            assertTrue(custom.getAdapter().getItemCount() > 0);
            File dir = new File("target/screens");
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, "u1-chat-main.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            ChatServiceTest.stopServer();
        }
    }

    @Test
    public void chatTabsAreMadeAgainAfterNoTitlesAndTheFirstShowsSelected() {
        View main = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.EcgChatTheme))
                .inflate(R.layout.ecg_chatui_activity_chat_main, null);
        ChatTabLayout tabs = main.findViewById(R.id.ecg_chatui_chat_tab_layout);
        tabs.setTitle(new String[] {"a", "b"});
        Typeface first = tabTitle(tabs, 0).getTypeface();
        assertTrue("the first tab is selected on adding", first != null && first.isBold());
        tabs.setTitle(new String[0]);
        tabs.setTitle(new String[] {"c", "d"});
        assertEquals(2, tabs.getTabCount());
        assertEquals("c", tabTitle(tabs, 0).getText().toString());
    }

    private static TextView tabTitle(TabLayout tabs, int position) {
        return tabs.getTabAt(position).getCustomView().findViewById(R.id.ecg_chatui_chat_tab_item_title);
    }

    /** The messages a tab's shown chat lists. */
    private static int messagesOf(Fragment tab) {
        for (Fragment child : tab.getChildFragmentManager().getFragments()) {
            if (!child.isHidden()) {
                RecyclerView list = child.getView().findViewById(R.id.ecg_chatui_chat_list);
                return list.getAdapter().getItemCount();
            }
        }
        return -1;
    }

    @Test
    public void conversationsOrderByLastMessageAndCountUnread() {
        ServiceInterface.setPlayerInfo("u1", "Me", 1, "en");
        ChatChannel old = receive("@u6", "u6", "Eve", "first");
        ChatChannel recent = receive("@u7", "u7", "Fay", "second");
        receive("@u7", "u7", "Fay", "third");
        List<IConversation> list = new ArrayList<>(Arrays.asList(
                BaseConversation.wrap(old, false, false), BaseConversation.wrap(recent, false, false)));
        BaseConversation.sort(list);
        assertEquals("u7", list.get(0).getId());
        assertEquals(3, new ConversationList(list).getUnreadCount());

        IConversation fay = list.get(0);
        assertEquals("second", fay.getUnreadMessage().getContent());
        assertTrue(fay.markAsRead());
        assertEquals(0, fay.getUnreadCount());
        assertNotNull(fay.getLastMessage());
        assertEquals("third", fay.getLastMessage().getContent());
    }

    @Test
    public void friendAndGroupListsComeFromTheChatService() {
        ServiceInterface.setPlayerInfo("u1", "Me", 1, "en");
        ChatManager.init(RuntimeEnvironment.getApplication());
        UserInfo a = new UserInfo("fa");
        UserInfo b = new UserInfo("fb");
        UserInfo c = new UserInfo("fc");
        UserManager.getInstance().getFriendMember().put("fa", a);
        UserManager.getInstance().getFriendMember().put("fb", b);
        UserManager.getInstance().allianceMemberInfoMap = new HashMap<>();
        UserManager.getInstance().allianceMemberInfoMap.put("fb", b);
        UserManager.getInstance().allianceMemberInfoMap.put("fc", c);
        List<String> ids = new ArrayList<>();
        for (IFriendView view : FriendManager.getInstance().querySingleChoiceFriendList().blockingGet().getFriendList()) {
            ids.add(((IFriend) view.getFriend()).getFriendId());
        }
        Collections.sort(ids);
        assertEquals(Arrays.asList("fa", "fb", "fc"), ids);

        UserManager.getInstance().putUser(c);
        UserManager.getInstance().addRestrictUser("fc", 1);
        List<IFriendView> shielded = FriendManager.getInstance().querySingleShieldFriendList().blockingGet().getFriendList();
        assertEquals(1, shielded.size());
        assertTrue(shielded.get(0).isShield());

        receive("room9", "u2", "Ann", "in the group");
        List<IGroupView> groups = GroupManager.getInstance().querySingleGroupList().blockingGet().getGroupList();
        IGroup group = null;
        for (IGroupView view : groups) {
            if ("room9".equals(view.getGroup().getGroupId())) {
                group = view.getGroup();
            }
        }
        assertNotNull(group);
        assertTrue(group.renameEnable() && group.quiteEnable() && group.addMemberEnable());
    }
}

/*
 * The chat screens' jobs U5 (red packages), U6 (the horn) and U13 (the small-window chat), driven
 * as a player drives them, with the chat service started by the engine against the stub server
 * and another player writing over its WebSocket chat; the engine's part is the engine stand-in.
 * Then the rules these jobs rest on: a red package's states, the horn check and the pay offers.
 * Each screen shown is saved in target/screens.
 */
package com.dalrolio.ecg.chatui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrolio.chatservice.chatui.handler.HandlerManager;
import com.dalrolio.chatservice.chatui.handler.RedPackageHandler;
import com.dalrolio.chatservice.chatui.mamager.ChatServiceManager;
import com.dalrolio.chatservice.chatui.mamager.RedPackageManager;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.controller.ServiceInterface;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.ndk.ECGNaviteAdapter;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.activity.RedPackageDetailActivity;
import com.dalrolio.ecg.chatui.activity.RedPackageInfoActivity;
import com.dalrolio.ecg.chatui.dialog.HornMessageDialog;
import com.dalrolio.ecg.chatui.dialog.RedPackageDialog;
import com.dalrolio.ecg.chatui.lib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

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
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stub.ChatPlayer;
import stub.StubServer;
import stub.engine.ShadowECGNativeJniAdapter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RedPackageHornFloatTest {
    /** Longer than the chat's least time between two messages sent. */
    private static final long SEND_INTERVAL = ConfigManager.sendInterval + 100;
    private static StubServer server;
    private static Activity game;
    private static final String[] SWITCHES = {"new_chat_setting", "chat_ui_android_v2", "ecg_chat_send_red_envelope",
            "ecg_chat_send_red_envelope_alliance", "ecg_opt_red_envelope_status", "new_redpacket_result_ui",
            "ecg_chat_horn", "ecg_no_need_realname_auth"};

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
        for (String key : SWITCHES) {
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
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue("timed out", done.call());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The engine's start: host, player Ann in alliance a7, then initChatService with the switches. */
    private static void startChat() throws Exception {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        ServiceInterface.setHostActivity(game);
        ServiceInterface.setPlayerInfo("u1", "Ann", 1, "en");
        ServiceInterface.setPlayerAllianceInfo("a7", "ANN", 3);
        ServiceInterface.setGameLanguage("en");
        HashMap<String, String> switches = new HashMap<>();
        for (String key : SWITCHES) {
            switches.put(key, "true");
        }
        ChatServiceManager.initChatService(switches);
        await(() -> SwitchManager.hasInit() && SwitchManager.isEnable("ecg_chat_horn")
                && WebSocketManager.getInstance().getState() == WebSocketManager.STATE_CONNECTED);
    }

    /** The activity the given one started last, created and shown. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, " + type.getSimpleName() + " expected", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Saves the activity's window, and the dialog shown over it if any, as target/screens/<name>.png. */
    private static void picture(Activity activity, Dialog dialog, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        List<View> layers = new ArrayList<>();
        layers.add(activity.getWindow().getDecorView());
        if (dialog != null) {
            layers.add(dialog.getWindow().getDecorView());
        }
        for (View root : layers) {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            root.draw(new Canvas(bitmap));
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static List<String> engineCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("engine")) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** The shown chat of the chat screen's tab in front. */
    private static View shownChat(ChatMainActivity chat) {
        for (Fragment tab : chat.getSupportFragmentManager().getFragments()) {
            if (tab.isVisible()) {
                for (Fragment child : tab.getChildFragmentManager().getFragments()) {
                    if (!child.isHidden() && child.getView() != null) {
                        return child.getView();
                    }
                }
            }
        }
        throw new AssertionError("no chat shown");
    }

    /** The view of that id in the list's row at that position. */
    private static View inRow(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.scrollToPosition(position);
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void u5RedPackageOpenedFromTheAllianceChatAndOneSetUp() throws Exception {
        startChat();
        ChatPlayer bob = new ChatPlayer("r2", "Bob", 1);
        String alliance = WebSocketManager.getAllianceRoomId();
        bob.send("room.join", new JSONObject().put("roomId", alliance));
        bob.next("room.join");
        // Bob's game sends a red package of 4 shares, 500 gold; its message comes over the chat.
        String id = ShadowECGNativeJniAdapter.redPackage("r2", "Bob", 4, 500);
        bob.send("chat.room", new JSONObject().put("roomId", alliance).put("msg", "Good hunting").put("post", 14)
                .put("extra", new JSONObject().put("post", 14).put("media", id)));
        ChatChannel channel = ChannelManager.getInstance().getAllianceChannel();
        await(() -> !channel.msgList.isEmpty() && channel.msgList.get(channel.msgList.size() - 1).isRedPackageMessage());

        ServiceInterface.showChatActivity(game, 1);
        ChatMainActivity chat = next(game, ChatMainActivity.class);
        View shown = shownChat(chat);
        RecyclerView list = shown.findViewById(R.id.ecg_chatui_chat_list);
        int row = list.getAdapter().getItemCount() - 1;
        picture(chat, null, "u5-red-package-message");
        assertEquals("Good hunting", ((TextView) inRow(list, row, R.id.ecg_chatui_chat_message_red_package_title)).getText().toString());
        inRow(list, row, R.id.ecg_chatui_chat_message_content_container).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RedPackageDialog && dialog.isShowing());
        picture(chat, dialog, "u5-red-package-dialog");
        // The player opens it: the game says a share waits, and the player takes it.
        dialog.findViewById(R.id.red_package_open_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(engineCalls().contains("ECGNativeJniAdapter.pickRedPackage(" + id + ")"));
        RedPackageDetailActivity detail = next(chat, RedPackageDetailActivity.class);
        RecyclerView receivers = detail.findViewById(R.id.ecg_chatui_chat_red_package_detail_list);
        await(() -> receivers.getAdapter().getItemCount() == 1);
        picture(detail, null, "u5-red-package-detail");

        // The player sets one up from the chat's red package button and pays in the game, which
        // the chat hands back to: the engine takes the payment (unpaid, see the rules below).
        shown.findViewById(R.id.ecg_chatui_input_red_package).performClick();
        RedPackageInfoActivity info = next(chat, RedPackageInfoActivity.class);
        ((EditText) info.findViewById(R.id.red_package_count_content)).setText("20");
        ((EditText) info.findViewById(R.id.red_package_message_content)).setText("For the alliance");
        assertEquals("$4.99", ((TextView) info.findViewById(R.id.red_package_pay_button_content)).getText().toString());
        picture(info, null, "u5-red-package-setup");
        info.findViewById(R.id.red_package_pay_button_container).performClick();
        idle();
        assertTrue(engineCalls().contains("ECGNativeJniAdapter.callPayment(9002, 1, 20, For the alliance)"));
        assertTrue(info.isFinishing() && chat.isFinishing());
        assertEquals(GameActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        bob.socket.close(1000, "bye");
    }
    @Test
    public void u6HornMessageGoesToTheGameAfterItsDialog() throws Exception {
        startChat();
        ConfigManager.isFirstUserHorn = true;
        Thread.sleep(SEND_INTERVAL);
        ServiceInterface.showChatActivity(game, 0);
        ChatMainActivity chat = next(game, ChatMainActivity.class);
        View shown = shownChat(chat);
        ((CheckBox) shown.findViewById(R.id.ecg_chatui_input_horn)).setChecked(true);
        ((EditText) shown.findViewById(R.id.ecg_chatui_input_edit)).setText("Rally at the gate");
        shown.findViewById(R.id.ecg_chatui_input_message).performClick();
        idle();
        // The game has a horn for the player: its first use is confirmed on the horn dialog.
        Dialog horn = ShadowDialog.getLatestDialog();
        assertTrue(horn instanceof HornMessageDialog && horn.isShowing());
        picture(chat, horn, "u6-horn-dialog");
        horn.findViewById(R.id.horn_message_ok_layout).performClick();
        idle();
        assertFalse(horn.isShowing());
        assertTrue(engineCalls().stream().anyMatch(call -> call.startsWith(
                "JniController.excuteJNIVoidMethod(sendHornMessage, [Rally at the gate, false, ")));
    }

    @Test
    public void u13SmallWindowChatOfAKnightTeam() throws Exception {
        startChat();
        ChatPlayer bob = new ChatPlayer("k2", "Bob", 1);
        bob.send("room.join", new JSONObject().put("roomId", "14_k7"));
        bob.next("room.join");
        // The game opens the team's small window over itself; Bob writes to the team.
        ECGNaviteAdapter.openSmallWindowChatView("k7", 0, 640, 720, 560);
        idle();
        bob.send("chat.room", new JSONObject().put("roomId", "14_k7").put("msg", "charge at dawn"));
        RecyclerView list = game.findViewById(R.id.ecg_chatui_chat_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The player answers from the window's input; Bob gets it.
        ((EditText) game.findViewById(R.id.ecg_chatui_float_input_edit)).setText("hold the bridge");
        game.findViewById(R.id.ecg_chatui_float_input_message).performClick();
        JSONObject got = bob.next("push.chat.room").getJSONObject("data");
        while (!"hold the bridge".equals(got.getString("msg"))) {
            got = bob.next("push.chat.room").getJSONObject("data");
        }
        await(() -> list.getAdapter().getItemCount() == 2);
        picture(game, null, "u13-small-window-chat");
        ECGNaviteAdapter.closeSmallWindowChatView();
        idle();
        assertEquals(null, game.findViewById(R.id.ecg_chatui_chat_list));
        bob.socket.close(1000, "bye");
    }
    /** A red package of another player in the country chat, waiting to be opened. */
    private static MsgItem redPackageMessage(String id, boolean self) {
        MsgItem item = new MsgItem();
        item.post = MsgItem.POST_RED_PACKAGE;
        item.channelType = 0;
        item.uid = self ? "u1" : "r3";
        item.isSelfMsg = self;
        item.attachmentId = id;
        item.messageState = 1;
        return item;
    }

    private static int count(String call) {
        return (int) engineCalls().stream().filter(call::equals).count();
    }

    @Test
    public void redPackageStatesFromTheGameRedrawTheDialogOrOpenTheDetails() throws Exception {
        startChat();
        String id = ShadowECGNativeJniAdapter.redPackage("r3", "Cid", 2, 10);
        RedPackageHandler handler = HandlerManager.getInstance().getRedPackageHandler();
        // The player's own package opens its details at once, without the dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(handler.handleOnClick(game, redPackageMessage(id, true)));
        idle();
        assertTrue(engineCalls().contains("ECGNativeJniAdapter.viewRedPackage(" + id + ")"));
        assertTrue(ShadowDialog.getLatestDialog() == before);

        // Another's: the dialog. The game answers that none is left: the dialog is drawn again
        // with that warning, and opening it again asks the game nothing more.
        MsgItem item = redPackageMessage(id, false);
        handler.handleOnClick(game, item);
        idle();
        ECGNaviteAdapter.notifyRedPackageStatus(id, 3);
        idle();
        assertEquals(3, item.messageState);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RedPackageDialog && dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.red_package_warning_layout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.red_package_unhandlelayout).getVisibility());
        int asked = count("JniController.excuteJNIVoidMethod(getRedPackageStatus, [" + id + "])");
        dialog.findViewById(R.id.red_package_open_btn).performClick();
        idle();
        assertEquals(asked, count("JniController.excuteJNIVoidMethod(getRedPackageStatus, [" + id + "])"));

        // A status of 0 (taken, or an error) closes the dialog and picks it: the details.
        ECGNaviteAdapter.notifyRedPackageStatus(id, 0);
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, count("ECGNativeJniAdapter.pickRedPackage(" + id + ")"));

        // On the details screen, a status of 3 from the game shows its tip.
        RedPackageDetailActivity.showActivity(game, id, 1, false);
        RedPackageDetailActivity detail = next(game, RedPackageDetailActivity.class);
        ECGNaviteAdapter.notifyRedPackageStatus(id, 3);
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        detail.finish();
    }

    @Test
    public void redPackageDetailsStayThroughARecreateAndShowOnlyTheirPackage() throws Exception {
        startChat();
        String other = ShadowECGNativeJniAdapter.redPackage("r4", "Dee", 2, 10);
        String mine = ShadowECGNativeJniAdapter.redPackage("r5", "Eve", 2, 10);
        // The player views one package and goes back at once, then views another and turns the
        // phone: the game's answer to the first comes while the second's screen is shown.
        RedPackageManager.showRedPackageDetail(game, redPackageMessage(other, true), "viewRedPackage");
        shadowOf(game).getNextStartedActivity();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RedPackageManager.showRedPackageDetail(game, redPackageMessage(mine, true), "viewRedPackage");
        RedPackageDetailActivity detail = Robolectric.buildActivity(RedPackageDetailActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().recreate().get();
        assertFalse(detail.isFinishing());
        // The sender line stays empty until this package's details come; it then shows its string
        // key, as the engine stand-in has no strings.
        TextView sender = detail.findViewById(R.id.ecg_chatui_chat_red_package_name);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("", sender.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("104988", sender.getText().toString());
        picture(detail, null, "u5-red-package-detail-recreated");
        detail.finish();
    }

    @Test
    public void redPackageSetUpKeepsToTheCountsAndTheChatsThatMaySendOne() throws Exception {
        startChat();
        // A count outside the limits (10 to 50) is refused on a dialog and cleared.
        RedPackageInfoActivity.showActivity(game, "country", 1);
        RedPackageInfoActivity info = next(game, RedPackageInfoActivity.class);
        EditText count = info.findViewById(R.id.red_package_count_content);
        count.setText("9");
        info.findViewById(R.id.red_package_pay_button_container).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", count.getText().toString());
        // A count within them is kept for the next time.
        count.setText("12");
        info.finish();
        RedPackageInfoActivity.showActivity(game, "country", 1);
        info = next(game, RedPackageInfoActivity.class);
        assertEquals("12", ((EditText) info.findViewById(R.id.red_package_count_content)).getText().toString());
        info.finish();

        // From a private chat no red package goes to the game.
        RedPackageInfoActivity.showActivity(game, "r3", 3);
        info = next(game, RedPackageInfoActivity.class);
        ((EditText) info.findViewById(R.id.red_package_count_content)).setText("12");
        info.findViewById(R.id.red_package_pay_button_container).performClick();
        idle();
        assertFalse(engineCalls().stream().anyMatch(call -> call.startsWith("ECGNativeJniAdapter.callPayment(")));
        assertFalse(info.isFinishing());
        info.finish();

        // Only the country and alliance chats offer one, each with its switch on.
        RedPackageManager manager = RedPackageManager.getInstance();
        assertTrue(manager.isRedPackageEnable(ChannelManager.getInstance().getAllianceChannel()));
        assertFalse(manager.isRedPackageEnable(ChannelManager.getInstance().getCountryChannel()));
        assertFalse(manager.isRedPackageEnable(ChannelManager.getInstance().getChannel(2, "r3")));
    }

    @Test
    public void hornRefusedSendsNothingAndAfterItsFirstUseNeedsNoDialog() throws Exception {
        startChat();
        ConfigManager.isFirstUserHorn = true;
        ServiceInterface.showChatActivity(game, 0);
        ChatMainActivity chat = next(game, ChatMainActivity.class);
        View shown = shownChat(chat);
        ((CheckBox) shown.findViewById(R.id.ecg_chatui_input_horn)).setChecked(true);
        EditText input = shown.findViewById(R.id.ecg_chatui_input_edit);
        input.setText("first call");
        shown.findViewById(R.id.ecg_chatui_input_message).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.horn_message_cancel).performClick();
        idle();
        assertFalse(engineCalls().stream().anyMatch(call -> call.contains("sendHornMessage, [first call")));

        Thread.sleep(SEND_INTERVAL);
        input.setText("second call");
        shown.findViewById(R.id.ecg_chatui_input_message).performClick();
        idle();
        Dialog horn = ShadowDialog.getLatestDialog();
        horn.findViewById(R.id.horn_message_ok_layout).performClick();
        idle();
        Thread.sleep(SEND_INTERVAL);
        input.setText("third call");
        shown.findViewById(R.id.ecg_chatui_input_message).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() == horn && !horn.isShowing());
        assertTrue(engineCalls().stream().anyMatch(call -> call.contains("sendHornMessage, [third call, false")));
        chat.finish();
    }
}

/*
 * Jobs G1-G6, G8 and G9, played as the engine, Android and the player play them: the engine's
 * calls into COK and the game's statics, the game center's screens started and closed as Android
 * would, the player's taps on them.
 */
package com.mellaren.of.kings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.evteria.basetool.ToolHelper;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.ChatServiceManager;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.controller.ServiceInterface;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalvaria.cok.StorageAdapter;
import com.pelrenia.gamecenter.sdk.HyCommplatform;
import com.pelrenia.gamecenter.sdk.NetworkUtils;
import com.pelrenia.gamecenter.sdk.ReportManager;
import com.pelrenia.gamecenter.sdk.StringKeys;
import com.pelrenia.gamecenter.sdk.account.LoginHelper;
import com.pelrenia.gamecenter.sdk.protocol.ServiceToken;
import com.pelrenia.gamecenter.sdk.ui.HyActivity;
import com.pelrenia.gamecenter.sdk.utils.ChannelInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.cocos2dx.ext.Device;
import org.dalvaria.IF.IF;
import org.dalvaria.IF.R;
import org.dalvaria.notifies.AmazonNotificationManager;
import org.dalvaria.stac.empire.common.activity.CommonActivity;
import org.dalvaria.stac.empire.pay.PayItemData;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GameTest {
    static final String[] PHONE_STATE = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /** The game center's screens shown, top last, with the request codes that started them. */
    private static final List<ActivityController<HyActivity>> screens = new ArrayList<>();
    private static final List<Integer> requestCodes = new ArrayList<>();

    /**
     * A new session of the game on a newly installed app (signed, with an icon): Robolectric keeps
     * static state between tests, so the game's and the game center's are cleared.
     */
    @Before
    public void newSession() throws Exception {
        newGame();
    }

    static void newGame() throws Exception {
        CommonActivity.isInitializedRequestPermission = false;
        COK.isSdkInited = false;
        COK.mLoginPanelShow = false;
        LoginHelper.loginSucceeded = false;
        clear(HyCommplatform.class, "sInstance");
        clear(HyCommplatform.class, "appContext");
        clear(ToolHelper.class, "instance");
        clear(ReportManager.class, "instance");
        clear(ServiceToken.class, "instance");
        clear(NetworkUtils.class, "connectivityManager");
        forgetRecentCall();
        screens.clear();
        requestCodes.clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("0102030405060708")};
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable());
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, field.getType() == long.class ? (Object) 0L : null);
    }

    /** Lets hyPrivacy run again at once (the game center skips a call within a second of the last). */
    static void forgetRecentCall() throws Exception {
        clear(ChannelInfo.class, "lastCallTimeMillis");
    }

    static List<String> engine() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("engine")) {
            calls.add(item.msg);
        }
        return calls;
    }

    static String lastEngineCall() {
        List<String> calls = engine();
        return calls.get(calls.size() - 1);
    }

    /** Runs the main looper, its clock keeping pace with the real one, until done. */
    static <T> T await(Callable<T> done, int seconds) throws Exception {
        for (int i = 0; i < seconds * 20; i++) {
            T value = done.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** COK as the launcher starts it, once its SdkInitTask has started the game center. */
    static ActivityController<COK> launch() throws Exception {
        ActivityController<COK> game = Robolectric.buildActivity(COK.class).setup();
        await(() -> COK.isSdkInited && HyCommplatform.getInstance().getCtx() == game.get(), 30);
        return game;
    }

    /** An account made on the game center beforehand. */
    static void register(String name, String password) throws Exception {
        Request request = new Request.Builder()
                .url("https://sdk.example/fpassport/register?username=" + name + "&passwd=" + password).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.body().string().startsWith("{\"errcode\":0"));
        }
    }

    /** Android starts the game center screen asked for last. */
    static HyActivity open() throws Exception {
        ShadowActivity.IntentForResult asked =
                await(() -> shadowOf(IF.getInstance()).getNextStartedActivityForResult(), 10);
        ActivityController<HyActivity> screen = Robolectric.buildActivity(HyActivity.class, asked.intent).setup();
        screens.add(screen);
        requestCodes.add(asked.requestCode);
        return screen.get();
    }

    /** Android closes the finished top screen and hands its result to the screen below. */
    static void back() {
        int top = screens.size() - 1;
        HyActivity done = screens.get(top).get();
        screens.remove(top).pause().stop().destroy();
        int requestCode = requestCodes.remove(top);
        if (top > 0 && requestCode >= 0) {
            shadowOf(screens.get(top - 1).get()).callOnActivityResult(requestCode,
                    shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        }
    }

    /** The player taps the view that shows the text. */
    static void click(View view, String text) {
        View found = find(view, text);
        assertTrue("no " + text, found != null);
        found.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()
                && view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The player types the texts into the screen's fields, top to bottom. */
    static void type(View view, List<String> texts) {
        if (view instanceof EditText && view.isShown()) {
            ((EditText) view).setText(texts.remove(0));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount() && !texts.isEmpty(); i++) {
            type(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** doLogin with an account of the game center: the privacy page, then the login panel. */
    static void logIn(String name, String password) throws Exception {
        register(name, password);
        COK.doLogin();
        HyActivity privacy = open();
        click(privacy.getWindow().getDecorView(), "同意");
        back();
        HyActivity panel = open();
        type(panel.getWindow().getDecorView(), new ArrayList<>(Arrays.asList(name, password)));
        click(panel.getWindow().getDecorView(), "Log in");
        // The account has no phone: the warning page closes itself, then the panel.
        HyActivity warning = open();
        await(warning::isFinishing, 10);
        back();
        await(screens.get(0).get()::isFinishing, 10);
        back();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.alertTextView)).getText().toString();
    }

    private static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.exitBtn0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void g1g8StartTellsTheEngineChecksThePermissionsOfTheChannelAndStartsTheGameCenter() throws Exception {
        try (StubServer server = StubServer.start()) {
            SDKLog.setLevel(Log.VERBOSE);
            launch();
            SDKLog.setLevel(Log.ASSERT);

            List<String> engine = engine();
            // No launch video plays on this channel: the engine hears on its thread that it finished.
            assertTrue(engine.contains("ECGNativeJniAdapter.playLaunchVideoFinish()"));
            engine.removeIf(call -> call.equals("Cocos2dxActivity.runOnGLThread()")
                    || call.equals("ECGNativeJniAdapter.playLaunchVideoFinish()"));
            assertEquals("Native.nativeSetFromCountry(US)", engine.get(1));
            assertEquals("Native.nativeSetParseRegisterId()", engine.get(2));
            assertEquals("Native.nativeSetIsRequestPermissionsReady(false)", engine.get(engine.size() - 1));
            // cn_mihy asks for the phone state first, with the game's text of that key.
            assertEquals("9711194", dialogText());
            assertEquals("YOUR_APP_ID", HyCommplatform.getInstance().getAppId());
            await(() -> server.log().contains("stub report: SDK opened by YOUR_APP_ID"), 10);
            // Bugly is not in the build: the crash report setup says so in the chat SDK's log.
            boolean buglyLogged = false;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BuglyCrashReportApi")) {
                buglyLogged |= item.msg.startsWith("init err");
            }
            assertTrue(buglyLogged);
        }
    }

    @Test
    public void g2LoginHandsTheEngineTheSessionAndUid() throws Exception {
        try (StubServer server = StubServer.start()) {
            launch();
            logIn("player01", "abc123");

            await(() -> lastEngineCall().startsWith("Native.nativeSetPlatformUID"), 10);
            List<String> engine = engine();
            assertEquals("Native.nativeSetPlatformToken(" + HyCommplatform.getInstance().getSessionId() + ", )",
                    engine.get(engine.size() - 2));
            assertEquals("Native.nativeSetPlatformUID(10001)", lastEngineCall());
            await(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()), 5);
            assertFalse(COK.mLoginPanelShow);
        }
    }

    @Test
    public void g3PayMakesAnOrderOfTheWholeYuanAndAlipayLeavesItUnpaid() throws Exception {
        try (StubServer server = StubServer.start()) {
            launch();
            logIn("player02", "abc123");
            await(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()), 5);

            COK.doPay(new PayItemData("cok-1", "role-1", PayItemData.Currency.CNY, 300));
            HyActivity payment = open();
            assertEquals(StringKeys.actionName, payment.getIntent().getStringExtra(StringKeys.classKey));
            await(() -> server.log().contains("stub pay: order HY1 of uid 10001 for 300 fen (cok-1), unpaid"), 10);
            await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 10);
            assertFalse(ShadowToast.showedToast("支付成功请等待服务器处理"));
        }
    }

    @Test
    public void g4PermissionDialogsExplainThenSendToSettingsAndTheGrantReachesTheEngine() throws Exception {
        ActivityController<COK> controller = launch();
        Activity game = controller.get();
        PackageManager packages = game.getPackageManager();
        ShadowActivity shadow = shadowOf(game);

        confirmDialog();
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(4103, asked.requestCode);
        assertEquals(3, asked.requestedPermissions.length);
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

        // Denied once: the explanation, and its OK asks again.
        shadowOf(packages).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        game.onRequestPermissionsResult(4103, PHONE_STATE, denied);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("9711195", dialogText());
        confirmDialog();
        assertTrue(shadow.getLastRequestedPermission() != asked);

        // Denied for good: the settings page, and the grant made there.
        shadowOf(packages).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, false);
        game.onRequestPermissionsResult(4103, PHONE_STATE, denied);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("9711196", dialogText());
        confirmDialog();
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(CommonActivity.REQUEST_PERMISSION_MANUALLY, settings.requestCode);
        assertFalse(engine().contains("Native.nativeSetIsRequestPermissionsReady(true)"));

        controller.pause().stop();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE_STATE);
        shadow.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        controller.restart().resume();
        assertEquals("Native.nativeSetIsRequestPermissionsReady(true)", lastEngineCall());
    }

    @Test
    public void g5TheEngineGetsTheDeviceFacts() throws Exception {
        launch();

        assertEquals("en", Device.getLanguage());
        assertEquals("US", Device.getCountry());
        assertEquals("phone", Device.getDeviceType());
        assertEquals("8.12.0", Device.getVersionName());
        assertEquals("1278", Device.getVersionCode());
        assertEquals("com.dalvaria.cok.mihy", Device.getPackageName());
        assertEquals(String.valueOf(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels),
                Device.getDisplayWidth());
        Device.clipboardSetText("copied");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("copied", Device.clipboardGetText());
        // Not the Amazon channel: the old id, made once and kept; the package id stays apart.
        String uid = Device.getUid();
        assertEquals(36, uid.length());
        assertEquals(uid, Device.readOldUid());
        assertEquals("", Device.readNewUid());
        Device.saveDeviceID("packet-1");
        Device.saveDataToCloud("card");
        assertEquals("packet-1", Device.getCurrentAndroidUDID());
    }

    @Test
    public void g6TheIdentityFilesAreCopiedOnceIntoTheAppsOwnStorage() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        File old = new File(Environment.getExternalStorageDirectory(), "system/identity");
        old.mkdirs();
        Files.write(new File(old, pkg).toPath(), "uid-1".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(old, pkg + "EXT").toPath(), "uid-2".getBytes(StandardCharsets.UTF_8));

        launch();

        File own = new File(StorageAdapter.getExternalStorageDirectory(), "system/identity");
        assertEquals(RuntimeEnvironment.getApplication().getExternalFilesDir(null), StorageAdapter.getExternalStorageDirectory());
        assertEquals("uid-1", new String(Files.readAllBytes(new File(own, pkg).toPath()), StandardCharsets.UTF_8));
        assertEquals("uid-2", new String(Files.readAllBytes(new File(own, pkg + "EXT").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(old, pkg + "-SeeYou.bin").exists());
        Files.write(new File(old, pkg).toPath(), "uid-3".getBytes(StandardCharsets.UTF_8));
        StorageAdapter.arrangeOldFiles();
        assertEquals("uid-1", new String(Files.readAllBytes(new File(own, pkg).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void g9PushIdsReachTheEngineAndThePushServerAndAMessageIsShown() throws Exception {
        try (StubServer server = StubServer.start()) {
            Activity game = launch().get();
            ServiceInterface.setHostActivity(game);
            ServiceInterface.setPlayerInfo("p9", "Pia", 9, "en");
            ChatServiceManager.initChatService(new HashMap<String, String>());
            await(() -> ConfigManager.getInstance().isInitResult() && SwitchManager.isEnable("report_push_info"), 20);

            AmazonNotificationManager.doWhenLogin();
            await(() -> lastEngineCall().startsWith("Native.nativeSetBaiduRegisterIdWithReason"), 10);
            String[] ids = lastEngineCall().replaceAll(".*\\((.*)\\)", "$1").split(", ");
            assertEquals("0", ids[2]);
            await(() -> server.log().contains("push: bind 100001/p9 baidu user=" + ids[1] + " channel=" + ids[0] + " reason=0 alliancePush=true"), 10);

            game.sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(game.getPackageName())
                    .putExtra("method", "message").putExtra("message", "Your troops are back"));
            shadowOf(Looper.getMainLooper()).idle();
            NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification shown = shadowOf(notifications).getAllNotifications().get(0);
            assertEquals("Your troops are back", shown.extras.getString(Notification.EXTRA_TEXT));
            assertEquals(game.getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));
            Intent open = shadowOf(shown.contentIntent).getSavedIntent();
            assertEquals("com.mellaren.of.kings.COK", open.getComponent().getClassName());
        }
    }
}

/*
 * The start: this class plays the host's part. Android is Robolectric here, and this class plays
 * the cocos2d-x engine and, where a screen waits for one, the player. It starts the stub server,
 * launches COK, makes the engine calls named in the system property "calls" in turn (separated by
 * ';'), prints the log after each (the engine's calls are those tagged "engine") and saves a PNG
 * of each screen shown under target/screens/:
 *   mvn -B -q test -Dtest=stub.Launcher -Dcalls="login;pay 300"
 * The calls: login [account password] (the account is registered on the stub first; the player
 * agrees to the privacy terms and logs in on the login panel), pay <cents>, update (the game
 * center's update check: the player taps update on its dialog), push [message] (push
 * registration, then Baidu brings the message), device (every device fact the engine can ask
 * for), chat [switch...] (the chat service starts for player u1, with the engine's share
 * switches and those named on), chat-open (after chat: another player talks with the player through
 * the stub, then the engine opens the chat), open [channel type] (the engine opens the chat), logs
 * (chat with the game's log switches on), translate <lang> <text> (the engine asks for a
 * translation), group <allianceId> <uids> (a cross-service group chat with those players),
 * pushstatus <0|1> (alliance messages pushed or not), ping [hosts] ('#'-separated), knight <teamId>
 * (the team's small chat window, and its latest message to the engine), web <channel> (the
 * engine's web view shows the event page of h5.example and the player taps its share button for
 * facebook, messenger, wechat, moments, weibo, vk or twitter), webview [channel] (the chat's web
 * view screen shows the page; the player shares from it or closes it), weixin <text|image|html>
 * [words] (the engine's WeixinUtil shares), vk [words] (the engine's VkShareUtil.shareVK) and link
 * <uri> (the game is brought back by a link). The world and the player: say <name>[@mod] <text>
 * (another player, or a moderator, writes to u1 over the chat server), friend <name> (that player
 * is one of u1's friends), tap <text or view id> [times] (the player taps what shows that text, or
 * the view of that id) and type <text> (the player types into the dialog shown and presses OK).
 * The device has the Twitter, WeChat and Weibo apps, which this class plays too: each shows what
 * it was handed and answers that it was posted; so do Facebook's and VK's pages (the player posts,
 * and signs in to VK), and the player sends the VK post. After chat, too: ad [unit] (an ad loads
 * and shows), reward [url] (the reward video plays from the stub), video [url] (a video in a float
 * over the game: the player taps play), splash (whether the launch video is off), verify (the
 * real-name form: the player fills it in), prompt [message] (over the chat), comment (the store's
 * page), complain (the player writes a complaint) and blog (the player likes, shares, pages and
 * opens a post). Red packages, the horn and the small window: redpack from <name> <shares> <gold>
 * [words] (another player's game sends a red package to the country chat), redpack send <count>
 * [words] (the player fills in the red package screen and pays), horn <words> (the player sends a
 * horn message from the chat shown) and float <teamId> [name words] (the game opens a knight
 * team's small chat window; another player writes there). In a conversation shown: voice [seconds]
 * (the player records and sends), emoji [tab] [n] (from the emoji panel), history (older messages)
 * and menu <key> (an entry of the message menu). Videos play as VideoDevice plays them, voices as
 * VoiceDevice records and plays them. Surefire runs this class only when asked by name: its name
 * matches none of the default test patterns.
 */
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.dalrolio.chatservice.admob.AdMobManager;
import com.dalrolio.chatservice.chatui.mamager.ChatServiceManager;
import com.dalrolio.chatservice.chatui.webview.WebViewActivity;
import com.dalrolio.chatservice.controller.ServiceInterface;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.ndk.ECGNaviteAdapter;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalvaria.cok.mihy.wxapi.WXEntryActivity;
import com.dalrolio.chatservice.view.video.VideoFloatView;
import com.mellaren.of.kings.COK;
import com.mellaren.of.vk.VkShareUtil;
import com.mellaren.of.weixin.WeixinUtil;
import com.pelrenia.gamecenter.sdk.HyCommplatform;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockWebServer;

import org.cocos2dx.ext.Device;
import org.dalvaria.IF.IF;
import org.dalvaria.IF.WebViewAdapter;
import org.dalvaria.notifies.AmazonNotificationManager;
import org.dalvaria.stac.empire.pay.PayItemData;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.engine.ShadowECGNativeJniAdapter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {
    private static final File SCREENS = new File("target/screens");
    private static final Logger QUIET = Logger.getLogger(MockWebServer.class.getName());

    /** The activities shown, bottom first, each with the request code it was started with. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /** The last picture saved of each screen, and what the player has done on each. */
    private final Map<Object, Bitmap> pictures = new IdentityHashMap<>();
    private final Map<Object, String> played = new IdentityHashMap<>();
    private final Map<Notification, Boolean> notifications = new IdentityHashMap<>();
    private String[] account = {"player01", "abc123"};
    /** The other players on the chat server, by name. */
    private final Map<String, ChatPlayer> players = new HashMap<>();
    private int logged;
    private int toasts;
    private int screens;
    private int orders;
    private int translations;
    private int posts;
    /** The engine's web view, once it shows the event page. */
    private WebView engineView;
    private final VideoDevice videos = new VideoDevice();

    @Test
    public void start() throws Exception {
        QUIET.setLevel(Level.WARNING);
        SCREENS.mkdirs();
        for (File old : SCREENS.listFiles()) {
            old.delete();
        }
        // Installed as Android installs an app: signed, with an icon; run in a process of its own.
        Application app = RuntimeEnvironment.getApplication();
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("0102030405060708")};
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable(Color.BLUE));
        // As Android starts an installed app: its normal permissions granted, its content providers
        // made; the device has storage and the Twitter, WeChat and Weibo apps.
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class))
                    .create(provider);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (String outside : new String[] {TWITTER, WECHAT, WEIBO}) {
            PackageInfo info = new PackageInfo();
            info.packageName = outside;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // Its storage has this machine's free space.
        File disk = new File("/");
        ShadowStatFs.registerStats(disk, (int) (disk.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (disk.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (disk.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
        VoiceDevice.install();
        try (StubServer server = StubServer.start()) {
            System.out.println("== start");
            stack.add(Robolectric.buildActivity(COK.class).setup());
            requestCodes.add(-1);
            settle();
            for (String call : System.getProperty("calls", "").split(";")) {
                if (!call.trim().isEmpty()) {
                    System.out.println("== " + call.trim());
                    call(call.trim().split("\\s+"));
                    settle();
                }
            }
        }
    }

    private void call(String[] call) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        switch (call[0]) {
            case "login":
                account = call.length > 2 ? new String[] {call[1], call[2]} : account;
                register();
                COK.doLogin();
                break;
            case "pay":
                COK.doPay(new PayItemData("cok-order-" + ++orders, account[0], PayItemData.Currency.CNY,
                        Integer.parseInt(call[1])));
                break;
            case "update":
                // The game center's update check on the game activity: the player taps update.
                HyCommplatform.getInstance().checkGameVersion(IF.getInstance());
                settle();
                tap("立即更新", 1);
                break;
            case "push":
                AmazonNotificationManager.doWhenLogin();
                settle();
                // Baidu's service brings a message pushed to this device.
                app.sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(app.getPackageName())
                        .putExtra("method", "message").putExtra("message", call.length > 1
                                ? String.join(" ", Arrays.copyOfRange(call, 1, call.length)) : "Your troops are back"));
                break;
            case "device":
                Method[] methods = Device.class.getDeclaredMethods();
                Arrays.sort(methods, Comparator.comparing(Method::getName));
                for (Method method : methods) {
                    if (Modifier.isPublic(method.getModifiers()) && method.getParameterCount() == 0) {
                        Object value = method.invoke(null);
                        System.out.println("Device." + method.getName() + "() = "
                                + (value instanceof Object[] ? Arrays.toString((Object[]) value) : value));
                    }
                }
                break;
            case "chat":
            case "logs":
                ServiceInterface.setHostActivity(stack.get(0).get());
                ServiceInterface.setPlayerInfo("u1", "Player", 1, "en");
                ServiceInterface.setGameLanguage("en");
                HashMap<String, String> switches = new HashMap<>();
                switches.put("share_twitter", "true");
                switches.put("h5_native_share_android", "true");
                if ("logs".equals(call[0])) {
                    for (String key : new String[] {"logInitCostTime", "analysis_click_new_chat_crash_android",
                            "chat_debug_db_android"}) {
                        switches.put(key, "true");
                    }
                }
                for (int i = 1; i < call.length; i++) {
                    switches.put(call[i], "true");
                }
                ChatServiceManager.initChatService(switches);
                break;
            case "web":
                if (engineView == null) {
                    // The engine's web view over its surface, set up by WebViewAdapter.
                    startChat();
                    engineView = new WebView(IF.getInstance());
                    WebViewAdapter.checkAndChange(IF.getInstance(), engineView, H5Service.PAGE);
                    IF.getInstance().addContentView(engineView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    engineView.loadUrl(H5Service.PAGE);
                }
                tap(engineView, call.length > 1 ? call[1] : "facebook");
                break;
            case "webview":
                startChat();
                WebViewActivity.showActivity(stack.get(0).get(), H5Service.PAGE);
                settle();
                WebView chatView = find(top().getWindow().getDecorView(), WebView.class);
                tap(chatView, call.length > 1 ? call[1] : "close");
                break;
            case "weixin":
                startChat();
                String words = call.length > 2 ? String.join(" ", Arrays.copyOfRange(call, 2, call.length))
                        : "Kingdom Festival";
                String kind = call.length > 1 ? call[1] : "text";
                if ("html".equals(kind)) {
                    WeixinUtil.shareHtmlWeiXin(words, "Join the festival", H5Service.PAGE, 1);
                } else {
                    WeixinUtil.sendMessageToWeixin(words, "image".equals(kind) ? H5Service.IMAGE : "", 0);
                }
                break;
            case "vk":
                VkShareUtil.shareVK(call.length > 1 ? String.join(" ", Arrays.copyOfRange(call, 1, call.length))
                        : "Kingdom Festival", H5Service.IMAGE, H5Service.PAGE);
                break;
            case "link":
                stack.get(0).newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(call[1]))
                        .addCategory(Intent.CATEGORY_BROWSABLE));
                break;
            case "translate":
                ECGNaviteAdapter.translate("req-" + ++translations, String.join(" ", Arrays.copyOfRange(call, 2, call.length)),
                        call[1]);
                break;
            case "group":
                ECGNaviteAdapter.createJoinServiceGroupChat(call[2], call[1],
                        "[{\"dialog\":\"power\",\"value\":\"1000\"}]");
                break;
            case "pushstatus":
                ECGNaviteAdapter.changePushStatus(8, Integer.parseInt(call[1]));
                break;
            case "ping":
                ECGNaviteAdapter.initIPPingResponse(call.length > 1 ? call[1] : "127.0.0.1#localhost");
                break;
            case "knight":
                ECGNaviteAdapter.setNotifyKnightTeamLatestMessage(true);
                ECGNaviteAdapter.openSmallWindowChatView(call[1], 0, 640, 720, 560);
                break;
            case "open":
                ServiceInterface.showChatActivity(stack.get(0).get(), call.length > 1 ? Integer.parseInt(call[1]) : 0);
                break;
            case "say": {
                String name = call[1].replace("@mod", "");
                player(name).send("chat.user", new JSONObject().put("userId", "u1").put("type", call[1].endsWith("@mod") ? 2 : 1)
                        .put("msg", String.join(" ", Arrays.copyOfRange(call, 2, call.length))));
                break;
            }
            case "friend": {
                UserInfo user = UserManager.getInstance().getUser(call[1].toLowerCase());
                UserManager.getInstance().getFriendMember().put(call[1].toLowerCase(),
                        user != null ? user : new UserInfo(call[1].toLowerCase()));
                break;
            }
            case "tap":
                tap(call[1], call.length > 2 ? Integer.parseInt(call[2]) : 1);
                break;
            case "type":
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    List<EditText> fields = fields(dialog.getWindow().getDecorView(), new ArrayList<>());
                    if (dialog.isShowing() && dialog instanceof AlertDialog && !fields.isEmpty()) {
                        fields.get(0).setText(call[1]);
                        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    }
                }
                break;
            case "chat-open": {
                // The player's alliance; another player of the server (u2, a plain socket on the
                // stub's chat server) joins the rooms, and they talk. Then the engine opens the
                // chat, and the player confirms its notice and looks at each of its tabs.
                ServiceInterface.setPlayerAllianceInfo("a1", "ONE", 1);
                String country = WebSocketManager.getCountryRoomId();
                String alliance = WebSocketManager.getAllianceRoomId();
                ChatPlayer other = new ChatPlayer("u2", "Bob", 1);
                for (String room : new String[] {country, alliance}) {
                    other.send("room.join", new JSONObject().put("roomId", room));
                    other.next("room.join");
                }
                ECGNaviteAdapter.sendMessageCommonMethod("{\"channelType\":0,\"content\":\"hello\",\"post\":0,\"extra\":{}}");
                settle();
                other.send("chat.room", new JSONObject().put("roomId", country).put("msg", "hi Player"));
                other.send("chat.room", new JSONObject().put("roomId", alliance).put("msg", "rally at noon"));
                other.send("chat.user", new JSONObject().put("userId", "u1").put("msg", "a word in private"));
                settle();
                ServiceInterface.showChatActivity(stack.get(0).get(), 0);
                settle();
                Dialog notice = ShadowDialog.getLatestDialog();
                if (notice != null && notice.isShowing()) {
                    find(notice.getWindow().getDecorView(), "confirm").performClick();
                    settle();
                }
                TabLayout tabs = top().findViewById(com.dalrolio.ecg.chatui.lib.R.id.ecg_chatui_chat_tab_layout);
                for (int i = 1; i < tabs.getTabCount(); i++) {
                    tabs.getTabAt(i).select();
                    settle();
                }
                break;
            }
            case "ad":
                String unit = call.length > 1 ? call[1] : AdMobManager.UNIT_ID;
                ECGNaviteAdapter.initAdMob(unit);
                settle();
                System.out.println("isCanShowAdMob(" + unit + ") = " + ECGNaviteAdapter.isCanShowAdMob(unit));
                ECGNaviteAdapter.showAdMob(unit);
                break;
            case "reward":
                ECGNaviteAdapter.playInsideRewardVideo(call.length > 1 ? call[1]
                        : com.dalrolio.chatservice.chatui.video.AdMobManager.AD_MOB_URL);
                settle();
                // Played to its end: the player closes it.
                top().findViewById(com.dalrolio.chatservice.R.id.ad_mob_video_close_icon).performClick();
                break;
            case "video":
                ECGNaviteAdapter.playVideo(call.length > 1 ? call[1] : AssetService.LAUNCH_VIDEO, 40, 240, 640, 360);
                settle();
                for (View window : VideoDevice.windows()) {
                    if (window instanceof VideoFloatView) {
                        ((ViewGroup) window).getChildAt(1).performClick();
                    }
                }
                settle();
                ECGNaviteAdapter.stopVideo();
                break;
            case "splash":
                System.out.println("doNotPlaylaunchVideoSwitch() = " + ECGNaviteAdapter.doNotPlaylaunchVideoSwitch());
                break;
            case "verify":
                ECGNaviteAdapter.showRealNameAuthView(true);
                settle();
                View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
                ((TextView) form.findViewById(com.dalrolio.chatservice.R.id.verified_name)).setText("李雷");
                ((TextView) form.findViewById(com.dalrolio.chatservice.R.id.verified_id)).setText("E12345678");
                form.findViewById(com.dalrolio.chatservice.R.id.verified_passport).performClick();
                save();
                form.findViewById(com.dalrolio.chatservice.R.id.verified_confirm).performClick();
                break;
            case "prompt":
                // The game has its prompts shown over the chat: the chat opens, the player confirms
                // the prompt and goes back to the game.
                ECGNaviteAdapter.notifyUserSettingSwitchChange("game_notify_native_show_tip", true);
                ServiceInterface.showChatActivity(top(), 0);
                settle();
                ECGNaviteAdapter.notifNativeShowPrompt(call.length > 1
                        ? String.join(" ", Arrays.copyOfRange(call, 1, call.length)) : "The march has begun", true);
                settle();
                ShadowDialog.getLatestDialog().findViewById(com.dalrolio.chatservice.R.id.exitBtn0).performClick();
                settle();
                top().finish();
                break;
            case "comment":
                // The device has a store app that opens the apps' pages.
                ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                IntentFilter pages = new IntentFilter(Intent.ACTION_VIEW);
                pages.addCategory(Intent.CATEGORY_DEFAULT);
                pages.addDataScheme("https");
                shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
                shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, pages);
                System.out.println("jumpAppStoreToComment() = " + ECGNaviteAdapter.jumpAppStoreToComment());
                break;
            case "complain":
                ECGNaviteAdapter.showComplaintView();
                settle();
                AlertDialog complaint = (AlertDialog) ShadowDialog.getLatestDialog();
                fields(complaint.getWindow().getDecorView(), new ArrayList<>()).get(0).setText("The ad did not close");
                save();
                complaint.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                break;
            case "redpack":
                if ("from".equals(call[1])) {
                    // Another player's game sends a red package to the country chat: the game
                    // server keeps it, and its message comes over the chat server.
                    String id = ShadowECGNativeJniAdapter.redPackage(call[2].toLowerCase(), call[2],
                            Integer.parseInt(call[3]), Integer.parseInt(call[4]));
                    player(call[2]).send("room.join", new JSONObject().put("roomId", WebSocketManager.getCountryRoomId()));
                    player(call[2]).next("room.join");
                    player(call[2]).send("chat.room", new JSONObject().put("roomId", WebSocketManager.getCountryRoomId())
                            .put("msg", String.join(" ", Arrays.copyOfRange(call, 5, call.length))).put("post", 14)
                            .put("extra", new JSONObject().put("post", 14).put("media", id)));
                } else {
                    // The player fills in the red package screen in front and pays.
                    ((EditText) top().findViewById(com.dalrolio.ecg.chatui.lib.R.id.red_package_count_content)).setText(call[2]);
                    ((EditText) top().findViewById(com.dalrolio.ecg.chatui.lib.R.id.red_package_message_content))
                            .setText(String.join(" ", Arrays.copyOfRange(call, 3, call.length)));
                    save();
                    top().findViewById(com.dalrolio.ecg.chatui.lib.R.id.red_package_pay_button_container).performClick();
                }
                break;
            case "horn": {
                // The player writes a horn message in the chat shown and sends it.
                View input = shownInput(top().getWindow().getDecorView());
                ((android.widget.CheckBox) input.findViewById(com.dalrolio.ecg.chatui.lib.R.id.ecg_chatui_input_horn)).setChecked(true);
                ((EditText) input.findViewById(com.dalrolio.ecg.chatui.lib.R.id.ecg_chatui_input_edit))
                        .setText(String.join(" ", Arrays.copyOfRange(call, 1, call.length)));
                input.findViewById(com.dalrolio.ecg.chatui.lib.R.id.ecg_chatui_input_message).performClick();
                break;
            }
            case "float":
                // The game opens a knight team's small chat window; another player writes there.
                ECGNaviteAdapter.openSmallWindowChatView(call[1], 0, 640, 720, 560);
                settle();
                if (call.length > 3) {
                    player(call[2]).send("room.join", new JSONObject().put("roomId", "14_" + call[1]));
                    player(call[2]).next("room.join");
                    player(call[2]).send("chat.room", new JSONObject().put("roomId", "14_" + call[1])
                            .put("msg", String.join(" ", Arrays.copyOfRange(call, 3, call.length))));
                }
                break;
            case "blog":
                ServiceInterface.showBlogActivity(stack.get(0).get());
                settle();
                RecyclerView posts = top().findViewById(com.dalrolio.chatservice.R.id.recycler_view);
                posts.getChildAt(0).findViewById(com.dalrolio.chatservice.R.id.like_button).performClick();
                settle();
                posts.getChildAt(0).findViewById(com.dalrolio.chatservice.R.id.share_button).performClick();
                settle();
                for (View window : VideoDevice.windows()) {
                    if (find(window, "blog_share") != null) {
                        find(window, "blog_share").performClick();
                    }
                }
                settle();
                posts.scrollBy(0, 100000);
                settle();
                posts.scrollBy(0, 100000);
                settle();
                System.out.println("blog: " + posts.getAdapter().getItemCount() + " posts shown");
                posts.getChildAt(posts.getChildCount() - 1).performClick();
                break;
            case "voice": {
                // In the conversation shown, the player holds the voice button (2 s if no time is
                // given) and lets go: the device's microphone (VoiceDevice) records, and it is sent.
                // The player has let the game use the microphone.
                shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
                top().findViewById(com.dalrolio.ecg.chatui.lib.R.id.ecg_chatui_input_voice_button).performClick();
                settle();
                View hold = top().findViewById(com.dalrolio.ecg.chatui.lib.R.id.ecg_chatui_input_voice);
                long down = SystemClock.uptimeMillis();
                hold.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
                settle();
                Thread.sleep(call.length > 1 ? Integer.parseInt(call[1]) * 1000L : 2000L);
                hold.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
                break;
            }
            case "emoji": {
                // The player opens the emoji panel of the conversation shown, picks the pack of that
                // tab (1 if none) and taps that emoji of it (1 if none).
                View panel = top().findViewById(com.dalrolio.ecg.chatui.lib.R.id.ecg_chatui_input_emoj_panel);
                if (!panel.isShown()) {
                    top().findViewById(com.dalrolio.ecg.chatui.lib.R.id.ecg_chatui_input_emoji).performClick();
                    settle();
                }
                ViewGroup tabs = panel.findViewById(com.dalrolio.ecg.chatui.lib.R.id.ecg_chatui_emoji_tab_layout);
                tabs.getChildAt(call.length > 1 ? Integer.parseInt(call[1]) - 1 : 0).performClick();
                settle();
                ViewPager pager = panel.findViewById(com.dalrolio.ecg.chatui.lib.R.id.ecg_chatui_emoji_panel_pager_view);
                for (int i = 0; i < pager.getChildCount(); i++) {
                    View page = pager.getChildAt(i);
                    if (page.getLeft() - pager.getScrollX() == 0 && page instanceof ViewGroup) {
                        ((ViewGroup) page).getChildAt(call.length > 2 ? Integer.parseInt(call[2]) - 1 : 0).performClick();
                    }
                }
                break;
            }
            case "history":
                // The player pulls the conversation shown down: older messages come in.
                SwipeRefreshLayout pull = top().findViewById(com.dalrolio.ecg.chatui.lib.R.id.ecg_chatui_chat_swipe_layout);
                ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
                break;
            case "menu":
                // The player picks that entry (a language key, e.g. 105304 copy) of the message menu.
                for (View window : VideoDevice.windows()) {
                    View entry = find(window, call[1]);
                    if (entry != null) {
                        entry.performClick();
                    }
                }
                break;
            default:
                System.out.println("unknown call: " + String.join(" ", call));
        }
    }

    /** Another player, by name (the uid is the name in lower case), on the chat server. */
    private ChatPlayer player(String name) throws Exception {
        ChatPlayer player = players.get(name);
        if (player == null) {
            player = new ChatPlayer(name.toLowerCase(), name, 1);
            players.put(name, player);
        }
        return player;
    }

    /** The chat input bar shown on the screen (the tab's chat in front). */
    private static View shownInput(View view) {
        if (view.getId() == com.dalrolio.ecg.chatui.lib.R.id.ect_chatui_chat_inputview && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownInput(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The player taps, so many times, the view of that id or the one showing that text (or its
     * row): on the dialog shown over the screen in front, else on that screen.
     */
    private void tap(String what, int times) {
        Activity screen = top();
        View root = screen.getWindow().getDecorView();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && owner == screen) {
                root = dialog.getWindow().getDecorView();
            }
        }
        int id = what.matches("[a-z_]+") ? screen.getResources().getIdentifier(what, "id", screen.getPackageName()) : 0;
        View view = id != 0 ? root.findViewById(id) : showing(root, what);
        while (view != null && !view.hasOnClickListeners() && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            System.out.println("nothing to tap shows " + what);
        }
        for (int i = 0; view != null && i < times; i++) {
            view.performClick();
        }
    }

    private static View showing(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = showing(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The engine starts the chat service, with its switches, if it has not yet. */
    private void startChat() throws Exception {
        if (!SwitchManager.hasInit()) {
            call(new String[] {"chat"});
            for (int i = 0; i < 100 && !SwitchManager.hasInit(); i++) {
                Thread.sleep(100);
            }
        }
    }

    /**
     * The web engine's part when the player taps a button of the page: the web view's client is
     * asked about the link the button leads to.
     */
    private void tap(WebView view, String button) throws Exception {
        Request request = new Request.Builder().url(shadowOf(view).getLastLoadedUrl()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            Matcher link = Pattern.compile("id=\"" + button + "\" href=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE)
                    .matcher(response.body().string());
            if (!link.find()) {
                System.out.println("the page has no button " + button);
                return;
            }
            System.out.println("player: taps " + button + " on the page");
            shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link.group(1).replace("&amp;", "&"));
        }
    }

    /** The player's account, made on the game center beforehand (an account taken is kept). */
    private void register() throws Exception {
        Request request = new Request.Builder().url("https://sdk.example/fpassport/register?username="
                + account[0] + "&passwd=" + account[1]).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            System.out.println("account " + account[0] + ": " + response.body().string());
        }
    }

    /**
     * Runs the main looper, its clock keeping pace, until the log and the screen have been quiet
     * for 1.5 s: starts the activities asked for, hands a finished one's result back, saves each
     * screen, plays the player's part and prints the log and the toasts; then the notifications.
     */
    private void settle() throws Exception {
        for (int quiet = 0, seen = -1, i = 0; quiet < 15 && i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            host();
            videos.play();
            boolean changed = save();
            play();
            List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
            for (; logged < logs.size(); logged++) {
                ShadowLog.LogItem item = logs.get(logged);
                System.out.println(item.tag + ": " + item.msg + (item.throwable == null ? "" : " " + item.throwable));
            }
            for (; toasts < ShadowToast.shownToastCount(); toasts++) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            Thread.sleep(100);
            int size = ShadowLog.getLogs().size();
            quiet = size == seen && !changed && !videos.playing() ? quiet + 1 : 0;
            seen = size;
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (notifications.put(notification, true) == null) {
                System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }

    /** Android's part: start what was asked for; close what finished, its result to the one below. */
    private void host() throws Exception {
        ShadowActivity shadow = shadowOf(stack.get(0).get());
        for (ShadowActivity.IntentForResult asked; (asked = shadow.getNextStartedActivityForResult()) != null; ) {
            Class<?> type = null;
            try {
                type = Class.forName(asked.intent.getComponent().getClassName());
            } catch (NullPointerException | ClassNotFoundException e) {
                // not one of this program's screens
            }
            if (type == null || !Activity.class.isAssignableFrom(type)) {
                if (!outside(asked)) {
                    System.out.println("started outside the program: " + asked.intent.toInsecureString());
                }
                continue;
            }
            // CLEAR_TOP brings a screen already shown back to the front, closing those above it.
            int shown = -1;
            for (int i = 0; i < stack.size(); i++) {
                shown = stack.get(i).get().getClass() == type ? i : shown;
            }
            if (shown >= 0 && (asked.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                for (int i = shown + 1; i < stack.size(); i++) {
                    stack.get(i).get().finish();
                }
                stack.get(shown).newIntent(asked.intent);
                continue;
            }
            stack.add(Robolectric.buildActivity(type.asSubclass(Activity.class), asked.intent).setup());
            requestCodes.add(asked.requestCode);
        }
        for (int i = stack.size() - 1; i > 0; i--) {
            Activity done = stack.get(i).get();
            if (done.isFinishing()) {
                stack.remove(i).pause().stop().destroy();
                int requestCode = requestCodes.remove(i);
                if (requestCode >= 0) {
                    shadowOf(stack.get(i - 1).get()).callOnActivityResult(requestCode,
                            shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
            }
        }
    }

    static final String TWITTER = "com.twitter.android";
    static final String WECHAT = "com.tencent.mm";
    static final String WEIBO = "com.sina.weibo";

    /**
     * The outside apps' part: each shows what it was handed and answers, as the apps do, that it
     * was posted. False for an app that is not here.
     */
    private boolean outside(ShadowActivity.IntentForResult asked) throws Exception {
        Intent intent = asked.intent;
        ShadowActivity game = shadowOf(stack.get(0).get());
        if (TWITTER.equals(intent.getPackage())) {
            System.out.println("twitter app: tweets \"" + intent.getStringExtra(Intent.EXTRA_TEXT) + "\""
                    + (intent.hasExtra(Intent.EXTRA_STREAM) ? " with " + intent.getParcelableExtra(Intent.EXTRA_STREAM) : ""));
            game.callOnActivityResult(asked.requestCode, Activity.RESULT_OK, null);
        } else if (WEIBO.equals(intent.getPackage())) {
            System.out.println("weibo app: posts \"" + intent.getStringExtra("wb_text") + "\" " + intent.getStringExtra("wb_media_url")
                    + (intent.hasExtra("wb_image") ? " with an image of " + intent.getByteArrayExtra("wb_image").length + " bytes" : ""));
            game.callOnActivityResult(asked.requestCode, Activity.RESULT_OK, new Intent().putExtra("wb_share_result", 0));
        } else if (WECHAT.equals(intent.getPackage())) {
            System.out.println("wechat app: sends to " + (intent.getIntExtra("wx_scene", 0) == 0 ? "a chat" : "Moments") + " \""
                    + intent.getStringExtra("wx_title") + "\" " + intent.getStringExtra("wx_description") + " "
                    + (intent.hasExtra("wx_webpage_url") ? intent.getStringExtra("wx_webpage_url") : "")
                    + (intent.hasExtra("wx_text") ? "\"" + intent.getStringExtra("wx_text") + "\"" : "")
                    + (intent.getByteArrayExtra("wx_image_data") != null ? "an image" : "")
                    + (intent.getStringExtra("wx_image_path") != null ? "the image " + intent.getStringExtra("wx_image_path") : ""));
            Intent answer = new Intent().setClassName(intent.getStringExtra("wx_caller"), intent.getStringExtra("wx_entry"))
                    .putExtra("wx_type", intent.getIntExtra("wx_type", 0)).putExtra("wx_err_code", 0)
                    .putExtra("wx_transaction", intent.getStringExtra("wx_transaction"));
            stack.add(Robolectric.buildActivity(WXEntryActivity.class, answer).setup());
            requestCodes.add(-1);
        } else {
            return false;
        }
        return true;
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** The player's part: agree to the privacy terms, and log in on a login panel. */
    private void play() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View root = dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
            WebView page = root == null ? null : find(root, WebView.class);
            String url = page == null ? null : shadowOf(page).getLastLoadedUrl();
            if (url != null && played.put(page, "answered") == null) {
                if (url.startsWith("https://m.facebook.com/") && url.contains("/dialog/")) {
                    System.out.println("facebook page: the player posts " + Uri.parse(url).getQueryParameter("link"));
                    shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "fbconnect://success?post_id=1_" + ++posts);
                } else if (url.startsWith("https://oauth.vk.com/authorize")) {
                    System.out.println("vk page: the player signs in");
                    shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                            "https://oauth.vk.com/blank.html#access_token=vk-token-" + ++posts + "&expires_in=86400&user_id=42");
                }
            }
            View send = root == null ? null : root.findViewById(com.vk.sdk.R.id.sendButton);
            if (send != null && send.isShown() && played.put(dialog, "sent") == null) {
                save();
                System.out.println("player: sends the VK post");
                send.performClick();
            }
        }
        Activity screen = top();
        View root = screen.getWindow().getDecorView();
        View agree = find(root, "同意");
        View logIn = find(root, "Log in");
        List<EditText> fields = fields(root, new ArrayList<>());
        if (agree != null && played.put(screen, "agreed") == null) {
            agree.performClick();
        } else if (logIn != null && fields.size() >= 2 && !"logged in".equals(played.get(screen))) {
            played.put(screen, "logged in");
            fields.get(0).setText(account[0]);
            fields.get(1).setText(account[1]);
            save();
            logIn.performClick();
        }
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

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<EditText> fields(View view, List<EditText> found) {
        if (view instanceof EditText && view.isShown()) {
            found.add((EditText) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            fields(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /**
     * Saves the screen in front (the top activity, under its dialogs and the other windows it
     * shows, such as a popup or a video) if it changed.
     */
    private boolean save() {
        Activity activity = top();
        Object screen = activity;
        List<View> layers = new ArrayList<>();
        layers.add(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && owner == activity) {
                screen = dialog;
                layers.add(dialog.getWindow().getDecorView());
            }
        }
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (View view : layers) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
            view.draw(new Canvas(picture));
        }
        for (View window : VideoDevice.windows()) {
            Context owner = window.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            WindowManager.LayoutParams place = (WindowManager.LayoutParams) window.getLayoutParams();
            if (owner == activity && window.isShown() && !layers.contains(window)
                    && !(window.getClass().getSimpleName().equals("DecorView"))) {
                screen = window;
                window.measure(View.MeasureSpec.makeMeasureSpec(place.width > 0 ? place.width : width,
                        place.width > 0 || place.width == WindowManager.LayoutParams.MATCH_PARENT
                                ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(place.height > 0 ? place.height : height,
                                place.height > 0 || place.height == WindowManager.LayoutParams.MATCH_PARENT
                                        ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
                window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
                Canvas canvas = new Canvas(picture);
                canvas.translate(place.x, place.y);
                window.draw(canvas);
            }
        }
        Bitmap last = pictures.get(screen);
        if (last != null && last.sameAs(picture)) {
            return false;
        }
        pictures.put(screen, picture);
        File file = new File(SCREENS, String.format("%02d-%s.png", ++screens, screen.getClass().getSimpleName()));
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        System.out.println("screen: " + file);
        return true;
    }
}

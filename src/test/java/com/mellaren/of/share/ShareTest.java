/*
 * Jobs H1-H6 and G7, played as the engine, Android, the player and the outside apps play them:
 * the shares start from the engine's calls or from a page's share bridge in a web view, Android
 * starts and closes the screens asked for, the player and the outside apps (Facebook's and VK's
 * pages, the Twitter, WeChat and Weibo apps) answer, and each result comes back to the listener or
 * the engine.
 */
package com.mellaren.of.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalrolio.chatservice.chatui.mamager.ChatServiceManager;
import com.dalrolio.chatservice.chatui.webview.WebViewActivity;
import com.dalrolio.chatservice.controller.ServiceInterface;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalvaria.cok.mihy.wxapi.WXEntryActivity;
import com.mellaren.of.kings.COK;
import com.mellaren.of.weixin.WeixinUtil;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKServiceActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.dalvaria.IF.IF;
import org.dalvaria.IF.WebViewAdapter;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ShareTest {
    static final String PAGE = "https://h5.example/event.html";
    static final String IMAGE = "https://h5.example/share.png";

    /** The results the share listeners heard, as "type:result". */
    private final List<String> heard = new ArrayList<>();

    /**
     * The app as Android installs and starts it: its normal permissions granted, its content
     * providers created.
     */
    @Before
    public void install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                    .create(provider);
        }
        VKSdk.logout();
    }

    static void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static COK launch() {
        return Robolectric.buildActivity(COK.class).setup().get();
    }

    /** The engine's switches, handed over as it starts the chat service for its player. */
    static void switches(String... on) throws Exception {
        ServiceInterface.setHostActivity(IF.getInstance());
        ServiceInterface.setPlayerInfo("u1", "Player", 1, "en");
        HashMap<String, String> map = new HashMap<>();
        for (String key : on) {
            map.put(key, "true");
        }
        final boolean[] loaded = {false};
        SwitchManager.addSingleListener(new SwitchManager.Listener() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onAfter() {
                loaded[0] = true;
            }
        });
        ChatServiceManager.initChatService(map);
        await(() -> loaded[0] && SwitchManager.hasInit(), 10);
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

    static List<String> engine() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("engine")) {
            calls.add(item.msg);
        }
        return calls;
    }

    static boolean engineGot(String call) {
        return engine().contains(call);
    }

    /** The next activity the game asked Android to start. */
    static ShadowActivity.IntentForResult started() throws Exception {
        return await(() -> shadowOf(IF.getInstance()).getNextStartedActivityForResult(), 20);
    }

    /** Android closes a finished screen and hands its result to the game. */
    static void finished(Activity screen, int requestCode) throws Exception {
        await(screen::isFinishing, 10);
        shadowOf(IF.getInstance()).callOnActivityResult(requestCode, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
    }

    IShare.ShareListener listener() {
        return (type, result) -> heard.add(type + ":" + result);
    }

    void share(ShareContent content) {
        ShareManager.create(content, listener()).share(content);
    }

    static <T extends View> T find(View view, Class<T> type) {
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

    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The web view shown in the dialog showing last (a sign-in or share page). */
    static WebView dialogWebView() throws Exception {
        return await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog == null ? null : find(dialog.getWindow().getDecorView(), WebView.class);
        }, 10);
    }

    @Test
    public void h1FacebookFeedGoesThroughItsPageAndMessengerWithoutTheAppFails() throws Exception {
        launch();
        share(new ShareContent(ShareManager.SHARE_FACEBOOK, "Kingdom Festival", "Join the festival", PAGE, IMAGE));

        // No Facebook app: the SDK's feed dialog, a Facebook page, on its own screen.
        ShadowActivity.IntentForResult asked = started();
        Activity facebook = Robolectric.buildActivity(Class.forName(asked.intent.getComponent().getClassName())
                .asSubclass(Activity.class), asked.intent).setup().get();
        WebView page = dialogWebView();
        String feed = shadowOf(page).getLastLoadedUrl();
        assertTrue(feed, feed.startsWith("https://m.facebook.com/") && feed.contains("/dialog/feed?"));
        assertEquals(PAGE, Uri.parse(feed).getQueryParameter("link"));
        // The player posts: the page goes on to the dialog's success address.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "fbconnect://success?post_id=10_20");
        finished(facebook, asked.requestCode);
        await(() -> heard.contains("1:1"), 10);
        assertTrue(engineGot("FBUtil.nativeFbDialogResult(1)"));

        // Messenger has no web page: without the app the SDK cannot show the template.
        ShareContent template = new ShareContent(ShareManager.SHARE_MESSAGER, "Kingdom Festival", "Join", PAGE,
                "Open", IMAGE, 1);
        ShareManager.create(template, null).share(template);
        await(() -> engineGot("JniController.excuteJNIVoidMethod(notifyShareResult, [2, 7])"), 10);
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "650009"));
    }

    @Test
    public void h2VkSignsInOnItsPageAndPostsTheContentToTheWall() throws Exception {
        try (StubServer server = StubServer.start()) {
            launch();
            share(new ShareContent(ShareManager.SHARE_VK, "Kingdom Festival", "Join the festival", PAGE, IMAGE));

            // Not signed in: VK's sign-in page; the player signs in and VK's page hands the token.
            ShadowActivity.IntentForResult asked = started();
            Activity signIn = Robolectric.buildActivity(VKServiceActivity.class, asked.intent).setup().get();
            WebView page = dialogWebView();
            assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://oauth.vk.com/authorize?"));
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                    "https://oauth.vk.com/blank.html#access_token=vk-token&expires_in=86400&user_id=42");
            finished(signIn, asked.requestCode);
            await(() -> engineGot("Native.postNotification(onResponsed3rdPlatform, {\"msgId\":\"login_sucess_other\","
                    + "\"userName\":\"42\",\"platform\":\"vk\",\"userId\":\"42\",\"accessToken\":\"vk-token\"})"), 10);

            // The share dialog, with the text and the link; the player posts it to the wall.
            Dialog dialog = await(() -> {
                Dialog latest = ShadowDialog.getLatestDialog();
                return latest != null && latest.isShowing()
                        && shows(latest.getWindow().getDecorView(), "Kingdom Festival") ? latest : null;
            }, 20);
            assertTrue(shows(dialog.getWindow().getDecorView(), "h5.example"));
            dialog.findViewById(com.vk.sdk.R.id.sendButton).performClick();
            await(() -> heard.contains("5:1"), 20);
            String post = server.log().stream().filter(line -> line.startsWith("vk: wall.post")).findFirst().get();
            assertTrue(post, post.contains("\"Kingdom Festival\"") && post.contains("photo42_") && post.contains(PAGE));
        }
    }

    @Test
    public void h3TwitterHandsTheTweetToTheAppAndItsResultComesBack() throws Exception {
        try (StubServer server = StubServer.start()) {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            installApp("com.twitter.android");
            launch();
            switches("share_twitter");
            share(new ShareContent(ShareManager.SHARE_TWITTER, "Kingdom Festival", "Join the festival", PAGE, IMAGE));

            ShadowActivity.IntentForResult asked = started();
            assertEquals("com.twitter.android", asked.intent.getPackage());
            assertEquals("Kingdom Festival " + PAGE, asked.intent.getStringExtra(Intent.EXTRA_TEXT));
            // The picture, fetched from the page's server and saved, is handed over by the provider.
            Uri image = asked.intent.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("com.dalvaria.cok.mihy.fileprovider", image.getAuthority());
            assertNotNull(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(image));
            shadowOf(IF.getInstance()).callOnActivityResult(asked.requestCode, Activity.RESULT_OK, null);
            await(() -> heard.contains("6:1"), 10);
        }
    }

    @Test
    public void h4TheEnginesWeChatShareReachesWeChatAndItsAnswerTheEngine() throws Exception {
        try (StubServer server = StubServer.start()) {
            installApp("com.tencent.mm");
            launch();
            switches("h5_native_share_android");
            WeixinUtil.shareHtmlWeiXin("Kingdom Festival", "Join the festival", PAGE, WeChatShare.TYPE_TIMELINE);

            // WeChat gets a web page for Moments and answers to the app's entry activity.
            ShadowActivity.IntentForResult asked = started();
            assertEquals("com.tencent.mm", asked.intent.getPackage());
            assertEquals(1, asked.intent.getIntExtra("wx_scene", -1));
            assertEquals("Kingdom Festival", asked.intent.getStringExtra("wx_title"));
            assertEquals(PAGE, asked.intent.getStringExtra("wx_webpage_url"));
            Intent answer = new Intent().setClassName(asked.intent.getStringExtra("wx_caller"),
                    asked.intent.getStringExtra("wx_entry")).putExtra("wx_type", 2).putExtra("wx_err_code", 0)
                    .putExtra("wx_transaction", asked.intent.getStringExtra("wx_transaction"));
            Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
            await(() -> engineGot("JniController.excuteJNIVoidMethod(notifyShareResult, [1, 4])"), 10);
            assertTrue(engineGot("FBUtil.nativeFbDialogResult(1)"));
        }
    }

    @Test
    public void h4TheEnginesOlderWeChatShareOfAJpgPictureReachesWeChat() throws Exception {
        try (StubServer server = StubServer.start()) {
            installApp("com.tencent.mm");
            launch();
            // Without h5_native_share_android the engine's call takes WeixinUtil's own path.
            switches();
            WeixinUtil.sendMessageToWeixin("Join the festival", "https://h5.example/share.jpg", WeChatShare.TYPE_SESSION);

            ShadowActivity.IntentForResult asked = started();
            assertEquals("com.tencent.mm", asked.intent.getPackage());
            assertEquals(0, asked.intent.getIntExtra("wx_scene", -1));
            // WeChat gets the picture itself: it cannot read an address as a file.
            assertNotNull(asked.intent.getByteArrayExtra("wx_image_data"));
        }
    }

    @Test
    public void h5WeiboSignsInSharesThroughTheAppAndItsAnswerComesBack() throws Exception {
        try (StubServer server = StubServer.start()) {
            installApp("com.sina.weibo");
            launch();
            share(new ShareContent(ShareManager.SHARE_WEIBO, "Kingdom Festival", "Join the festival", PAGE, IMAGE));

            ShadowActivity.IntentForResult asked = started();
            assertTrue(engine().get(engine().size() - 1).startsWith("Native.postNotification(onResponsed3rdPlatform"));
            assertEquals("com.sina.weibo", asked.intent.getPackage());
            assertEquals("Kingdom Festival", asked.intent.getStringExtra("wb_text"));
            assertEquals(PAGE, asked.intent.getStringExtra("wb_media_url"));
            assertTrue(asked.intent.getByteArrayExtra("wb_image").length > 0);
            shadowOf(IF.getInstance()).callOnActivityResult(asked.requestCode, Activity.RESULT_OK,
                    new Intent().putExtra("wb_share_result", 0));
            await(() -> heard.contains("3:1"), 10);
        }
    }

    @Test
    public void h6DeepLinksBackReachTheEngine() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("cok://clashofkings/share?from=festival"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ActivityController<COK> game = Robolectric.buildActivity(COK.class, view).setup();
        assertTrue(engineGot("ECGNativeJniAdapter.setParamStrFromShareUrl(cok://clashofkings/share?from=festival)"));

        // An invitation link the game is brought back with, once the switches are loaded with it on.
        try (StubServer server = StubServer.start()) {
            switches("invitation_code_launch");
            game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("cok://invitation?code=K7&pf=facebook"))
                    .addCategory(Intent.CATEGORY_BROWSABLE));
            assertTrue(engineGot("ECGNativeJniAdapter.setInvitationCodeAndPlatform(K7, facebook)"));
        }
    }

    /** What a web engine does when the player taps the page's link: the web view's client decides. */
    static void tap(WebView view, String id) throws Exception {
        Request request = new Request.Builder().url(shadowOf(view).getLastLoadedUrl()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            Matcher link = Pattern.compile("id=\"" + id + "\" href=\"([^\"]*)\"").matcher(response.body().string());
            assertTrue(link.find());
            shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link.group(1).replace("&amp;", "&"));
        }
    }

    @Test
    public void g7APageInTheWebViewsSharesThroughTheBridgeGetsTheResultAndCloses() throws Exception {
        try (StubServer server = StubServer.start()) {
            installApp("com.tencent.mm");
            COK game = launch();
            switches("h5_native_share_android");
            // The engine's web view, set up by WebViewAdapter: the page's WeChat button shares.
            WebView engineView = new WebView(game);
            WebViewAdapter.checkAndChange(game, engineView, PAGE);
            engineView.loadUrl(PAGE);
            tap(engineView, "WeChat");
            ShadowActivity.IntentForResult asked = started();
            assertEquals("Kingdom Festival", asked.intent.getStringExtra("wx_title"));
            Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("wx_type", 2)
                    .putExtra("wx_err_code", 0).putExtra("wx_transaction", asked.intent.getStringExtra("wx_transaction")))
                    .setup();
            await(() -> String.valueOf(shadowOf(engineView).getLastEvaluatedJavascript()).contains("shareResult(2,1)"), 10);

            // The chat's web view screen shows the page with the same bridge; its close link closes it.
            WebViewActivity.showActivity(game, PAGE);
            Intent shown = shadowOf(game).getNextStartedActivity();
            WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, shown).setup().get();
            WebView chatView = find(screen.getWindow().getDecorView(), WebView.class);
            assertEquals(PAGE, shadowOf(chatView).getLastLoadedUrl());
            tap(chatView, "close");
            assertTrue(screen.isFinishing());
        }
    }
}

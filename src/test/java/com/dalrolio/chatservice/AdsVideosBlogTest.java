/*
 * Chat service jobs C6 (ads and videos: the ad service, the reward video, the launch video, the
 * video float), C8 (real-name verification), C9 (native prompt, store comment, complaint dialog)
 * and C12 (blog list and post), each from the engine call that starts it, against the stub
 * server, with the player's taps and the device's video playback (VideoDevice).
 */
package com.dalrolio.chatservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrolio.chatservice.admob.AdMobManager;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.chatui.video.SplashVideoManager;
import com.dalrolio.chatservice.chatui.video.VideoManager;
import com.dalrolio.chatservice.chatui.video.impl.AdMobVideoStore;
import com.dalrolio.chatservice.controller.ServiceInterface;
import com.dalrolio.chatservice.ndk.ECGNaviteAdapter;
import com.dalrolio.chatservice.view.AdMobVideoActivity;
import com.dalrolio.chatservice.view.blog.BlogActivity;
import com.dalrolio.chatservice.view.blog.BlogContentActivity;
import com.dalrolio.chatservice.view.video.FullScreenVideoFloatView;
import com.dalrolio.chatservice.view.video.VideoFloatView;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import stub.StubServer;
import stub.VideoDevice;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsVideosBlogTest {
    static final String AD_VIDEO = com.dalrolio.chatservice.chatui.video.AdMobManager.AD_MOB_URL;
    static final String LAUNCH_VIDEO = "https://asset.example/100001/video/launch/COK-LAUNCH-01.mp4";
    static StubServer server;
    static final VideoDevice device = new VideoDevice();
    Activity game;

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
        server.close();
    }

    /** The device's storage has this machine's free space (downloads check it). */
    static void storage() {
        File disk = new File("/");
        ShadowStatFs.registerStats(disk, (int) (disk.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (disk.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (disk.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
    }

    /** The engine's start: host and player. */
    @Before
    public void startGame() {
        storage();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        ServiceInterface.setHostActivity(game);
        ServiceInterface.setPlayerInfo("u1", "Ann", 5, "en");
        ServiceInterface.setGameLanguage("en");
    }

    static List<String> engine() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("engine")) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** Runs the main looper, with the device playing its videos, until done or the time is up. */
    static void await(Callable<Boolean> done, int seconds) throws Exception {
        for (int i = 0; i < seconds * 10 && !done.call(); i++) {
            device.play();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("timed out", done.call());
    }

    /** The activity the engine or a screen started last, shown as Android shows it. */
    static <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends View> T window(Class<T> type) {
        for (View window : VideoDevice.windows()) {
            if (type.isInstance(window) && window.isShown()) {
                return type.cast(window);
            }
        }
        return null;
    }

    /** A picture of the view, full screen, in target/screens (this channel shows no launch video). */
    static void save(View view, String name) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File("target/screens", name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void c6AnAdLoadsShowsAndRewardsThePlayer() throws Exception {
        String unit = AdMobManager.UNIT_ID;
        ECGNaviteAdapter.initAdMob(unit);
        await(() -> engine().contains("ECGNativeJniAdapter.onAdMobLoadFinish(" + unit + ")"), 5);
        assertTrue(ECGNaviteAdapter.isCanShowAdMob(unit));

        ECGNaviteAdapter.showAdMob(unit);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        await(() -> engine().contains("ECGNativeJniAdapter.onAdMobPlayFinish(" + unit + ", 1, 1)"), 5);
        assertFalse(ad.isShowing());

        // The older call: the next ad of the queue, the reward, then the end of the play.
        assertTrue(ECGNaviteAdapter.isCanPlayGoogleAds());
        ECGNaviteAdapter.playGoogleAdvertise();
        await(() -> engine().contains("ECGNativeJniAdapter.playInsideRewerdVideoFinishCallBack(1, 1)"), 5);
        List<String> engine = engine();
        assertEquals("ECGNativeJniAdapter.rewardUserAfterPlayAdvertise()", engine.get(engine.size() - 2));
    }

    @Test
    public void c6TheRewardVideoPlaysFromTheStubAndRewardsAtItsEnd() throws Exception {
        ECGNaviteAdapter.playInsideRewardVideo(AD_VIDEO);
        shadowOf(Looper.getMainLooper()).idle();
        AdMobVideoActivity video = started(AdMobVideoActivity.class);
        TextView countdown = video.findViewById(R.id.ad_mob_video_count_timer);
        await(() -> "21".equals(countdown.getText().toString()), 5);
        await(() -> "11".equals(countdown.getText().toString()), 15);
        assertFalse(engine().contains("ECGNativeJniAdapter.playInsideRewerdVideoFinishCallBack(1, 0)"));
        await(() -> engine().contains("ECGNativeJniAdapter.playInsideRewerdVideoFinishCallBack(1, 0)"), 15);

        // Downloaded meanwhile: the next time it plays from the file, the one the stub serves.
        String path = new AdMobVideoStore(AD_VIDEO).getVideoPath(video);
        assertNotNull(path);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/assets/asset.example"
                + AD_VIDEO.substring("https://asset.example".length()))), Files.readAllBytes(Paths.get(path)));
        video.findViewById(R.id.ad_mob_video_close_icon).performClick();
        assertTrue(video.isFinishing());
    }

    /** A game activity of a channel that plays the launch video (Google Play's). */
    public static class PlayStoreGame extends GameActivity {
        @Override
        public Context getApplicationContext() {
            return new ContextWrapper(super.getApplicationContext()) {
                @Override
                public String getPackageName() {
                    return "com.dalvaria.cok.gp";
                }
            };
        }
    }

    @Test
    public void c6TheLaunchVideoIsDownloadedAndPlaysWhereTheChannelPlaysIt() throws Exception {
        // The game's start (IF): nothing downloaded yet, so the engine hears the video finished.
        SplashVideoManager splash = VideoManager.getInstance().getSplashManager();
        splash.playSplashVideo(game);
        splash.notifyGameSplashVideoStart();
        assertEquals("ECGNativeJniAdapter.playLaunchVideoFinish()", engine().get(engine().size() - 1));
        // The config's launch video (the stub's config names it) is downloaded.
        JSONObject launch = stub.AssetService.launchVideo();
        splash.downloadSplashVideo(launch.getString("url"), launch.getString("md5"));
        final File[] file = new File[1];
        await(() -> {
            String path = RuntimeEnvironment.getApplication().getSharedPreferences("chat_video_store_file", 0)
                    .getString("splash_video_file", null);
            file[0] = path == null ? null : new File(path);
            return file[0] != null && file[0].length() > 0;
        }, 10);
        // This channel (com.dalvaria.cok.mihy) is not one that plays it.
        assertTrue(ECGNaviteAdapter.doNotPlaylaunchVideoSwitch());

        Activity google = Robolectric.buildActivity(PlayStoreGame.class).setup().get();
        UIManager.init(google);
        SplashVideoManager played = new SplashVideoManager();
        played.playSplashVideo(google);
        played.notifyGameSplashVideoStart();
        assertEquals("ECGNativeJniAdapter.startPlayLaunchVideo()", engine().get(engine().size() - 1));
        FullScreenVideoFloatView view = window(FullScreenVideoFloatView.class);
        assertNotNull(view);
        // A first viewing may be skipped after 15 seconds.
        TextView countdown = view.findViewById(R.id.screen_video_count_timer);
        View skip = view.findViewById(R.id.screen_video_skip_icon);
        await(() -> "10".equals(countdown.getText().toString()), 6);
        assertEquals(View.INVISIBLE, skip.getVisibility());
        await(() -> skip.getVisibility() == View.VISIBLE, 11);
        save(view, "c6-launch-video.png");
        await(() -> engine().get(engine().size() - 1).equals("ECGNativeJniAdapter.playLaunchVideoFinish()"), 20);
        assertNull(window(FullScreenVideoFloatView.class));
    }

    @Test
    public void c6AVideoPlaysInAFloatOverTheGameUntilTheEngineStopsIt() throws Exception {
        ECGNaviteAdapter.playVideo(LAUNCH_VIDEO, 40, 240, 640, 360);
        shadowOf(Looper.getMainLooper()).idle();
        VideoFloatView video = window(VideoFloatView.class);
        assertEquals(640, video.getLayoutParams().width);
        View play = video.getChildAt(1);
        assertEquals(View.VISIBLE, play.getVisibility());

        play.performClick();
        assertEquals(View.GONE, play.getVisibility());
        await(() -> play.getVisibility() == View.VISIBLE, 20);
        ECGNaviteAdapter.stopVideo();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(window(VideoFloatView.class));
        assertTrue(engine().get(engine().size() - 1).startsWith("JniController.excuteJNIMethod(setPlayVideoDotTime"));
    }

    @Test
    public void c8TheRealNameFormHandsTheEngineTheNameAndDocument() throws Exception {
        ECGNaviteAdapter.showRealNameAuthView(true);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog form = ShadowDialog.getLatestDialog();
        TextView confirm = form.findViewById(R.id.verified_confirm);
        ((EditText) form.findViewById(R.id.verified_name)).setText("李雷");
        assertFalse(confirm.isClickable());
        ((EditText) form.findViewById(R.id.verified_id)).setText("E12345678");
        form.findViewById(R.id.verified_passport).performClick();
        assertTrue(confirm.isClickable());
        confirm.performClick();

        assertFalse(form.isShowing());
        assertEquals("ECGNativeJniAdapter.authNameAndIdCard(李雷, E12345678, 1)", engine().get(engine().size() - 1));
    }

    @Test
    public void c9TheGamesPromptShowsOverTheChat() throws Exception {
        ServiceInterface.showChatActivity(game, 0);
        ChatMainActivity chat = started(ChatMainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        ECGNaviteAdapter.notifyUserSettingSwitchChange("game_notify_native_show_tip", true);

        ECGNaviteAdapter.notifNativeShowPrompt("The march has begun", true);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("The march has begun", ((TextView) prompt.findViewById(R.id.alertTextView)).getText());
        prompt.findViewById(R.id.exitBtn0).performClick();
        assertFalse(prompt.isShowing());
        chat.finish();
    }

    @Test
    public void c9TheStoreOpensTheGamesPageForAComment() throws Exception {
        assertFalse(ECGNaviteAdapter.jumpAppStoreToComment());
        // A store app is installed.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        IntentFilter pages = new IntentFilter(Intent.ACTION_VIEW);
        pages.addCategory(Intent.CATEGORY_DEFAULT);
        pages.addDataScheme("https");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, pages);

        assertTrue(ECGNaviteAdapter.jumpAppStoreToComment());
        assertEquals("https://play.google.com/store/apps/details?id=com.dalvaria.cok.mihy",
                shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void c9TheComplaintGoesToTheEngine() throws Exception {
        ECGNaviteAdapter.showComplaintView();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText text = find(dialog.getWindow().getDecorView(), EditText.class);
        text.setText("The ad did not close");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("JniController.excuteJNIVoidMethod(sendChaPingCmd, [The ad did not close, 1])",
                engine().get(engine().size() - 1));

        ECGNaviteAdapter.showComplaintView();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("JniController.excuteJNIVoidMethod(sendChaPingCmd, [, 2])", engine().get(engine().size() - 1));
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

    /** The blog list's rows, laid out on a phone's screen. */
    static RecyclerView posts(Activity blog) {
        View root = blog.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return blog.findViewById(R.id.recycler_view);
    }

    @Test
    public void c12TheBlogListsPostsThatThePlayerLikesSharesAndOpens() throws Exception {
        ServiceInterface.showBlogActivity(game);
        BlogActivity blog = started(BlogActivity.class);
        await(() -> posts(blog).getAdapter().getItemCount() == 20, 5);
        View first = posts(blog).getChildAt(0);
        assertEquals("News 25", ((TextView) first.findViewById(R.id.title)).getText().toString());
        TextView likes = first.findViewById(R.id.like_text);
        assertEquals("0", likes.getText().toString());

        first.findViewById(R.id.like_button).performClick();
        await(() -> "1".equals(likes.getText().toString()), 5);
        assertTrue(server.log().contains("blog: u1 likes 25, 1 likes"));

        first.findViewById(R.id.share_button).performClick();
        for (View window : VideoDevice.windows()) {
            if (window.getClass().getSimpleName().equals("PopupDecorView")) {
                find(window, TextView.class).performClick();
            }
        }
        Intent chooser = shadowOf(blog).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://blog.example/ActivityCenter/weibo/info?appId=YOUR_APP_ID&wb_lang=en"
                + "&wb_channel=1&wb_type=1&wb_id=25", sent.getStringExtra(Intent.EXTRA_TEXT));

        first.performClick();
        BlogContentActivity post = started(BlogContentActivity.class);
        assertEquals("News 25", ((TextView) post.findViewById(R.id.titleLabel)).getText().toString());
        assertEquals("1", ((TextView) post.findViewById(R.id.like_text)).getText().toString());
        assertEquals(sent.getStringExtra(Intent.EXTRA_TEXT),
                shadowOf((WebView) post.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}

/*
 * The rules that jobs C6, C8, C9 and C12 rest on: the launch video's play rules (channel, switch,
 * interval types), the reward video's early exit, the real-name gate, the switch and screen that
 * a game prompt needs, and the blog's paging and likes against the stub server.
 */
package com.dalrolio.chatservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolio.chatservice.chatui.video.impl.SplashVideoStore;
import com.dalrolio.chatservice.chatui.video.impl.SplashVideoStrategy;
import com.dalrolio.chatservice.controller.ServiceInterface;
import com.dalrolio.chatservice.model.TimeManager;
import com.dalrolio.chatservice.ndk.ECGNaviteAdapter;
import com.dalrolio.chatservice.verify.VerifiedManager;
import com.dalrolio.chatservice.view.AdMobVideoActivity;
import com.dalrolio.chatservice.view.blog.BlogActivity;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;

import java.util.Calendar;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AdsVideosBlogRulesTest {
    private static StubServer server;
    private Activity game;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    @Before
    public void startGame() {
        AdsVideosBlogTest.storage();
        game = Robolectric.buildActivity(AdsVideosBlogTest.GameActivity.class).setup().get();
        ServiceInterface.setHostActivity(game);
        ServiceInterface.setPlayerInfo("u7", "Eve", 5, "en");
        ServiceInterface.setGameLanguage("en");
    }

    @After
    public void resetClock() {
        TimeManager.getInstance().setServerTimeMS(System.currentTimeMillis());
    }

    private static long at(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, 12, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void theLaunchVideoPlaysOnItsChannelsWhileOnAndWithinItsInterval() {
        Context mihy = RuntimeEnvironment.getApplication();
        Context google = new ContextWrapper(mihy) {
            @Override
            public String getPackageName() {
                return "com.dalvaria.cok.gp";
            }
        };
        SplashVideoStore store = new SplashVideoStore();
        SplashVideoStrategy strategy = new SplashVideoStrategy(store);
        assertFalse(strategy.isCanPlay(mihy));
        assertTrue(strategy.isCanPlay(google));
        store.setEnable(google, false);
        assertFalse(strategy.isCanPlay(google));
        store.setEnable(google, true);
        TimeManager.getInstance().setServerTimeMS(at(2024, 3, 15));

        // 1: at most two plays a day.
        store.setPlayInterval(google, 1, 2);
        store.setPlayed(google, true);
        assertTrue(strategy.isCanPlay(google));
        store.setPlayed(google, true);
        assertFalse(strategy.isCanPlay(google));
        store.setPlayPreviousTime(google, at(2024, 3, 14));
        assertTrue(strategy.isCanPlay(google));

        // 2: once the last play is three days back or more, or never was.
        store.setPlayInterval(google, 2, 3);
        store.setPlayPreviousTime(google, at(2024, 3, 13));
        assertFalse(strategy.isCanPlay(google));
        store.setPlayPreviousTime(google, at(2024, 3, 10));
        assertTrue(strategy.isCanPlay(google));
        store.setPlayPreviousTime(google, 0);
        assertTrue(strategy.isCanPlay(google));

        // 3: three plays in all, counted again for a new video.
        store.setPlayInterval(google, 3, 3);
        store.setPlayCount(google, 2);
        assertTrue(strategy.isCanPlay(google));
        store.setPlayCount(google, 3);
        assertFalse(strategy.isCanPlay(google));
        store.setVideoPath(google, "/cache/splash_video/next");
        assertTrue(strategy.isCanPlay(google));

        // 4: every third start of the game.
        store.setPlayInterval(google, 4, 3);
        store.setPlayCallCount(google, 1);
        assertFalse(strategy.isCanPlay(google));
        store.setPlayCallCount(google, 3);
        assertTrue(strategy.isCanPlay(google));
    }

    @Test
    public void leavingTheRewardVideoEarlyAsksThenReportsNoReward() throws Exception {
        ECGNaviteAdapter.playInsideRewardVideo(AdsVideosBlogTest.AD_VIDEO);
        shadowOf(Looper.getMainLooper()).idle();
        AdMobVideoActivity video = AdsVideosBlogTest.started(AdMobVideoActivity.class);
        // 1280 x 720, as its name says.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
        AdsVideosBlogTest.await(() -> "19".equals(((TextView) video.findViewById(R.id.ad_mob_video_count_timer))
                .getText().toString()), 5);

        video.findViewById(R.id.ad_mob_video_close_icon).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("660505", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.isFinishing());

        video.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.isFinishing());
        assertEquals("ECGNativeJniAdapter.playInsideRewerdVideoFinishCallBack(0, 0)",
                AdsVideosBlogTest.engine().get(AdsVideosBlogTest.engine().size() - 1));
    }

    @Test
    public void theLocalRewardCountdownGoesOnFromTheSecondsLeftAfterAPause() throws Exception {
        ECGNaviteAdapter.notifyUserSettingSwitchChange("game_reward_video_timer_ignore_is_play", true);
        ECGNaviteAdapter.playInsideRewardVideo(AdsVideosBlogTest.AD_VIDEO);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<AdMobVideoActivity> video = Robolectric.buildActivity(AdMobVideoActivity.class, intent).setup();
        TextView countdown = video.get().findViewById(R.id.ad_mob_video_count_timer);
        AdsVideosBlogTest.await(() -> "19".equals(countdown.getText().toString()), 10);

        // The player leaves the game for a moment and comes back: 18 or so seconds are left.
        video.pause().resume();
        AdsVideosBlogTest.await(() -> "16".equals(countdown.getText().toString()), 20);
        assertFalse(AdsVideosBlogTest.engine().contains("ECGNativeJniAdapter.playInsideRewerdVideoFinishCallBack(1, 0)"));
        video.pause().stop().destroy();
        ECGNaviteAdapter.notifyUserSettingSwitchChange("game_reward_video_timer_ignore_is_play", false);
    }

    @Test
    public void theChatAsksForTheRealNameUnlessTheSwitchLetsThePlayerThrough() {
        ECGNaviteAdapter.notifyUserSettingSwitchChange("ecg_no_need_realname_auth", true);
        assertTrue(VerifiedManager.checkVerified(game));
        assertFalse(AdsVideosBlogTest.engine().contains("ECGNativeJniAdapter.isRealNameAuth()"));
        assertNull(ShadowDialog.getLatestDialog());

        ECGNaviteAdapter.notifyUserSettingSwitchChange("ecg_no_need_realname_auth", false);
        assertFalse(VerifiedManager.checkVerified(game));
        assertTrue(AdsVideosBlogTest.engine().contains("ECGNativeJniAdapter.isRealNameAuth()"));
        Dialog ask = ShadowDialog.getLatestDialog();
        TextView verify = ask.findViewById(R.id.exitBtn0);
        assertEquals("马上认证", verify.getText().toString());
        verify.performClick();
        assertFalse(ask.isShowing());
        assertEquals("JniController.excuteJNIVoidMethod(doHostAction, [showRealNameAuthView, , , , false])",
                AdsVideosBlogTest.engine().get(AdsVideosBlogTest.engine().size() - 1));
    }

    @Test
    public void aGamePromptNeedsItsSwitchAndTheChatInFront() {
        ECGNaviteAdapter.notifyUserSettingSwitchChange("game_notify_native_show_tip", true);
        ECGNaviteAdapter.notifNativeShowPrompt("Not over the game", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        ServiceInterface.showChatActivity(game, 0);
        ChatMainActivity chat = AdsVideosBlogTest.started(ChatMainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog before = ShadowDialog.getLatestDialog();
        ECGNaviteAdapter.notifyUserSettingSwitchChange("game_notify_native_show_tip", false);
        ECGNaviteAdapter.notifNativeShowPrompt("Switched off", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, ShadowDialog.getLatestDialog());
        chat.finish();
    }

    private static int shown(BlogActivity blog) {
        return AdsVideosBlogTest.posts(blog).getAdapter().getItemCount();
    }

    @Test
    public void theBlogPagesOnFromWhatItShowsAndARefreshStartsOver() throws Exception {
        ServiceInterface.showBlogActivity(game);
        BlogActivity blog = AdsVideosBlogTest.started(BlogActivity.class);
        AdsVideosBlogTest.await(() -> shown(blog) == 20, 5);

        RecyclerView posts = AdsVideosBlogTest.posts(blog);
        posts.scrollBy(0, 100000);
        AdsVideosBlogTest.await(() -> shown(blog) == 25, 5);
        assertTrue(server.log().contains("stub: blog.example GET /ActivityCenter/weibo/list?lang=en&type=1&status=1"
                + "&start=20&count=20 -> HTTP/1.1 200 OK"));
        AdsVideosBlogTest.posts(blog).scrollBy(0, 100000);
        AdsVideosBlogTest.await(() -> server.log().contains("stub: blog.example GET /ActivityCenter/weibo/list?lang=en"
                + "&type=1&status=1&start=25&count=20 -> HTTP/1.1 200 OK"), 5);
        assertEquals(25, shown(blog));

        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(blog.findViewById(R.id.swipe_refresh),
                "mListener");
        pull.onRefresh();
        AdsVideosBlogTest.await(() -> shown(blog) == 20, 5);
    }

    @Test
    public void aLikeIsTakenBackByASecondTapAndKeptForThePlayer() throws Exception {
        ServiceInterface.showBlogActivity(game);
        BlogActivity blog = AdsVideosBlogTest.started(BlogActivity.class);
        AdsVideosBlogTest.await(() -> shown(blog) == 20, 5);
        View second = AdsVideosBlogTest.posts(blog).getChildAt(1);
        ImageView like = second.findViewById(R.id.like_button);
        TextView count = second.findViewById(R.id.like_text);

        like.performClick();
        AdsVideosBlogTest.await(() -> "1".equals(count.getText().toString()), 5);
        assertTrue(server.log().contains("blog: u7 likes 24, 1 likes"));
        ServiceInterface.showBlogActivity(game);
        BlogActivity again = AdsVideosBlogTest.started(BlogActivity.class);
        AdsVideosBlogTest.await(() -> shown(again) == 20, 5);
        assertEquals(R.drawable.blog_like_enable, shadowOf(((ImageView) AdsVideosBlogTest.posts(again).getChildAt(1)
                .findViewById(R.id.like_button)).getDrawable()).getCreatedFromResId());

        like.performClick();
        AdsVideosBlogTest.await(() -> "0".equals(count.getText().toString()), 5);
        assertTrue(server.log().contains("blog: u7 no longer likes 24, 0 likes"));
        assertEquals(R.drawable.blog_like, shadowOf(like.getDrawable()).getCreatedFromResId());
    }
}

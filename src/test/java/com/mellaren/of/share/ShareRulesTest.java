/*
 * The rules the shares rest on: how the bridge's share link becomes a ShareContent, which WeChat
 * key each build uses, how each channel's answer maps to the game's result codes, and where
 * notifyShareResult sends a result.
 */
package com.mellaren.of.share;

import static com.mellaren.of.share.ShareTest.engine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;

import com.mellaren.of.weixin.WeixinUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dalvaria.IF.IF;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ShareRulesTest {
    private final List<String> heard = new ArrayList<>();

    private ShareContent content(int type) {
        ShareContent content = new ShareContent(type, "Kingdom Festival", "Join", ShareTest.PAGE, null);
        content.setListener((shareType, result) -> heard.add(shareType + ":" + result));
        return content;
    }

    @Test
    public void shareContentParseReadsTheBridgeLinksQuery() {
        assertNull(ShareContent.parse(null));
        assertNull(ShareContent.parse(Uri.parse("nativeShare://share")));

        ShareContent content = ShareContent.parse(Uri.parse("nativeShare://share?shareType=6&shareTitle=Kingdom%20Festival"
                + "&shareUrl=https%3A%2F%2Fh5.example%2Fevent.html%3Fday%3D2&shareImg=https%3A%2F%2Fh5.example%2Fshare.png"));
        assertEquals(6, content.getType());
        assertEquals("Kingdom Festival", content.getTitle());
        assertEquals("https://h5.example/event.html?day=2", content.getUrl());
        assertEquals("https://h5.example/share.png", content.getImage());
        assertNull(content.getContent());
        assertFalse(content.hasListener());

        // A type that is no number is 0, and a link that names nothing to share is empty.
        ShareContent nothing = ShareContent.parse(Uri.parse("nativeShare://share?shareType=facebook&from=page"));
        assertEquals(0, nothing.getType());
        assertTrue(nothing.isEmpty());
    }

    @Test
    public void weChatKeyFollowsTheBuildsPackageAndFallsBackToGoogle() {
        String[][] table = {{"com.dalvaria.cok.mi", "MI"}, {"com.tencent.tmgp.cokqq", "TX"},
                {"com.dalvaria.cok.gp", "GOOGLE"}, {"com.dalvaria.cok.huawei", "HUAWEI"}, {"com.dalvaria.cok.vivo", "VIVO"},
                {"com.dalvaria.cok.mihy", "MIHY"}, {"com.dalvaria.cok.ewan", "EWAN"}, {"com.dalvaria.cok.uc", "UC"},
                {"com.dalvaria.cok.beta", "BETA"}, {"com.dalvaria.cok.cn1", "CN1"}, {"com.dalvaria.cok.amazon", "GOOGLE"}};
        for (final String[] row : table) {
            ContextWrapper build = new ContextWrapper(RuntimeEnvironment.getApplication()) {
                @Override
                public String getPackageName() {
                    return row[0];
                }
            };
            assertEquals(row[0], "WECHAT_APP_ID_" + row[1], WeChatKeyManager.getApiKey(build));
        }
    }

    @Test
    public void weChatAnswersMapToSuccessOrCancelOnceAndOtherCodesToFailure() throws Exception {
        ShareTest.installApp("com.tencent.mm");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        WeChatShare share = new WeChatShare();
        share.init(game);
        List<String> transactions = new ArrayList<>();
        for (int type : new int[]{ShareManager.SHARE_WECHAT, ShareManager.SHARE_WECHAT_MOMEENT, ShareManager.SHARE_WECHAT}) {
            share.share(content(type));
            transactions.add(ShareTest.await(() -> shadowOf(game).getNextStartedActivity(), 10)
                    .getStringExtra("wx_transaction"));
        }
        assertTrue(transactions.get(0).startsWith("COK_WECHAT_"));

        share.onShareResult(transactions.get(0), BaseResp.ErrCode.ERR_OK);
        share.onShareResult(transactions.get(1), BaseResp.ErrCode.ERR_USER_CANCEL);
        share.onShareResult(transactions.get(2), BaseResp.ErrCode.ERR_SENT_FAILED);
        // Each transaction is answered once; one that is unknown is only logged.
        share.onShareResult(transactions.get(0), BaseResp.ErrCode.ERR_OK);
        share.onShareResult("COK_WECHAT_unknown", BaseResp.ErrCode.ERR_OK);
        assertEquals(Arrays.asList("2:1", "4:3", "2:2"), heard);

        // The older path hands the engine WeChat's own code, and success or cancel for the last target.
        ShadowLog.clear();
        WeixinUtil.WEIXIN_TYPE = IF.TYPE_WEIXIN_CIRCLE;
        for (int code : new int[]{BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_COMM}) {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = code;
            WeixinUtil.onShareResult(resp);
        }
        assertEquals(Arrays.asList("FBUtil.nativeFbDialogResult(-2)",
                "JniController.excuteJNIVoidMethod(notifyShareResult, [3, 4])", "FBUtil.nativeFbDialogResult(-1)"), engine());
    }

    @Test
    public void twitterClaimsOnlyItsRequestAndCountsAnythingButOkAsFailure() throws Exception {
        try (StubServer server = StubServer.start()) {
            ShareTest.installApp("com.twitter.android");
            Robolectric.buildActivity(com.mellaren.of.kings.COK.class).setup();
            ShareTest.switches("share_twitter");
            TwitterShare twitter = ShareManager.getTwitterShare();

            twitter.share(content(ShareManager.SHARE_TWITTER));
            ShadowActivity.IntentForResult asked = ShareTest.started();
            assertFalse(twitter.onActivityResult(asked.requestCode + 1, Activity.RESULT_OK, null));
            assertTrue(heard.isEmpty());
            assertTrue(twitter.onActivityResult(asked.requestCode, Activity.RESULT_CANCELED, null));
            assertEquals(Arrays.asList("6:2"), heard);

            // The composer's broadcasts: success, failure, and any other action is a cancel.
            String[] actions = {"com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS",
                    "com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE", "com.twitter.sdk.android.tweetcomposer.CANCEL"};
            for (String action : actions) {
                twitter.share(content(ShareManager.SHARE_TWITTER));
                ShareTest.started();
                twitter.notifyShareResult(IF.getInstance(), new Intent(action));
            }
            assertEquals(Arrays.asList("6:2", "6:1", "6:2", "6:3"), heard);
        }
    }

    @Test
    public void notifyShareResultGoesToTheListenerOrTheEngineAndTheDialogTypesAlsoToFBUtil() {
        FacebookShare share = new FacebookShare();
        share.notifyShareResult(content(ShareManager.SHARE_FACEBOOK), ShareManager.SHARE_SUCCESS);
        assertEquals(Arrays.asList("1:1"), heard);
        assertEquals(Arrays.asList("FBUtil.nativeFbDialogResult(1)"), engine());

        // Without a listener the engine hears it; VK, Twitter and Messenger are no dialog types.
        ShadowLog.clear();
        share.notifyShareResult(new ShareContent(ShareManager.SHARE_VK, "Kingdom Festival", ShareTest.PAGE, null),
                ShareManager.SHARE_CANCEL);
        assertEquals(Arrays.asList("JniController.excuteJNIVoidMethod(notifyShareResult, [3, 5])"), engine());

        // Nothing to share still reports the failure; no known channel: nobody hears a thing.
        ShadowLog.clear();
        share.notifyShareResult(new ShareContent(ShareManager.SHARE_WECHAT, null, null, null), ShareManager.SHARE_FAILED);
        assertEquals(Arrays.asList("FBUtil.nativeFbDialogResult(2)",
                "JniController.excuteJNIVoidMethod(notifyShareResult, [2, 2])"), engine());
        ShadowLog.clear();
        ShareContent unknown = new ShareContent(9, "Kingdom Festival", ShareTest.PAGE, null);
        ShareManager.create(unknown, (type, result) -> heard.add("unknown")).share(unknown);
        assertTrue(engine().isEmpty());
        assertEquals(Arrays.asList("1:1"), heard);
        assertSame(ShareManager.create(content(ShareManager.SHARE_FACEBOOK), null),
                ShareManager.create(content(ShareManager.SHARE_MESSAGER), null));
    }
}

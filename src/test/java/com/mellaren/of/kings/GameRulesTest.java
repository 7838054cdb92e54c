/*
 * The rules the game jobs rest on: the permissions of each channel, the push channel and its
 * fallback, the storage mode, the login result codes and the whole-yuan rule of doPay.
 */
package com.mellaren.of.kings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dalvaria.cok.StorageAdapter;
import com.mellaren.of.publish.PublishImpl;
import com.pelrenia.gamecenter.sdk.ui.HyActivity;

import java.util.List;

import org.dalvaria.IF.IF;
import org.dalvaria.IF.R;
import org.dalvaria.notifies.AmazonNotificationManager;
import org.dalvaria.stac.empire.common.activity.CommonActivity;
import org.dalvaria.stac.empire.pay.PayItemData;
import org.dalvaria.stac.empire.publish.IPublishChannel;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GameRulesTest {

    /** The game on another publishing channel. */
    public static class OtherChannel extends CommonActivity {
        static String channel;

        @Override
        public IPublishChannel getPublishImpl() {
            return new PublishImpl() {
                @Override
                public String getPublishChannel() {
                    return channel;
                }
            };
        }
    }

    @Before
    public void newSession() throws Exception {
        GameTest.newGame();
    }

    /** What the engine heard of the permissions when the game of that channel started. */
    private static String permissionsReady(String channel) {
        OtherChannel.channel = channel;
        ShadowLog.clear();
        ShadowDialog.reset();
        CommonActivity.isInitializedRequestPermission = false;
        Robolectric.buildActivity(OtherChannel.class).setup();
        String ready = null;
        for (String call : GameTest.engine()) {
            ready = call.startsWith("Native.nativeSetIsRequestPermissionsReady") ? call : ready;
        }
        return ready;
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTextView)).getText().toString();
    }

    @Test
    public void eachChannelChecksItsOwnPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        assertEquals("Native.nativeSetIsRequestPermissionsReady(false)", permissionsReady("cn_mihy"));
        assertEquals("9711194", dialogText());
        assertEquals("Native.nativeSetIsRequestPermissionsReady(true)", permissionsReady("global"));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals("Native.nativeSetIsRequestPermissionsReady(true)", permissionsReady("tencent"));
        assertNull(permissionsReady("cn_mi"));
        assertEquals("Native.nativeSetIsRequestPermissionsReady(false)", permissionsReady("global"));
        assertEquals("132133", dialogText());
    }

    private static String last(String tag) throws Exception {
        return GameTest.await(() -> {
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
            return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
        }, 5);
    }

    @Test
    public void pushTakesGcmWithGoogleServicesAndBaiduWhenNoGcmIdCameIn30Seconds() throws Exception {
        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gsf";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(services);
        GameTest.launch();

        long start = System.currentTimeMillis();
        AmazonNotificationManager.doWhenLogin();
        assertEquals("doRegisterPushAccount GCM for push", last("COK MultiNotification AmazonNotificationManager"));
        assertTrue(last("gcm").endsWith("no id"));
        GameTest.await(() -> GameTest.lastEngineCall().startsWith("Native.nativeSetBaiduRegisterIdWithReason"), 40);
        assertTrue(System.currentTimeMillis() - start >= 30000);
    }

    @Test
    public void scopedStorageOnlyForATargetAndDeviceFromAndroid10WithoutLegacyStorage() throws Exception {
        GameTest.launch();
        assertTrue(StorageAdapter.shouldUseAndroidElevenMode());

        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 28;
        assertFalse(StorageAdapter.shouldUseAndroidElevenMode());
        assertEquals(Environment.getExternalStorageDirectory(), StorageAdapter.getExternalStorageDirectory());
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 34;
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        assertFalse(StorageAdapter.shouldUseAndroidElevenMode());
    }

    @Test
    public void loginEndsTheGameWhenPrivacyIsDeclinedAndAFailedLoginCanBeTriedAgain() throws Exception {
        try (StubServer server = StubServer.start()) {
            COK game = GameTest.launch().get();
            COK.doLogin();
            GameTest.click(GameTest.open().getWindow().getDecorView(), "不同意");
            GameTest.back();
            GameTest.await(game::isFinishing, 10);

            // The player starts the game again, agrees, and closes the login panel.
            Robolectric.buildActivity(COK.class).setup();
            GameTest.forgetRecentCall();
            COK.doLogin();
            GameTest.click(GameTest.open().getWindow().getDecorView(), "同意");
            GameTest.back();
            HyActivity panel = GameTest.open();
            assertTrue(COK.mLoginPanelShow);
            panel.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            GameTest.back();
            GameTest.await(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()), 10);
            assertFalse(COK.mLoginPanelShow);
            for (String call : GameTest.engine()) {
                assertFalse(call.startsWith("Native.nativeSetPlatform"));
            }
            GameTest.forgetRecentCall();
            COK.doLogin();
            GameTest.open();
            assertTrue(COK.mLoginPanelShow);
        }
    }

    @Test
    public void payKeepsTheWholeYuanAndSendsNothingUnderOne() throws Exception {
        try (StubServer server = StubServer.start()) {
            GameTest.launch();
            GameTest.logIn("player03", "abc123");
            GameTest.await(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()), 5);

            COK.doPay(new PayItemData("cok-99", "role-1", PayItemData.Currency.CNY, 99));
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(IF.getInstance()).getNextStartedActivityForResult());
            COK.doPay(new PayItemData("cok-199", "role-1", PayItemData.Currency.CNY, 199));
            GameTest.open();
            GameTest.await(() -> server.log().contains("stub pay: order HY1 of uid 10001 for 100 fen (cok-199), unpaid"), 10);
        }
    }
}

/*
 * One test for each job of the game center SDK (S1-S13), driven as a game drives it: through
 * HyCommplatform, ActTest, and the screens HyActivity shows, against the stub server. Each test
 * saves the screens it passes through in target/screens.
 */
package com.pelrenia.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.pelrenia.gamecenter.sdk.entry.HyBuyInfo;
import com.pelrenia.gamecenter.sdk.protocol.MessageFactory;
import com.pelrenia.gamecenter.sdk.ui.ActTest;
import com.pelrenia.gamecenter.sdk.ui.ActionLauncher;
import com.pelrenia.gamecenter.sdk.ui.ActionTransfor.DataAction;
import com.pelrenia.gamecenter.sdk.ui.HyActivity;

import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameCenterJobsTest extends SdkTestBase {
    private final LinkedBlockingQueue<Integer> codes = new LinkedBlockingQueue<>();

    @Test
    public void s1InitLoadsTheStringsAndReportsTheStart() throws Exception {
        assertEquals("classKey", StringKeys.classKey);
        assertEquals("YOUR_APP_ID", HyCommplatform.getInstance().getAppId());
        assertTrue(await(() -> logged("stub report: SDK opened by YOUR_APP_ID")));
    }

    @Test
    public void s2PrivacyDeclinedThenDetailsThenAgreedAndKept() throws Exception {
        HyCommplatform.getInstance().hyPrivacy(game, codes::add);
        HyActivity privacy = open();
        saveScreen(privacy, "s2-privacy");
        click(privacy, "不同意");
        back();
        assertEquals(30004, (int) await(codes::poll));

        forgetRecentCall();
        HyCommplatform.getInstance().hyPrivacy(game, codes::add);
        privacy = open();
        click(privacy, "隐私详情");
        saveScreen(open(), "s2-privacy-detail");
        back();
        click(privacy, "同意");
        back();
        assertEquals(30003, (int) await(codes::poll));

        forgetRecentCall();
        HyCommplatform.getInstance().hyPrivacy(game, codes::add);
        assertEquals(30003, (int) await(codes::poll));
    }

    @Test
    public void s3LoginWithTheFormThenTheSavedTokenThenSelectAccountAndLogout() throws Exception {
        register("player01", "abc123");
        login("player01", "abc123", "s3-login");
        assertEquals(0, (int) await(codes::poll));
        assertEquals("10001", HyCommplatform.getInstance().getLoginUid());
        assertNotNull(HyCommplatform.getInstance().getSessionId());

        HyCommplatform.getInstance().hyLogin(game, codes::add);
        saveScreen(open(), "s3-logging-in");
        closeWarning();
        assertEquals(0, (int) await(codes::poll));

        new Thread(() -> codes.add(HyCommplatform.getInstance().selectAccount(game))).start();
        HyActivity select = open();
        saveScreen(select, "s3-select-account");
        click(select, "切换登录方式");
        back();
        assertEquals(30002, (int) await(codes::poll));

        HyCommplatform.getInstance().hyLogout(0, game);
        assertNull(HyCommplatform.getInstance().getSessionId());
    }

    @Test
    public void s4RegisterFromTheLoginDialogThenLogIn() throws Exception {
        HyCommplatform.getInstance().hyLogin(game, codes::add);
        HyActivity dialog = open();
        click(dialog, "Register");
        HyActivity page = open();
        type(page, "player02", "abc123");
        saveScreen(page, "s4-register");
        click(page, "Register");
        HyActivity card = open();
        saveScreen(card, "s4-register-result");
        click(card, "Log in");
        back();
        back();
        await(dialog::isFinishing);
        back();
        assertEquals(0, (int) await(codes::poll));
        assertTrue(logged("registered player02"));
    }

    @Test
    public void s5ForgottenPasswordByCodeThenTheOldOneFailsAndTheNewOneWorks() throws Exception {
        register("player03", "abc123");
        HyCommplatform.getInstance().hyLogin(game, codes::add);
        HyActivity dialog = open();
        click(dialog, "New password");
        HyActivity forget = open();
        type(forget, "player03");
        click(forget, "Get code");
        type(forget, "player03", code("player03"));
        saveScreen(forget, "s5-forgotten-password");
        click(forget, "Next");
        HyActivity reset = open();
        type(reset, "xyz789", "xyz789");
        saveScreen(reset, "s5-reset-password");
        click(reset, "Submit");
        await(reset::isFinishing);
        back();
        back();

        login(dialog, "player03", "abc123");
        toast("Wrong account or password");
        login(dialog, "player03", "xyz789");
        closeWarning();
        assertEquals(0, (int) await(codes::poll));
    }

    @Test
    public void s6ChangePasswordWithTheOldOne() throws Exception {
        register("player04", "abc123");
        ActionLauncher.launch(game, StringKeys.modifyPassKey, new DataAction(), null, false);
        HyActivity page = open();
        type(page, "player04", "abc123", "xyz789", "xyz789");
        saveScreen(page, "s6-change-password");
        click(page, "New password");
        await(page::isFinishing);
        toast("Password changed");
        assertTrue(logged("new password for player04"));
    }

    @Test
    public void s7BindAPhoneWithItsCodeThenRegisterByPhone() throws Exception {
        register("player05", "abc123");
        HyCommplatform.getInstance().hyLogin(game, codes::add);
        HyActivity dialog = open();
        login(dialog, "player05", "abc123");
        HyActivity warning = open();
        click(warning, "Bind phone");
        HyActivity bind = open();
        type(bind, "13812345678");
        click(bind, "Get code");
        type(bind, "13812345678", code("13812345678"));
        await(() -> shows(bind, "58 s"));
        saveScreen(bind, "s7-bind-phone");
        click(bind, "Submit");
        await(bind::isFinishing);
        toast("Phone bound");
        back();
        back();
        back();
        assertEquals(0, (int) await(codes::poll));

        HyCommplatform.getInstance().hyLogout(0, game);
        HyCommplatform.getInstance().hyLogin(game, codes::add);
        dialog = open();
        click(dialog, "Register");
        HyActivity page = open();
        type(page, "13912345678", "abc123");
        click(page, "Register");
        HyActivity verify = open();
        type(verify, code("13912345678"));
        saveScreen(verify, "s7-verify-phone");
        click(verify, "Submit");
        await(verify::isFinishing);
        assertTrue(logged("registered 13912345678"));
    }

    @Test
    public void s8TheLoginWarningCountsDownAndCloses() throws Exception {
        register("player06", "abc123");
        HyCommplatform.getInstance().hyLogin(game, codes::add);
        login(open(), "player06", "abc123");
        HyActivity warning = open();
        await(() -> shows(warning, "Closing in 1 s"));
        await(warning::isFinishing);
        back();
        back();
        assertEquals(0, (int) await(codes::poll));
    }

    @Test
    public void s9PayThreeYuanLogsInFirstAndIsNotPaid() throws Exception {
        register("player07", "abc123");
        HyBuyInfo buyInfo = new HyBuyInfo();
        buyInfo.setCpOrderId("cp-order-1");
        buyInfo.setAmount(3);
        buyInfo.setCpUserInfo("role-1");
        HyCommplatform.getInstance().hyUniPay(game, buyInfo, codes::add);
        login(open(), "player07", "abc123");
        closeWarning();
        HyActivity payment = open();
        await(payment::isFinishing);
        saveScreen(payment, "s9-payment");
        assertEquals(-18003, (int) await(codes::poll));
        toast("支付失败");
        assertTrue(logged("for 300 fen (cp-order-1), unpaid"));
    }

    @Test
    public void s10UpdateCheckOffersTheNewerVersion() throws Exception {
        HyCommplatform.getInstance().checkGameVersion(game);
        AlertDialog dialog = await(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent download = await(() -> shadowOf(game).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("-1279.apk"));
    }

    @Test
    public void s11AgreementPageShowsAndCloses() throws Exception {
        ActionLauncher.launch(game, StringKeys.agreementKey, new DataAction(), null, false);
        HyActivity page = open();
        saveScreen(page, "s11-agreement");
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void s12DemoActivityLogsInAndOut() throws Exception {
        ActTest demo = Robolectric.buildActivity(ActTest.class).setup().get();
        saveScreen(demo, "s12-demo");
        click(demo, "注销");
        toast("您还没有登录");
        register("player08", "abc123");
        click(demo, "登录");
        login(open(), "player08", "abc123");
        closeWarning();
        await(() -> HyCommplatform.getInstance().isLogined());
        click(demo, "注销");
        toast("登录状态清除成功");
    }

    @Test
    public void s13ReportsReachTheStatisticsServer() throws Exception {
        HyCommplatform.getInstance().hyLogin(game, codes::add);
        HyActivity dialog = open();
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        back();
        assertEquals(-102, (int) await(codes::poll));
        assertTrue(await(() -> logged("type=login num=40 client=1") && logged("type=login num=2 client=1")
                && logged("type=login num=42 client=1")));
    }

    private void register(String name, String password) {
        assertEquals(0, MessageFactory.RegistAccount(game, name, password).getErrCode());
    }

    /** Logs in with a new login dialog: hyLogin, the form, then the warning page for no phone. */
    private void login(String name, String password, String screen) throws Exception {
        HyCommplatform.getInstance().hyLogin(game, codes::add);
        HyActivity dialog = open();
        type(dialog, name, password);
        saveScreen(dialog, screen);
        login(dialog, name, password);
        closeWarning();
    }

    /** The warning page for an account without a phone closes itself, and so the dialog. */
    private void closeWarning() throws Exception {
        HyActivity warning = open();
        saveScreen(warning, "s8-warning");
        await(warning::isFinishing);
        back();
        back();
    }

    private void login(HyActivity dialog, String name, String password) throws Exception {
        type(dialog, name, password);
        click(dialog, "Log in");
    }
}

/*
 * The rules the game center SDK's jobs rest on: the account, password and phone checks of
 * AccountValidator and LocalUtils, the error texts, the countdown, the encrypted and signed session
 * requests as the stub server checks them, and the result codes that pay and login hand the game.
 */
package com.pelrenia.gamecenter.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.pelrenia.gamecenter.sdk.entry.HyBuyInfo;
import com.pelrenia.gamecenter.sdk.protocol.MessageFactory;
import com.pelrenia.gamecenter.sdk.protocol.MessageResponse_VerfiyServiceToken;
import com.pelrenia.gamecenter.sdk.protocol.ProDefine;
import com.pelrenia.gamecenter.sdk.protocol.ResponseMsg;
import com.pelrenia.gamecenter.sdk.protocol.ServiceToken;
import com.pelrenia.gamecenter.sdk.ui.HyActivity;
import com.pelrenia.gamecenter.sdk.utils.AccountValidator;
import com.pelrenia.gamecenter.sdk.utils.CountdownThread;
import com.pelrenia.gamecenter.sdk.utils.LocalUtils;
import com.pelrenia.gamecenter.sdk.utils.LocalUtils.PasswordCode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GameCenterRulesTest extends SdkTestBase {

    @Test
    public void passwordAccountAndPhoneChecks() {
        Object[][] passwords = {{"", PasswordCode.PASSWORD_NULL}, {"ab1", PasswordCode.PASSWORD_LENGTH_TOO_SHORT},
                {"abcdefgh123456789", PasswordCode.PASSWORD_LENGTH_TOO_LONG}, {"abc&123", PasswordCode.PASSWORD_FAIL},
                {"ab cd12", PasswordCode.PASSWORD_FAIL}, {"123456", PasswordCode.PASSWORD_ALL_DIGIT},
                {"abcdef", PasswordCode.PASSWORD_ALL_LOWER_CASE}, {"ABCDEF", PasswordCode.PASSWORD_ALL_UPPER_CASE},
                {"abc123", PasswordCode.PASSWORD_PASS}, {"Ab#9%~", PasswordCode.PASSWORD_PASS}};
        for (Object[] p : passwords) {
            assertEquals((String) p[0], p[1], AccountValidator.validatePassword((String) p[0]));
            assertEquals((String) p[0], p[1], LocalUtils.checkPasswordStrength((String) p[0]));
        }
        for (String good : new String[] {"player_01", "a.b-c@d", "12345678901234567890"}) {
            assertTrue(good, AccountValidator.isValidUsername(good) && LocalUtils.isValidUsername(good));
        }
        for (String bad : new String[] {"", "abcde", "123456789012345678901", "play er01", "player#01"}) {
            assertFalse(bad, AccountValidator.isValidUsername(bad) || LocalUtils.isValidUsername(bad));
        }
        assertTrue(LocalUtils.isPhoneNumber("13812345678") && LocalUtils.isPhoneNumber("18812345678"));
        assertFalse(LocalUtils.isPhoneNumber("16812345678") || LocalUtils.isPhoneNumber("1381234567")
                || LocalUtils.isPhoneNumber("+8613812345678") || LocalUtils.isPhoneNumber(null));
        assertEquals("myfile1.txt", LocalUtils.removeIllegalChars("my file:1.txt"));
    }

    @Test
    public void errorTextsPreferTheServersMessageThenTheCodesOwnWords() {
        assertEquals("Error 300: locked", AccountValidator.describeError(new ResponseMsg(300, "locked")));
        assertEquals("Wrong account or password", AccountValidator.describeError(new ResponseMsg(300, null)));
        assertEquals("Account already exists", AccountValidator.describeError(new ResponseMsg(305, null)));
        assertEquals("Error 999: null", AccountValidator.describeError(new ResponseMsg(999, null)));
        for (int code : new int[] {0, 1, 30, 300, 306, 318, 1525, 999}) {
            ResponseMsg msg = new ResponseMsg(code, null);
            assertEquals(AccountValidator.describeError(msg), LocalUtils.getErrorMessage(msg));
        }
    }

    @Test
    public void countdownSendsEachSecondDownToZero() throws Exception {
        List<Integer> counts = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        new CountdownThread(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                counts.add(msg.what);
                times.add(System.currentTimeMillis());
            }
        }, 2).start();
        await(() -> counts.size() == 3);
        assertEquals(List.of(2, 1, 0), counts);
        assertTrue(times.get(2) - times.get(0) >= 1900);
    }

    @Test
    public void sessionRequestsAreEncryptedAndSignedAndTheServerChecksBoth() throws Exception {
        assertEquals(0, MessageFactory.RegistAccount(game, "player09", "abc123").getErrCode());
        String token = MessageFactory.GetServiceToken(game, "player09", "abc123", "sdk").getKey();
        ServiceToken.parse(token, "player09");
        MessageResponse_VerfiyServiceToken verified = MessageFactory.VerfiyServiceToken(game);
        assertEquals(0, verified.getErrcode());
        assertEquals(ServiceToken.getServiceToken().getUid(), verified.getUser().getId());

        ServiceToken.parse(new JSONObject(token).put(ProDefine.T_KEY, "0000").toString(), "player09");
        assertEquals(317, MessageFactory.VerfiyServiceToken(game).getErrcode());
        ServiceToken.parse(new JSONObject(token).put(ProDefine.T_SESSION, "gone").toString(), "player09");
        assertNull(MessageFactory.VerfiyServiceToken(game));
        assertTrue(logged("&p=") && logged("&signature="));

        try {
            MessageFactory.GetServiceToken(game, "player09", "wrong1", "sdk");
            fail();
        } catch (Exception e) {
            assertEquals("Wrong account or password", e.getMessage());
        }
    }

    @Test
    public void usernameDropsPathUnsafeCharactersTypedAfterItsStartAndKeepsThePassword() throws Exception {
        HyCommplatform.getInstance().hyLogin(game, code -> { });
        HyActivity dialog = open();
        type(dialog, "player11", "abc123");
        List<EditText> fields = fields(dialog.getWindow().getDecorView(), new ArrayList<>());
        fields.get(0).getText().append("\\");
        fields.get(0).getText().insert(6, " ");
        assertEquals("player11", fields.get(0).getText().toString());
        assertEquals("abc123", fields.get(1).getText().toString());
    }

    @Implements(PayTask.class)
    public static class PaidPayTask {
        @Implementation
        protected String pay(String orderInfo, boolean isShowPayLoading) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
    }

    /** A 6-yuan item of the given order, bought by a player registered and logged in beforehand. */
    private HyBuyInfo loggedInBuyInfo(String player, String order) throws Exception {
        MessageFactory.RegistAccount(game, player, "abc123");
        ServiceToken.parse(MessageFactory.GetServiceToken(game, player, "abc123", "sdk").getKey(), player);
        return buyInfo(order);
    }

    private static HyBuyInfo buyInfo(String order) {
        HyBuyInfo buyInfo = new HyBuyInfo();
        buyInfo.setCpOrderId(order);
        buyInfo.setAmount(6);
        return buyInfo;
    }

    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void payAnswersZeroWhenPaidAndWithoutNetworkPayAndLoginFail() throws Exception {
        LinkedBlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
        HyBuyInfo buyInfo = loggedInBuyInfo("player10", "cp-order-2");
        HyCommplatform.getInstance().hyUniPay(game, buyInfo, codes::add);
        HyActivity payment = open();
        await(payment::isFinishing);
        assertEquals(0, (int) await(codes::poll));
        assertTrue(logged("for 600 fen (cp-order-2)"));

        for (Context context : new Context[] {game, game.getApplicationContext()}) {
            shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .setActiveNetworkInfo(null);
        }
        HyCommplatform.getInstance().hyUniPay(game, buyInfo, codes::add);
        assertEquals(-18003, (int) await(codes::poll));
        HyCommplatform.getInstance().hyLogin(game, codes::add);
        assertEquals(-102, (int) await(codes::poll));
        assertArrayEquals(new Object[0], codes.toArray());
    }

    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void payIsAnsweredWhenItsResultComesBeforeThePayTaskWaits() throws Exception {
        LinkedBlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
        HyBuyInfo buyInfo = loggedInBuyInfo("player12", "cp-order-3");
        // What hyUniPay starts; holding its lock lets the payment end before the task waits.
        PayTask2 task = new PayTask2(game, buyInfo, codes::add);
        synchronized (task) {
            task.start();
            await(open()::isFinishing);
        }
        assertEquals(0, (int) await(codes::poll));
    }

    @Test
    public void aPayLoginAnsweredAfterMoreThanThreeSecondsStillGoesOnToThePayment() throws Exception {
        LinkedBlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
        MessageFactory.RegistAccount(game, "player13", "abc123");
        // The passport server holds the login's answer until the dialog's clock has run 3.5 s.
        Field field = StubServer.class.getDeclaredField("services");
        field.setAccessible(true);
        StubServer.Service passport = ((Map<String, StubServer.Service>) field.get(stub)).get("sdk.example");
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch answer = new CountDownLatch(1);
        stub.register(request -> {
            if (request.getPath().startsWith("/fpassport/login?")) {
                asked.countDown();
                answer.await();
            }
            return passport.handle(request);
        }, "sdk.example/fpassport");
        HyCommplatform.getInstance().hyUniPay(game, buyInfo("cp-order-4"), codes::add);
        HyActivity dialog = open();
        type(dialog, "player13", "abc123");
        click(dialog, "Log in");
        await(() -> asked.getCount() == 0);
        pass(3500);
        answer.countDown();
        await(open()::isFinishing);
        back();
        back();
        await(open()::isFinishing);
        assertEquals(-18003, (int) await(codes::poll));
    }
}

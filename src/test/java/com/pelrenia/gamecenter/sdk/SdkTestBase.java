/*
 * What the game center SDK's tests share: a fresh SDK for every test (its process-wide singletons
 * are cleared, since Robolectric keeps static state between the tests of a class), the stub server,
 * a host activity that plays the game, and the part Android plays for HyActivity: starting the
 * screen an SDK call or another screen asked for, handing a finished screen's result back to the
 * screen that asked for it, idling the main looper while the SDK's threads work, and saving a
 * screen as a PNG in target/screens.
 */
package com.pelrenia.gamecenter.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.evteria.basetool.ToolHelper;

import com.pelrenia.gamecenter.sdk.account.LoginHelper;
import com.pelrenia.gamecenter.sdk.entry.HyAppInfo;
import com.pelrenia.gamecenter.sdk.entry.ScreenOrientation;
import com.pelrenia.gamecenter.sdk.protocol.ServiceToken;
import com.pelrenia.gamecenter.sdk.ui.HyActivity;
import com.pelrenia.gamecenter.sdk.utils.ChannelInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

public abstract class SdkTestBase {
    protected StubServer stub;
    protected Activity game;
    private final List<ActivityController<HyActivity>> screens = new ArrayList<>();
    private final List<ShadowActivity.IntentForResult> requests = new ArrayList<>();

    @Before
    public void startSdk() throws Exception {
        clear(HyCommplatform.class, "sInstance", "appContext");
        clear(ToolHelper.class, "instance");
        clear(ReportManager.class, "instance");
        clear(ServiceToken.class, "instance");
        clear(NetworkUtils.class, "connectivityManager");
        forgetRecentCall();
        LoginHelper.loginSucceeded = false;
        stub = StubServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // An installed app is signed; Robolectric's package has no signature of its own.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).signatures =
                new Signature[] {new Signature("0102030405060708")};
        shadowOf(game.getPackageManager()).setApplicationIcon(game.getPackageName(), new ColorDrawable());
        HyAppInfo appInfo = new HyAppInfo();
        appInfo.setAppId("YOUR_APP_ID");
        appInfo.setAppKey("YOUR_APP_KEY");
        appInfo.setOrientation(ScreenOrientation.vertical);
        HyCommplatform.Init(game, appInfo);
    }

    @After
    public void stopStub() throws Exception {
        stub.close();
    }

    private static void clear(Class<?> type, String... names) throws Exception {
        for (String name : names) {
            set(type, name, null);
        }
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the main looper, its clock keeping pace with the real one, until the condition holds;
     * the SDK's own threads work meanwhile.
     */
    protected <T> T await(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            pass(20);
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        fail("timed out");
        return null;
    }

    /** Lets hyPrivacy run again at once (it skips a call within a second of the last). */
    protected static void forgetRecentCall() throws Exception {
        set(ChannelInfo.class, "lastCallTimeMillis", 0L);
    }

    /** Waits for the toast with the text. */
    protected void toast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lets the main looper's clock run on, for the SDK's delayed messages. */
    protected void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the HyActivity screen that was asked for last, as Android would. */
    protected HyActivity open() throws Exception {
        ShadowActivity.IntentForResult started = await(() -> shadowOf(game).getNextStartedActivityForResult());
        assertNotNull(started.intent.getStringExtra("classKey"));
        ActivityController<HyActivity> controller = Robolectric.buildActivity(HyActivity.class, started.intent);
        screens.add(controller);
        requests.add(started);
        controller.setup();
        return controller.get();
    }

    /** Hands the result of the finished top screen to the screen that asked for it. */
    protected HyActivity back() {
        int top = screens.size() - 1;
        HyActivity child = screens.get(top).get();
        screens.get(top).pause().stop().destroy();
        screens.remove(top);
        ShadowActivity.IntentForResult request = requests.remove(top);
        HyActivity parent = top > 0 ? screens.get(top - 1).get() : null;
        if (parent != null && request.requestCode >= 0) {
            ShadowActivity shadow = shadowOf(child);
            shadowOf(parent).callOnActivityResult(request.requestCode, shadow.getResultCode(), shadow.getResultIntent());
        }
        return parent;
    }

    protected static View text(View root, String text, boolean clickable) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
                && root.isShown() && (!clickable || root.hasOnClickListeners())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = text(((ViewGroup) root).getChildAt(i), text, clickable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static View text(Activity activity, String text) {
        return text(activity, text, false);
    }

    protected static boolean shows(Activity activity, String text) {
        return text(activity.getWindow().getDecorView(), text, false) != null;
    }

    protected static View text(Activity activity, String text, boolean clickable) {
        View view = text(activity.getWindow().getDecorView(), text, clickable);
        assertNotNull("no view shows " + text, view);
        return view;
    }

    protected static List<EditText> fields(View root, List<EditText> found) {
        if (root instanceof EditText && root.isShown()) {
            found.add((EditText) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                fields(((ViewGroup) root).getChildAt(i), found);
            }
        }
        return found;
    }

    /** Types the texts into the screen's visible fields, top to bottom. */
    protected static void type(Activity activity, String... texts) {
        List<EditText> fields = fields(activity.getWindow().getDecorView(), new ArrayList<>());
        for (int i = 0; i < texts.length; i++) {
            fields.get(i).setText(texts[i]);
        }
    }

    protected static void click(Activity activity, String text) {
        text(activity, text, true).performClick();
    }

    /** The last code the stub sent by "SMS" to the account or phone. */
    protected String code(String to) throws Exception {
        Pattern sms = Pattern.compile("SMS to " + Pattern.quote(to) + ": your code is (\\d+)");
        return await(() -> {
            String code = null;
            for (String line : stub.log()) {
                Matcher m = sms.matcher(line);
                if (m.find()) {
                    code = m.group(1);
                }
            }
            return code;
        });
    }

    protected boolean logged(String part) {
        for (String line : stub.log()) {
            if (line.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** Draws the activity's window into target/screens/<name>.png. */
    protected static void saveScreen(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

/*
 * The single host activity for the SDK screens. The classKey extra of the intent selects an
 * ActionView subclass from a static table; that class is built by reflection with this activity
 * and the intent and becomes the whole content view. ActionLauncher starts this activity with the
 * key, an isDialog flag and the action_request parcel, and the view reads the action from the
 * intent itself. The activity then forwards activity results, configuration changes, key presses,
 * resume and destroy to the current view, so every ActionView subclass must handle these calls.
 */
package com.pelrenia.gamecenter.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.pelrenia.gamecenter.sdk.StringKeys;
import com.pelrenia.gamecenter.sdk.ui.actlayout.ViewBindPhone;
import com.pelrenia.gamecenter.sdk.ui.actlayout.ViewForgetPass;
import com.pelrenia.gamecenter.sdk.ui.actlayout.ViewLoginWarningPage;
import com.pelrenia.gamecenter.sdk.ui.actlayout.ViewModifyPass;
import com.pelrenia.gamecenter.sdk.ui.actlayout.ViewPayLoginDialog;
import com.pelrenia.gamecenter.sdk.ui.actlayout.ViewPaymentPage;
import com.pelrenia.gamecenter.sdk.ui.actlayout.ViewPrivacy;
import com.pelrenia.gamecenter.sdk.ui.actlayout.ViewPrivacyDetail;
import com.pelrenia.gamecenter.sdk.ui.actlayout.ViewRegistPage;
import com.pelrenia.gamecenter.sdk.ui.actlayout.ViewRegistResult;
import com.pelrenia.gamecenter.sdk.ui.actlayout.ViewResetPass;
import com.pelrenia.gamecenter.sdk.ui.actlayout.ViewSelectAccount;
import com.pelrenia.gamecenter.sdk.ui.actlayout.ViewVerifyPhone;
import com.pelrenia.gamecenter.sdk.ui.actlayout.ViewWaliAgreement;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public final class HyActivity extends Activity {
    /**
     * Null until onCreate builds a view, and null again after onDestroy. Every forwarding callback
     * checks it before use.
     */
    private ActionView currentView;
    /**
     * Maps each StringKeys key to an ActionView subclass. Every class registered here must have a
     * public (Context, Intent) constructor, because onCreate looks up exactly that signature.
     */
    private static HashMap viewClasses = new HashMap();

    static {
        viewClasses.put(StringKeys.registPageKey, ViewRegistPage.class);
        viewClasses.put(StringKeys.registResultKey, ViewRegistResult.class);
        viewClasses.put(StringKeys.payLoginKey, ViewPayLoginDialog.class);
        viewClasses.put(StringKeys.forgetPassKey, ViewForgetPass.class);
        viewClasses.put(StringKeys.resetPassKey, ViewResetPass.class);
        viewClasses.put(StringKeys.bindPhoneKey,ViewBindPhone.class);
        viewClasses.put(StringKeys.verifyPhoneKey,ViewVerifyPhone.class);

        // The payment page is registered under StringKeys.actionName rather than a key of its own,
        // so a launch with that value shows ViewPaymentPage.
        viewClasses.put(StringKeys.actionName, ViewPaymentPage.class);
        viewClasses.put(StringKeys.loginWarningKey, ViewLoginWarningPage.class);
        viewClasses.put(StringKeys.selectAccountKey, ViewSelectAccount.class);
        viewClasses.put(StringKeys.privacyKey, ViewPrivacy.class);
        viewClasses.put(StringKeys.privacyDetailKey, ViewPrivacyDetail.class);
        viewClasses.put(StringKeys.modifyPassKey, ViewModifyPass.class);
        viewClasses.put(StringKeys.agreementKey, ViewWaliAgreement.class);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before setContentView, because Android rejects feature
        // requests made after content has been set.
        if(getIntent().getBooleanExtra("isDialog",false)){
            //translucent window without title when shown as a dialog
            setTheme(android.R.style.Theme_Translucent_NoTitleBar);
            requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        String key = getIntent().getStringExtra("classKey");
        // A missing or empty key leaves no screen to show, so the activity closes at once.
        if(TextUtils.isEmpty(key)){
            finish();
            return;
        }
        currentView = null;
        ActionView view = null;
        try {
            Class<?> cls = (Class<?>) viewClasses.get(key);
            if(cls == null){
                finish();
            }
            // A class without the (Context, Intent) constructor, or an exception thrown while the
            // view builds itself, lands in the catch below. The catch finishes the activity and
            // returns before setContentView is reached.
            Constructor<?> construct = cls.getConstructor(new Class[]{Context.class,Intent.class});
            view = (ActionView) construct.newInstance(new Object[]{this,getIntent()});
            currentView = view;
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        if(null != view){
            // isFullScreen returns false only for ViewBindPhone, so this is the only place the
            // screen type affects the window flags.
            if(view.isFullScreen()){
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }else{
                getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } 
        }
        setContentView(currentView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(currentView != null)
            currentView.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (currentView != null)
            currentView.onConfigChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // releaseResources and removeAllViews run before the reference is dropped, so the view
        // frees what it holds while the activity still exists.
        if (null != currentView) {
            currentView.releaseResources();
            currentView.removeAllViews();
            currentView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (null != currentView) {
            // The view decides. If it returns true, the key goes on to Activity's default
            // handling, where Back finishes the activity. If it returns false, the key is consumed
            // here.
            if (currentView.onKeyDown(keyCode, event))
                return super.onKeyDown(keyCode, event);
            else
                return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        if (currentView != null) {
            currentView.onResumed();
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Animations set to 0 clear the window animation, so the screen appears without a
        // transition. ActionView.finishActivity likewise passes 0, 0 when closing.
        getWindow().setWindowAnimations(0);
        super.onStart();
    }

}

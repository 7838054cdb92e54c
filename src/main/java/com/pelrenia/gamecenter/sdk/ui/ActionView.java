/*
 * Base class for the screens HyActivity hosts. The constructor hides the soft keyboard, records
 * display metrics into static fields and takes the DataAction from the action_request extra. It
 * then builds a grey root layout that holds a header (contentLayout, filled by setupViews) above
 * the body returned by createContentView. Subclasses implement the lifecycle hooks HyActivity
 * forwards and call finishWithResult to hand the action's result to ActionLauncher. The static
 * size helpers read density and displayMetrics, so they work only after a first ActionView has
 * been constructed.
 */
package com.pelrenia.gamecenter.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelrenia.gamecenter.sdk.HyCommplatform;
import com.pelrenia.gamecenter.sdk.ResourceManager;
import com.pelrenia.gamecenter.sdk.entry.HyAppInfo;
import com.pelrenia.gamecenter.sdk.ui.ActionTransfor.ActionResult;
import com.pelrenia.gamecenter.sdk.ui.ActionTransfor.DataAction;
import com.pelrenia.gamecenter.sdk.ui.actlayout.ViewBindPhone;

public abstract class ActionView extends RelativeLayout {

    public HyAppInfo appInfo;

    protected Context context;

    /**
     * Screen width in px, taken from the default display of the window manager.
     *
     */
    protected static int screenWidth;

    /**
     * Static and overwritten by every ActionView constructor, so all screens share the density of
     * the most recently built one.
     */
    public static float density;

    public static DisplayMetrics displayMetrics;

    protected RelativeLayout contentLayout;

    protected RelativeLayout rootLayout;

    private Intent intent;

    /**
     * applyDimension with COMPLEX_UNIT_PX returns px unchanged, so this divides px by
     * scaledDensity. It then adds 3.0 on screens wider than 480 px, or 0.5 otherwise, before
     * truncating. For example, 30 px at scaledDensity 1.5 on a 720 px screen gives 20 + 3 = 23.
     */
    public static int pxToSp(int px) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, px,
                displayMetrics) / displayMetrics.scaledDensity
                + (screenWidth > 480 ? 3.0F : 0.5F));
    }

    /**
     * Treats pix as a size measured at density 1.5 and rescales it to the device. For example, 76
     * at density 3.0 gives 3.0 × 50.67, truncated to 152.
     */
    public static int scaleToDevice(int pix) {
        return (int) (density * (float) (pix / 1.5));
    }

    /**
     * At density 2.0 or above, pix / 2 is integer division, so odd values drop the half: 75 at
     * density 3.0 gives 3 × 37 = 111. Below 2.0 it divides by 2.25 in floating point: 90 at
     * density 1.5 gives 1.5 × 40 = 60.
     */
    public static int scaleForDensity(int pix) {
        return (int) (density * (density >= 2.0F ? pix / 2 : (float) (pix / 1.5 / 1.5)));
    }

    protected abstract void setupViews();

    /**
     * Basic routine to set up views and layout structure.
     *
     * @param ctx
     */
    private void initViews(Context ctx) {
        setId(hashCode());
        context = ctx;
        // ctx must be a HyActivity, because any other Context throws ClassCastException here.
        Activity hyActivity = (HyActivity) ctx;
        screenWidth = hyActivity.getWindowManager().getDefaultDisplay().getWidth();
        hyActivity.getWindowManager().getDefaultDisplay().getHeight();
        rootLayout = new RelativeLayout(ctx);
        rootLayout.setBackgroundColor(0xffededed);
        addView(rootLayout, createRootParams());
        contentLayout = new RelativeLayout(ctx);
        contentLayout.setId(contentLayout.hashCode());
        contentLayout.setFocusable(true);
        contentLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(-62652708));
        // setupViews runs after contentLayout exists but before it is added to rootLayout, so
        // subclasses fill the header first.
        setupViews();
        rootLayout.addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
                scaleToDevice(76)));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        // The body is placed below the header through the id that was set from contentLayout's
        // hashCode.
        params.addRule(BELOW, contentLayout.hashCode());
        rootLayout.addView(createContentView(), params);
    }

    public ActionView(Context ctx, Intent intent) {
        super(ctx);
        ((HyActivity) ctx).getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        displayMetrics = ctx.getApplicationContext().getResources().getDisplayMetrics();
        density = displayMetrics.density;
        this.intent = intent;
        if (intent.getExtras() != null) {
            // If the intent carries no extras, action stays null and getAction returns null.
            action = (DataAction) intent.getExtras().getParcelable("action_request");
        }
        appInfo = HyCommplatform.getInstance().getAppInfo();
        initViews(ctx);
    }

    protected abstract View createContentView();

    protected boolean isFullScreen() {
        // Only ViewBindPhone reports false, and HyActivity chooses its window flags from this
        // result.
        return !(this instanceof ViewBindPhone);
    }

    protected RelativeLayout.LayoutParams createRootParams() {
        return new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Receives the results passed to {@link Activity
     * #onActivityResult(int, int, Intent)} of the hosting activity. Public, as android.view.View
     * holds a hidden public method of the same signature.
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onConfigChanged(Configuration newConfig);

    /**
     * Stores the result in the action passed with the intent and hands it to
     * the launcher; does nothing if there is no action.
     *
     * @param finished
     * @param result
     */
    public void finishWithResult(ActionResult finished, int result) {
        if (action == null)
            return;
        action.result = finished;
        action.resultCode = result;
        ActionLauncher.dispatchResult(action);
    }

    public DataAction getAction() {
        return action;
    }

    public Intent getIntent() {
        return intent;
    }

    private DataAction action;

    protected abstract void releaseResources();

    public static void finishActivity(Context context) {
        Activity activity = (Activity) context;
        activity.finish();
        // Called after finish with 0, 0 so that the activity closes without an exit animation.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Returns the width recorded by the most recently built ActionView, or 0 before any has been
     * built.
     */
    public static int getScreenWidth(){
        return screenWidth;
    }

    protected abstract void onResumed();

    @Override
    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

}

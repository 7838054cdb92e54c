/*
 * Base for SDK pages hosted in HyActivity. The constructor stores display metrics and screen size
 * in static fields. It reads an optional DataAction from the intent extra "action_request". It
 * then builds a root layout holding a fixed-height top layout with a body from createBody below
 * it. Subclasses supply content, lifecycle, result and key handling through the abstract hooks.
 * Static helpers convert design sizes to pixels from the shared metrics and wrap Activity calls,
 * while finishWithResult hands the action back through ActionTransfor.onResult.
 */
package com.pelrenia.gamecenter.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelrenia.gamecenter.sdk.ResourceManager;

public abstract class BasePage extends RelativeLayout {
	private Intent intent;
	private ActionTransfor.DataAction action;
	/**
	 * Shared by every page: each constructor overwrites these from the newest page's context and
	 * the static helpers read them, so they hold values only after a page has been constructed.
	 */
	protected static int screenWidthPx, screenHeightPx;
	public static DisplayMetrics displayMetrics;
	public static float density;
	protected Context context;
	protected RelativeLayout rootLayout;
	protected RelativeLayout bodyLayout;

	/**
	 * The context is cast to HyActivity, so any other context throws ClassCastException.
	 */
	public BasePage(Context context, Intent intent) {
		super(context);
		((HyActivity) context).getWindow().setSoftInputMode(3);

		displayMetrics = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		density = displayMetrics.density;
		this.intent = intent;

		// action stays null when the intent has no extras, which makes finishWithResult do
		// nothing.
		if (intent.getExtras() != null) {
			this.action = ((ActionTransfor.DataAction) intent.getExtras()
					.getParcelable("action_request"));
		}
		// initialize calls the abstract buildContent and createBody from inside this constructor,
		// so subclass overrides run before the subclass's own field initializers.
		initialize(context);
	}

	public Intent getIntent() {
		return this.intent;
	}

	protected boolean allowsBack() {
		return true;
	}

	public static int screenWidth() {
		return screenWidthPx;
	}

	public static int screenHeight() {
		return screenHeightPx;
	}

	private void readScreenSize(Context context) {
		screenWidthPx = ((HyActivity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		screenHeightPx = ((HyActivity) context).getWindowManager()
				.getDefaultDisplay().getHeight();
	}

	public static int dimenToPx(int dimenValue) {
		// Unit 0 is COMPLEX_UNIT_PX, so px equals dimenValue and the result is that value divided
		// by scaledDensity, then rounded.
		float px = TypedValue.applyDimension(0, dimenValue, displayMetrics);

		return roundScale(px, displayMetrics.scaledDensity);
	}

	private static int roundScale(float x, float base) {
		// Example with x=30 and base=2: on screens wider than 480px the result is (int)(15+3)=18;
		// otherwise it is (int)(15.5)=15.
		return screenWidthPx > 480 ? (int) (x / base + 3.0F)
				: (int) (x / base + 0.5F);
	}

	public static int scaleFromDesign15(int scaledDensity) {
		// Example for 76: density 2.0 gives 76/1.5*2 = 101.3, truncated to 101; density 1.5 gives
		// 76.
		return (int) (density * (float) (scaledDensity / 1.5D));
	}

	public static int scaleFromDesign20(int scaledDensity) {
		// At density 2 or more, scaledDensity/2 is integer division before scaling, so 75 gives
		// 37, and at density 3.0 that is 111. Below 2, 90 gives 90/2.25=40, and at density 1.5
		// that is 60.
		return density >= 2.0F ? (int) (density * (scaledDensity / 2))
				: (int) (density * (float) (scaledDensity / 1.5D / 1.5D));
	}

	protected RelativeLayout.LayoutParams createContentParams() {
		return new RelativeLayout.LayoutParams(-1, -1);
	}

	private void initialize(Context context) {
		setId(hashCode());
		this.context = context;
		readScreenSize(context);

		buildLayout(context);
	}

	private void buildLayout(Context context) {
		rootLayout = new RelativeLayout(context);
		rootLayout.setBackgroundColor(-1184275);
		addView(rootLayout, createContentParams());

		bodyLayout = new RelativeLayout(context);
		bodyLayout.setId(bodyLayout.hashCode());
		bodyLayout.setFocusable(true);
		bodyLayout
				.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
		bodyLayout.setGravity(16);
		bodyLayout.setBackgroundDrawable(ResourceManager.getInstance()
				.getDrawable(-62652708));
		// buildContent runs before bodyLayout is attached to rootLayout and before createBody is
		// called.
		buildContent();

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(-1,
				scaleFromDesign15(76));
		rootLayout.addView(bodyLayout, param);

		param = new RelativeLayout.LayoutParams(-1, -1);
		// Rule 13 is CENTER_IN_PARENT. Rule 3 is BELOW, anchored on bodyLayout's id, which was set
		// to this same hashCode, so the body sits under the top layout.
		param.addRule(13);
		param.addRule(3, bodyLayout.hashCode());

		rootLayout.addView(createBody(), param);
	}

	protected abstract void buildContent();

	protected abstract View createBody();

	public abstract void onConfigChanged(Configuration newConfig);

	protected abstract void onPageResume();

	protected abstract void onPageDestroy();

	protected abstract void onPageResult(int requestCode, int resultCode,
			Intent data);

	public static void finishActivity(Context context) {
		((Activity) context).finish();
		((Activity) context).overridePendingTransition(0, 0);
	}

	public static void setActivityResult(Context context, int result,
			Intent data) {
		((Activity) context).setResult(result, data);
	}

	public static void launchForResult(Context context, Intent intent,
			int requestCode) {
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	public static void launchPage(Context context, String pageClass) {
		Intent intent = new Intent(context, HyActivity.class);
		intent.putExtra("classKey", pageClass);
		// This is FLAG_ACTIVITY_NEW_TASK, which lets a non-Activity context start the page.
		intent.addFlags(268435456);
		context.startActivity(intent);
	}

	protected ActionTransfor.DataAction getAction() {
		return this.action;
	}

	public void finishWithResult(ActionTransfor.ActionResult result,
			int resultCode) {
		// Without an action from the launching intent there is no one to notify, so the result is
		// dropped.
		if (this.action != null) {
			this.action.result = result;
			this.action.resultCode = resultCode;
			ActionTransfor.onResult(this.action);
		}
	}

	public abstract boolean onKeyDown(int keyCode, KeyEvent event);
}

/*
 * Base for every screen that HyActivity hosts. The constructor stores display metrics in static
 * fields shared by all views, takes the DataAction from the intent's "action_request" extra, and
 * builds a fixed frame: a grey content layout holding a title bar with the subclass's content view
 * below it. Subclasses fill the title in buildContent, supply the body from createContentView, and
 * receive the activity's result, configuration, key, resume and destroy calls. finishWithResult
 * sends the action back through ActionTransfor, and static helpers scale design pixels using the
 * stored density.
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
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.pelrenia.gamecenter.sdk.HyCommplatform;
import com.pelrenia.gamecenter.sdk.entry.HyAppInfo;
import com.pelrenia.gamecenter.sdk.ResourceManager;

public abstract class BaseActionView extends RelativeLayout {
	/**
	 * 公用参数，屏幕像素宽度与高度，屏幕的像素密度
	 */
	protected static int screenWidth;
	/**
	 * These statics are overwritten by each newly built view, so they describe the latest screen;
	 * before any view exists density is 0 and dpToPx and toPixels return 0.
	 */
	protected static int screenHeight;
	public static float density;
	public static DisplayMetrics displayMetrics;

	protected Context context;
	protected RelativeLayout contentLayout;// 中央内容布局
	protected RelativeLayout titleBar;// 顶栏标题

	private Intent intent;
	private ActionTransfor.DataAction action;
	public HyAppInfo appInfo;

	/**
	 * initialize calls the abstract buildContent and createContentView while this constructor is
	 * still running, so subclass field initializers have not yet run and those methods cannot rely
	 * on them.
	 */
	public BaseActionView(Context context, Intent intent) {
		super(context);
		((HyActivity) context)
				.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		displayMetrics = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		density = displayMetrics.density;
		this.intent = intent;
		// Without extras the action stays null, and finishWithResult then reports nothing.
		if (intent.getExtras() != null)
			action = intent.getExtras().getParcelable("action_request");
		appInfo=HyCommplatform.getInstance().getAppInfo();
		initialize(context);
	}

	// 读取分辨率
	private void readScreenSize(Context context) {
		// Reads the hosting activity's default display, so the context must be a HyActivity or the
		// cast fails.
		screenWidth =((HyActivity) context).getWindowManager().getDefaultDisplay()
				.getWidth();
		screenHeight = ((HyActivity) context).getWindowManager().getDefaultDisplay()
				.getHeight();
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	private void initialize(Context context) {
		setId(this.hashCode());

		this.context = context;
		readScreenSize(context);
		buildLayout(context);
	}

	/**
	 * With size 31 and density 2, a screen wider than 480 gives 15.5 + 3 = 18 and a narrower one
	 * gives 15.5 + 0.5 = 16.
	 */
	private static int computeScale(float size, float density) {
		int ct = 0;
		// 当屏幕宽度不大于480时，缩放应该不同
		if (screenWidth > 480)
			ct = (int) (size / density + 3f);
		else
			ct = (int) (size / density + 0.5f);

		return ct;
	}

	/**
	 * 横向缩放px点像素为实际分辨率下相应尺寸像素值1.5为开发分辨率密度
	 */
	public static int dpToPx(int px) {
		// Treats the input as pixels at density 1.5 and rescales it: 76 at density 2 is 76 / 1.5 *
		// 2 ≈ 101.3, truncated to 101.
		int scaled = (int) (density * (float) (px / 1.5));

		return scaled;
	}

	/**
	 * 结束当前Activity
	 */
	public static void finishActivity(Context activity) {
		((Activity) activity).finish();
		((Activity) activity).overridePendingTransition(0, 0);
	}

	/**
	 * Using for passing result data back to its invoker if needed.
	 * 
	 * @param resultCode
	 */
	public static void setResultCode(Context activity, int resultCode) {
		((Activity) activity).setResult(resultCode);
	}

	public static void setResultWithIntent(Context activity, int resultCode,
			Intent data) {
		((Activity) activity).setResult(resultCode, data);
	}

	public static void launchForResult(Context activity, Intent intent,
			int requestCode) {
		((Activity) activity).startActivityForResult(intent, requestCode);
	}

	public static int toPixels(int pixels) {
		final float scale = density;
		float value = pixels;

		// pixels / 2 is integer division, so 75 at density 2 becomes 37 * 2 = 74. Below density 2
		// the input is divided by 2.25, so 90 at density 1.5 gives 40 * 1.5 = 60.
		if (scale >= 2) {
			value = pixels / 2;
			value = value * scale;
		} else {
			value = (float) (pixels / 1.5 / 1.5);
			value = value * scale;
		}

		return (int) value;
	}

	public static int dimenToPx(int dimenid) {
		DisplayMetrics metrics = displayMetrics;
		// With COMPLEX_UNIT_PX, applyDimension returns the value unchanged, so the argument itself
		// is the pixel count passed to computeScale along with the scaled density.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
				dimenid, metrics);
		float mDesity = metrics.scaledDensity;
		return computeScale(px, mDesity);
	}

	private void buildLayout(final Context context) {

		contentLayout = new RelativeLayout(context);
		contentLayout.setBackgroundColor(0xFFEDEDED);
		addView(contentLayout, createLayoutParams());

		titleBar = new RelativeLayout(context);
		// The id equals the hash code so the BELOW rule further down can refer to the title bar by
		// the same value.
		titleBar.setId(titleBar.hashCode());
		titleBar.setFocusable(true);
		titleBar.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setBackgroundDrawable(ResourceManager.getInstance()
				.getDrawable(-62652708));
		// buildContent runs before the title bar is attached, so subclasses fill it while it is
		// still detached.
		buildContent();
		contentLayout.addView(titleBar, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dpToPx(76)));
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutParam.addRule(RelativeLayout.BELOW, titleBar.hashCode());
		// The subclass body is added last and fills the space under the title bar.
		contentLayout.addView(createContentView(), layoutParam);
	}

	/**
	 * 判断当前activity是否全屏，默认全屏。
	 */
	protected boolean isFullScreen() {
		// The default keeps screens full screen; HyActivity reads this once in onCreate through
		// updateFullScreen.
		return true;
	}

	/**
	 * 默认创建的容器是整个内容，子view可进行重写
	 * 
	 * @return
	 */
	protected RelativeLayout.LayoutParams createLayoutParams() {
		return new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	/**
	 * 创建标题内容
	 */
	protected abstract void buildContent();

	/**
	 * 创建中间内容
	 * 
	 * @return
	 */
	protected abstract View createContentView();

	/**
	 * 获取返回结果，用于子界面返回操作结果
	 */
	protected abstract void onSubResult(int requestCode, int resultCode,
			Intent data);

	/**
	 * 获取界面改变，如横屏竖屏变化
	 * 
	 * @param newConfig
	 */
	public abstract void onConfigChanged(Configuration newConfig);

	/**
	 * 将结果回传给调用方
	 */
	public void finishWithResult(ActionTransfor.ActionResult result, int resultCode) {
		// Only fills in the action and fires the caller's callback; it does not finish the
		// activity, and with no action it does nothing.
		if (action != null) {
			action.result = result;
			action.resultCode = resultCode;
			ActionTransfor.completeAction(action);
		}
	}

	/**
	 * called by Activity onResume
	 */
	protected abstract void onResumeView();

	/**
	 * called by Activity onDestory
	 */
	protected abstract void onDestroyView();

	public Intent getIntent() {
		return intent;
	}

	public ActionTransfor.DataAction getAction() {
		return action;
	}

	/**
	 * @param keyCode
	 * @param event
	 * @return true to let the Activity handle the key as usual.
	 */
	@Override
	public abstract boolean onKeyDown(int keyCode, KeyEvent event);
}

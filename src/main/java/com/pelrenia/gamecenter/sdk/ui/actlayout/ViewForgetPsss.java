/*
 * Shows a password-recovery web page under a title bar, inside a scrolling column. buildContent
 * puts the title bar into bodyLayout. createBody builds a ScrollView holding a thin
 * ProgressFillView header above a tall WebView. The constructor sends message 0 to a
 * ForgetPasswordHandler that holds this page. initWebView reads webView, so it only works after
 * createBody has created that view. The title bar's left button and the back key both finish the
 * hosting activity.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.pelrenia.gamecenter.sdk.HyCommplatform;
import com.pelrenia.gamecenter.sdk.ProgressFillView;
import com.pelrenia.gamecenter.sdk.ResourceManager;
import com.pelrenia.gamecenter.sdk.TitleBar;
import com.pelrenia.gamecenter.sdk.entry.ScreenOrientation;
import com.pelrenia.gamecenter.sdk.ui.BasePage;

public class ViewForgetPsss extends BasePage implements View.OnClickListener
{
	private TitleBar titleBar;
	private WebView webView;
	ProgressFillView headerView;
	/**
	 * Created during field initialisation, so it already exists when the constructor body sends
	 * its message.
	 */
	private Handler handler=new ForgetPasswordHandler(this);
	public ViewForgetPsss(Context context, Intent intent)
	{
		super(context, intent);
		// Sent only after super(context, intent) has returned.
		handler.sendEmptyMessage(0);

	}
	/**
	 * Package-private and not called in this class; webView is null until createBody runs, so an
	 * earlier call would throw NullPointerException.
	 */
	final void initWebView()
	{
		String url=ResourceManager.getInstance().getString(183042184);
		webView.loadUrl(url);
		webView.setWebViewClient(new ForgetPasswordWebViewClient(this));
		webView.setWebChromeClient(new ForgetPasswordChromeClient(this));
	}
	@Override
	protected void onPageResult(int requestCode, int resultCode, Intent data)
	{
		
	}

	@Override
	public void onConfigChanged(Configuration newConfig)
	{
	}

	@Override
	protected void buildContent()
	{
		titleBar = new TitleBar(getContext(), this);
		titleBar.setTitle(1597067652, Color.BLACK);
		titleBar.setLeftBackground(-966555247,
				-1575181264);
		titleBar.setBottomImageVisible(true);
		// Opaque light gray, since the alpha byte is 0xff.
		bodyLayout.setBackgroundColor(0xffededed);
		bodyLayout.addView(titleBar, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	protected View createBody()
	{
	
		// Forces landscape only when the app info says horizontal; otherwise the activity's
		// orientation is left as it is.
		if (HyCommplatform.getInstance().getAppInfo().getOrientation() == ScreenOrientation.horizontal){
			((Activity) getContext())
			.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		ScrollView scrollView=new ScrollView(getContext());
		LinearLayout linearLayout=new LinearLayout(getContext());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(linearLayout,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		headerView = new ProgressFillView(getContext());
		android.widget.LinearLayout.LayoutParams headViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				scaleFromDesign15(4));
		linearLayout.addView(headerView, headViewLayoutParams);
		//设置webview
		webView = new WebView(getContext());
		// Views built in code have no id by default, so the hash code serves as one.
		webView.setId(webView.hashCode());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.requestFocus();
		webView.setVerticalFadingEdgeEnabled(false);
		// The height is fixed at twice screenHeight(), so the column is taller than the screen and
		// the enclosing ScrollView scrolls the header and page together.
		android.widget.LinearLayout.LayoutParams webLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, screenHeight()*2);
		linearLayout.addView(webView, webLayoutParams);

		return scrollView;
	}

	@Override
	protected void onPageResume()
	{
	
	}

	@Override
	protected void onPageDestroy()
	{

	
	}

	@Override
	public void onClick(View view)
	{
		int i = view.getId();
		// Only the title bar's left text reacts; clicks on any other view are ignored.
		if (i == titleBar.getLeftTextId())
		{
			finishActivity(getContext());
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed by returning true after finishing; every other key returns false so it
		// is handled elsewhere.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finishActivity(getContext());
			return true;
		}
		return false;
	}
}

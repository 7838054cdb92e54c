/*
 * Shows an InfoCardView titled and worded from the two-entry "account" string array in the
 * launching intent, with its content area hidden. Pressing the card's action button reports a
 * "login" event with code 12. It then returns that same array as RESULT_OK data and finishes. A
 * request-5 result that comes back OK with data is forwarded the same way.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.pelrenia.gamecenter.sdk.InfoCardView;
import com.pelrenia.gamecenter.sdk.ReportManager;
import com.pelrenia.gamecenter.sdk.ReportParams;
import com.pelrenia.gamecenter.sdk.ui.ActionView;

public class ViewRegistResult extends ActionView implements OnClickListener {
	private InfoCardView resultView;

	public ViewRegistResult(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	protected RelativeLayout.LayoutParams createRootParams() {
		rootLayout.setBackgroundColor(0x50000000);
		return new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result with non-null data for request code 5 is passed up; anything else
		// leaves this screen open.
		if (requestCode == 5 && resultCode == Activity.RESULT_OK && data != null) {
			((Activity) context).setResult(resultCode, data);
			finishActivity(this.getContext());
		}
	}

	@Override
	public void onConfigChanged(Configuration newConfig) {
	}

	@Override
	protected View createContentView() {
		RelativeLayout container = new RelativeLayout(getContext());

		resultView = new InfoCardView(getContext(), this);

		RelativeLayout.LayoutParams tlLayoutParams = new RelativeLayout.LayoutParams(
				scaleForDensity(690),
				scaleForDensity(670));
		tlLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
				RelativeLayout.TRUE);

		container.addView(resultView, tlLayoutParams);

		// The "account" extra must be non-null with at least two entries: index 0 becomes the
		// title and index 1 the message.
		String[] info = getIntent().getStringArrayExtra("account");
		resultView.setTitleAndMessage(info[0], info[1]);
		resultView.setContentVisible(false);

		return container;
	}

	@Override
	protected void setupViews() {
		contentLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onResumed() {

	}

	@Override
	protected void releaseResources() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == resultView.getActionButtonId()) {
			// go Login
			String fr = getIntent().getStringExtra("from");

			ReportManager.getInstance().send(ReportParams.create("login", "1", 12, false, -1L, appInfo));
			Intent resultIntent = new Intent();

			// Echoes the incoming account array unchanged, so the caller receives exactly what
			// this screen was opened with.
			resultIntent.putExtra("account", getIntent().getStringArrayExtra("account"));

			((Activity) getContext()).setResult(Activity.RESULT_OK, resultIntent);
			finishActivity(this.getContext());
		}
	}

	/**
	 * Returning false leaves every key, back included, unhandled here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return false;
	}
}

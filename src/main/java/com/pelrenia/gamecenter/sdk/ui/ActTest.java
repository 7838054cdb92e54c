/*
 * A test activity. It builds a scrolling column of buttons in code and wires each one to a small
 * listener class in this package, passing the activity to that listener. Listeners reach back
 * through the package-visible handler and payModeButton fields. The login button posts message
 * 30000 to ActTestHandler, which calls hyLogin with this activity as both context and login
 * listener, so the SDK reports the outcome to finishLoginProcess. The pay callback only prints the
 * result code it receives.
 */
package com.pelrenia.gamecenter.sdk.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.pelrenia.gamecenter.sdk.HyCommplatform;
import com.pelrenia.gamecenter.sdk.OnHyLoginProcessListener;
import com.pelrenia.gamecenter.sdk.OnHyPayProcessListener;
import com.pelrenia.gamecenter.sdk.entry.PayMode;
import com.pelrenia.gamecenter.sdk.protocol.ServiceToken;

public class ActTest extends Activity implements OnHyLoginProcessListener,
	OnHyPayProcessListener{
	/**
	 * The handler is created while the activity is constructed on the main thread, so messages
	 * that listeners send here are handled on the UI thread. LoginClickListener sends 30000 here
	 * instead of calling the SDK itself.
	 */
	Handler handler = new ActTestHandler(this);
	
	/**
	 * Kept as a field so that PayModeToggleListener can relabel this button after it switches the
	 * pay mode.
	 */
	Button payModeButton;
	/**
	 * Called when the activity is first created.
	 * 
	 */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScrollView svc = new ScrollView(this);
		LinearLayout rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setVisibility(View.VISIBLE);
		// The ScrollView holds the one vertical LinearLayout, so all buttons scroll together as a
		// single column when they are taller than the screen.
		svc.addView(rootLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		// login
		Button login = new Button(this);
		login.setText("登录");
		rootLayout.addView(login);
		login.setOnClickListener(new LoginClickListener(this));

		// pay
		Button singlePay = new Button(this);
		singlePay.setText("创建单机订单(可消耗)");
		rootLayout.addView(singlePay);
		singlePay.setOnClickListener(new CreateConsumableOrderListener(this));
				
        //pay
        Button singleOpt = new Button(this);
        singleOpt.setText("创建单机订单(不可消耗)");
        rootLayout.addView(singleOpt);
        singleOpt.setOnClickListener(new CreateNonConsumableOrderListener(this));

		Button gameOrder = new Button(this);
		gameOrder.setText("创建网游订单");
		rootLayout.addView(gameOrder);
		gameOrder.setOnClickListener(new CreateGameOrderListener(this));
		
		//pay order (not added to the layout)
		Button payOrder = new Button(this);
		payOrder.setText("单机订单支付");
		payOrder.setOnClickListener(new PayOrderListener(this));

        Button balance = new Button(this);
        balance.setText("查询余额");
        rootLayout.addView(balance);
        balance.setOnClickListener(new QueryBalanceListener(this));

        // Like payOrder, this button gets a listener but is never added to rootLayout, so it does
        // not appear.
        Button alipay = new Button(this);
        alipay.setText("支付宝充值");
        alipay.setOnClickListener(new AlipayRechargeListener(this));
		// logout
		Button logout = new Button(this);
		logout.setText("注销");
		rootLayout.addView(logout);
		logout.setOnClickListener(new LogoutListener(this));
		
		
		payModeButton = new Button(this);
		// The label names the mode that a click switches to. In common mode it offers the quick
		// (simple) mode; in any other mode it offers common.
		payModeButton.setText(HyCommplatform.getInstance().getAppInfo().getPayMode() == PayMode.common ? "切换为快捷支付": "切换为大众支付");
		rootLayout.addView(payModeButton);
		payModeButton.setOnClickListener(new PayModeToggleListener(this));
		
		//test api
		Button testAPI = new Button(this);
		testAPI.setText("接口测试");
		rootLayout.addView(testAPI);
		testAPI.setOnClickListener(new ApiTestListener(this));
		
		//bind phone number
        Button bindPhone = new Button(this);
        bindPhone.setText("绑定手机");
        rootLayout.addView(bindPhone);
        bindPhone.setOnClickListener(new BindPhoneListener(this));
		
		setContentView(svc);
		
	}

	
	
	@Override
	public void finishPayProcess(int resultCode) {
		System.out.println("---finishPayProcess---"+resultCode);
	}

	@Override
	public void finishLoginProcess(int resultCode) {
		// Code 0 counts as a login only when ServiceToken also holds a token. Codes -12 and -18003
		// do nothing, while -105 and -106 only print a line.
		if (resultCode == 0) {
			if (null != ServiceToken.getServiceToken()) {
				//login succ and got serviceToken
				String sessionId = HyCommplatform.getInstance().getSessionId();
				String uid = HyCommplatform.getInstance().getLoginUid();
				// the session id is masked so that it does not end up in the log
				System.out.println("------"+(sessionId != null ? "***" : null)+"----"+uid+"-----登录成功");
			}
		} else if (resultCode == -12) {
		} else if (resultCode == -18003) {
		} else if (resultCode == -105) {
			System.out.println("----------账户未激活");
		} else if (resultCode == -106) {
			System.out.println("----------游戏账户登录");
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
}

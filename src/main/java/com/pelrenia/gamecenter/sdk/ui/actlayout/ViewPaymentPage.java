/*
 * Runs a payment step that has no visible content of its own. The constructor unparcels the
 * HyBuyInfo from the data action, reports a pay event and at once posts message 40000 to
 * PaymentResultHandler. From there, package code calls the static helpers to end the page with
 * success 0 or failure -18003, or to post more messages. startOrderTask runs AlipayPayTask on a
 * new thread with the order info held in orderResult.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelrenia.gamecenter.sdk.ReportManager;
import com.pelrenia.gamecenter.sdk.ReportParams;
import com.pelrenia.gamecenter.sdk.entry.HyBuyInfo;
import com.pelrenia.gamecenter.sdk.protocol.CreateOrderResult;
import com.pelrenia.gamecenter.sdk.ui.ActionTransfor.ActionResult;
import com.pelrenia.gamecenter.sdk.ui.ActionTransfor.DataAction;
import com.pelrenia.gamecenter.sdk.ui.ActionView;

public class ViewPaymentPage extends ActionView {
    CreateOrderResult orderResult;
    HyBuyInfo buyInfo;
    Handler handler;

    public ViewPaymentPage(Context context, Intent intent) {
        super(context, intent);
        this.handler = new PaymentResultHandler(this);
        DataAction da = getAction();
        if (da != null) {
            Bundle bundle = da.extras;
            // The Bundle must use the SDK's class loader to rebuild the parcelled HyBuyInfo; with
            // the default loader, unparcelling a custom class can fail.
            bundle.setClassLoader(HyBuyInfo.class.getClassLoader());
            this.buyInfo = (HyBuyInfo) bundle.getParcelable("BuyInfo");
        }
        ReportManager.getInstance().send(
                ReportParams.create("pay", "1", 13,
                        true, -1L, this.appInfo));
        this.handler.sendEmptyMessage(40000);
    }

    @Override
    protected RelativeLayout.LayoutParams createRootParams() {
        this.rootLayout.setBackgroundColor(0x50000000);
        return new RelativeLayout.LayoutParams(-1, -1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
    }

    static void onPayFailure(ViewPaymentPage paymentPage) {
        paymentPage.finishWithResult(ActionResult.ACTION_FAIL, -18003);
        finishActivity(paymentPage.getContext());
    }

    static void onPaySuccess(ViewPaymentPage paymentPage) {
        paymentPage.finishWithResult(ActionResult.ACTION_OK, 0);
        finishActivity(paymentPage.getContext());
    }

    /**
     * Posts to this page's handler, so it works only until releaseResources clears it.
     */
    static void sendHandlerMessage(ViewPaymentPage paymentPage, int what) {
        paymentPage.handler.sendEmptyMessage(what);
    }

    @Override
    public void onConfigChanged(Configuration newConfig) {
    }

    protected View createContentView() {
        RelativeLayout layout = new RelativeLayout(this.getContext());
        layout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        return layout;
    }

    @Override
    protected void setupViews() {
        this.contentLayout.setVisibility(GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false means the back key is never consumed by this page.
        return false;
    }

    @Override
    protected void releaseResources() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }

    @Override
    protected void onResumed() {
    }

    /**
     * orderResult must be set before this call, and the task runs off the UI thread.
     */
    public void startOrderTask() {
        Runnable runnable = new AlipayPayTask(this, this.orderResult.getOrderInfo());
        new Thread(runnable).start();
    }
}

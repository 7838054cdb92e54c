/*
 * The activity WeChat answers to (the WeChat SDK names it: <package>.wxapi.WXEntryActivity). It
 * hands the intent WeChat started it with to the WeChat API, which gives the answer to a share
 * back to WeChatShare, and closes at once.
 */
package com.dalvaria.cok.mihy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mellaren.of.share.ShareManager;
import com.mellaren.of.share.WeChatShare;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        WeChatShare share = ShareManager.getWeChatShare();
        if (share.getApi() != null) {
            share.getApi().handleIntent(intent, this);
        }
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        ShareManager.getWeChatShare().onShareResult(resp);
    }
}

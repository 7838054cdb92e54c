/*
 * Automatic update flow. The constructor starts a thread running UpdateCheckTask, which calls
 * requestUpdateInfo to query the update URL for this package. When a newer version exists, the
 * task posts showUpdateDialog to the main-looper handler. The context and handler are
 * package-visible so those tasks can use them.
 */
package com.pelrenia.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.com.evteria.basetool.io.HttpRequestInfo;
import cn.com.evteria.basetool.io.HttpResult;
import cn.com.evteria.basetool.io.HttpUtils;
import cn.com.evteria.basetool.io.QHttpRequest;

import com.pelrenia.gamecenter.sdk.entry.GameInfo;
import com.pelrenia.gamecenter.sdk.protocol.ProDefine;

import org.json.JSONObject;

/**
 * 应用自动更新功能
 */
class UpdateManager {

    private static final String updateUrl = ProDefine.HY_GAME_UPDATE_URL;

    Context context;
    /**
     * Bound to the main looper so the dialog can be shown from the background check.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private Runnable checkTask;

    /** 构造器，接受上下文 */
    public UpdateManager(Context context) {
        this.checkTask = new UpdateCheckTask(this);
        // context is assigned before the thread starts, so the task always sees it set.
        this.context = context;
        new Thread(this.checkTask).start();
    }

    static GameInfo requestUpdateInfo(UpdateManager manager) {
        GameInfo gameInfo = null;
        StringBuilder requestUrlSB = new StringBuilder();
        try {
            requestUrlSB.append(updateUrl);
            // Appended directly with no separator, so updateUrl must already end where a query
            // parameter can follow.
            String params = ("packageName=" + manager.context.getPackageName());
            requestUrlSB.append(params);
            String requestUrl = requestUrlSB.toString();
            HttpRequestInfo requestInfo = HttpRequestInfo.create(requestUrl,
                    QHttpRequest.RequestMethod.GET, null, null, false);
            HttpResult result = HttpUtils.execute(manager.context, requestInfo);
            if (result != null) {
                byte[] resultBytes = result.getBody();
                String resultStr = new String(resultBytes, "UTF-8");
                JSONObject json = new JSONObject(resultStr);
                // optInt yields 0 when the key is missing, which is not 200, so no info is
                // returned.
                int errCode = json.optInt("errCode");
                if (errCode == 200) {
                    JSONObject pkgInfo = json.optJSONObject("package");
                    int versionCode = pkgInfo.optInt("versionCode");
                    String downloadUrl = pkgInfo.optString("downloadUrl");
                    // Both values must be usable. versionCode 15 with a URL yields info, while
                    // versionCode 0 or an empty URL yields null.
                    if ((versionCode > 0) && (!TextUtils.isEmpty(downloadUrl))) {
                        gameInfo = new GameInfo();
                        gameInfo.setVersionCode(versionCode);
                        gameInfo.setApkPath(downloadUrl);
                    }
                }
            }
            return gameInfo;
        } catch (Exception ex) {
            // Network, decoding or JSON errors, including a missing package object, end in null.
            ex.printStackTrace();
        }
        return null;
    }

    static void showUpdateDialog(UpdateManager manager, GameInfo info) {
        // The dialog is non-cancellable, so the user must pick update or cancel. The cast relies
        // on UpdateCheckTask's Activity check.
        new AlertDialog.Builder(
                ((Activity) manager.context))
                .setTitle("提示")
                .setCancelable(false)
                .setMessage("游戏有更新").setPositiveButton("立即更新", new UpdateConfirmListener(manager, info))
                .setNegativeButton("取消", new DismissClickListener(manager)).show();  
    }
}

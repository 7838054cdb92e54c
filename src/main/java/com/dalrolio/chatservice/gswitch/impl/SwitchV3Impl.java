/*
 * Retries the switch query across several endpoints until one returns a non-empty data object,
 * then passes the outcome to SwitchManager.initChat. Each round tries every url in order through
 * the inherited querySwitch, setting the base url before each call. Rounds are separated by a
 * three-second sleep and capped at MAX_RETRY_COUNT. Failure reports reuse the uploadParams left by
 * the last attempt.
 */
package com.dalrolio.chatservice.gswitch.impl;

import com.dalrolio.chatservice.chatui.log.LogReportManager;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.controller.ChatDot;
import com.dalrolio.chatservice.gswitch.SwitchManager;

import org.json.JSONObject;

/**
 * 系统开关实现,依次尝试多个地址并重试
 */
class SwitchV3Impl extends BaseSwitchImpl {

    private static final String TAG = "SwitchV3Impl";
    private static final int RETRY_TIME = 3;
    private static final int UPLOAD_ERROR_COUNT = 1;
    private static final int MAX_RETRY_COUNT = 10;
    private String[] urls;
    /**
     * Total attempts across all rounds, used only in log output.
     */
    private int count;

    /**
     * An empty array throws here, because urls[0] is read first.
     */
    SwitchV3Impl(String[] urls) {
        super(urls[0]);
        this.urls = urls;
    }

    @Override
    public void init() {
        JSONObject result = null;
        boolean isSuccess = false;
        loop:
        for (int retryCount = 0; retryCount < MAX_RETRY_COUNT; retryCount++) {
            try {
                for (int i = 0; i < urls.length; i++) {
                    SDKLog.d(TAG, "init retryCount:" + (++count) + ", url:" + urls[i]);
                    setUrl(urls[i]);
                    result = querySwitch();
                    isSuccess = isSuccess(result);
                    if(isSuccess){
                        break loop;
                    }else{
                        dot(retryCount, urls[i]);
                    }
                }

                // The intermediate error report fires once, after the second full round fails
                // (retryCount 1).
                if (retryCount == UPLOAD_ERROR_COUNT) {
                    uploadError(false);
                }

                Thread.sleep(RETRY_TIME * 1000);
            } catch (Exception e) {
                SDKLog.e(TAG, "err:", e);
            }
        }
        if(!isSuccess){
            uploadError(true);
        }

        // Called on both outcomes; on failure, result is the null or empty value from the final
        // attempt.
        SwitchManager.initChat(result, isSuccess);
    }


    private boolean isSuccess(JSONObject result){
        return result!=null&&result.length()!=0;
    }

    /**
     * Reports errCode only in the first round and only for the first entry of SwitchManager.URLS,
     * so it reports at most once per init.
     */
    private void dot(int retryCount, String url){
        try {
            if(retryCount == 0){
                if(SwitchManager.URLS[0].equals(url)){
                    ChatDot.chatDotSwitch(errCode);
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Mutates the latest uploadParams in place. It adds the current url and, for the final report,
     * retryEnd 1, then wraps the record under ecgswitch for LogReportManager.
     */
    private void uploadError(boolean isRetryEnd) {
        try {
            if (uploadParams != null) {
                JSONObject log = new JSONObject();
                JSONObject param = uploadParams;
                param.put("url", getUrl());
                if (isRetryEnd) {
                    param.put("retryEnd", 1);
                }
                log.put("ecgswitch", param);
                SDKLog.d(TAG, "uploadError:" + log.toString());
                LogReportManager.reportError(log);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "uploadError err:", e);
        }
    }
}

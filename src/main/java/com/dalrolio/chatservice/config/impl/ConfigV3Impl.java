/*
 * Fetches the configuration from a list of candidate URLs over rounds of retries and reports the
 * outcome. Each of up to ten rounds tries every URL in order and stops at the first whose data
 * parses. A failed round is followed by a three-second sleep. The final result goes to
 * ConfigManager.setInitResult.
 */
package com.dalrolio.chatservice.config.impl;

import com.dalrolio.chatservice.chatui.log.LogReportManager;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.controller.ChatDot;

import org.json.JSONObject;

class ConfigV3Impl extends BaseConfigImpl {
    /**
     * Running attempt number used only in logs; it counts every URL tried across all rounds.
     */
    private int count = 1;
    private String[] urls;
    private static final int RETRY_TIME = 3;
    private static final int UPLOAD_ERROR_COUNT = 1;
    private static final int MAX_RETRY_COUNT = 10;

    ConfigV3Impl(String[] urls) {
        super(null);
        // A null array becomes empty; then no query runs and each round only sleeps.
        this.urls = urls == null ? new String[0] : urls;
    }

    @Override
    public void initConfig() {
        boolean isSuccess = false;
        for (int i = 0; i < MAX_RETRY_COUNT; i++) {
            try {
                for (int j = 0; j < urls.length; j++) {
                    SDKLog.d(TAG, "init retryCount:" + (count++) + ", url:" + urls[j]);
                    setUrl(urls[j]);
                    JSONObject result = queryConfig();
                    isSuccess = isSuccess(result);
                    if (isSuccess) {
                        break;
                    } else {
                        dot(i, urls[j]);
                    }
                }
                if (isSuccess) {
                    break;
                } else {
                    // One interim error report goes out when the second round fails. A final
                    // report marked retryEnd follows if every round fails.
                    if (i == UPLOAD_ERROR_COUNT) {
                        uploadError(false);
                    }
                    Thread.sleep(RETRY_TIME * 1000L);
                }
            } catch (InterruptedException e) {
                // An interrupt can only come from the sleep, which runs only after a failed round,
                // so the run then ends as a failure.
                Thread.currentThread().interrupt();
                break;
            } catch (Exception e) {
                // An exception other than an interrupt skips this round's sleep and moves straight
                // to the next round.
                SDKLog.e(TAG, "err:", e);
            }
        }

        if (!isSuccess) {
            uploadError(true);
        }

        ConfigManager.getInstance().setInitResult(isSuccess);
    }

    /**
     * Success means a non-empty data object that parseConfig applied without error.
     */
    private boolean isSuccess(JSONObject result) {
        if (result == null || result.length() == 0) {
            return false;
        } else {
            return parseConfig(result);
        }
    }

    private void dot(int retryTime, String url) {
        try {
            // Reports errCode only for the first round's attempt on ConfigManager.URLS[0].
            if (retryTime == 0 && ConfigManager.URLS[0].equals(url)) {
                ChatDot.chatDotGlobalConfig(errCode);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends the latest query's uploadParams under the ecgswitch key. retryEnd marks the report
     * sent after all rounds failed.
     */
    private void uploadError(boolean retryEnd) {
        try {
            if (uploadParams != null) {
                JSONObject params = new JSONObject();
                if (retryEnd) {
                    uploadParams.put("retryEnd", 1);
                }
                params.put("ecgswitch", uploadParams);
                SDKLog.d(TAG, "uploadError:" + params.toString());
                LogReportManager.reportError(params);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "uploadError err:", e);
        }
    }

    private static final String TAG = "ConfigV3Impl";

}

/*
 * A countdown to an end time, held in the same seconds-based clock as TimeManager.getCurrentTime,
 * with an optional text colour. getSpan formats the time left as coloured text, and parse and
 * toJson convert it to and from JSON.
 */
package com.dalrolio.chatservice.chatui.message;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.time.TimeHelper;
import com.dalrolio.chatservice.model.TimeManager;

import org.json.JSONObject;

public class EndTimeInfo {

    private static final String TAG = "EndTimeInfo";

    protected int mEndTime;
    protected String mTextColor;

    /**
     * Goes negative once the end time has passed. For example, an end of 1000 and a current time
     * of 940 gives 60.
     */
    public int getExpireDuration() {
        return mEndTime - TimeManager.getInstance().getCurrentTime();
    }

    public Spannable getSpan() {
        // The seconds are multiplied by 1000 for formatDuration, so 60 becomes 60000. The colour
        // span covers the whole formatted string.
        String text = TimeHelper.formatDuration(getExpireDuration() * 1000);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        MessageSpan.appendTextColorSpan(builder, 0, text.length(), mTextColor);
        return builder;
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.putOpt("endTime", mEndTime);
            // After parse the colour is at least "", so it is left out only when the field was
            // never set.
            if (mTextColor != null) {
                object.putOpt("textColor", mTextColor);
            }
        } catch (Exception e) {
            SDKLog.d(TAG, "toJson err:", e);
        }
        return object;
    }

    public static EndTimeInfo parse(String json) {
        try {
            if (TextUtils.isEmpty(json)) {
                throw new IllegalArgumentException("Json is null!");
            }
            return parse(new JSONObject(json));
        } catch (Exception e) {
            SDKLog.e(TAG, "parse title info err:", e);
        }
        return null;
    }

    public static EndTimeInfo parse(JSONObject object) {
        try {
            if (object == null) {
                throw new IllegalArgumentException("Special Word is null!");
            }
            EndTimeInfo info = new EndTimeInfo();
            // A missing "endTime" becomes 0, which makes the duration negative for any later
            // current time.
            info.mEndTime = object.optInt("endTime");
            info.mTextColor = object.optString("textColor");
            return info;
        } catch (Exception e) {
            SDKLog.e(TAG, "parse endTime info err:", e);
        }
        return null;
    }

}

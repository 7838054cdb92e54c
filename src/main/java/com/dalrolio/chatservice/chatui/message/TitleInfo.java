/*
 * Holds the title of a text message: its source string, content type, normal colour and gray
 * colour. getTitle resolves the string through MessageSpan.getText, and getSpan colours the whole
 * resolved title, using the gray colour for expired messages. parse and toJson map the same four
 * keys.
 */
package com.dalrolio.chatservice.chatui.message;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;

import org.json.JSONObject;

public class TitleInfo {

    private static final String TAG = "TitleInfo";
    protected int mContentType;
    protected String mTextColor;
    protected String mTextGrayColor;
    private String mContent;

    public String getTitle() {
        // A missing contentType parses as 0, which getText leaves unchanged, so the raw content
        // becomes the title.
        return MessageSpan.getText(mContent,mContentType,null);
    }

    public Spannable getSpan(String content,boolean isExpire){
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(content);
        // content must not be null, because its length is read. The colour covers the whole title
        // from 0 to its length, and an empty or unparsable colour leaves it uncoloured.
        MessageSpan.appendTextColorSpan(spanBuilder, 0, content.length(), isExpire ? mTextGrayColor : mTextColor);
        return spanBuilder;
    }

    public JSONObject toJson(){
        JSONObject object = new JSONObject();
        try{
            // After parse these strings are "" rather than null, so these checks drop only fields
            // that were never set.
            if(mContent != null){
                object.putOpt("content", mContent);
            }
            object.putOpt("contentType", mContentType);
            if(mTextColor != null){
                object.putOpt("textColor", mTextColor);
            }
            if(mTextGrayColor != null){
                object.putOpt("textGrayColor", mTextGrayColor);
            }
        }catch (Exception err){
            SDKLog.d(TAG,"toJson err:",err);
        }
        return object;
    }

    /**
     * Empty or malformed JSON is logged and returns null.
     */
    public static TitleInfo parse(String json){
        TitleInfo info = null;
        try{
            if(TextUtils.isEmpty(json)){
                throw new IllegalArgumentException("Json is null!");
            }
            info = TitleInfo.parse(new JSONObject(json));
        }catch (Exception err){
            SDKLog.e(TAG,"parse title info err:",err);
            info = null;
        }
        return info;
    }

    public static TitleInfo parse(JSONObject object){
        TitleInfo info = null;
        try{
            if(object == null){
                throw new IllegalArgumentException("Special Word is null!");
            }
            info = new TitleInfo();
            info.mContent = object.optString("content");
            // optInt without a default yields 0 when the key is missing.
            info.mContentType = object.optInt("contentType");
            // Missing colours become "", which appendTextColorSpan ignores.
            info.mTextColor = object.optString("textColor");
            info.mTextGrayColor = object.optString("textGrayColor");
        }catch (Exception err){
            SDKLog.e(TAG,"parse title info err:",err);
            info = null;
        }
        return info;
    }
}

/*
 * Describes one word of a message and how to style it. The word is given as literal text, a
 * language key or an XML id, along with its colour, underline and click action. appendSpan
 * resolves the word, finds it in the message text and styles it through
 * MessageSpan.appendTextSpan. parse and toJson map it to and from JSON using the base keys plus
 * content, color and underlineColor.
 */
package com.dalrolio.chatservice.chatui.message;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.model.MsgItem;

import org.json.JSONObject;

public class ReplaceWord extends MessageSpan{

    private static final String TAG = "ReplaceWord";
    protected String mContent;
    protected String mTextColor;
    protected String mUnderlineColor;

    @Override
    public void appendSpan(MsgItem msg,String content, boolean clicked, SpannableStringBuilder builder) {
        // Empty content, a null builder or a word that resolves to empty leave the builder
        // untouched.
        if(!TextUtils.isEmpty(content)
                && builder != null){
            String replaceText = getText(mContent, mContentType,mProName);
            if(!TextUtils.isEmpty(replaceText)){
                appendTextSpan(msg,content,builder,replaceText,mTextColor,mBackgroundColor,
                        mUnderlineColor, mClickInfo, clicked);
            }
        }
    }

    /**
     * Resolves the word afresh on each call, so language or JNI lookups are repeated every time.
     */
    public String getContent(){
        return getText(mContent, mContentType,mProName);
    }
    @Override
    public JSONObject toJson(){
        // Starts from the base JSON so the shared keys match what MessageSpan.parse reads.
        JSONObject object = super.toJson();
        try{
            object.putOpt("content", mContent);
            object.putOpt("color", mTextColor);
            object.putOpt("underlineColor", mUnderlineColor);
        }catch (Exception err){
            SDKLog.d(TAG,"toJson err:",err);
        }
        return object;
    }

    /**
     * Empty or malformed JSON is logged and returns null.
     */
    public static ReplaceWord parse(String json){
        ReplaceWord word = null;
        try{
            if(TextUtils.isEmpty(json)){
                throw new IllegalArgumentException("Json is null!");
            }
            word = ReplaceWord.parse(new JSONObject(json));
        }catch (Exception err){
            SDKLog.e(TAG,"parse replace word err:",err);
            word = null;
        }
        return word;
    }

    public static ReplaceWord parse(JSONObject object){
        ReplaceWord word = null;
        try{
            if(object == null){
                throw new IllegalArgumentException("Replace Word is null!");
            }
            word = new ReplaceWord();
            word.mContent = object.optString("content");
            word.mTextColor = object.optString("color");
            word.mUnderlineColor = object.optString("underlineColor");
            // The shared base fields are read from the same JSON object after the word's own keys.
            MessageSpan.parse(word, object);
        }catch (Exception err){
            SDKLog.e(TAG,"parse replace word err:",err);
            word = null;
        }
        return word;
    }
}

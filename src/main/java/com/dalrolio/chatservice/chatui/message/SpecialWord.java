/*
 * Holds one highlighted word of a message, with its text colour, underline colour and click
 * action. appendSpan resolves the stored word by content type and styles its first match in the
 * message text through MessageSpan.appendTextSpan. parse and toJson use the same keys, so a word
 * survives a round trip.
 */
package com.dalrolio.chatservice.chatui.message;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.model.MsgItem;

import org.json.JSONObject;

public class SpecialWord extends MessageSpan{

    private static final String TAG = "SpecialWord";
    protected String mContent;
    protected String mTextColor;
    protected String mUnderlineColor;

    @Override
    public void appendSpan(MsgItem msg,String content, boolean clicked, SpannableStringBuilder builder) {
        if(!TextUtils.isEmpty(content)
                && builder != null){
            // Example: with TYPE_TEXT, mContent is searched as is; with TYPE_DIALOG, the language
            // text for that key is searched instead. If the result is not in content, nothing is
            // styled.
            String specialText = getText(mContent, mContentType, mProName);
            if(!TextUtils.isEmpty(specialText)){
                appendTextSpan(msg,content,builder,specialText,mTextColor,mBackgroundColor,mUnderlineColor,mClickInfo
                        , clicked);
            }
        }
    }

    @Override
    public JSONObject toJson(){
        // Starts from the base JSON so the shared keys line up with MessageSpan.parse.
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
    public static SpecialWord parse(String json){
        SpecialWord word = null;
        try{
            if(TextUtils.isEmpty(json)){
                throw new IllegalArgumentException("Json is null!");
            }
            word = SpecialWord.parse(new JSONObject(json));
        }catch (Exception err){
            SDKLog.e(TAG,"parse special word err:",err);
            word = null;
        }
        return word;
    }

    public static SpecialWord parse(JSONObject object){
        SpecialWord word = null;
        try{
            // A null object is turned into an exception here, so callers get null back rather than
            // a partly filled word.
            if(object == null){
                throw new IllegalArgumentException("Special Word is null!");
            }
            word = new SpecialWord();
            word.mContent = object.optString("content");
            word.mTextColor = object.optString("color");
            word.mUnderlineColor = object.optString("underlineColor");
            // Fills the background colour, content type, property name and click action from the
            // same object.
            MessageSpan.parse(word, object);
        }catch (Exception err){
            SDKLog.e(TAG,"parse special word err:",err);
            word = null;
        }
        return word;
    }
}

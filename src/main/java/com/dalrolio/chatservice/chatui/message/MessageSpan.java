/*
 * Base for the styled pieces of a message. It holds the shared fields (content type, background
 * colour, property name and click action), resolves text by content type, and attaches colour,
 * underline and click spans to a SpannableStringBuilder. Subclasses fill these fields through the
 * static parse and call appendTextSpan from their own appendSpan. toJson writes the same keys that
 * parse reads. Text is resolved through the language table or a JNI call, depending on the type.
 */
package com.dalrolio.chatservice.chatui.message;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.controller.JniController;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.MsgItem;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

import org.json.JSONObject;

abstract class MessageSpan {

    private static final String TAG = "MessageSpan";
    
    /**
     * Content types read by getText. TYPE_TEXT and any unlisted value, such as the -1 default from
     * parse, leave the text as it is.
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_DIALOG = 2;
    public static final int TYPE_XML = 3;
    public static final int TYPE_XML_PRO = 4;
    protected int  mContentType;
    protected String mBackgroundColor;
    protected static final Pattern sPattern = Pattern.compile("\\{\\d+\\}");
    protected ClickInfo mClickInfo;
    protected String mProName;

    public void setContentType(int contentType){
        this.mContentType = contentType;
    }

    public void appendSpan(MsgItem message,String source,boolean clicked,SpannableStringBuilder builder){

    }


    /**
     * Styles the first occurrence of targetText inside sourceText. The builder must hold
     * sourceText so the indexes line up. Example: source "Join {0} now" and target "{0}" give
     * start 5 and end 8. Once clicked, the colour and click spans are skipped, but the underline
     * and the extension hook still apply.
     */
    protected void appendTextSpan(MsgItem message, String sourceText, SpannableStringBuilder spannableStringBuilder,
                               String targetText, String textColor,
                               String backgroundColor, String underlineColor, ClickInfo clickInfo, boolean clicked) {

        if (TextUtils.isEmpty(sourceText) || spannableStringBuilder == null
                || TextUtils.isEmpty(targetText)) {
            return;
        }

        // Only the first match is styled; a target that is not found ends the call without
        // changes.
        int startIndex = sourceText.indexOf(targetText);
        if (startIndex < 0 || startIndex > (sourceText.length() - 1)) {
            return;
        }

        int endIndex = startIndex + targetText.length();
        if (endIndex < 0 || endIndex > sourceText.length()) {
            return;
        }
        if(!clicked){
            appendTextColorSpan(spannableStringBuilder, startIndex,endIndex,textColor);
        }

        appendBackgroundSpan(spannableStringBuilder, startIndex, endIndex, backgroundColor);

        if(!TextUtils.isEmpty(underlineColor)){
            appendUnderlineColorSpan(spannableStringBuilder,startIndex,endIndex,underlineColor);
        }

        // Hook for subclasses that does nothing in the base. It runs before the click span is
        // attached.
        appendTextSpanExtension(message,sourceText, clicked,spannableStringBuilder);

        // The click span is added only while the named switch is enabled.
        if (SwitchManager.isEnable("ecg_universal_message_format_39_40_click") && !clicked) {
            appendClickSpan(message,spannableStringBuilder, startIndex, endIndex, clickInfo);
        }
    }

    protected void appendTextSpanExtension(MsgItem message,String content, boolean clicked ,SpannableStringBuilder spannableStringBuilder){

    }

    /**
     * An unparsable colour makes Color.parseColor throw; the error is caught and logged, and the
     * range stays unstyled.
     */
    protected static void appendTextColorSpan(SpannableStringBuilder spannableStringBuilder,
                                              int startIndex, int endIndex, String textColor) {
        if (!TextUtils.isEmpty(textColor)) {
            try {
                int color = Color.parseColor(textColor);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(color), startIndex,
                        endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception err) {
                SDKLog.e(TAG, "appendTextColorSpan err:", err);
            }
        }
    }

    protected static void appendUnderlineColorSpan(SpannableStringBuilder spannableStringBuilder,
                                              int startIndex, int endIndex, String underlineColor) {
        if (!TextUtils.isEmpty(underlineColor)) {
            try {
                UnderlineColorText span = new UnderlineColorText(underlineColor);
                spannableStringBuilder.setSpan(span, startIndex,
                        endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception err) {
                SDKLog.e(TAG, "appendTextColorSpan err:", err);
            }
        }
    }

    /**
     * Underline span drawn in a chosen colour with a width of 1.
     */
    public static class UnderlineColorText extends UnderlineSpan {

        private String underlineColor;
        public UnderlineColorText(String underlineColor){
            this.underlineColor = underlineColor;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            try{
                //get underline color
                int _underlineColor;
                // An empty colour reuses the paint's current text colour for the line.
                if(TextUtils.isEmpty(underlineColor)){
                    _underlineColor = tp.getColor();
                }else{
                    _underlineColor = Color.parseColor(underlineColor);
                }

                //get underline width
                float width =  1;

                //underline actual width
                final Method setUnderlineText = TextPaint.class.getMethod("setUnderlineText", int.class, float.class);
                // The colour-and-width setter is looked up by reflection. If the lookup or the
                // call throws, the catch falls back to the default underline.
                setUnderlineText.invoke(tp, _underlineColor, width);
            }catch (Exception ex){
                //set system color and width
                tp.setUnderlineText(true);
            }
        }
    }

    /**
     * Uses the same parse-and-catch pattern as appendTextColorSpan, but sets a background colour.
     */
    protected static void appendBackgroundSpan(SpannableStringBuilder spannableStringBuilder,
                                               int startIndex, int endIndex, String backgroundColor) {
        if (!TextUtils.isEmpty(backgroundColor)) {
            try {
                int color = Color.parseColor(backgroundColor);
                spannableStringBuilder.setSpan(new BackgroundColorSpan(color), startIndex,
                        endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception err) {
                SDKLog.e(TAG, "appendBackgroundSpan err:", err);
            }
        }
    }

    /**
     * A null clickInfo adds nothing, so the range stays unclickable.
     */
    protected static void appendClickSpan(MsgItem message,SpannableStringBuilder spannableStringBuilder, int startIndex, int
            endIndex, ClickInfo clickInfo) {
        if (clickInfo != null) {
            spannableStringBuilder.setSpan(
                    new MessageClickSpan(message, clickInfo), startIndex, endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * putOpt skips null values, so fields that were never set do not appear in the output.
     */
    protected JSONObject toJson(){
        JSONObject object = new JSONObject();
        try{
            object.putOpt("xmlPropertyName",mProName);
            object.putOpt("backGroundColor", mBackgroundColor);
            object.putOpt("contentType", mContentType);
            if (mClickInfo != null) {
                object.putOpt("clickInfo", mClickInfo.toJson());
            }
        }catch (Exception err){
            SDKLog.d(TAG,"toJson err:",err);
        }
        return object;
    }

    /**
     * Example: TYPE_DIALOG treats content as a language key, TYPE_XML fetches a name by id, and
     * TYPE_XML_PRO fetches the property named by xmlName for that id.
     */
    protected static String getText(String content,int type,String xmlName){
        if(type == TYPE_DIALOG){
            content = getTextByDialog(content);
        }else if(type == TYPE_XML){
            content = getTextByXmlId(content);
        }else if(type == TYPE_XML_PRO){
            content = getTextByXmlId(content,xmlName);
        }
        return content;
    }

    protected static String getTextByDialog(String dialogId){
        return LanguageManager.getLangByKey(dialogId);
    }

    protected static String getTextByXmlId(String xmlId){
        // The result is cast to String because the JNI bridge returns Object.
        return (String) JniController.getInstance().excuteJNIMethod("getNameById", new Object[] { xmlId });
    }

    protected static String getTextByXmlId(String xmlId,String pro){
        return (String)JniController.getInstance().excuteJNIMethod("getPropById",new Object[]{xmlId,pro});
    }

    /**
     * Fills the shared fields on an existing instance, so object must not be null. A missing
     * contentType becomes -1, which getText treats as plain text, and missing strings become "".
     */
    public static void parse(MessageSpan extra,JSONObject object){
        extra.mBackgroundColor = object.optString("backGroundColor");
        extra.mContentType = object.optInt("contentType", -1);
        extra.mProName = object.optString("xmlPropertyName");
        JSONObject clickobj = object.optJSONObject("clickInfo");
        extra.mClickInfo = ClickInfo.parse(clickobj);
    }
}

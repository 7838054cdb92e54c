/*
 * A content section of a message. It holds text colours for the normal and clicked states, plus
 * lists of special words and replace words, built on MessageSpan. getContent fills in a template:
 * each match of the inherited sPattern in the text from getText is swapped for the content of the
 * replace word it points to. appendTextSpanExtension runs the base spans first, then each special
 * word's spans, then each replace word's spans, all on one builder. parse always sets both lists,
 * even to empty ones, before any span or replace code reads them.
 */
package com.dalrolio.chatservice.chatui.message;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.model.MsgItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentInfo extends MessageSpan {

    private static final String TAG = "ContentInfo";

    protected String mTextColor;
    protected String mClickedTextColor;

    protected List<SpecialWord> mSpecialWords;
    protected List<ReplaceWord> mReplaceWords;

    /**
     * Falls back to the text it was given when that text is empty, or when the replacement comes
     * out empty.
     */
    public String getContent(String currentContent) {
        if (!TextUtils.isEmpty(currentContent)) {
            String replaceContent = getReplaceContent(currentContent);
            if (!TextUtils.isEmpty(replaceContent)) {
                return replaceContent;
            }
        }
        return currentContent;
    }

    /**
     * The builder starts from clickParam itself and is styled across that text. hasClicked picks
     * between the two colours.
     */
    public Spannable getSpan(MsgItem message, String clickParam, boolean hasClicked) {
        SpannableStringBuilder span = new SpannableStringBuilder(clickParam);
        appendTextSpan(message, clickParam, span, clickParam, hasClicked ? mClickedTextColor : mTextColor, mBackgroundColor, null, mClickInfo, false);
        return span;
    }

    @Override
    protected void appendTextSpanExtension(MsgItem message, String clickParam, boolean hasClicked, SpannableStringBuilder spannableStringBuilder) {
        super.appendTextSpanExtension(message, clickParam, hasClicked, spannableStringBuilder);
        // Special words go before replace words, so spans added later are layered on top of
        // earlier ones in the same builder.
        for (SpecialWord specialWord : mSpecialWords) {
            specialWord.appendSpan(message, clickParam, hasClicked, spannableStringBuilder);
        }
        for (ReplaceWord replaceWord : mReplaceWords) {
            replaceWord.appendSpan(message, clickParam, hasClicked, spannableStringBuilder);
        }
    }

    private String getReplaceContent(String param) {
        try {
            if (!TextUtils.isEmpty(param)) {
                StringBuffer buffer = new StringBuffer();
                // The template text comes from the inherited getText, using the content type and
                // property name, not from param directly.
                String text = getText(param, mContentType, mProName);
                Matcher matcher = sPattern.matcher(text);
                while (matcher.find()) {
                    String oldStr = matcher.group();
                    String replaceStr = getReplace(oldStr);
                    // A token that cannot be resolved is replaced with "", which deletes it from
                    // the output instead of leaving it as raw text.
                    if (replaceStr == null) {
                        replaceStr = "";
                    }
                    // quoteReplacement makes any '$' or '\' in a word's content appear as written,
                    // rather than being read as group references.
                    matcher.appendReplacement(buffer, Matcher.quoteReplacement(replaceStr));
                }
                matcher.appendTail(buffer);
                // param is only overwritten after the tail is appended, so an exception returns
                // the original input unchanged.
                param = buffer.toString();
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "getReplaceContent err:", e);
        }
        return param;
    }

    /**
     * Drops the first and last characters of the match and reads the rest as an index. With two
     * replace words, a three-character match whose middle is "1" gives the second word's content,
     * while a middle of "5", or one that is not a number, gives null.
     */
    private String getReplace(String replaceParam) {
        try {
            if (TextUtils.isEmpty(replaceParam) || replaceParam.length() < 3) {
                throw new IllegalArgumentException("Replace content err!");
            }
            String numStr = replaceParam.substring(1, replaceParam.length() - 1);
            int index = Integer.parseInt(numStr);
            if (index >= 0 && index < mReplaceWords.size()) {
                return mReplaceWords.get(index).getContent();
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "getReplace err:", e);
        }
        return null;
    }

    @Override
    public JSONObject toJson() {
        // The base object from MessageSpan is extended here. A null colour passed to put removes
        // that key.
        JSONObject object = super.toJson();
        try {
            object.put("textColor", mTextColor);
            object.put("clickedTextColor", mClickedTextColor);
            // The arrays are written only when non-empty, and null entries are left out.
            if (mSpecialWords != null && !mSpecialWords.isEmpty()) {
                JSONArray array = new JSONArray();
                for (SpecialWord info : mSpecialWords) {
                    if (info != null) {
                        array.put(info.toJson());
                    }
                }
                object.putOpt("specialWords", array);
            }

            if (mReplaceWords != null && !mReplaceWords.isEmpty()) {
                JSONArray array = new JSONArray();
                for (ReplaceWord info : mReplaceWords) {
                    if (info != null) {
                        array.put(info.toJson());
                    }
                }
                object.putOpt("replaceWords", array);
            }
        } catch (Exception e) {
            SDKLog.d(TAG, "toJson err:", e);
        }
        return object;
    }

    public static ContentInfo parse(String json) {
        try {
            if (TextUtils.isEmpty(json)) {
                throw new IllegalArgumentException("Json is null!");
            }
            return parse(new JSONObject(json));
        } catch (Exception e) {
            SDKLog.e(TAG, "parse content info err:", e);
        }
        return null;
    }

    public static ContentInfo parse(JSONObject object) {
        try {
            if (object == null) {
                throw new IllegalArgumentException("Content Info is null!");
            }
            ContentInfo contentInfo = new ContentInfo();
            // Missing colours become "". The inherited static parse then fills the base
            // MessageSpan fields from the same object.
            contentInfo.mTextColor = object.optString("textColor");
            contentInfo.mClickedTextColor = object.optString("clickedTextColor");
            parse(contentInfo, object);

            List<SpecialWord> specialWords = new ArrayList<>();
            JSONArray wordArray = object.optJSONArray("specialWords");
            if (wordArray != null) {
                for (int i = 0; i < wordArray.length(); i++) {
                    JSONObject wordObj = wordArray.optJSONObject(i);
                    // Entries that are not objects, or that fail to parse, are dropped, so indexes
                    // into replaceWords count only the entries that parsed.
                    SpecialWord specialWord = SpecialWord.parse(wordObj);
                    if (specialWord != null) {
                        specialWords.add(specialWord);
                    }
                }
            }
            contentInfo.mSpecialWords = specialWords;

            List<ReplaceWord> replaceWords = new ArrayList<>();
            JSONArray replaceArray = object.optJSONArray("replaceWords");
            if (replaceArray != null) {
                for (int i = 0; i < replaceArray.length(); i++) {
                    JSONObject wordObj = replaceArray.optJSONObject(i);
                    ReplaceWord replaceWord = ReplaceWord.parse(wordObj);
                    if (replaceWord != null) {
                        replaceWords.add(replaceWord);
                    }
                }
            }
            contentInfo.mReplaceWords = replaceWords;

            return contentInfo;
        } catch (Exception e) {
            SDKLog.e(TAG, "parse content info err:", e);
        }
        return null;
    }

}

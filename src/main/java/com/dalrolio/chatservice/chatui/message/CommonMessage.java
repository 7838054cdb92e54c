/*
 * A chat message for a channel: its type, id, post value, text and an optional MessageExtra that
 * adds styled or clickable spans. parse builds one from JSON and copies the post value into the
 * extra. getMessage turns the text into a Spannable with the extra's spans added.
 */
package com.dalrolio.chatservice.chatui.message;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;

import org.json.JSONObject;

public class CommonMessage {

    private static final String TAG = "CommonMessage";

    /**
     * The values channelType can take. parse uses -1 when the key is missing.
     */
    public static final int TYPE_ALL = 100;
    public static final int TYPE_COUNTRY = 0;
    public static final int TYPE_ALLIANCE = 1;
    public static final int TYPE_USER = 2;
    public static final int TYPE_GROUP = 3;

    protected int channelType;
    protected String channelId;
    protected int post;
    protected String content;
    protected MessageExtra extra;

    public int getChannelType() {
        return channelType;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getPost() {
        return post;
    }

    public String getContent() {
        return content;
    }

    public MessageExtra getExtra() {
        return extra;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setPost(int post) {
        this.post = post;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtra(MessageExtra extra) {
        this.extra = extra;
    }

    /**
     * Empty content gives an empty, unstyled span, and the extra is not asked. Otherwise the extra
     * adds spans over the content, with the clicked flag passed as false.
     */
    public Spannable getMessage() {
        if (TextUtils.isEmpty(content)) {
            return new SpannableString("");
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        if (extra != null) {
            extra.appendSpan(content, false, spannableStringBuilder);
        }
        return spannableStringBuilder;
    }

    public static CommonMessage parse(String json) {
        try {
            if (TextUtils.isEmpty(json)) {
                throw new IllegalArgumentException("Json is null!");
            }
            CommonMessage message = new CommonMessage();
            JSONObject object = new JSONObject(json);
            // A missing "channelType" or "post" becomes -1, not 0, so it can be told apart from
            // TYPE_COUNTRY.
            message.channelType = object.optInt("channelType", -1);
            message.channelId = object.optString("channelId");
            message.content = object.optString("content");
            message.post = object.optInt("post", -1);
            JSONObject extraObject = object.optJSONObject("extra");
            message.extra = MessageExtra.parse(extraObject);
            // The extra gets the message's post value so its spans can use it without a link back
            // to the message.
            message.extra.mPost = message.post;
            return message;
        } catch (Exception e) {
            SDKLog.e(TAG, "parse common message err:", e);
        }
        return null;
    }

}

/*
 * Holds one emoji parsed from the emoji JSON, with "expressStr" as its id and "imageName" as its
 * url. The setters derive the display name and a local drawable resource id, and getDrawable loads
 * that resource. Because Gson writes fields without calling the setters, resId stays 0 until setId
 * and setUrl have been called, as the provider does.
 */
package com.dalrolio.ecg.chatui.emoji.model.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.emoj.model.Emoji;
import com.google.gson.annotations.SerializedName;

import skin.support.content.res.SkinCompatResources;

public class ChatEmoji implements Emoji {

    private static final String TAG = "ChatEmoji";

    /**
     * Not set from the emoji JSON; the provider copies the owning group's id in here.
     */
    protected String groupId;
    @SerializedName("expressStr")
    protected String id;
    protected String name;
    /**
     * Zero means no local drawable, as with a remote url or a name that didn't resolve.
     */
    protected int resId;
    @SerializedName("imageName")
    protected String url;

    public String getGroupId() {
        return groupId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The text form placed in input, e.g. name "smile" gives "[smile]".
     */
    public String getUnicode() {
        return "[" + name + "]";
    }

    public int getResId() {
        return resId;
    }

    public String getUrl() {
        return url;
    }

    public Type getType() {
        return Type.CHAT;
    }

    /**
     * Tries the skin-aware lookup first and falls back to the app's own resources. It returns null
     * when both fail, for example when resId is 0.
     */
    public Drawable getDrawable(Context context) {
        Drawable drawable = null;
        try {
            drawable = SkinCompatResources.getDrawable(context, getResId());
        } catch (Exception e) {
            SDKLog.d(TAG, "getDrawable err:", e);
        }

        if (drawable == null) {
            try {
                drawable = context.getResources().getDrawable(getResId());
            } catch (Exception e) {
                SDKLog.d(TAG, "getDrawable err:", e);
            }
        }
        return drawable;
    }

    @Override
    public boolean isSupportInput() {
        return true;
    }

    public void setId(String id) {
        this.id = id;
        // The name always mirrors the id. The resId found here is replaced by setUrl when that is
        // called afterwards.
        this.name = id;
        resId = UIManager.getDrawableId(name);
    }

    public void setUrl(String url) {
        this.url = url;
        // Remote urls have no bundled drawable. Any other value is looked up as a drawable name,
        // so "emoji_01" maps to that drawable's id. A null url throws here.
        if (url.startsWith("http") || url.startsWith("https")) {
            resId = 0;
        } else {
            resId = UIManager.getDrawableId(url);
        }
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

}

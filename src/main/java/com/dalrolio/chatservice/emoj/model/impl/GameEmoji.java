/*
 * Mutable Emoji implementation for game emoji. It is filled through setters, as
 * GameEmojiProvider.wrap does, and read through the Emoji interface. It supplies no drawable of
 * its own and reports no input support.
 */
package com.dalrolio.chatservice.emoj.model.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dalrolio.chatservice.emoj.model.Emoji;

public class GameEmoji implements Emoji {
    private String groupId;
    private String id;
    private String name;
    private String unicode;
    private int resId;
    private String url;
    private Type type;
    /**
     * Defaults to 1 when setDt is never called, and this value appears in the getUnicode key.
     */
    private int dt = 1;

    @Override
    public String getGroupId() {
        return groupId;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getUnicode() {
        // Builds a key in the form groupId|id|dt| and appends the name only when it is non-empty.
        // For example, group "2", id "7", dt 1 and name "smile" give 2|7|1|smile, while no name
        // gives 2|7|1|. A null groupId or id appears as the text null.
        StringBuffer buffer = new StringBuffer();
        buffer.append(groupId).append("|").append(id).append("|").append(dt).append("|");
        if (!TextUtils.isEmpty(name)) {
            buffer.append(name);
        }
        return buffer.toString();
    }

    @Override
    public int getResId() {
        return resId;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public Drawable getDrawable(Context c) {
        return null;
    }

    @Override
    public boolean isSupportInput() {
        return false;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDt(int dt) {
        this.dt = dt;
    }

    public void setUnicode(String unicode) {
        this.unicode = unicode;
    }

    public void setType(Type type) {
        this.type = type;
    }
}

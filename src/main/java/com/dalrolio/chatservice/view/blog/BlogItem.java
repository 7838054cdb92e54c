/*
 * Holds one blog post as Gson parses it from the list response, with each field mapped to its JSON
 * name. It also builds the link that is used both for sharing and for the detail WebView.
 */
package com.dalrolio.chatservice.view.blog;

import android.text.TextUtils;

import com.dalrolio.chatservice.config.ConfigManager;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.apache.commons.lang.text.StrBuilder;

public class BlogItem implements Serializable{
    @SerializedName(value = "createtime")
    public long createtime;

    @SerializedName(value = "createuser")
    public String createuser;

    @SerializedName(value = "report")
    public String report;

    @SerializedName(value = "title")
    public String title;

    @SerializedName(value = "userpic")
    public String userpic;

    @SerializedName(value = "id")
    public int id;

    @SerializedName(value = "info_url")
    public String info_url;

    @SerializedName(value = "likecount")
    public int likecount;


    private String urlStr;
    public BlogItem(){}

    /**
     * Starts from info_url, or a fixed base when that is empty, then always appends the same
     * query. For id 42 the link ends in "&wb_channel=1&wb_type=1&wb_id=42", with wb_lang taken
     * from the current game language.
     */
    public String getUrlStr() {
        StrBuilder urlStr = new StrBuilder();
        if (!TextUtils.isEmpty(info_url)) {
            urlStr.append(info_url);
        } else {
            urlStr.append("https://blog.example/ActivityCenter/weibo/info");
        }
        urlStr.append("?")
                .append("appId=YOUR_APP_ID")
                .append("&wb_lang=").append(ConfigManager.getInstance().gameLang)
                .append("&wb_channel=1&wb_type=1")
                .append("&wb_id=").append(id);
        return urlStr.toString();
    }
}

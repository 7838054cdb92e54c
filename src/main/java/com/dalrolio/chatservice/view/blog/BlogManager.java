/*
 * Talks to the blog server: a page of the blog list in a language, and a like (+1) or unlike (-1)
 * of a post. Answers come back on the main thread. Also gives the blog's title, author, head
 * picture and share text from the game's texts.
 */
package com.dalrolio.chatservice.view.blog;

import android.os.Handler;
import android.os.Looper;

import com.dalrolio.chatservice.chatui.http.HttpManager;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.model.LanguageManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class BlogManager {
    private static final String URL = "https://blog.example/ActivityCenter/weibo/";
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private BlogManager() {
    }

    private static class Instance {
        public static final BlogManager instance = new BlogManager();
    }

    public static BlogManager getInstance() {
        return Instance.instance;
    }

    public String getBlogTitleStr() {
        return LanguageManager.getLangByKey("blog_title");
    }

    public String getBlogAuthor() {
        return LanguageManager.getLangByKey("blog_author");
    }

    public String getBlogShareStr() {
        return LanguageManager.getLangByKey("blog_share");
    }

    public String getBlogHeadPhoto() {
        return ConfigManager.getCDNUrl("blog_head.png");
    }

    public void getBlogList(String lang, int type, int status, int pageIndex, int pageSize, BlogCallback callback) {
        HttpUrl url = HttpUrl.parse(URL + "list").newBuilder()
                .addQueryParameter("lang", lang)
                .addQueryParameter("type", String.valueOf(type))
                .addQueryParameter("status", String.valueOf(status))
                .addQueryParameter("start", String.valueOf(pageIndex))
                .addQueryParameter("count", String.valueOf(pageSize))
                .build();
        call(new Request.Builder().url(url).get().build(), callback);
    }

    public void postLike(int blogId, String uid, int like, BlogCallback callback) {
        FormBody body = new FormBody.Builder()
                .add("id", String.valueOf(blogId))
                .add("uid", uid)
                .add("like", String.valueOf(like))
                .build();
        call(new Request.Builder().url(URL + "like").post(body).build(), callback);
    }

    private void call(Request request, final BlogCallback callback) {
        HttpManager.getInstance().getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(callback, -1, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    answer(callback, -1, null);
                    return;
                }
                answer(callback, response.isSuccessful() ? 0 : response.code(), body);
            }
        });
    }

    private void answer(final BlogCallback callback, final int code, final String body) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    callback.onSuccess(body);
                } else {
                    callback.onFailed(code, body);
                }
                callback.onFinish();
            }
        });
    }
}

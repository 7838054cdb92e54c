/*
 * Hears a blog server call: the body of a success, or the code and body of a failure (-1 when no
 * answer came), then onFinish either way.
 */
package com.dalrolio.chatservice.view.blog;

public interface BlogCallback {
    void onSuccess(String bodyJson);

    void onFailed(int code, String msgJson);

    void onFinish();
}

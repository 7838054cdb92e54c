/*
 * A data API of the chat screens that ChatManager starts when the chat UI is enabled and stops when
 * it is disabled.
 */
package com.dalrolio.ecg.chatui.data.api;

public interface BaseApi {
    void init();

    void destroy();
}

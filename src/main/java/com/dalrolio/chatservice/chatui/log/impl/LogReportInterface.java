/*
 * Sends error and usage reports to the chat log server. Factory.create gives the implementation
 * for a report URL.
 */
package com.dalrolio.chatservice.chatui.log.impl;

import org.json.JSONObject;

public interface LogReportInterface {
    void reportError(String key, String url, JSONObject param);

    void reportError(JSONObject reportParam);

    void reportChat(JSONObject chatParm);

    class Factory {
        public static LogReportInterface create(String url) {
            return new LogReportV1Impl(url);
        }
    }
}

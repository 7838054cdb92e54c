/*
 * A batch of texts of one channel to translate into dstLang; isAuto marks the automatic
 * translation of received messages. The source language is left to the server.
 */
package com.dalrolio.chatservice.translate;

import java.util.List;

public class MultiTranslateEntry {
    public final int channelType;
    public final String channelId;
    public final List<String> messages;
    public final String srcLang = "";
    public final String dstLang;
    public final boolean isAuto;

    public MultiTranslateEntry(int channelType, String channelId, List<String> messages, String dstLang, boolean isAuto) {
        this.channelType = channelType;
        this.channelId = channelId;
        this.messages = messages;
        this.dstLang = dstLang;
        this.isAuto = isAuto;
    }
}

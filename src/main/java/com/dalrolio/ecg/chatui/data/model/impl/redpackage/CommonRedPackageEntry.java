/*
 * The red package details the server gives for common packages: the envelope with its sender and
 * counts, and who took how much (receiveInfos). Parsed from JSON with fastjson.
 */
package com.dalrolio.ecg.chatui.data.model.impl.redpackage;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class CommonRedPackageEntry {
    public EnvelopeInfo envelopeInfo;
    public List<ReceiverInfo> receiveInfos;

    public static CommonRedPackageEntry parse(String json) {
        return JSON.parseObject(json, CommonRedPackageEntry.class);
    }

    public static class Info {
        public String uid;
        public String name;
        public String headPic;
        public int headPicVer;
    }

    public static class EnvelopeInfo {
        public Info senderInfo;
        public String itemId;
        public int itemType;
        public int totalCount;
        public int gotCount;
        public int maxSize;
        public int curSize;
        public long sendTime;
    }

    public static class ReceiverInfo {
        public Info receiverInfo;
        public int gotCount;
        public long receiveTime;
    }
}

/*
 * The red package details the server gives for props, paid and GM gold packages: the package
 * (info), where it was sent (ext), the player's status and who took how much (records). Parsed
 * from JSON with fastjson.
 */
package com.dalrolio.ecg.chatui.data.model.impl.redpackage;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class PropsAndPayEntry {
    public Info info;
    public Ext ext;
    public int status;
    public List<Record> records;

    public static PropsAndPayEntry parse(String json) {
        return JSON.parseObject(json, PropsAndPayEntry.class);
    }

    public static class Info {
        public String id;
        public String uid;
        public String name;
        public String headPic;
        public int headPicVer;
        public int count;
        public int receiveCount;
        public int goldCount;
        public long time;
    }

    public static class Ext {
        public int serverId;
    }

    public static class Record {
        public String uid;
        public String name;
        public String headPic;
        public int headPicVer;
        public int value;
        public long time;
    }
}

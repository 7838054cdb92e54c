/*
 * The red package details the server gives for holiday and GM item packages: the sender, the
 * counts, the item, and who took how much (infos). Parsed from JSON with fastjson.
 */
package com.dalrolio.ecg.chatui.data.model.impl.redpackage;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class HolidayEntry {
    public Ext ext;
    public String sendUid;
    public String sendName;
    public String sendHeadPic;
    public int sendHeadPicVer;
    public int max;
    public int total;
    public int count;
    public String itemId;
    public int itemMax;
    public int itemCount;
    public long addingTime;
    public List<Info> infos;

    public static HolidayEntry parse(String json) {
        return JSON.parseObject(json, HolidayEntry.class);
    }

    public static class Ext {
        public String redId;
    }

    public static class Info {
        public String uid;
        public String name;
        public String headPic;
        public int headPicVer;
        public int value;
        public long time;
    }
}

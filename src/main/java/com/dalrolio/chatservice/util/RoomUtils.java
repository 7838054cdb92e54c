/*
 * The members of a group room as the chat server lists them, uids separated by "|" or ",".
 */
package com.dalrolio.chatservice.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class RoomUtils {
    public static List<String> getUidArr(String members) {
        List<String> uids = new ArrayList<>();
        if (!TextUtils.isEmpty(members)) {
            for (String uid : members.split("[|,]")) {
                if (!TextUtils.isEmpty(uid.trim())) {
                    uids.add(uid.trim());
                }
            }
        }
        return uids;
    }
}

/*
 * Holds the grouped ordering of chat menu entries and derives from it whether global and local
 * random chat are on. A single lazily created instance starts with a built-in four-group order. A
 * server-supplied order set through setCustomSort replaces it. Whichever order is in effect is
 * scanned to refresh the two flags and the controller's shared randomChatEnable switch.
 */
package com.dalrolio.chatservice.config;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.controller.ChatServiceController;

import java.util.ArrayList;
import java.util.List;

public class CustomItemManager {

    public static final String KEY_LOCAL_CHAT = "randomChatLocal";
    public static final String KEY_GLOBAL_CHAT = "randomChatGlobal";
    public static final String KEY_MOD = "modMessage";
    public static final String KEY_FRIEND = "addressBook";
    public static final String KEY_BLOCK = "blockList";
    public static final String KEY_TIMELINE = "forum";
    public static final String KEY_STRANGER = "strangerMessage";
    public static final String KEY_COUNTRY_SYS = "systemMessageCountry";
    public static final String KEY_ALLIANCE_SYS = "systemMessageAlliance";
    public static final String KEY_CHANNEL_LIST = "channelList";

    /**
     * Order received from config; while it is empty, getCustomSort returns defaultCustomSort
     * instead.
     */
    private final List<List<String>> customSort = new ArrayList<>();
    private final List<List<String>> defaultCustomSort = new ArrayList<>();
    private boolean isGlobalEnable;
    private boolean isLocalEnable;

    /**
     * Holder class: the JVM creates the instance the first time getInstance touches it, and class
     * initialisation guarantees that happens once.
     */
    private static class Instance {
        public static final CustomItemManager instance = new CustomItemManager();
    }

    public static CustomItemManager getInstance() {
        return CustomItemManager.Instance.instance;
    }

    private CustomItemManager() {
        initDefaultSort();
    }

    /**
     * Builds four groups: contacts and block list, mod messages, forum, then the remaining message
     * and chat keys. Because both random chat keys are present, the default enables both flags.
     */
    private void initDefaultSort() {

        List<String> list0 = new ArrayList<>();
        list0.add(KEY_FRIEND);
        list0.add(KEY_BLOCK);
        defaultCustomSort.add(list0);

        List<String> list1 = new ArrayList<>();
        list1.add(KEY_MOD);
        defaultCustomSort.add(list1);

        List<String> list2 = new ArrayList<>();
        list2.add(KEY_TIMELINE);
        defaultCustomSort.add(list2);

        List<String> list3 = new ArrayList<>();
        list3.add(KEY_STRANGER);
        list3.add(KEY_COUNTRY_SYS);
        list3.add(KEY_ALLIANCE_SYS);
        list3.add(KEY_GLOBAL_CHAT);
        list3.add(KEY_LOCAL_CHAT);
        list3.add(KEY_CHANNEL_LIST);
        defaultCustomSort.add(list3);

        initRandomChatSwitch(defaultCustomSort);
    }

    /**
     * The outer list's elements are copied, but the inner group lists stay shared with the caller.
     * Passing an empty list restores the default order, and the flags are recomputed from it. sort
     * must not be null.
     */
    public void setCustomSort(List<List<String>> sort) {
        customSort.clear();
        customSort.addAll(sort);
        initRandomChatSwitch(getCustomSort());
    }

    public List<List<String>> getCustomSort() {
        if (customSort == null || customSort.isEmpty()) {
            return defaultCustomSort;
        }
        return customSort;
    }

    /**
     * Both flags are reset first so that a key missing from the new order turns its flag off.
     * Example: [[forum], [randomChatGlobal]] gives global true, local false and randomChatEnable
     * true; with neither key present all three are false. Null or empty groups are skipped.
     */
    private void initRandomChatSwitch(List<List<String>> sort) {
        try {
            isGlobalEnable = false;
            isLocalEnable = false;
            for (List<String> group : sort) {
                if (group == null || group.isEmpty()) {
                    continue;
                }

                for (String key : group) {
                    if (KEY_GLOBAL_CHAT.equals(key)) {
                        isGlobalEnable = true;
                    } else if (KEY_LOCAL_CHAT.equals(key)) {
                        isLocalEnable = true;
                    }
                }
            }

            ChatServiceController.randomChatEnable = isGlobalEnable || isLocalEnable;

        } catch (Exception e) {
            SDKLog.e(TAG, "initRandomChatSwitch", e);
        }

    }

    public boolean isGlobalEnable() {
        return isGlobalEnable;
    }

    public boolean isLocalEnable() {
        return isLocalEnable;
    }

    private static final String TAG = "CustomItemManager";
}

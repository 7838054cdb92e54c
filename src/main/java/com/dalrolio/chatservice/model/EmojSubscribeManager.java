/*
 * The emoji packs the global config offers ("emoji" object, read by Gson): the packs that can be
 * subscribed ("groups"), those the player subscribed to ("subscribed") and the order of the tabs
 * ("sort"). Pack tab icons are kept in the app's files under emoj/<groupId>/.
 */
package com.dalrolio.chatservice.model;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.view.emoj.EmojGroupEntity;
import com.dalrolio.chatservice.view.emoj.EmojIcon;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmojSubscribeManager {
    private static final String TAG = "EmojSubscribeManager";

    private volatile Data data = new Data();

    private EmojSubscribeManager() {
    }

    private static class Instance {
        public static final EmojSubscribeManager instance = new EmojSubscribeManager();
    }

    public static EmojSubscribeManager getInstance() {
        return Instance.instance;
    }

    public static String getEmojTabLocalPath(String groupId) {
        return new File(UIManager.getContext().getFilesDir(), "emoj/" + groupId + "/tab.png").getAbsolutePath();
    }

    public void getEmojSubDataByConfig(String json) {
        try {
            Data parsed = new Gson().fromJson(json, Data.class);
            if (parsed != null) {
                data = parsed;
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "getEmojSubDataByConfig err:", e);
        }
    }

    public List<EmojGroupEntity> getSubableEmojList() {
        return data.groups;
    }

    public Map<String, SubedEmojEntity> getSubedEmojMap() {
        Map<String, SubedEmojEntity> map = new HashMap<>();
        for (SubedEmojEntity entity : data.subscribed) {
            map.put(entity.groupId, entity);
        }
        return map;
    }

    public List<EmojGroupEntity> getAviliableUnsubedEmojList() {
        Map<String, SubedEmojEntity> subed = getSubedEmojMap();
        List<EmojGroupEntity> result = new ArrayList<>();
        for (EmojGroupEntity entity : data.groups) {
            if (!subed.containsKey(entity.getGroupId())) {
                result.add(entity);
            }
        }
        return result;
    }

    public List<String> getEmojSortList() {
        return data.sort;
    }

    private static class Data {
        List<EmojGroupEntity> groups = new ArrayList<>();
        List<SubedEmojEntity> subscribed = new ArrayList<>();
        List<String> sort = new ArrayList<>();
    }

    /** The folder of an emoji group on the CDN. */
    public static String getEmojTabCDNPath(String groupId) {
        return ConfigManager.getCDNUrl("emoj/" + groupId + "/");
    }

    public static String getEmojTabCDNPath(String groupId, String imageUrlPrefix) {
        return TextUtils.isEmpty(imageUrlPrefix) ? getEmojTabCDNPath(groupId) : imageUrlPrefix + groupId + "/";
    }

    /** The groups the player can subscribe to, by group id. */
    public Map<String, EmojGroupEntity> getSubableEmojMap() {
        Map<String, EmojGroupEntity> map = new HashMap<>();
        for (EmojGroupEntity entity : data.groups) {
            map.put(entity.getGroupId(), entity);
        }
        return map;
    }

    public EmojGroupEntity getEmojGroupEntity(String groupId) {
        return getSubableEmojMap().get(groupId);
    }

    public EmojIcon getEmojIcon(String groupId, String emojId) {
        EmojGroupEntity group = getEmojGroupEntity(groupId);
        if (group != null) {
            for (EmojIcon icon : group.getDetails()) {
                if (icon.getId().equals(emojId)) {
                    return icon;
                }
            }
        }
        return new EmojIcon(groupId, emojId, emojId, EmojIcon.Type.BIG_EMOJ);
    }
}

/*
 * Keeps the preset statements built from the config's presetText.knightTeam array, pairing each
 * key with its localized text from LanguageManager.
 */
package com.dalrolio.chatservice.config;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.PresetStatement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PresetStatementManager {

    private static List<PresetStatement> sPresetStatement = new ArrayList<>();

    /**
     * Leaves the current list untouched when presetText or its knightTeam array is absent, while
     * an empty array clears it. Errors, including a null argument, are logged rather than thrown.
     */
    public static void setPresetStatement(JSONObject jsonObject) {
        try {
            if (jsonObject.has("presetText")) {
                JSONObject presetText = jsonObject.optJSONObject("presetText");
                if (presetText != null && presetText.has("knightTeam")) {
                    JSONArray jsonArray = presetText.optJSONArray("knightTeam");
                    if (jsonArray != null) {
                        List<String> list = new ArrayList<>(jsonArray.length());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            list.add(jsonArray.optString(i, ""));
                        }
                        setPresetStatement(list);
                    }
                }
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "setPresetStatement err:", e);
        }
    }

    /**
     * Each non-empty key whose localized text is also non-empty becomes one entry, keeping array
     * order. For example, keys [a, "", b] where b has no text yield only a. list must not be null.
     */
    public static void setPresetStatement(List<String> list) {
        List<PresetStatement> presetStatementList = new ArrayList<>(list.size());
        for (String temp : list) {
            if (!TextUtils.isEmpty(temp)) {
                String lang = LanguageManager.getLangByKey(temp);
                if (!TextUtils.isEmpty(lang)) {
                    presetStatementList.add(new PresetStatement(temp, lang));
                }
            }
        }
        // Refilling in place keeps the same list object, so a list obtained earlier from
        // getPresetStatement sees the new entries.
        sPresetStatement.clear();
        sPresetStatement.addAll(presetStatementList);
    }

    public static List<PresetStatement> getPresetStatement() {
        return sPresetStatement;
    }

    private static final String TAG = "PresetStatementManager";
}

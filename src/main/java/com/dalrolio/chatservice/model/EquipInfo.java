/*
 * Builds the equipment details shown in chat from an extra string, which is either JSON carrying
 * equipId, attachmentId and dialog, or a raw "color|name" attachment. parse routes both forms
 * through parseAttachment. setName keeps the localized name and the raw key side by side. getText
 * later combines dialogId with that localized name.
 */
package com.dalrolio.chatservice.model;

import android.util.Log;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class EquipInfo {
    private static final String TAG = "EquipInfo";
    private String id;
    private String name;
    /**
     * Stays -1 unless the attachment starts with a numeric color field.
     */
    private int nameColor = -1;
    private String nameDialog;
    private String dialogId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getNameDialog() {
        return nameDialog;
    }

    public void setName(String name) {
        // name holds the localized text, while nameDialog keeps the key exactly as received.
        this.name = LanguageManager.getLangByKey(name);
        nameDialog = name;
    }

    public int getNameColor() {
        return nameColor;
    }

    public void setNameColor(int nameColor) {
        this.nameColor = nameColor;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getText() {
        return LanguageManager.getLangByKey(dialogId, name);
    }


    public static EquipInfo parse(String extra) {
        Log.d(TAG, "extra:" + extra);
        EquipInfo info = new EquipInfo();
        try {
            // Any exception from here on, including a missing equipId or attachmentId, drops into
            // the fallback; fields already set, such as id, are kept.
            JSONObject jsonObject = new JSONObject(extra);
            info.setId(jsonObject.getString("equipId"));
            String attachmentId = jsonObject.getString("attachmentId");
            parseAttachment(info, attachmentId);
            info.setDialogId(jsonObject.optString("dialog", "111660"));
        } catch (Exception e) {
            // Not JSON: treat extra as the raw "color|name" attachment with the default dialog
            parseAttachment(info, extra);
            info.setDialogId("111660");
        }
        return info;
    }

    private static void parseAttachment(EquipInfo info, String extra) {
        String[] data = extra.split("\\|");
        // "3|sword" gives color 3 and name key "sword"; a plain "sword" has no separator, so the
        // name becomes "" and the color stays -1.
        if (data != null && data.length >= 2) {
            info.setName(data[1]);
            // isNumeric accepts digits only, so a signed value such as "-1" leaves the default
            // color.
            if (StringUtils.isNumeric(data[0])) {
                info.setNameColor(Integer.parseInt(data[0]));
            }
        } else {
            info.setName("");
        }
    }

}

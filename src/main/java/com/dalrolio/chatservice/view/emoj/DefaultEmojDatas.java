/*
 * The game's free emoji pack (group "100"), which every player has: eight small emojis whose
 * pictures are on the CDN, and its tab's picture, shipped with the app.
 */
package com.dalrolio.chatservice.view.emoj;

import com.dalrolio.chatservice.R;

public class DefaultEmojDatas {
    private static final String GROUP_ID = "100";
    private static final int COUNT = 8;

    public static EmojGroupEntity getData() {
        EmojGroupEntity entity = new EmojGroupEntity(GROUP_ID, "default", EmojIcon.Type.EMOJ);
        entity.setIcon(R.drawable.ecg_chatui_emoji_tab_free);
        for (int i = 1; i <= COUNT; i++) {
            entity.getDetails().add(new EmojIcon(GROUP_ID, String.valueOf(i), "", EmojIcon.Type.EMOJ));
        }
        return entity;
    }
}

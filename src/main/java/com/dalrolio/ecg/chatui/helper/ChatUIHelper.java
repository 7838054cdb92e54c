/*
 * Converts @-mention data between the input widget's entries and InputAtContent records, and tests
 * whether a member string names a current friend.
 */
package com.dalrolio.ecg.chatui.helper;

import android.text.TextUtils;

import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.model.InputAtContent;
import com.dalrolio.chatservice.util.RoomUtils;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.manager.FriendManager;
import com.dalrolio.ecg.chatui.widget.InputAtTextView;

import java.util.ArrayList;
import java.util.List;

public class ChatUIHelper {

    /**
     * Splits members into uids with RoomUtils and returns true at the first non-empty uid that
     * FriendManager reports as a current friend; empty input or no match gives false.
     */
    public static boolean isCurrentUser(String members) {
        if (!TextUtils.isEmpty(members)) {
            List<String> memberList = RoomUtils.getUidArr(members);
            if (memberList != null && !memberList.isEmpty()) {
                for (String member : memberList) {
                    if (!TextUtils.isEmpty(member) && FriendManager.getInstance().isCurrentFriend(member)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static List<InputAtContent> getAtList(InputAtTextView.EntryList entries) {
        List<InputAtContent> atContentList = new ArrayList<>();
        if (entries != null && !entries.isEmpty()) {
            for (InputAtTextView.Entry entry : entries.getEntries()) {
                // Entries without a friend are skipped, since the uid and NPC flag come from the
                // friend.
                if (entry == null || entry.getFriend() == null) continue;
                IFriend iFriend = entry.getFriend();
                InputAtContent content = new InputAtContent();
                content.setUid(iFriend.getFriendId());
                content.setAtNameText(entry.getName());
                if (iFriend.isNpc()) {
                    // NPC mentions also carry the game language from ConfigManager.
                    content.setLang(ConfigManager.getInstance().gameLang);
                }
                // The stored start is one past the entry's start and the reverse method subtracts
                // one, so an entry starting at 4 is saved as 5 and restored as 4.
                content.setStartPos(entry.getStart() + 1);
                atContentList.add(content);
            }
        }
        return atContentList;
    }

    public static List<InputAtTextView.Entry> getAtList(List<InputAtContent> atContentList) {
        // Unlike the forward conversion, null or empty input yields null rather than an empty
        // list.
        List<InputAtTextView.Entry> entries = null;
        if (atContentList != null && !atContentList.isEmpty()) {
            entries = new ArrayList<>(atContentList.size());
            for (InputAtContent content : atContentList) {
                // The friend looked up by uid is passed into the entry as returned, with no check.
                IFriend iFriend = FriendManager.getInstance().getFriend(content.getUid());
                entries.add(new InputAtTextView.Entry(iFriend, content.getAtNameText(), content.getStartPos() - 1));
            }
        }
        return entries;
    }

}

/*
 * Decides whether a chat message mentions a given user. Messages caught by the mask-word or
 * country filter never count. Otherwise the message's at-list is scanned for an entry whose uid
 * equals the user id. The one-argument form first reads the current user's id and answers false
 * when none is set.
 */
package com.dalrolio.chatservice.chatui.helper;

import android.text.TextUtils;

import com.dalrolio.chatservice.maskword.MaskWordManager;
import com.dalrolio.chatservice.model.InputAtContent;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserManager;

public class AtMessageHelper {

    public static boolean isAtMessage(MsgItem msg) {
        String currentUid = UserManager.getInstance().getCurrentUserId();
        if (TextUtils.isEmpty(currentUid)) {
            return false;
        }
        return isAtMessage(msg, currentUid);
    }

    public static boolean isAtMessage(MsgItem msg, String currentUid) {
        if (MaskWordManager.isMaskWord(msg)
                || MaskWordManager.isCountryFilter(msg)) {
            return false;
        }
        if (msg != null && msg.inputAtList != null) {
            for (InputAtContent inputAtContent : msg.inputAtList) {
                // The match is exact string equality, and entries with a null or empty uid are
                // skipped, so an empty user id can never match.
                if (inputAtContent != null && !TextUtils.isEmpty(inputAtContent.getUid()) && inputAtContent.getUid().equals(currentUid)) {
                    return true;
                }
            }
        }
        return false;
    }
}

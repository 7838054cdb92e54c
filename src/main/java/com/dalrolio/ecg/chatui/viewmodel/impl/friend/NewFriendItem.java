/*
 * Friend-request row that shows one action button whose label follows the friend's accept state.
 * It forwards accept and refuse to the friend when one is present.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.friend;

import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.INewFriendView;

public class NewFriendItem extends BaseFriendItem implements INewFriendView {

    public NewFriendItem(IFriend iFriend) {
        super(iFriend);
    }

    @Override
    public boolean isAccept() {
        return friend == null ? false : friend.isAccept();
    }

    @Override
    public void acceptFriend() {
        if (friend != null) {
            friend.acceptFriend();
        }
    }

    @Override
    public void refuseFriend() {
        if (friend != null) {
            friend.refuseFriend();
        }
    }

    @Override
    public boolean hasButton() {
        return true;
    }

    @Override
    public String getButtonName() {
        // The label switches between two language keys on isAccept, which is false when there is
        // no friend.
        return isAccept() ? LanguageManager.getLangByKey("139501") : LanguageManager.getLangByKey("132112");
    }

    @Override
    public int getButtonBackground() {
        // Every branch yields the same green drawable, whatever the accept state.
        return getFriend() != null ? (getFriend().isAccept() ? R.drawable.ecg_chatui_button_bg_green : R.drawable
                .ecg_chatui_button_bg_green) : R.drawable.ecg_chatui_button_bg_green;
    }

    public static NewFriendItem wrap(IFriend iFriend) {
        return new NewFriendItem(iFriend);
    }
}

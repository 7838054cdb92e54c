/*
 * Row for a blocked-list friend that shows one red action button whose label follows the friend's
 * shield state. It forwards shield and unshield to the friend when one is present.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.friend;

import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IShieldFriendView;

public class ShieldFriendItem extends BaseFriendItem implements IShieldFriendView {

    public ShieldFriendItem(IFriend iFriend) {
        super(iFriend);
    }

    @Override
    public boolean isShield() {
        return friend == null ? false : friend.isShield();
    }

    @Override
    public void unShieldFriend() {
        if (friend != null) {
            friend.unShieldFriend();
        }
    }

    @Override
    public void shieldFriend() {
        if (friend != null) {
            friend.shieldFriend();
        }
    }

    @Override
    public boolean hasButton() {
        return true;
    }

    @Override
    public String getButtonName() {
        // isShield is false without a friend, so a row with no friend gets the second label.
        return isShield() ? LanguageManager.getLangByKey("105315") : LanguageManager.getLangByKey("105312");
    }

    @Override
    public int getButtonBackground() {
        // All branches return the red drawable, so the background does not change with the
        // friend's state.
        return getFriend() != null ? (getFriend().isAccept() ? R.drawable.ecg_chatui_button_bg_red : R.drawable
                .ecg_chatui_button_bg_red) : R.drawable.ecg_chatui_button_bg_red;
    }
}

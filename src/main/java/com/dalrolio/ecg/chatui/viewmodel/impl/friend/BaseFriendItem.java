/*
 * Provides list-row view models for friends, built around an optional IFriend and an int type tag
 * that decides what kind of row it is. The defaults here describe a plain row with no button,
 * content, settings or divider, and the shield and accept actions do nothing; subclasses override
 * only what their row needs. The static wrap factory picks a subclass from the type. The nested
 * special items carry no friend at all and supply their own localized title and fixed icon.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.friend;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.ChatUIManager;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.helper.AvatarHelper;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IChatSettingView;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import java.util.List;

/**
 * Subclasses and the special rows rely on friend possibly being null, so every delegating method
 * here checks it before calling through.
 */
public abstract class BaseFriendItem implements IFriendView<IFriend> {

    /**
     * Row kinds. Only NEW_FRIEND, GROUP and SHIELD are tested by the is* methods, and wrap only
     * tells NEW_FRIEND and SHIELD apart.
     */
    public static final int TYPE_DEFAULT    = 0;
    public static final int TYPE_NEW_FRIEND = 1;
    public static final int TYPE_GROUP      = 2;
    public static final int TYPE_SHIELD     = 3;
    public static final int TYPE_ADD        = 4;

    protected int     type;
    protected IFriend friend;

    public BaseFriendItem(IFriend iFriend) {
        this(iFriend, TYPE_DEFAULT);
    }

    public BaseFriendItem(IFriend iFriend, int type) {
        this.friend = iFriend;
        this.type = type;
    }

    @Override
    public IFriend getFriend() {
        return friend;
    }

    @Override
    public Spannable getTitle() {
        // A null friend or an empty name gives an empty title rather than null, so the special
        // items, whose friend is null, must override this to show anything.
        return friend != null && !TextUtils.isEmpty(friend.getName()) ? new SpannableString(friend.getName()) : new
                SpannableString(
                "");
    }

    @Override
    public boolean hasContent() {
        return false;
    }

    @Override
    public Spannable getContent() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public boolean hasButton() {
        return false;
    }

    @Override
    public String getButtonName() {
        return null;
    }

    @Override
    public int getButtonBackground() {
        return 0;
    }

    @Override
    public boolean dividerEnable() {
        return false;
    }

    @Override
    public void createGroup(List<String> uids, int systemAlliance) {
        // Does nothing for items built without a friend, such as the special rows.
        if (friend != null) {
            friend.createGroup(uids, systemAlliance);
        }
    }

    @Override
    public boolean isNewFriend() {
        // Tests the tag, not the friend: a NewFriendItem made by wrap is tagged TYPE_DEFAULT and
        // answers false here, while NewFriendSpecialItem answers true.
        return type == TYPE_NEW_FRIEND;
    }

    @Override
    public boolean isGroupChat() {
        return type == TYPE_GROUP;
    }

    @Override
    public boolean isShieldFriend() {
        return type == TYPE_SHIELD;
    }

    @Override
    public boolean hasSetting() {
        return false;
    }

    @Override
    public List<IChatSettingView> getSettings() {
        return null;
    }

    @Override
    public boolean isShield() {
        return false;
    }

    @Override
    public void unShieldFriend() {

    }

    @Override
    public void shieldFriend() {

    }

    @Override
    public boolean isAccept() {
        return false;
    }

    @Override
    public void acceptFriend() {

    }

    @Override
    public void refuseFriend() {

    }

    @Override
    public void setAvatar(AvatarView avatarView) {
        // Only the view is checked here; the friend is handed to AvatarHelper even when it is
        // null.
        if (avatarView != null) {
            AvatarHelper.setAvatar(avatarView, friend);
        }
    }

    @Override
    public void showPlayer() {

    }

    public static BaseFriendItem wrap(IFriend friend) {
        return wrap(friend, TYPE_DEFAULT);
    }

    public static BaseFriendItem wrap(IFriend friend, int type) {
        // Example: TYPE_SHIELD gives a ShieldFriendItem, while TYPE_DEFAULT, TYPE_GROUP and
        // TYPE_ADD all fall through to FriendItem. The chosen subclass is built with TYPE_DEFAULT,
        // so the type argument is not kept on the result.
        if (type == BaseFriendItem.TYPE_NEW_FRIEND) {
            return new NewFriendItem(friend);
        }
        if (type == BaseFriendItem.TYPE_SHIELD) {
            return new ShieldFriendItem(friend);
        }
        return new FriendItem(friend);
    }

    /**
     * Fixed entry row with no friend; its title comes from a language key and its icon from a
     * drawable.
     */
    public static class GroupSpecialItem extends BaseFriendItem {

        public GroupSpecialItem() {
            super(null, TYPE_GROUP);
        }

        @Override
        public Spannable getTitle() {
            return new SpannableString(LanguageManager.getLangByKey("132515"));
        }

        @Override
        public boolean dividerEnable() {
            // Shows a divider only when the V2 chat UI is on. ShieldFriendSpecialItem uses the
            // opposite test, so exactly one of the two rows draws a divider.
            return ChatUIManager.enableChatUIV2();
        }

        @Override
        public void setAvatar(AvatarView avatarView) {
            if (avatarView != null) {
                avatarView.setIconResource(R.drawable.ecgnc_icon_group_chat);
            }
        }
    }

    /**
     * Fixed entry row tagged TYPE_NEW_FRIEND; it keeps the base dividerEnable of false.
     */
    public static class NewFriendSpecialItem extends BaseFriendItem {

        public NewFriendSpecialItem() {
            super(null, TYPE_NEW_FRIEND);
        }

        @Override
        public Spannable getTitle() {
            return new SpannableString(LanguageManager.getLangByKey("132514"));
        }

        @Override
        public void setAvatar(AvatarView avatarView) {
            if (avatarView != null) {
                avatarView.setIconResource(R.drawable.ecgnc_icon_new_friend);
            }
        }
    }

    public static class ShieldFriendSpecialItem extends BaseFriendItem {

        public ShieldFriendSpecialItem() {
            super(null, TYPE_SHIELD);
        }

        @Override
        public Spannable getTitle() {
            return new SpannableString(LanguageManager.getLangByKey("132516"));
        }

        @Override
        public boolean dividerEnable() {
            return !ChatUIManager.enableChatUIV2();
        }

        @Override
        public void setAvatar(AvatarView avatarView) {
            if (avatarView != null) {
                avatarView.setIconResource(R.drawable.ecgnc_icon_shield_list);
            }
        }
    }

    public static class AddMemberItem extends BaseFriendItem {

        /**
         * There is no title override, so with a null friend the base getTitle yields an empty
         * title.
         */
        public AddMemberItem() {
            super(null, TYPE_ADD);
        }

        @Override
        public boolean dividerEnable() {
            return true;
        }

        @Override
        public void setAvatar(AvatarView avatarView) {
            if (avatarView != null) {
                avatarView.setIconResource(R.drawable.ecgnc_icon_group_chat_add_user);
            }
        }

        @Override
        public void showPlayer() {

        }
    }
}

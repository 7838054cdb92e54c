/*
 * Adapts one IMessage into the data a chat row needs and serves as the base for each message kind.
 * The static wrap factory reads the message's type code and creates the matching subclass, whose
 * getItemType then reports a layout code. Most getters read the message or its sender directly,
 * and the icon getters turn a resource name into a skinned drawable through UIManager. The only
 * mutable state is the showTimeTip flag, which a caller sets and later reads back.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.message;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.helper.AvatarHelper;
import com.dalrolio.ecg.chatui.utils.ErrorTipUtils;
import com.dalrolio.ecg.chatui.utils.TimeUtils;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import skin.support.content.res.SkinCompatResources;

public abstract class MessageItem implements IMessageView {

    /**
     * Layout codes returned by getItemType. Directional kinds use an even receive code followed by
     * the odd send code, while tip, member-attribute and lord-showdown rows have one code each.
     */
    public static final int TEXT_RECEIVE_TYPE = 0;
    public static final int TEXT_SEND_TYPE = 1;
    public static final int IMAGE_RECEIVE_TYPE = 2;
    public static final int IMAGE_SEND_TYPE = 3;
    public static final int RED_PACKAGE_RECEIVE_TYPE = 4;
    public static final int RED_PACKAGE_SEND_TYPE = 5;
    public static final int TIP_TYPE = 6;
    public static final int MEMBER_ATTRIBUTE = 7;
    public static final int VOICE_RECEIVE_TYPE = 8;
    public static final int VOICE_SEND_TYPE = 9;
    public static final int BUILD_UP_RECEIVE_TYPE = 10;
    public static final int BUILD_UP_SEND_TYPE = 11;
    public static final int LORD_SHOWDOWN_TYPE = 12;

    /**
     * Held for the item's lifetime. Most getters dereference it, and only the icon getters and
     * prepare tolerate null.
     */
    protected IMessage message;

    public MessageItem(IMessage message) {
        this.message = message;
    }

    /**
     * Defaults to false until setShowTimeTip is called, and the item never computes it itself.
     */
    protected boolean showTimeTip;

    @Override
    public IMessage getMessage() {
        return message;
    }

    @Override
    public boolean isReceive() {
        return message.isReceive();
    }

    @Override
    public boolean isRtl() {
        return ConfigManager.getInstance().needRTL();
    }

    @Override
    public boolean isLeft() {
        // Left alignment applies only to received messages in a left-to-right layout, so a
        // received message under RTL and every sent message go to the right.
        return isReceive() && !isRtl();
    }

    @Override
    public boolean showTimeTip() {
        return showTimeTip;
    }

    @Override
    public void setShowTimeTip(boolean showTimeTip) {
        this.showTimeTip = showTimeTip;
    }

    @Override
    public CharSequence getTimeTip() {
        // The stored time is treated as seconds and scaled to milliseconds. The L suffix keeps the
        // product in long arithmetic, so 3,000,000 seconds becomes 3,000,000,000 ms without int
        // overflow.
        return TimeUtils.getTimeToShow(message.getTime() * 1000L);
    }

    @Override
    public Spannable getName() {
        return new SpannableString(message.getSender().getName());
    }

    @Override
    public boolean isSVip() {
        return message.getSender().isSVip();
    }

    @Override
    public Spannable getVip() {
        String label = message.getSender().getVip();
        // A null or empty label becomes null rather than an empty span, so callers can tell that
        // there is no VIP text.
        return TextUtils.isEmpty(label) ? null : new SpannableString(label);
    }

    @Override
    public boolean isNpc() {
        return message.getSender().isNpc();
    }

    @Override
    public Drawable getNationalFlag() {
        Drawable drawable = null;
        // An empty flag name skips the lookup, and any failure while resolving the resource is
        // swallowed, so the result is null.
        try {
            if (null != message) {
                String flagName = message.getNationalFlag();
                if (!TextUtils.isEmpty(flagName)) {
                    int id = UIManager.getDrawableId(flagName);
                    drawable = SkinCompatResources.getDrawable(UIManager.getContext(), id);
                }
            }
        } catch (Exception ignored) {

        }
        return drawable;
    }

    @Override
    public Drawable getKnightIcon() {
        Drawable drawable = null;
        // Same lookup and failure handling as getNationalFlag, but keyed by the knight icon name.
        try {
            if (null != message) {
                String knightName = message.getKnightIcon();
                if (!TextUtils.isEmpty(knightName)) {
                    int id = UIManager.getDrawableId(knightName);
                    drawable = SkinCompatResources.getDrawable(UIManager.getContext(), id);
                }
            }
        } catch (Exception ignored) {

        }
        return drawable;
    }

    @Override
    public Spannable getErrorTip() {
        return ErrorTipUtils.getErrorTip(message);
    }

    @Override
    public int getState() {
        return message.getState();
    }

    @Override
    public int getItemType() {
        // Fallback layout code that subclasses override; TextMessageItem chooses between receive
        // and send here.
        return TEXT_RECEIVE_TYPE;
    }

    @Override
    public void setAvatar(AvatarView avatarView) {
        if (null != avatarView) {
            // With the switch ecg_chat_show_gm3 enabled the whole message goes to AvatarHelper,
            // otherwise only its sender does. A null view is ignored.
            if (SwitchManager.isEnable("ecg_chat_show_gm3")) {
                AvatarHelper.setAvatar(avatarView, message);
            } else {
                AvatarHelper.setAvatar(avatarView, message.getSender());
            }
        }
    }

    @Override
    public void showPlayer() {
        AvatarHelper.showPlayer(message);
    }

    @Override
    public void prepare() {
        if (null != message) {
            message.prepare();
        }
    }

    /**
     * Maps the message type code to a subclass: 1 image, 2 tip, 3 red package, 4 member attribute,
     * 5 voice, 6 build-up, 7 lord showdown. Code 0 and any unlisted code fall back to a text item.
     * The message must be non-null because its type is read first.
     */
    public static IMessageView wrap(IMessage message) {
        MessageItem item;
        switch (message.getType()) {
            case 1:
                item = new ImageMessageItem(message);
                break;
            case 2:
                item = new TipMessageItem(message);
                break;
            case 3:
                item = new RedPackageMessageItem(message);
                break;
            case 4:
                item = new MemberAttributeItem(message);
                break;
            case 5:
                item = new VoiceMessageItem(message);
                break;
            case 6:
                item = new BuildUpMessageItem(message);
                break;
            case 7:
                item = new LordShowdownMessageItem(message);
                break;
            default:
                item = new TextMessageItem(message);
                break;
        }
        return item;
    }

}

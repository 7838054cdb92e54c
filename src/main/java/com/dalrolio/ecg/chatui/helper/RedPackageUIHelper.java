/*
 * Works out a red package message's display state and turns it into UI pieces: title text, bubble
 * background, title color, icon and tip text. The state comes from the wrapped MsgItem's
 * messageState, with fixed values when a switch turns status handling off or when there is no
 * MsgItem. Callers pass that state to the other methods, which treat 1 as one look and every other
 * value as the other. The tip text is the exception, since it maps several states to separate
 * texts.
 */
package com.dalrolio.ecg.chatui.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.view.dialog.DialogHelper;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.RedPackageMessageItem;

import skin.support.content.res.SkinCompatResources;

public class RedPackageUIHelper {
    private static final String TAG = "RedPackageUIHelper";

    /**
     * Format strings for icon resource names; the %s is filled with the message's mediaMd5 value.
     */
    private static final String RED_PACKAGE_ICON = "ecgnc_icon_chat_red_envelope_%s";
    private static final String RED_PACKAGE_CLICK_ICON = "ecgnc_icon_chat_red_envelope_%s_clicked";

    /**
     * Returns 1 whenever the status switch is disabled, before any null check, and 3 when the
     * item, its message or its MsgItem is missing.
     */
    public static int getRedPackageState(RedPackageMessageItem redPackageMessageItem) {
        if (SwitchManager.isDisable("ecg_opt_red_envelope_status")) {
            return 1;
        }

        if (redPackageMessageItem == null || redPackageMessageItem.getMessage() == null) {
            return 3;
        }

        IMessage message = redPackageMessageItem.getMessage();
        if (message.getMessage() instanceof MsgItem) {
            MsgItem msg = (MsgItem) message.getMessage();
            return getRedPackageState(msg);
        } else {
            return 3;
        }
    }

    /**
     * msg must not be null. With the unread switch on, handleRedPackageFinishState runs before
     * messageState is read, so the returned value reflects its update.
     */
    public static int getRedPackageState(MsgItem msg) {
        if (SwitchManager.isEnable("unread_red_envelope")) {
            msg.handleRedPackageFinishState();
        }
        return msg.messageState;
    }

    /**
     * Title priority is first a language string keyed by mediaUrl, unless it is empty or equal to
     * the string for key default. Next comes the message text via TextMessageHelper when it has
     * non-blank content, and otherwise the default title. The TextView is only passed on to
     * TextMessageHelper.
     */
    public static Spannable getTitle(Context context, TextView tvRedPackageTitle, RedPackageMessageItem redPackageMessageItem) {
        Spannable redPackageTitle = null;
        if (redPackageMessageItem == null || redPackageMessageItem.getMessage() == null) {
            redPackageTitle = new SpannableString(getDefaultTitle());
        } else {
            IMessage msg = redPackageMessageItem.getMessage();
            if (msg.getMessage() instanceof MsgItem) {
                MsgItem msgItem = (MsgItem) msg.getMessage();

                //开放 支持本地扩展红包文案
                if (!TextUtils.isEmpty(msgItem.mediaUrl)) {
                    String dialog = LanguageManager.getLangByKey(msgItem.mediaUrl);
                    String defDialog = LanguageManager.getLangByKey("default");
                    if (!TextUtils.isEmpty(dialog) && !dialog.equals(defDialog)) {
                        redPackageTitle = new SpannableString(dialog);
                        return redPackageTitle;
                    }
                }

                // A message of only spaces counts as empty, so it shows the default title instead
                // of blank text.
                if (TextUtils.isEmpty(msgItem.msg) || TextUtils.isEmpty(msgItem.msg.trim())) {
                    redPackageTitle = new SpannableString(getDefaultTitle());
                } else {
                    redPackageTitle = TextMessageHelper.getText(context, tvRedPackageTitle, redPackageMessageItem.getMessage());
                }
            } else {
                redPackageTitle = new SpannableString(getDefaultTitle());
            }

        }
        return redPackageTitle;
    }

    private static String getDefaultTitle() {
        return LanguageManager.getLangByKey("104973", LanguageManager.getLangByKey("104983"));
    }

    /**
     * State 1 selects the normal bubble and every other state the expire bubble; received messages
     * use the right-hand variant.
     */
    public static int getBackgroundResId(boolean isReceivedMessage, int redPackageState) {
        if (redPackageState == 1) {
            return isReceivedMessage ? R.drawable.ecgnc_background_chat_bubble_red_package_right : R.drawable.ecgnc_background_chat_bubble_red_package_left;
        } else {
            return isReceivedMessage ? R.drawable.ecgnc_background_chat_bubble_red_package_right_expire : R.drawable.ecgnc_background_chat_bubble_red_package_left_expire;
        }
    }

    public static int getColorResId(int redPackageState) {
        if (redPackageState == 1) {
            return R.color.ecg_chatui_chat_message_red_package_title_text_color;
        } else {
            return R.color.ecg_chatui_chat_message_red_package_title_expire_text_color;
        }
    }

    /**
     * Falls back to the bundled default icon for the state when the props-icon switch is off, the
     * message or MsgItem is missing, mediaMd5 is empty, or no drawable with the built name is
     * found.
     */
    public static Drawable getIcon(RedPackageMessageItem redPackageMessageItem, int redPackageState) {
        if(SwitchManager.isDisable("red_envelope_display_props_icon")){
            return SkinCompatResources.getDrawable(UIManager.getContext(),getDefaultIconResId(redPackageState));
        }

        if (redPackageMessageItem == null || redPackageMessageItem.getMessage() == null) {
            return SkinCompatResources.getDrawable(UIManager.getContext(),getDefaultIconResId(redPackageState));
        }

        IMessage message = redPackageMessageItem.getMessage();
        if (!(message.getMessage() instanceof MsgItem)) {
            return SkinCompatResources.getDrawable(UIManager.getContext(),getDefaultIconResId(redPackageState));
        }

        MsgItem msg = (MsgItem) message.getMessage();
        if (!TextUtils.isEmpty(msg.mediaMd5)) {
            Drawable resId = getIconResId(msg.mediaMd5, redPackageState);
            return resId != null ? resId : SkinCompatResources.getDrawable(UIManager.getContext(),getDefaultIconResId(redPackageState));
        }
        return SkinCompatResources.getDrawable(UIManager.getContext(),getDefaultIconResId(redPackageState));
    }

    /**
     * Builds the icon name from the props id; for id 7, state 1 looks up
     * ecgnc_icon_chat_red_envelope_7 and any other state ecgnc_icon_chat_red_envelope_7_clicked.
     * Returns null when neither package has it.
     */
    private static Drawable getIconResId(String redPacketPropsId, int redPackageState) {
        if (redPackageState == 1) {
            return getDrawable(UIManager.getContext(),String.format(RED_PACKAGE_ICON, redPacketPropsId));
        } else {
            return getDrawable(UIManager.getContext(),String.format(RED_PACKAGE_CLICK_ICON, redPacketPropsId));
        }
    }

    private static int getDefaultIconResId(int redPackageState) {
        if (redPackageState == 1) {
            return R.drawable.ecgnc_background_chat_bubble_red_package_icon;
        } else {
            return R.drawable.ecgnc_background_chat_bubble_red_package_expire_icon;
        }
    }

    /**
     * States 0, 1 and 2 each have their own text, 4 through 8 share one, and all others, 3
     * included, get the fallback text; a disabled status switch overrides all of these with a
     * single text.
     */
    public static String getRedPackageTip(int redPackageState) {
        if (SwitchManager.isDisable("ecg_opt_red_envelope_status")) {
            return LanguageManager.getLangByKey("101135");
        }
        String state;
        switch (redPackageState) {
            case 0:
                state = LanguageManager.getLangByKey("650485");
                break;
            case 1:
                state = LanguageManager.getLangByKey("104974");
                break;
            case 2:
                state = LanguageManager.getLangByKey("650486");
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                state = LanguageManager.getLangByKey("180013");
                break;
            default:
                state = LanguageManager.getLangByKey("650484");
                break;
        }
        return state;
    }

    //按资源名获取图标
    private static Drawable getDrawable(Context context, String resName){
        Drawable drawable = null;
        if(!TextUtils.isEmpty(resName)) {
            try {
                //优先从app lib包获取资源
                int iResId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
                // getIdentifier returns 0 when the name is absent, which sends the lookup on to
                // the skin package.
                if(iResId != 0){
                    drawable = SkinCompatResources.getDrawable(context,iResId);
                }else{
                    //app lib包没有资源则从皮肤包获取
                    iResId = SkinCompatResources.getInstance().getSkinResources().getIdentifier(resName, "drawable", SkinCompatResources.getInstance().getSkinPkgName());
                    if(iResId != 0){
                        drawable = SkinCompatResources.getInstance().getSkinResources().getDrawable(iResId);
                    }
                }

            } catch (Exception e) {
                // Lookup failures are logged and the method returns null, so callers must cope
                // with a missing drawable.
                Log.e("SkinCompatResources" , "getDrawable-e:" + e.getMessage());
            }
        }

        return drawable;
    }

    /**
     * State 3 matches no case in getRedPackageTip, so the dialog shows the fallback tip unless the
     * status switch is disabled.
     */
    public static void showStatusTipDialog(Context context){
        String tips = RedPackageUIHelper.getRedPackageTip(3);
        DialogHelper.showTipDialog(context,tips, 2000L);
    }
}

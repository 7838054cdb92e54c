/*
 * Builds the styled text that chat message bubbles and conversation-list previews display, and
 * wires the per-bubble translate toggle. Rendering starts from getMessageEntry, which turns a
 * MsgItem and its raw or translated text into a message string plus an optional highlighted
 * fragment and color id. A private getText then adds coordinate click spans, system, report and
 * equip icons, color spans and @-mention highlights. setText picks the bubble's text color and
 * background and then calls setTranslate, which either shows a cached translation or starts an
 * asynchronous one. Translation state is kept in mutable flags on the shared MsgItem, so the flag
 * writes in setOriginText, setTranslateText and the translate callbacks decide what the next click
 * does.
 */
package com.dalrolio.ecg.chatui.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.dalrolio.chatservice.chatui.helper.CommonMessageHelper;
import com.dalrolio.chatservice.chatui.helper.RallyMessageHelper;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.controller.JniController;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.AllianceOfficerAttachment;
import com.dalrolio.chatservice.model.AllianceSkillInfo;
import com.dalrolio.chatservice.model.ColorFragment;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.model.EquipInfo;
import com.dalrolio.chatservice.model.InputAtContent;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.translate.TranslateManager;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.translate.Translate;
import com.dalrolio.chatservice.translate.TranslateEntry;
import com.dalrolio.chatservice.translate.TranslateHelper;
import com.dalrolio.chatservice.translate.TranslateResult;
import com.dalrolio.chatservice.util.AllianceTaskInfo;
import com.dalrolio.chatservice.util.CrossServiceChatHelper;
import com.dalrolio.chatservice.util.LogUtil;
import com.dalrolio.chatservice.util.ResUtil;
import com.dalrolio.chatservice.util.TranslateListener;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.data.model.impl.message.DraftMessage;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatManager;
import com.dalrolio.ecg.chatui.view.MessageTextItemView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.TextMessageItem;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

import skin.support.content.res.SkinCompatResources;

public class TextMessageHelper {
    private final static String TAG = "TextMessageHelper";
    /**
     * Matches coordinate-like pairs: two numbers from 0 to 1200 split by an ASCII or full-width
     * colon, optionally followed by a space. The pattern has no anchors, so a longer number can
     * match on its tail: "1500:20" fails at index 0 and matches "500:20" from index 1.
     */
    private static Pattern sPattern = Pattern.compile("(1200|[1][0-1][0-9]{2}|[1-9][0-9]{2}|[1-9][0-9]|[0-9])(:|：|: |： )(1200|[1][0-1][0-9]{2}|[1-9][0-9]{2}|[1-9][0-9]|[0-9])");

    /**
     * Builds a one-line preview of the conversation's last message. Any exception is logged and
     * whatever had been appended up to that point is returned, so the result is never null but may
     * be empty or partial.
     */
    public static Spannable getConversationText(IConversation conversation , TextView textView){
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        if (conversation != null) {
            try {
                IMessage message = conversation.getLastMessage();
                if (message != null) {
                    // Draft content is appended as is with no sender prefix, but the type-specific
                    // body below still runs if the draft's getMessage() returns a MsgItem.
                    if (message instanceof DraftMessage) {
                        spannable.append(message.getContent());
                    } else if (!conversation.isSingle()) {
                        if (message.isReceive()) {
                            if (conversation.hasUnreadAtMessage()) {
                                int color = SkinCompatResources.getColor(textView.getContext() ,R.color.ecg_chatui_chat_at_message_tip_background_id);
                                int start = spannable.length();
                                String atMessageTip = LanguageManager.getLangByKey("132455");
                                // When the tip text is empty the span covers zero characters, so
                                // nothing is colored.
                                int endLength = TextUtils.isEmpty(atMessageTip) ? 0 : atMessageTip.length();
                                spannable.append(atMessageTip);
                                ForegroundColorSpan span = new ForegroundColorSpan(color);
                                spannable.setSpan(span, start, start + endLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            IFriend friend = message.getSender();
                            if (friend != null && !TextUtils.isEmpty(friend.getName())) {
                                spannable.append(friend.getName()).append(" : ");
                            }
                        } else {
                            spannable.append(LanguageManager.getLangByKey("105347")).append(" : ");
                        }
                    }

                    if (message.getMessage() instanceof MsgItem) {
                        MsgItem tempMsgItem = (MsgItem) message.getMessage();
                        // Audio and voice messages show only a bracketed localized label, never
                        // their text.
                        if (tempMsgItem.isAudioMessage() || tempMsgItem.isVoiceMessage()) {
                            spannable.append("[" + LanguageManager.getLangByKey("132156") + "]");
                        } else {
                            if (tempMsgItem.isNewEmojMsg()) {
                                spannable.append(tempMsgItem.parseNewEmojName());
                            } else if (tempMsgItem.isMemberAttributeMsg()) {
                                spannable.append(CrossServiceChatHelper.getMemberAttribute(tempMsgItem).toString());
                            } else if (CommonMessageHelper.isCommonMessage(tempMsgItem)) {
                                spannable.append(CommonMessageHelper.getMessageContent(tempMsgItem));
                            } else {
                                // Translated messages preview the translated text. Every other
                                // plain message goes through getText, which uses msgItem.msg.
                                if (tempMsgItem.hasTranslated()) {
                                    spannable.append(getText(ChatManager.getContext(), textView, message, tempMsgItem.translateMsg));
                                } else if (tempMsgItem.isAllianceAll()) {
                                    spannable.append(getText(ChatManager.getContext(), textView, message));
                                } else {
                                    spannable.append(getText(ChatManager.getContext(), textView, message));
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                SDKLog.e(TAG, "getText", e);
            }
        }

        return spannable;
    }


    /**
     * Configures one text bubble. ChatArgHelper.checkMessage must pass before the message is cast
     * to MsgItem, and the color and background must be set before setTranslate, which may
     * overwrite the content with translated text.
     */
    public static void setText(MessageTextItemView itemView, TextMessageItem textMessageItem) {
        if (itemView == null || textMessageItem == null) {
            return;
        }

        if (!ChatArgHelper.checkMessage(textMessageItem.getMessage())) {
            return;
        }

        final MsgItem msgItem = (MsgItem) textMessageItem.getMessage().getMessage();
        // With this switch on, any earlier forced return to the original language is cleared each
        // time the bubble is bound.
        if(SwitchManager.isEnable("ecg_translate_message_op_android")){
            msgItem.isOriginalLangByForce = false;
        }

        itemView.getContentView().setMovementMethod(LinkMovementMethod.getInstance());
        itemView.setOriginText();
        itemView.getContentView().setTag(msgItem);
        boolean isSupportDynamicColor = isSupportDynamicTextBg(msgItem);
        if (isSupportDynamicColor) {
            itemView.setContentTextColor(getDynamicTextBg(msgItem));
        } else {
            itemView.setContentTextColor(getDefaultColor());
        }

        // For rally messages this overrides the color chosen above: expired rallies get the expire
        // color, and live ones get the default color even if a dynamic color was picked.
        if (RallyMessageHelper.isRallyMessage(msgItem) && RallyMessageHelper.isSupport()) {
            boolean isExpire = RallyMessageHelper.isExpire(msgItem);
            if (isExpire) {
                int color = getExpireColor();
                itemView.setContentTextColor(color);
            } else {
                itemView.setContentTextColor(getDefaultColor());
            }
        }

        // Background priority is a bubble image from CommonMessageHelper first, then a custom
        // nine-patch pair when dynamic color applies, and otherwise the drawable named by
        // getBackground. The left or right default resource is the fallback for the first two.
        String bgName = getBackground(msgItem);
        int defaultResId = R.drawable.ecgnc_background_chat_bubble_right;
        if(textMessageItem.isLeft()){
            defaultResId = R.drawable.ecgnc_background_chat_bubble_left;
        }
        if(CommonMessageHelper.hasBubbleImage(msgItem)){
            String imageUrl = CommonMessageHelper.getBubbleImage(msgItem);
            String cacheImageName = CommonMessageHelper.getBubbleName(msgItem);
            NinePatchHelper.getInstance().loadBubbleBackground(itemView.getContainer() ,cacheImageName , imageUrl, defaultResId);
        } else{
            if (isSupportDynamicColor) {
                String mNormalName = msgItem.getCustomChatBgNormalName();
                String mClickName = msgItem.getCustomChatBgPressedName();
                NinePatchHelper.getInstance().loadBackground(itemView.getContainer(), mNormalName, mClickName ,defaultResId);
            } else {
                itemView.getContainer().setBackgroundResource(ResUtil.getId(ChatManager.getContext(),"drawable",bgName));
            }
        }

        setTranslate(itemView, msgItem);
    }

    /**
     * Checks the rules in order and returns false at the first one that applies. In auto-translate
     * mode a message that is already translated hides the button, unless its original language
     * equals the game language, in which case the show_button_when_auto_translate_disable switch
     * decides.
     */
    private static boolean isTranslateButtonVisible(MsgItem msgItem) {
        boolean isTranslateButtonVisible = false;
        if(msgItem != null){
            if(!TranslateHelper.isTranslateEnable(msgItem)){
                isTranslateButtonVisible = false;
            } else if (SwitchManager.isDisable("ecg_chat_translate")) {
                isTranslateButtonVisible = false;
            } else if (msgItem.canNotShowTranslateQuickActionMenu()) {
                isTranslateButtonVisible = false;
            } else if(msgItem.neednotTranslate()){ // 游戏消息不需要翻译
                isTranslateButtonVisible = false;
            } else if(msgItem.isOriginalSameAsTargetLang()){ // 源语言，目标语言相同的消息不需要翻译
                isTranslateButtonVisible = false;
            } else if (ConfigManager.isAutoTranslateEnable() && TranslateHelper.isAutoTranslateEnable(msgItem)) {
                if(TranslateHelper.hasTranslated(msgItem)){// 自动翻译模式下，已经翻译的翻译图标不显示
                    String gameLang = ConfigManager.getInstance().gameLang;
                    if(TranslateHelper.isSameLang(gameLang, msgItem.originalLang)){
                        isTranslateButtonVisible = SwitchManager.isEnable("show_button_when_auto_translate_disable");
                    }
                } else{// 自动翻译模式下，未曾翻译，则显示翻译图标
                    isTranslateButtonVisible = true;
                }
            } else { // 非自动翻译模式下，显示翻译图标
                isTranslateButtonVisible = true;
            }
        }
        return isTranslateButtonVisible;
    }


    /**
     * Self messages and tip messages get no translation UI at all. A message already translated is
     * shown translated right away, and the button's click listener then toggles between original
     * and translated text.
     */
    public static void setTranslate(final MessageTextItemView itemView, final MsgItem msgItem) {
        if(msgItem.isSelfMsg() || msgItem.isTipMsg()){
            return;
        }

        if(itemView == null){
            return;
        }

        if(TranslateHelper.hasTranslated(msgItem)){
            setTranslateText(itemView ,msgItem);
        }

        boolean isTranslateButtonVisible = isTranslateButtonVisible(msgItem);
        itemView.setTranslateButtonVisible(isTranslateButtonVisible);

        if (isTranslateButtonVisible) {
            itemView.getTranslateButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean canTranslate = true;
                    if(msgItem.canNotShowTranslateQuickActionMenu()){
                        canTranslate = false;
                    }
                    // Counts as showing a translation if the item reports it can show one, or a
                    // translation was forced and the original language was not forced back
                    // afterwards. A click then switches back to the original.
                    boolean hasTranslated = msgItem.canShowTranslateMsg() || (msgItem.isTranslatedByForce && msgItem.isOriginalLangByForce == false);

                    if(canTranslate){
                        if(hasTranslated){
                            setOriginText(itemView ,msgItem);
                        } else{
                            setTranslateText(itemView ,msgItem);
                            if(!msgItem.isTranslateMsgValid() && msgItem.isTranslateMsgValid() && v != null) {
                                v.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Clears every translated flag and sets the forced-original flag, which keeps the toggle at
     * 237 showing original until another translation is applied.
     */
    public static void setOriginText(MessageTextItemView itemView,MsgItem msgItem){
        msgItem.hasTranslated = false;
        msgItem.isTranslatedByForce = false;
        msgItem.isOriginalLangByForce = true;
        itemView.setOriginText();
    }

    /**
     * Uses a cached valid translation when there is one, showing it with a source-language tip. If
     * the translation equals the original or the languages match, the button is hidden instead.
     * Without a valid cached translation, isTranslating is set and an asynchronous request is
     * started.
     */
    public static void setTranslateText(MessageTextItemView itemView ,MsgItem msgItem){
        if(msgItem.isTranslateMsgValid()){
            msgItem.hasTranslated = true;
            msgItem.isTranslatedByForce = true;
            msgItem.hasTranslatedByForce = true;
            msgItem.isOriginalLangByForce = false;
            if(!isTranslateSame(msgItem)){
                String translateTip = getTranslateTip(msgItem);
                itemView.setTranslateText(msgItem.translateMsg ,translateTip);
            } else{
                itemView.setTranslateButtonVisible(false);
            }
        } else{
            msgItem.isTranslating = true;
            translateMessage(itemView ,msgItem);
        }
    }

    /**
     * Tags the view with the message so the legacy callback can check that the view was not
     * rebound to another message while the request ran. Both callbacks check this tag. Both
     * callbacks clear isTranslating, and on error the view is left as it was.
     */
    private static void translateMessage(final MessageTextItemView itemView, final MsgItem msgItem) {
        itemView.setTag(R.id.tag_translate, msgItem);
        if (SwitchManager.isEnable("ecg_chat_translate_url_update_android")) {
            TranslateHelper.translate(msgItem, new Translate.Listener() {
                @Override
                public void onTranslateComplete(TranslateEntry request, TranslateResult response) {
                    msgItem.isTranslating = false;
                    msgItem.isOriginalLangByForce = false;
                    String translateTip = getTranslateTip(msgItem);
                    final MsgItem currentMsgItem = (MsgItem) itemView.getTag(R.id.tag_translate);
                    if (currentMsgItem == null || !currentMsgItem.equals(msgItem)) {
                        return;
                    }
                    // A null response, or a translation that matches the original, hides the
                    // button instead of showing text.
                    if(!isTranslateSame(msgItem) && response != null){
                        itemView.setTranslateTextOnUIThread(response.getMessage(), translateTip);
                    } else{
                        itemView.setTranslateButtonVisibleOnUIThread(false);
                    }
                }

                @Override
                public void onTranslateError(TranslateEntry request) {
                    msgItem.isTranslating = false;
                }
            });
        } else {
            TranslateManager.getInstance().loadTranslation(msgItem, new TranslateListener() {
                @Override
                public void onTranslateFinish(String translate) {
                    msgItem.isTranslating = false;
                    // Ignores results that are empty or that begin like a JSON object with a
                    // "code" object (see isTranslate), and results for a view that now holds a
                    // different message.
                    if (msgItem.canShowTranslateMsg() && isTranslate(translate)) {
                        final MsgItem currentMsgItem = (MsgItem) itemView.getTag(R.id.tag_translate);
                        if (currentMsgItem != null && currentMsgItem.equals(msgItem)) {
                            msgItem.isOriginalLangByForce = false;
                            String translateTip = getTranslateTip(msgItem);
                            if(!isTranslateSame(msgItem)){
                                itemView.setTranslateTextOnUIThread(translate, translateTip);
                            } else{
                                itemView.setTranslateButtonVisibleOnUIThread(false);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Renders the message's original msg text. A message that fails checkMessage gives null
     * without logging.
     */
    public static Spannable getText(Context context, TextView textView, IMessage message) {
        Spannable spannable = null;
        try {
            if (ChatArgHelper.checkMessage(message)) {
                MsgItem msgItem = (MsgItem) message.getMessage();
                spannable = getText(context, textView, msgItem, msgItem.msg);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "getText", e);
        }
        return spannable;
    }

    /**
     * Renders the given translated text. A failed check throws inside its own try, so the caller
     * only ever sees a logged error and a null result.
     */
    public static Spannable getText(Context context, TextView textView, IMessage message, String translateContent) {
        Spannable spannable = null;
        try {
            if (ChatArgHelper.checkMessage(message)) {
                MsgItem msgItem = (MsgItem) message.getMessage();
                spannable = getText(context, textView, msgItem, translateContent);
            } else {
                throw new IllegalArgumentException("Message arg err!");
            }
        } catch (Exception e) {
            Log.e(TAG, "getText", e);
        }
        return spannable;
    }

    /**
     * Common and game-share messages are rendered entirely by CommonMessageHelper. Everything else
     * goes through getMessageEntry, and that entry's message is stored in msgItem.currentText as a
     * side effect.
     */
    private static Spannable getText(final Context context, final TextView textView, final MsgItem msgItem, String translateContent) {
        Spannable spannable = null;
        try {
            if (CommonMessageHelper.isCommonMessage(msgItem) || CommonMessageHelper.isGameShare(msgItem)) {
                return CommonMessageHelper.getMessageSpan(msgItem);
            }

            MessageSpanList entry = getMessageEntry(msgItem, translateContent);
            if (entry != null) {
                msgItem.currentText = entry.message;
                spannable = getText(context, textView, msgItem, entry);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "getText", e);
        }
        return spannable;
    }

    /**
     * Treats a translation as the same when the source and target languages match, or the
     * translated text equals the original text exactly.
     */
    public static boolean isTranslateSame(MsgItem msgItem){
        boolean isSame = false;
        if(msgItem != null){
            if(TranslateHelper.isSameLang(msgItem.originalLang ,msgItem.translatedLang)){
                isSame = true;
            } else if(msgItem.translateMsg != null && msgItem.translateMsg.equals(msgItem.getOriginal())){
                isSame = true;
            }
        }
        return isSame;
    }

    /**
     * Falls back to the default content color if the skin lookup throws.
     */
    private static int getExpireColor() {
        int color;
        try {
            color = SkinCompatResources.getColor(ChatManager.getContext(), R.color.ecg_chatui_chat_message_content_text_expire_color);
        } catch (Exception e) {
            SDKLog.e(TAG, "getExpireColor err:", e);
            color = getDefaultColor();
        }
        return color;
    }

    /**
     * Converts the color resource id into a color value, using Context.getColor on API 23 and
     * later and the Resources method before that.
     */
    private static int getDefaultColor() {
        int color = R.color.ecg_chatui_chat_message_content_text_color_id;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = ChatManager.getContext().getColor(color);
        } else {
            color = ChatManager.getContext().getResources().getColor(color);
        }
        return color;
    }

    /**
     * Returns a drawable name that setText resolves through ResUtil.getId. In RTL layouts the side
     * is flipped, so self messages sit on the left. For example, a non-self king message in LTR
     * gives "king_msg_left_bg".
     */
    private static String getBackground(final MsgItem msgItem) {
        if (msgItem == null) {
            return "";
        }
        final boolean isSelfMsg = msgItem.isSelfMsg();
        boolean isLeftMessage = false;
        if(ConfigManager.getInstance().needRTL())
        {
            isLeftMessage = isSelfMsg;
        }
        else
            {
            isLeftMessage = !isSelfMsg;
        }

        if (isSystemMessage(msgItem)) {
            if (!msgItem.isHornMessage() && !msgItem.isStealFailedMessage()) {
                return isLeftMessage ? "chatsystem_left_bg" : "chatsystem_right_bg";
            } else {
                return isLeftMessage ? "chat_horn_left_bg" : "chat_horn_right_bg";
            }
        } else if (msgItem.isBattleMsg()) {
            return isLeftMessage ? "chat_battle_left_bg" : "chat_battle_right_bg";
        } else if (msgItem.isKingMsg()) {
            return isLeftMessage ? "king_msg_left_bg" : "king_msg_right_bg";
        } else if (msgItem.isSVIPMsg()) {
            if (ChatServiceController.isNewYearStyleMsg) {
                return isLeftMessage ? "chat_newyear_left_bg_normal" : "chat_newyear_right_bg_normal";
            } else {
                return isLeftMessage ? "chat_svip_left_bg" : "chat_svip_right_bg";
            }
        } else {
            return isLeftMessage ? "ecgnc_background_chat_bubble_left" : "ecgnc_background_chat_bubble_right";
        }
    }

    /**
     * 判断是否是系统消息，开关打开时，通用系统消息不按系统消息处理
     */
    private static boolean isSystemMessage(MsgItem msgItem){
        // With the switch on, common system messages are styled like ordinary messages instead of
        // system ones.
        if(SwitchManager.isEnable("ecg_universal_message_format_39_40_bubble_opt")){
            return msgItem.isSystemMessage() && !msgItem.isCommonSysMsg();
        } else{
            return msgItem.isSystemMessage();
        }
    }

    /**
     * Uses the message's own custom text color when it is marked valid or is anything other than
     * -1 or -2. Otherwise a fixed color is chosen by the custom background id, and unknown ids
     * fall back to the default color.
     */
    private static int getDynamicTextBg(final MsgItem msgItem) {
        int color = getDefaultColor();
        if (isSupportDynamicTextBg(msgItem)) {
            color = msgItem.getCustomChatBgTextColor();
            if (msgItem.isChatBgTextColorValid() || (color != -1 && color != -2)) {
                return color;
            } else {
                final int chatBgId = msgItem.getCustomChatBgId();
                switch (chatBgId) {
                    case 16:
                        color = Color.rgb(200, 158, 130);
                        break;
                    case 17:
                        color = -730727;
                        break;
                    case 18:
                        color = -474478;
                        break;
                    case 19:
                        color = -5522471;
                        break;
                    case 20:
                        color = -2571281;
                        break;
                    case 24:
                        color = -4196883;
                        break;
                    default:
                        color = getDefaultColor();
                }
            }
        }

        return color;
    }

    /**
     * Dynamic color needs a custom background name and an item type of 0 or 6, and is refused for
     * system, battle and king messages and, during the new-year style, for SVIP messages.
     */
    private static boolean isSupportDynamicTextBg(MsgItem msgItem) {
        boolean isSupportDynamicTextColor = false;
        if (msgItem != null) {
            if (!TextUtils.isEmpty(msgItem.getCustomChatBgNormalName())) {
                int template = msgItem.getMsgItemType(ChatManager.getContext());
                if (template == 0 || template == 6) {
                    if (!msgItem.isSystemMessage() && !msgItem.isBattleMsg() && !msgItem.isKingMsg()) {
                        if (!ChatServiceController.isNewYearStyleMsg || !msgItem.isSVIPMsg()) {
                            isSupportDynamicTextColor = true;
                        }
                    }
                }
            }
        }
        return isSupportDynamicTextColor;
    }

    /**
     * Returns null for a null item or empty content. Otherwise it picks the display text per
     * message kind, and spanStr and color describe a fragment that the caller highlights via
     * MessageSpanList.
     */
    private static MessageSpanList getMessageEntry(MsgItem msgItem ,String msgContent) {
        if (msgItem != null && !TextUtils.isEmpty(msgContent)) {
            // Collapses each run of two or more newlines into one, so "a\n\n\nb" becomes "a\nb".
            // The replacement's backslash only escapes the newline.
            String message = msgContent.replaceAll("(\\n){2,}", "\\\n");
            String spanStr = "";
            int color = -1;

            if (msgItem.isVersionInvalid()) {
                message = LanguageManager.getLangByKey("105110");
            } else if (msgItem.isEquipMessage()) {
            	// The legacy equip format is "color|nameKey" and must have exactly two fields. For
            	// example "5|abc" gives spanStr equal to the localized "abc" and color 5, and the
            	// name is then placed in a localized template.
            	if (SwitchManager.isEnable("equip_message_opt_android")) {
		        	EquipInfo equipInfo = EquipInfo.parse(msgItem.msg);
		        	message = equipInfo.getText();
		        	spanStr = equipInfo.getName();
                    color = equipInfo.getNameColor();
            	} else {
            		String msg = msgItem.msg;
		            if (StringUtils.isNotEmpty(msg)) {
		                String[] parts = msg.split("\\|");
		                if (parts.length == 2) {
		                    spanStr = LanguageManager.getLangByKey(parts[1]);
		                    if (StringUtils.isNumeric(parts[0])) {
		                        color = Integer.parseInt(parts[0]);
		                    }
		                }
		            }
		            message = LanguageManager.getLangByKey("111660", spanStr);
            	}
            } else if (msgItem.isAllianceTaskMessage()) {
                String msg = msgItem.msg;
                if (StringUtils.isNotEmpty(msg)) {
                    // The format is color|templateKey|nameKey|taskJson, and the JSON may itself
                    // contain "|". Fields from index 3 onward are joined back, so six fields give
                    // parts[3]|parts[4]|parts[5].
                    String[] parts = msg.split("\\|");
                    if(parts.length >= 4) {
                        spanStr = LanguageManager.getLangByKey(parts[2]);
                        if (StringUtils.isNumeric(parts[0])) {
                            color = Integer.parseInt(parts[0]);
                        }

                        String task = parts[3];
                        if (parts.length > 4) {
                            for (int i = 4; i < parts.length; i++) {
                                task = task + "|" + parts[i];
                            }
                        }

                        if (StringUtils.isNotEmpty(task)) {
                            try {
                                List<AllianceTaskInfo> list = JSON.parseArray(task, AllianceTaskInfo.class);
                                if (list != null && list.size() >= 1 && list.get(0) != null) {
                                    String first = list.get(0).getName();
                                    // The template is used only when the task count matches the
                                    // key, one task for the first key and two for the second. In
                                    // any other case, or on a JSON failure, the message stays as
                                    // the content.
                                    if (list.size() == 1 && parts[1].equals("134054")) {
                                        message = LanguageManager.getLangByKey("134054",first,spanStr);
                                    } else if (list.size() == 2 && parts[1].equals("134055")) {
                                        AllianceTaskInfo secondTaskInfo = list.get(1);
                                        if (secondTaskInfo != null) {
                                            String second = secondTaskInfo.getName();
                                            message = LanguageManager.getLangByKey("134055", first, spanStr, second);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else if (msgItem.isAllianceTreasureMessage()) {
                // Field 1 of the treasure info is the localization key for the name, and field 0
                // is the color. Both are used only when numeric.
                String treasureId = msgItem.getAllianceTreasureInfo(1);
                if (StringUtils.isNotEmpty(treasureId) && StringUtils.isNumeric(treasureId)) {
                    spanStr = LanguageManager.getLangByKey(treasureId);
                }
                if (StringUtils.isNotEmpty(spanStr)) {
                    message = LanguageManager.getLangByKey("102519", spanStr);
                }
                String colorStr = msgItem.getAllianceTreasureInfo(0);
                if (StringUtils.isNotEmpty(colorStr) && StringUtils.isNumeric(colorStr)) {
                    color = Integer.parseInt(colorStr);
                }
            } else if (msgItem.isAllianceHelpMessage()) {
                message = LanguageManager.getLangByKey("102528");
            } else if (msgItem.isAllianceJoinMessage()) {
                message = LanguageManager.getLangByKey("115188") + "(" + LanguageManager.getLangByKey("115181") + ")";
            } else if (msgItem.isLotteryMessage()) {
                message = LanguageManager.getLangByKey("111136");
            } else if (RallyMessageHelper.isSupportOp(msgItem)) {
                if (RallyMessageHelper.isRallyMessage(msgItem)) {
                    String desc = msgItem.parseExtraDialogMsg();
                    if (StringUtils.isNotEmpty(desc)) {
                        message = desc;
                    }

                    // Rally entries return early with each name from the attachment appended as
                    // its own span entry, so the generic entry at 671 is never built for them.
                    if (StringUtils.isNotEmpty(msgItem.attachmentId)) {
                        RallyMessageHelper.BuildUpExtra buildUpExtra = RallyMessageHelper.parseExtra(msgItem.attachmentId);
                        if (buildUpExtra != null) {
                            List<String> names = buildUpExtra.getNameList();
                            MessageSpanList list = new MessageSpanList(message);
                            for (String uid : names) {
                                list.append(uid, 9998, true);
                            }
                            return list;
                        }
                    }
                }
            }else if (msgItem.isNeedParseDialog()) {
                String desc = msgItem.parseExtraDialogMsg();
                if (StringUtils.isNotEmpty(desc)) {
                    message = desc;
                }
            } else if (msgItem.isShotMessage()) {
                String desc = msgItem.parseShotMsg();
                if (StringUtils.isNotEmpty(desc)) {
                    message = desc;
                }
            } else if (msgItem.isCordinateShareMessage()) {
                if (StringUtils.isNotEmpty(msgItem.attachmentId)) {
                    message = LanguageManager.getLangByKey("108808", msgItem.attachmentId);
                }
            } else if (msgItem.isAllianceSkillMessage()) {
                if (StringUtils.isNotEmpty(msgItem.attachmentId)){
                    try {
                        AllianceSkillInfo buff = JSON.parseObject(msgItem.attachmentId, AllianceSkillInfo.class);
                        if (buff != null) {
                            String skillId = buff.getSkillId();
                            if (StringUtils.isNotEmpty(skillId)) {
                                // The skill's name and its description and base properties come
                                // from native code through JniController. The base value split on
                                // "|" supplies one or two format arguments, and more than two
                                // leaves the effect empty.
                                String skillName = (String) JniController.getInstance().excuteJNIMethod("getNameById", new Object[]{skillId});
                                String allianceSkillDes = (String) JniController.getInstance().excuteJNIMethod("getPropById", new Object[]{skillId, "description"});
                                String allianceSkillEffect = (String) JniController.getInstance().excuteJNIMethod("getPropById", new Object[]{skillId, "base"});
                                String effect = "";
                                if (StringUtils.isEmpty(allianceSkillEffect)) {
                                    effect = LanguageManager.getLangByKey(allianceSkillDes);
                                }else{
                                    String[] effectArray = allianceSkillEffect.split("\\|");
                                    if (effectArray.length == 1){
                                        effect = LanguageManager.getLangByKey(allianceSkillDes, allianceSkillEffect);
                                    }else if (effectArray.length == 2){
                                        effect = LanguageManager.getLangByKey(allianceSkillDes, effectArray[0], effectArray[1]);
                                    }
                                }
                                // With no point id the dialog template gets two arguments, and
                                // with one it gets the point id first.
                                if (StringUtils.isEmpty(buff.getPointId())) {
                                    message = LanguageManager.getLangByKey(buff.getDialog(), skillName,effect);
                                }else{
                                    message = LanguageManager.getLangByKey(buff.getDialog(), buff.getPointId(),skillName,effect);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (msgItem.isAllianceOfficerMessage()) {
                if (StringUtils.isNotEmpty(msgItem.attachmentId)){
                    try {
                        AllianceOfficerAttachment att = JSON.parseObject(msgItem.attachmentId, AllianceOfficerAttachment.class);
                        if (att != null) {
                            message = LanguageManager.getLangByKey(att.getDialog(), att.getName(),LanguageManager.getLangByKey(att.getOfficer()));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (msgItem.isAllianceAll()) {
                // If the alliance-all color resource is missing, the localized prefix is added as
                // plain text with no highlighted fragment.
                int allianceAllResId = ResUtil.getId(UIManager.getContext() , "color" ,"ecg_chatui_chat_alliance_all_text_color");
                if(allianceAllResId == 0){
                    message = LanguageManager.getLangByKey("681309") + message;
                } else{
                    spanStr = LanguageManager.getLangByKey("681309");
                    color = 9999; // 约定9999为联盟全体的颜色id
                    message = spanStr +message;
                }
            }

            MessageSpanList messageSpanList = new MessageSpanList(message, spanStr, color);
            return messageSpanList;
        }
        return null;
    }

    /**
     * Needs a non-empty entry message. The NPC replacement and coordinate spans are applied to the
     * text first, then icon placeholders are inserted or appended, and the @ highlighting is done
     * last.
     */
    private static Spannable getText(Context context, TextView textView, final MsgItem msgItem ,MessageSpanList entry) {
    	if(msgItem == null || entry == null || TextUtils.isEmpty(entry.message)){
    		return null;
    	}

        String content = entry.message;
        // The @Agatha replacement runs only in channel type 0, and only at the first NPC @ entry's
        // start position.
        if (msgItem.channelType == 0 && msgItem.inputAtList != null && msgItem.inputAtList.isEmpty() == false) {
            int npcAtPos = -1;
            
            // 获取@Agatha的起始位置
            for(InputAtContent at : msgItem.inputAtList){
                if(at != null && at.isNpcAt()){
                    npcAtPos = at.getStartPos();
                    break;
                }
            }

            if(npcAtPos >= 0){
                int gNPCEndPos = content.indexOf(" " ,npcAtPos);
                if(gNPCEndPos > npcAtPos){// @Agatha后面一定要有数据，此判断只是简单判断一下
                    // Despite its name, atNpcAfterText is the text before the space, including the
                    // @ token. For "hi @Agatha where" with the @ at index 3, the space is at 10,
                    // the prefix "hi @Agatha" is rewritten and " where" is added back unchanged.
                    String atNpcAfterText = content.substring(0 , gNPCEndPos);
                    String atNewContent = content.substring(gNPCEndPos);
                    String atContent = content.substring(npcAtPos ,gNPCEndPos);
                    if(atContent.equals("@Agatha")){
                        content = atNpcAfterText.replace(atContent , "@" + LanguageManager.getNPCName()) + atNewContent; // 内容替换
                    }
                }
            }
        }
        SpannableStringBuilder style = new SpannableStringBuilder(content);

        // 设置超链接
        Matcher matcher = sPattern.matcher(content);
        while (matcher.find()) {
            String group = matcher.group();
            int start = matcher.start();
            // The span's argument swaps the separator for a comma, so "500:320" becomes "500,320".
            // ASCII ":" is tried before ": ", so "10: 20" becomes "10, 20".
            style.setSpan(new MessageClickSpan(group.replaceAll("(:|：|: |： )", ",")), start, start + group.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 设置系统消息图标
		if(ChatServiceController.canShowSysIconInAdapter()) {
			if ( msgItem.isSystemMessage() && !msgItem.isHornMessage() && !msgItem.isStealFailedMessage()) {
				Drawable drawable;
				if (ConfigManager.getInstance().needRTL()){
					drawable = context.getResources().getDrawable(R.drawable.sys_ar);
				}else
				{
					drawable = context.getResources().getDrawable(R.drawable.sys);
				}
				if (drawable != null) {
					adjustDrawable(drawable, textView);
					ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
					// A placeholder character at index 0 carries the icon. It shifts the text by
					// one, so later position-based spans (such as the @ highlights) must line up
					// with the shifted text.
					style.insert(0, "1");
					style.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}

        // 设置战报放大镜
        boolean isReport = (msgItem.isBattleReport() || msgItem.isDetectReport()) && !UserManager.getInstance().getCurrentUser().allianceId.equals("");
        if (isReport) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.mail_battlereport);
            adjustDrawable(drawable, textView);
            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            style.append("1");
            String str = style.toString();
            // The image span covers just the appended placeholder. Since style now has at least
            // one character, the start is length minus one.
            style.setSpan(span, str.length()-1 >0 ? str.length()-1 : 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 设置装备放大镜
        if (msgItem.isEquipMessage()) {
        	//设置装备名称的颜色
        	entry.appendColorSpan(style);
            
            // 在末尾添加装备分享图标
            Drawable drawable = context.getResources().getDrawable(R.drawable.equip_share);
            adjustDrawable(drawable, textView);
            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            style.append("1");
            String str = style.toString();
            style.setSpan(span, str.length()-1 >0 ? str.length()-1 : 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if(msgItem.isAllianceTaskMessage()){
            entry.appendColorSpan(style);
        }else if (msgItem.isAllianceTreasureMessage()) {
            entry.appendColorSpan(style);
        } else if (RallyMessageHelper.isSupportOp(msgItem)) {
            entry.appendColorSpan(style);
        } else if (msgItem.isNeedParseDialog()) {
            // For each fragment with a nonzero color and non-empty text, only the first occurrence
            // in the rendered text gets both a game-link click span and its color. The end is
            // clamped to the text length.
            if (msgItem.descriptionColorFragmentList != null) {
                String txt = style.toString();
                for (int i = 0; i < msgItem.descriptionColorFragmentList.size(); i++) {
                    ColorFragment colorFragment = msgItem.descriptionColorFragmentList.get(i);
                    if (colorFragment == null || colorFragment.getColor() == 0 || !StringUtils.isNotEmpty(colorFragment.getDialogExtra())) {
                        continue;
                    }
                    int start = txt.indexOf(colorFragment.getDialogExtra());
                    LogUtil.printVariablesWithFuctionName(2, "chatservice.debug", "txt", txt, "colorFragment.getDialogExtra()", colorFragment.getDialogExtra());
                    if (start > -1) {
                        int end = start + colorFragment.getDialogExtra().length();
                        if(end > txt.length()){
                            end = txt.length();
                        }
                        style.setSpan(new MessageClickSpan("showGameLink|" + msgItem.actionArgs, msgItem.post), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        style.setSpan(new ForegroundColorSpan(colorFragment.getColor()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }else if(msgItem.isAllianceAll()){
            entry.appendColorSpan(style);
        }

        appendAtMessageSpan(msgItem ,style);
        return style;
    }

    /**
     * Highlights each @ entry whose recorded position still matches its text. A span is set only
     * when the substring at startPos..endPos equals the @ text, so entries that no longer line up
     * are skipped.
     */
    private static void appendAtMessageSpan(final MsgItem msgItem ,final Spannable spannable){
        if(msgItem == null || msgItem.inputAtList == null || spannable == null){
            return;
        }
        if(isSupportAtMessage(msgItem.channelType) == false){
            return;
        }
        boolean isAtNpcChannel = false;
        for(InputAtContent at : msgItem.inputAtList){
            if(at == null || TextUtils.isEmpty(at.getAtNameText())){
                continue;
            }

            /*
            由于@Agatha已被替换为NPC名称，因此需要对AtContent中的值进行重新设置
            */
            String spannableString = spannable.toString();
            String atMsgText = at.getAtNameText();
            if(at.isNpcAt()){
                // NPC entries are compared against the replaced NPC name, because getText already
                // swapped @Agatha for it. The trailing space is removed on the next lines.
                atMsgText = "@" + LanguageManager.getNPCName() + " ";
            }
            if (atMsgText.endsWith(" ")){
                atMsgText = atMsgText.substring(0 , atMsgText.length()-1);
            }
            int startPos = at.getStartPos();
            // After the first NPC entry, later start positions shift by the NPC name length minus
            // 6. With a 4-letter NPC name, an entry recorded at 20 is checked at 18. The NPC entry
            // itself is not shifted, because the flag is set after it is handled.
            if (isAtNpcChannel){
                int npcNameSpaceLength = LanguageManager.getNPCName().length() - "Agatha".length();
                startPos = startPos + npcNameSpaceLength;
            }
            if(startPos < 0){
                startPos = 0;
            }
            int endPos = startPos + atMsgText.length();
            if(spannableString.length() > startPos && spannableString.length() >= endPos){
                String contentAtString = spannableString.substring(startPos ,endPos);
                if(StringUtils.isNotEmpty(contentAtString) && contentAtString.equals(atMsgText)){
                    spannable.setSpan(new ForegroundColorSpan(0xFF07BA02), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            if(!isAtNpcChannel && ChatServiceController.isInCountryOrSysCountryChannel() && at.isNpcAt()){ // @Agatha已被替换，之后的@位置都需要加上NPC名称与Agatha的长度差
                isAtNpcChannel = true;
            }
        }
    }

    private static boolean isSupportAtMessage(final int channelType){
        // Only these channel types get @ highlighting.
        return channelType == 0 || channelType == 10 || channelType == 1 || channelType == 8;
    }

    /**
     * originalLang may list several comma-separated codes. The first non-empty code whose lookup
     * does not start with "lang." is used, and if every lookup starts with it, the last lookup is
     * kept. The result is a localized tip plus a trailing space, or null if that name is empty.
     */
    private static String getTranslateTip(MsgItem msgItem){
        String translateLangString = null;
        if(msgItem != null){
            String lang = msgItem.originalLang;
            String[] splitLang = lang.split(",");

            String langTemp = lang;
            for (int i = 0; i < splitLang.length; i++) {
                if(StringUtils.isNotEmpty(splitLang[i])){
                    langTemp = LanguageManager.getOriginalLangByKey(splitLang[i]);
                    if(langTemp.startsWith("lang.") == false){
                        break;
                    }
                }
            }

            if(!TextUtils.isEmpty(langTemp)){
                translateLangString = LanguageManager.getLangByKey("105321" ,langTemp)+" ";
            }
        }
        return translateLangString;
    }

    private static boolean isTranslate(String translate){
        // Treats empty text, or text that begins like a JSON object holding a "code" object, as
        // not a translation.
        return !TextUtils.isEmpty(translate) && !translate.startsWith("{\"code\":{");
    }

    /**
     * Scales the drawable to the text's line height while keeping its aspect ratio. A 40x20 icon
     * with a line height of 30 has a rate of 1.5 and gets bounds of 60x30.
     */
    private static void adjustDrawable(Drawable res, TextView mTextView) {
        if (res != null && mTextView != null) {
            double scaleRate = (double) mTextView.getLineHeight() / res.getIntrinsicHeight();
            res.setBounds(0, 0, (int) (res.getIntrinsicWidth() * scaleRate), (int) (res.getIntrinsicHeight() * scaleRate));
        }
    }
}

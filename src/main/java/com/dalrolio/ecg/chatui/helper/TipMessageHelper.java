/*
 * Fills a tip message's TextView from its MsgItem and queues that message for translation, and
 * decides whether a time tip is shown between two messages.
 */
package com.dalrolio.ecg.chatui.helper;

import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.translate.TranslateManager;
import com.dalrolio.chatservice.translate.TranslateHelper;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.TipMessageItem;

public class TipMessageHelper {
    private static final String TAG = "TipMessageHelper";

    /**
     * Invalid arguments raise an exception that is caught and logged at once, so the call then
     * changes nothing; any other failure is logged the same way.
     */
    public static void setTip(TextView tvText, TipMessageItem tipMessageItem) {
        try {
            if (!check(tvText, tipMessageItem)) {
                throw new IllegalArgumentException("Tip arg err!");
            }
            MsgItem msgItem = (MsgItem) tipMessageItem.getMessage().getMessage();

            if (msgItem.isNeedParseDialog()) {
                String text = msgItem.parseExtraDialogMsg();
                // An empty parsed text leaves whatever the view already shows.
                if (!TextUtils.isEmpty(text)) {
                    tvText.setText(text);
                }
            } else {
                if(msgItem.canShowTranslateMsg()) {
                    tvText.setText(msgItem.translateMsg);
                }else{
                    tvText.setText(msgItem.msg);
                }
                // The translation request goes through one of two paths chosen by the switch; it
                // is made after the text is set, so the current text shows first.
                if (SwitchManager.isEnable("ecg_chat_translate_url_update_android")) {
                    TranslateHelper.translate(msgItem,null);
                }else {
                    TranslateManager.getInstance().enterTranlateQueue(msgItem);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "setTip", e);
        }
    }

    /**
     * True when either message is null or the times differ by more than 300; e.g. times 1000 and
     * 650 give 350, so a tip is shown, while 1000 and 700 give exactly 300 and no tip.
     */
    public static boolean isShowTimeTip(IMessage iMessage, IMessage lastIMessage) {
        return iMessage == null || lastIMessage == null || iMessage.getTime() - lastIMessage.getTime() > 5 * 60;
    }

    /**
     * Both arguments must be non-null and the message must pass ChatArgHelper.checkMessage.
     */
    private static boolean check(TextView tvText, TipMessageItem tipMessageItem){
        return !(tvText == null || tipMessageItem == null || !ChatArgHelper.checkMessage(tipMessageItem.getMessage()));
    }

}

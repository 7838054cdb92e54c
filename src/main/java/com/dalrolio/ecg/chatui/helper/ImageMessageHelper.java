/*
 * Fills a chat ImageView with a message's emoji image and sizes the view first. setImageMessage
 * checks that the view model wraps a MsgItem, then picks between two formats. In the new format,
 * msg holds 'group|emoji[|flag]' and the image loads through ImageUtil.setEmojImage; in the older
 * format, the predefined sticker is looked up through StickManager. Both paths size the view from
 * a 60dp base times ConfigManager.scaleRatio and a density factor. At the end, the MsgItem is
 * stored on the view under msg_tag.
 */
package com.dalrolio.ecg.chatui.helper;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.model.EmojSubscribeManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.StickManager;
import com.dalrolio.chatservice.util.ImageUtil;
import com.dalrolio.chatservice.util.ScaleUtil;
import com.dalrolio.chatservice.view.emoj.EmojIcon;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatManager;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;

import org.apache.commons.lang.StringUtils;

/**
 * <pre>
 * Comment: 用于处理装载视图IView
 * </pre>
 */

public class ImageMessageHelper {

    public static void setImageMessage(ImageView img, IMessageView msg) {

        if (img == null) {
            return;
        }
        // An invalid message clears the drawable, so the view shows no earlier image, and no tag
        // is set.
        if (!checkMessage(msg)) {
            img.setImageDrawable(null);
            return;
        }

        MsgItem msgItem = (MsgItem) msg.getMessage().getMessage();

        if (msgItem.isNewEmojMsg()) {
            if (checkMessage(msg)) {
                // For example, if dip2px gives 180 for 60dp, scaleRatio 1 with the 0.8 factor
                // gives a 144px square.
                int width = (int) (ScaleUtil.dip2px(getContext(), 60.0f) * ConfigManager.scaleRatio * getScreenCorrectionFactor());
                int height = (int) (ScaleUtil.dip2px(getContext(), 60.0f) * ConfigManager.scaleRatio * getScreenCorrectionFactor());
                // The view's layout params must be MarginLayoutParams, or the cast throws.
                ViewGroup.MarginLayoutParams argLayoutParams = (ViewGroup.MarginLayoutParams) img.getLayoutParams();
                argLayoutParams.width = width;
                argLayoutParams.height = height;
                img.setLayoutParams(argLayoutParams);
                /**
                 * 新版本emo消息 处理用户主动消息
                 */
                String[] argsArr = msgItem.msg.split("\\|");
                if (argsArr != null && argsArr.length >= 2) {
                    String groupId = argsArr[0];
                    String emoId = argsArr[1];
                    boolean isGif = true;
                    // With two fields the image counts as gif. A third field of "0" makes it
                    // static, and any other value keeps gif.
                    if (argsArr.length == 3) {
                        if (argsArr[2].equals("0")) {
                            isGif = false;
                        } else if (argsArr[2].equals("1")) {
                            isGif = true;
                        }
                    }
                    if (StringUtils.isNotEmpty(groupId) && StringUtils.isNotEmpty(emoId)) {
                        //如果是gif,要把静图加载出来
                        if (groupId.equals("100") || groupId.equals("101")) {
                            EmojIcon emoj = EmojSubscribeManager.getInstance().getEmojIcon(groupId, emoId);
                            ImageUtil.setEmojImage(getContext(),emoj.getBigIcon(), groupId, emoId, img, false);//emo img
                        } else {
                            ImageUtil.setEmojImage(getContext(),0, groupId, emoId, img, isGif);//emo img
                        }
                    }
                }
            }
        } else {
            /**
             * 老版本emoj兼容
             */
            //emoj 新增scale标签
            double scale = StickManager.getPredefinedEmojScale(msgItem.msg);
            // The view is resized only when a positive scale is found. For example, scale 1.5
            // makes the 144px case 216px; otherwise the view keeps its current size.
            if (checkMessage(msg) && scale > 0) {
                int width = (int) (ScaleUtil.dip2px(getContext(), 60.0f) * ConfigManager.scaleRatio * getScreenCorrectionFactor() * scale);
                int height = (int) (ScaleUtil.dip2px(getContext(), 60.0f) * ConfigManager.scaleRatio * getScreenCorrectionFactor() * scale);
                ViewGroup.MarginLayoutParams argLayoutParams = (ViewGroup.MarginLayoutParams) img.getLayoutParams();
                argLayoutParams.width = width;
                argLayoutParams.height = height;
                img.setLayoutParams(argLayoutParams);
            }
            // The drawable is looked up by resource name. An OutOfMemoryError while loading is
            // caught and printed, and the view keeps what it had.
            try {
                if (checkMessage(msg)) {
                    String emojStr = StickManager.getPredefinedEmoj(msgItem.msg);
                    if (StringUtils.isNotEmpty(emojStr)) {
                        img.setImageDrawable(ImageUtil.getDrawableByResName(getContext(),emojStr));
                    }
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        // Set on both paths, so the MsgItem can be read back from the view.
        img.setTag(R.id.msg_tag, msgItem);
    }


    private static double getScreenCorrectionFactor() {
        double screenCorrectionFactor = 1;
        DisplayMetrics dm = ChatManager.getContext().getResources()
                .getDisplayMetrics();

        // Screens at 480 dpi or more get 0.8, all others 1. For example, 420 dpi keeps full size.
        if (dm.densityDpi >= 480) {
            screenCorrectionFactor = 0.8;
        }
        return screenCorrectionFactor;
    }


    private static Context getContext() {
        return ChatManager.getContext();
    }


    private static boolean checkMessage(IMessageView msg) {
        // Both wrapper levels must be non-null and the inner object a MsgItem, which makes the
        // cast in setImageMessage valid.
        return msg != null && msg.getMessage()!= null
                && msg.getMessage().getMessage() != null
                && msg.getMessage().getMessage() instanceof MsgItem;
    }
}

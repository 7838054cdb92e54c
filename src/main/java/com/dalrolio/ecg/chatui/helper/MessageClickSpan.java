/*
 * Clickable text span that carries a link string and a post type, and routes the link by post type
 * when tapped. Single-chat-common and gold-coin posts go straight to GameAction. Post values of 25
 * or more are split on '|' as showGameLink or coordinate links. Lower values are split on ',' as
 * equipment or coordinate links. Coordinates that pass the range check go to
 * GameAction.gotoCoordinate, and any exception is printed through LogUtil and swallowed.
 */
package com.dalrolio.ecg.chatui.helper;

import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.util.LogUtil;

import org.apache.commons.lang.StringUtils;

public class MessageClickSpan extends ClickableSpan {
    private static final String TAG = "MessageClickSpan";

    private String mUrl;
    /**
     * Stays 0 when the one-argument constructor is used, and 0 is below the coordinate threshold
     * of 25.
     */
    private int mPost = 0;

    public MessageClickSpan(String url) {
        mUrl = url;
    }

    public MessageClickSpan(String url, int post) {
        this.mUrl = url;
        this.mPost = post;
    }

    @Override
    public void onClick(View widget) {
        Log.d(TAG, "onClick");
        onURLClick(widget, mUrl, mPost);
    }

    private void onURLClick(View widget, String url, int post) {
        try {
            // The MsgItem post-type checks run before the numeric threshold, so a matching post
            // type of 25 or more is never treated as a coordinate.
            if (MsgItem.isSingleChatCommon(post)) {
                // 通用的点击方式
                GameAction.onSingleChatCommon(url, post);
            } else if (MsgItem.isGoldCoinFountain(post)) {
                // 点金
                GameAction.onGoldCoinFountain(url, post);
            } else if (post >= 25) {
                // 坐标
                onCoordinateClick(widget, url, post);
            } else {
                onOtherClick(widget, url, post);
            }
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }


    /**
     * 处理坐标点击事件
     *
     * @param widget
     * @param url
     * @param post
     */
    private void onCoordinateClick(View widget, String url, int post) {
        String[] result = url.split("\\|");
        // A showGameLink link opens the game popup. With no argument it passes "", and with one
        // non-empty argument it passes that argument; any other shape is ignored. For example,
        // "showGameLink|abc" splits to [showGameLink, abc], and "showGameLink|" splits to one
        // element, because split drops trailing empty strings.
        if (result[0].equals("showGameLink")) {
            if (result.length == 1)
                GameAction.showGamePopupView(post, "");
            else if (result.length == 2 && StringUtils.isNotEmpty(result[1])) {
                GameAction.showGamePopupView(post, result[1]);
            }
            return;
        } else if (!isCoordinateValid(result[0]) || !isCoordinateValid(result[1])) {
            Toast.makeText(widget.getContext(), "coordinate (" + result[0] + "," + result[1] + ") is invalid!", Toast.LENGTH_LONG).show();
            return;
        }

        // Otherwise the first two parts are x and y. For example, "100|200" moves to (100, 200).
        GameAction.gotoCoordinate(result[0], result[1]);
    }

    /**
     * 其它点击处理
     *
     * @param widget
     * @param url
     * @param post
     */
    private void onOtherClick(View widget, String url, int post) {
        String[] result = url.split(",");
        // A "ShowEquip,id" link shows the equipment through GameAction and also forwards the id to
        // the host as a showEquipment action. Without a non-empty id, nothing happens.
        if (result[0].equals("ShowEquip")) {
            if (result.length == 2 && StringUtils.isNotEmpty(result[1])) {
                GameAction.showEquipment(result[1]);
                ChatServiceController.doHostAction("showEquipment", "", "", result[1], true);
            }
            return;
        } else if (!isCoordinateValid(result[0]) || !isCoordinateValid(result[1])) {
            Toast.makeText(widget.getContext(), "coordinate (" + result[0] + "," + result[1] + ") is invalid!", Toast.LENGTH_LONG).show();
            return;
        }

        GameAction.gotoCoordinate(result[0], result[1]);
    }

    private boolean isCoordinateValid(String res) {
        // Accepts integers from 0 to 1200 inclusive. For example, "1200" passes and "1201" fails.
        return !(Integer.parseInt(res) < 0 || Integer.parseInt(res) > 1200);
    }

}

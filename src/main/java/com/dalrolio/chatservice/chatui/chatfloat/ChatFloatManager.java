/*
 * The small-window chat of a knight team over the game: the chat screens' ChatFloatFragment
 * (loaded by name, as ChatUIManager loads the chat screens) placed at the rect the game gives, with
 * the player joining the team's room, and whether the game wants the team's latest message.
 */
package com.dalrolio.chatservice.chatui.chatfloat;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalrolio.chatservice.chat.knight.KnightTeamHelper;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.ndk.ECGNativeJniWrapper;
import com.dalrolio.chatservice.net.WebSocketManager;

public class ChatFloatManager {
    private static final String TAG = "ChatFloatManager";
    private static final String FRAGMENT = "com.dalrolio.ecg.chatui.fragment.ChatFloatFragment";

    private volatile boolean notifyKnightTeamLatestMessage;
    private FrameLayout mContainer;

    private ChatFloatManager() {
    }

    private static class Instance {
        public static final ChatFloatManager instance = new ChatFloatManager();
    }

    public static ChatFloatManager getInstance() {
        return Instance.instance;
    }

    public boolean isNotifyKnightTeamLatestMessage() {
        return notifyKnightTeamLatestMessage;
    }

    public void setNotifyKnightTeamLatestMessage(boolean enable) {
        notifyKnightTeamLatestMessage = enable;
    }

    public void showChatFloat(Activity activity, String teamId, float x, float y, float w, float h) {
        try {
            hideChatFloat(activity);
            WebSocketManager.getInstance().joinRoom(KnightTeamHelper.getKnightTeamRoomId(teamId));
            FrameLayout container = new FrameLayout(activity);
            container.setId(android.view.View.generateViewId());
            mContainer = container;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) w, (int) h);
            params.leftMargin = (int) x;
            params.topMargin = (int) y;
            activity.addContentView(container, params);
            Fragment fragment = (Fragment) Class.forName(FRAGMENT).newInstance();
            Bundle args = new Bundle();
            args.putString("conversation_id", teamId);
            args.putInt("conversation_type", 14);
            fragment.setArguments(args);
            activity.getFragmentManager().beginTransaction().add(container.getId(), fragment, TAG).commitAllowingStateLoss();
        } catch (Exception e) {
            SDKLog.e(TAG, "showChatFloat err:", e);
        }
    }

    public void hideChatFloat(Activity activity) {
        try {
            Fragment fragment = activity.getFragmentManager().findFragmentByTag(TAG);
            if (fragment != null) {
                activity.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
            if (mContainer != null && mContainer.getParent() != null) {
                ((ViewGroup) mContainer.getParent()).removeView(mContainer);
            }
            mContainer = null;
        } catch (Exception e) {
            SDKLog.e(TAG, "hideChatFloat err:", e);
        }
    }

    /** Tells the game the latest message of a knight team, when it asked for it. */
    public void notifyKnightTeamLatestMessage(ChatChannel channel, MsgItem msgItem) {
        if (notifyKnightTeamLatestMessage && channel != null && msgItem != null) {
            ECGNativeJniWrapper.notifyKnightTeamLatestMessage(channel.channelType, channel.channelID, msgItem.getName(),
                    msgItem.msg);
        }
    }
}

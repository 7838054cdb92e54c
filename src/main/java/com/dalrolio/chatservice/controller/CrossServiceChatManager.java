/*
 * Creates and joins cross-service group chats by sending room-group commands over
 * WebSocketManager. For groups this client creates, it also sends the creator's member attribute
 * once the server confirms the room exists. createGroup sends ROOMGROUP_CREATE and caches the
 * attribute under the room id that CrossServiceChatHelper derives from the alliance id and current
 * uid. onHandlerCreateSuccess later removes that entry and sends it as a post-106 room message,
 * unless the helper already marks the room as having an attribute.
 * onHandlerSendMemberAttributeSuccess then sets that mark, so later create callbacks skip the
 * send.
 */
package com.dalrolio.chatservice.controller;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.RoomGroupCmd;
import com.dalrolio.chatservice.model.TimeManager;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.ndk.ECGNativeJniAdapter;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.chatservice.util.CrossServiceChatHelper;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 跨服聊天业务处理
 */
public class CrossServiceChatManager {

    private static final String TAG = "CrossServiceChatManager";
    // 在创建cross service group时，记录对应的member attribute，在创建成功后再set到服务器
    private final HashMap<String, String> sAttributeCache = new HashMap<>();
    /**
     * volatile so that the unlocked first check in getInstance sees a fully built instance.
     */
    private static volatile CrossServiceChatManager sInstance;

    private CrossServiceChatManager() {
        // Do nothing
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance, which would split sAttributeCache between them.
     */
    public static CrossServiceChatManager getInstance() {
        if (sInstance == null) {
            synchronized (CrossServiceChatManager.class) {
                if (sInstance == null) {
                    sInstance = new CrossServiceChatManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * create cross service group
     * @param allianceId 联盟id
     * @param membersUid 需要聊天的其他联盟的代表人uid
     * @param attribute  群聊需要的member attribute
     */
    public void createGroup(String allianceId, String membersUid, String attribute) {
        try {
            if (!CrossServiceChatHelper.isSupport()) {
                Log.d(TAG, "Cross service switch is disable");
                return;
            }
            // These validation exceptions are caught at the end of the method and only logged, so
            // callers never see them and nothing is sent or cached.
            if (TextUtils.isEmpty(allianceId) || TextUtils.isEmpty(membersUid)) {
                throw new IllegalArgumentException("Alliance or member id is null!!!");
            }
            if (TextUtils.isEmpty(attribute)) {
                throw new IllegalArgumentException("User attribute is null!!!");
            }
            UserInfo currentUser = UserManager.getInstance().getCurrentUser();
            if (currentUser == null || TextUtils.isEmpty(currentUser.uid)) {
                throw new IllegalArgumentException("Current user is null!!!");
            }
            Log.d(TAG, "createCrossServiceGroup allianceId:" + allianceId + ", membersUid:"
                    + membersUid + ", attribute:" + attribute);
            String groupName = CrossServiceChatHelper.getCrossServiceGroupName(currentUser);
            WebSocketManager.getInstance().sendCommand(RoomGroupCmd.ROOMGROUP_CREATE.cmd,
                    "name", groupName, "allianceId", allianceId, "members", membersUid);
            // This room id must equal the channel id the server later reports to
            // onHandlerCreateSuccess, or the cached attribute is never found.
            String roomId = CrossServiceChatHelper.getCrossServiceGroupId(allianceId, currentUser.uid);
            // Cached after the create command is sent; a second createGroup for the same alliance
            // overwrites the entry, which is removed only by onHandlerCreateSuccess.
            sAttributeCache.put(roomId, attribute);
        } catch (Exception e) {
            Log.e(TAG, "createCrossServiceGroup", e);
        }
    }

    /**
     * Others join cross service group
     *
     * @param allianceId 联盟id
     * @param memberUid  本联盟代表人
     */
    public void joinGroup(String allianceId, String memberUid) {
        try {
            if (!CrossServiceChatHelper.isSupport()) {
                Log.d(TAG, "Cross service switch is disable");
                return;
            }
            if (TextUtils.isEmpty(allianceId) || TextUtils.isEmpty(memberUid)) {
                throw new IllegalArgumentException("Alliance or member id is null!!!");
            }
            Log.d(TAG, "joinCrossServiceGroup allianceId:" + allianceId + ", memberUid:" + memberUid);
            // Invite the current user into the group identified by alliance id and member uid
            String uid = UserManager.getInstance().getCurrentUserId();
            // Uses the same derivation as createGroup, so memberUid must be the uid the group's
            // creator used there for this to name the same room.
            String roomId = CrossServiceChatHelper.getCrossServiceGroupId(allianceId, memberUid);
            WebSocketManager.getInstance().sendCommand(RoomGroupCmd.ROOMGROUP_INVITE.cmd,
                    "roomId", roomId, "members", uid);
        } catch (Exception e) {
            Log.e(TAG, "joinCrossServiceGroup", e);
        }
    }

    /**
     * show cross service setting
     * @param activity Activity
     * @param allianceId 联盟id
     */
    public static void showCrossServiceSetting(Activity activity, String allianceId) {
        // Static, unlike the other entry points. It opens the native cross-service setting and
        // then brings the game activity forward only if the given activity is still alive.
        Log.d(TAG, "showCrossServiceSetting allianceId:" + allianceId);
        try {
            if (CrossServiceChatHelper.isSupport()) {
                ECGNativeJniAdapter.showCrossServiceSetting(allianceId);
                if (activity != null && !activity.isFinishing()) {
                    // Show game UI
                    ChatServiceController.showGameActivity(activity);
                }
            } else {
                Log.d(TAG, "Cross service switch is disable");
            }
        } catch (Exception e) {
            Log.e(TAG, "showCrossServiceSetting", e);
        }
    }

    /**
     * Wraps the attribute as "data" with post 106 and the current TimeManager time, and sends it
     * as a "msg" room message; failures are only logged.
     */
    private void sendMemberAttributes(String roomID, String memberAttribute) {
        try {
            JSONObject object = new JSONObject();
            object.put("data", memberAttribute);
            object.put("post", 106);
            int time = TimeManager.getInstance().getCurrentTime();
            WebSocketManager.getInstance().sendRoomMessage(roomID, "msg", time, object);
        } catch (Exception e) {
            Log.e(TAG, "sendMemberAttributes", e);
        }
    }

    /**
     * 创建房间成功回调
     * @param channel ChatChannel
     */
    public void onHandlerCreateSuccess(ChatChannel channel) {
        Log.d(TAG, "onHandlerCreateSuccess");
        if (channel == null || !CrossServiceChatHelper.isCrossServiceGroup(channel)) {
            return;
        }
        // Only the creating client holds an entry, and it is removed before the flag check so it
        // is used up even when the attribute was already set.
        if (sAttributeCache.containsKey(channel.channelID)) {
            String attributeString = sAttributeCache.remove(channel.channelID);
            if (!CrossServiceChatHelper.hasMemberAttribute(channel.channelID)) {
                sendMemberAttributes(channel.channelID, attributeString);
            }
        } else {
            // You don't create it, so you don't set it
            Log.d(TAG, "Not found cross service group cache!!!");
        }
    }

    /**
     * 发送member attribute成功回调
     * @param channel ChatChannel
     * @param msgItem MsgItem
     */
    public void onHandlerSendMemberAttributeSuccess(ChatChannel channel, MsgItem msgItem) {
        Log.d(TAG, "onHandlerSendMemberAttributeSuccess");
        if (channel == null || msgItem == null) {
            return;
        }
        try {
            // Only a member-attribute message in a cross-service group sets the flag, which is
            // what keeps onHandlerCreateSuccess from sending the attribute again.
            if (msgItem.isMemberAttributeMsg() && CrossServiceChatHelper.isCrossServiceGroup(channel)) {
                CrossServiceChatHelper.setMemberAttribute(channel.channelID, true);
            }
        } catch (Exception e) {
            Log.e(TAG, "onHandlerSendMemberAttributeSuccess", e);
        }
    }
}

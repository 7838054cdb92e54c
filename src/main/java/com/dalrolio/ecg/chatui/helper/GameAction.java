/*
 * Connects chat UI clicks to the host game. Most methods end in doHostAction, which passes an
 * action name plus uid, name and argument strings to native code through JniController's
 * setActionAfterResume call, then brings the host activity to the front through showGameActivity.
 * Other methods call one named JNI method directly and then update UserManager's restrict or
 * report records to match, or read a value back from native code for callers such as
 * HornMessageHelper. The click handlers for first kill, VIP lottery and game links pull one
 * argument out of a JSON or '|'-separated string before forwarding it. The class keeps no state of
 * its own; everything shared lives in the ChatServiceController, UserManager and ChatListUIManager
 * singletons.
 */
package com.dalrolio.ecg.chatui.helper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.RedPackageManager;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.controller.JniController;
import com.dalrolio.chatservice.controller.ServiceInterface;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.ndk.ECGNativeJniWrapper;
import com.dalrolio.chatservice.util.LogUtil;
import com.dalrolio.ecg.chatui.activity.ChatActivity;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatListUIManager;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class GameAction {
    private static final String TAG = "GameAction";

    //  command to host
    public static final String SHOW_GAME_LINK = "showGameLink";
    public static final String SHOW_EQUIP_URL = "ShowEquip";

    /**
     * 设置当前点击的频道类型
     */
    public static void setCurrentConversationToGame(String conversationId, int conversationType) {
        // When the caller gives no origin, -1 is passed as flagFrom, and it reaches
        // ChatListUIManager.setCurrentConversation unchanged.
        setCurrentConversationToGame(conversationId, conversationType, -1);
    }


    /**
     * 设置当前点击的频道类型
     *
     * @param flagFrom         频道用户哪里
     */
    public static void setCurrentConversationToGame(String conversationId, int conversationType, int flagFrom) {
        try {
            // The same derived channel type is sent to native code and stored in
            // ChatServiceController, so both sides hold one value.
            int channelType = ConversationType.toChannelType(conversationId, conversationType);
            SDKLog.d(TAG, "setCurrentConversationToGame conversationId: " + conversationId + ", channelType:" + channelType);
            // When the switch is on and the conversation is a group created from a room, the type
            // from toChannelType is replaced by 6.
            if (SwitchManager.isEnable("launch_group_chat_from_room")
                    && ChatListUIManager.isCreateSenesGroup(conversationType, conversationId)) {
                channelType = 6;
            }
            // The order is native code first, then the Java-side channel, then the UI manager. An
            // exception in an earlier step skips the later ones and is only logged.
            JniController.getInstance().excuteJNIVoidMethod("postCurChannel", new Object[]{channelType});
            ChatServiceController.setCurrentChannelType(channelType);
            ChatListUIManager.getInstance().setCurrentConversation(conversationType, conversationId, flagFrom);
        } catch (Exception e) {
            Log.e(TAG, "setCurrentConversationToGame err:" + e);
        }
    }

    /**
     * 同盟
     */
    public static void inviteJoinAlliance(String uid, String name) {
        // The alliance, mail, player and report viewers below all pass isReturnChat as true. The
        // display actions further down, such as showAllianceHelp or buyChatBubble, pass false.
        doHostAction("inviteJoinAlliance", uid, name, "", true);
    }

    public static void joinAlliance(String uid, String name) {
        doHostAction("joinAlliance", uid, name, "", true);
    }

    public static void joinAllianceClick() {
        doHostAction("joinAllianceBtnClick", "", "", "", true);
    }

    public static void sendMail(String uid, String name) {
        // With the new mail list, mail stays inside the chat UI: ChatActivity opens for the uid
        // with 3 as its third argument, and the game is not involved.
        if (ChatServiceController.isNewMailListEnable) {
            ChatActivity.showActivity(ChatServiceController.getCurrentActivity(), uid, 3);
        } else {
            doHostAction("sendMail", uid, name, "", true);
        }
    }

    public static void shieldUser(String uid, String name) {
        // The native shield call comes first, then the uid is added locally with restrict type 1.
        // unShieldUser removes that same type.
        JniController.getInstance().excuteJNIVoidMethod("shieldPlayer", new Object[]{uid});
        UserManager.getInstance().addRestrictUser(uid, 1);
    }

    public static void unShieldUser(String uid, String name) {
        // Unlike shieldPlayer, the unshield call also sends the name.
        JniController.getInstance().excuteJNIVoidMethod("unShieldPlayer", new Object[]{uid, name});
        UserManager.getInstance().removeRestrictUser(uid, 1);
    }


    public static void banMessage() {
    }


    public static void unBanMessage(String uid, boolean isHornMessage) {
        // Horn bans and ordinary bans use separate native methods and separate restrict types, 6
        // and 2. banPlayer adds the same pairs, so the flag here must match the one used for the
        // ban.
        if (isHornMessage) {
            JniController.getInstance().excuteJNIVoidMethod("unBanPlayerNotice", new Object[]{uid});
            UserManager.getInstance().removeRestrictUser(uid, 6);
        } else {
            JniController.getInstance().excuteJNIVoidMethod("unBanPlayer", new Object[]{uid});
            UserManager.getInstance().removeRestrictUser(uid, 2);
        }
    }

    public static void showPlayer(String uid, String name) {
        String command;
        // The contact mode picks the suffix on showPlayerInfo. Checks run in order, so mod mode
        // wins over drifting bottle and nearby if more than one reports true.
        if (ChatServiceController.isModContactMode()) {
            command = "showPlayerInfo@mod";
        } else if (ChatServiceController.isDriftingBottleContactMode()) {
            command = "showPlayerInfo@driftingbottle";
        } else if (ChatServiceController.isNearbyContactMode()) {
            command = "showPlayerInfo@nearby";
        } else {
            command = "showPlayerInfo";
        }
        doHostAction(command, uid, name, "", true);
    }

    public static void viewBattleReport(String uid, String attachmentId) {
        // The attachment id travels in the args slot, with the name slot left empty.
        doHostAction("viewBattleReport", uid, "", attachmentId, true);
    }

    public static void viewDetectReport(String uid, String attachmentId) {
        doHostAction("viewDetectReport", uid, "", attachmentId, true);
    }

    public static void showEquipment(String url) {
        doHostAction("showEquipment", "", "", url, true);
    }

    public static void showAllianceHelp(String allianceHelpInfo) {
        doHostAction("showAllianceHelp", "", "", allianceHelpInfo, false);
    }


    /**
     * 购买聊天气泡
     */

    public static void buyChatBubble() {
        doHostAction("buyChatBg", "", "", "", false);
    }

    /**
     * 查看知识骑士助矿信息和首杀(宝箱)怪物信息
     */

    public static void viewFirstKill(String args) {
        // Empty input throws into the catch below, so nothing is sent and the failure is only
        // logged.
        try {
            if (TextUtils.isEmpty(args)) {
                throw new IllegalArgumentException("attachmentId is null!!!");
            }
            JSONObject jsonObj = JSON.parseObject(args);
            if (jsonObj != null && jsonObj.containsKey("dialog")) {
                String noticeType = jsonObj.getString("dialog");
                if (!TextUtils.isEmpty(noticeType)) {
                    // These three dialog values open the knight farm view with no arguments and
                    // end the method before msgarr is read.
                    if (noticeType.equals("170169") || noticeType.equals("170170") || noticeType.equals("170171")) {
                        doHostAction("showKnightFarm", "", "", "", false);
                        return;
                    }
                    if (jsonObj.containsKey("msgarr")) {
                        JSONArray msgArr = jsonObj.getJSONArray("msgarr");
                        // Only a msgarr of exactly two or three entries is used, and index 1 is
                        // forwarded. For example, {"dialog":"x","msgarr":["a","b"]} sends
                        // showMonsterFirstKill with args "b".
                        if (msgArr != null && (msgArr.size() == 2 || msgArr.size() == 3)) {
                            doHostAction("showMonsterFirstKill", "", "", msgArr.getString(1), false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "viewFirstKill", e);
        }
    }

    /**
     * VIP彩票奖品界面提示
     *
     * @param ActionArgs JSON 数组，第 0 项传给游戏
     */
    public static void viewVipLottery(String ActionArgs) {
        // Starts empty so the game call still happens when the input is empty, cannot be parsed,
        // or is an empty array. For example, ["gift",1] sends args "gift".
        String args = "";
        if (!TextUtils.isEmpty(ActionArgs)) {
            try {
                JSONArray argArray = JSON.parseArray(ActionArgs);
                if (argArray != null && argArray.size() > 0) {
                    args = argArray.getString(0);
                }
            } catch (JSONException e) {
                // Only JSONException is caught here; after it, the call below still goes out with
                // empty args.
                e.printStackTrace();
            }
        }
        doHostAction("viewVipGiftBox", "", "", args, false);
    }

    /**
     * 显示游戏弹窗
     *
     * @param data
     */
    public static void showGamePopupView(int post, String data) {
        // post travels as a string in the name slot and data in args. onSingleChatCommon and
        // onGoldCoinFountain build the same call.
        doHostAction("showGamePopupView", "", String.valueOf(post), data, true);
    }

    /**
     * 打开实名验证页面
     */
    public static void showRealNameAuthView() {
        doHostAction("showRealNameAuthView", "", "", "", false);
    }

    //-------------------------- direct click action ----------------------------
    public static void reportMessage(String uid, String message, MsgItem msgItem) {
        // The report goes to native code, a localized toast appears at the top at the controller's
        // Y offset, and the message is then recorded locally with report type 4.
        JniController.getInstance().excuteJNIVoidMethod("reportPlayerChatContent", new Object[]{uid, message});
        // Needs a current activity from ChatServiceController to build the toast.
        Toast toast = Toast.makeText(ChatServiceController.getCurrentActivity(), LanguageManager.getLangByKey("105394"), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, ChatServiceController.getInstance().getToastPosY());
        toast.show();
        UserManager.getInstance().addReportContent(msgItem, 4);
    }




    /**
     * H5 调用游戏
     */
    public static void h5CallGame(String urlArgs) {
        // Hands the raw URL arguments to the native wrapper; unlike doHostAction, it does not
        // switch to the host activity.
        ECGNativeJniWrapper.h5CallGame(urlArgs);
    }

    /**
     * 通知游戏执行动作并返回游戏界面
     */
    public static void doHostAction(String action, String uid, String name,
                                    String args, boolean isReturnChat) {
        // The short form always uses the left-side transition, since isSlideInAnim is false.
        doHostAction(action, uid, name, args, isReturnChat, false);
    }

    /**
     * 通知游戏执行动作并返回游戏界面
     */
    public static void doHostAction(String action, String uid, String name, String args,
                                    boolean isReturnChat, boolean isSlideInAnim) {

        LogUtil.printVariablesWithFuctionName(Log.INFO, TAG,
                "action", action, "attachmentId", args, "returnToChat", isReturnChat);
        try {
            // The action is queued on the native side before the host activity starts. If
            // showGameActivity ran first, the host would come forward before the action was
            // passed.
            JniController.getInstance().excuteJNIVoidMethod("setActionAfterResume",
                    new Object[]{action, uid, name, args, isReturnChat});
            showGameActivity(ChatServiceController.getCurrentActivity(), isSlideInAnim);
        } catch (Exception e) {
            // Any exception here, whether from the JNI call or from starting the activity, is only
            // logged, with no retry.
            LogUtil.printException(e);
        }
    }

    public static void showGameActivity(Activity activity, boolean isSlideInAnim) {
        LogUtil.printVariablesWithFuctionName(Log.INFO, "chatservice.view");
        // Set before the chat activities are cleared and the host starts, so the flag is already
        // true while they close.
        ChatServiceController.isReturningToGame = true;
        ServiceInterface.clearActivityStack();//game -> chat -> game manage stack
        Intent intent = new Intent(activity, ChatServiceController.hostClass);
        // CLEAR_TOP together with SINGLE_TOP brings an existing host instance to the front and
        // finishes the activities above it, instead of creating a second instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        // false slides the host in from the left; true slides it in from the right, with the fast
        // exit animation.
        if (!isSlideInAnim) {
            activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        } else {
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left_fast);
        }
    }
//-------------------------- domain Methods ----------------------------

    /**
     * 历练、找人、等稀少成长时间的活动时右下角游戏的引导
     *
     * @param actionArgs 0:showGameLink 点击后跳转与游戏互通界面 1:传给游戏的参数
     */
    public static void onSingleChatCommon(String actionArgs, int post) {
        try {
            // Every validation failure below throws into the catch, where it is only logged, so a
            // bad string never reaches the game.
            if (StringUtils.isEmpty(actionArgs)) {
                throw new IllegalArgumentException("ActionArgs is null!!!");
            }

            SDKLog.d(TAG, "onSingleChatCommon args:" + actionArgs + "post:" + post);

            // The expected format is 'showGameLink|args'. For example, 'showGameLink|abc' with
            // post 2 sends showGamePopupView with name "2" and args "abc".
            String[] chatArgsArr = actionArgs.split("\\|");
            if (chatArgsArr == null || chatArgsArr.length < 1) {
                throw new IllegalArgumentException("Parse args failed!");
            }

            if (StringUtils.isEmpty(chatArgsArr[0]) || !SHOW_GAME_LINK.equals(chatArgsArr[0])) {
                throw new IllegalArgumentException("First Args not game link!");
            }
            if (StringUtils.isEmpty(chatArgsArr[1])) {
                throw new IllegalArgumentException("ActionArgs is null!");
            }
            SDKLog.d(TAG, "onSingleChatCommon actionArgs:" + chatArgsArr[1]);
            doHostAction("showGamePopupView", "",
                    String.valueOf(post), chatArgsArr[1], false);
        } catch (Exception e) {
            SDKLog.e(TAG, "onSingleChatCommon click failed!", e);
        }
    }

    /**
     * 金币喷泉点击
     *
     * @param actionArgs 0:showGameLink 点击后跳转与游戏互通界面 1:传给游戏的参数
     */
    public static void onGoldCoinFountain(String actionArgs, int post) {
        try {
            // Parsing and checks are the same as in onSingleChatCommon, and every failure ends in
            // the catch and is only logged.
            if (TextUtils.isEmpty(actionArgs)) {
                throw new IllegalArgumentException("ActionArgs is null!!!");
            }
            SDKLog.d(TAG, "onGoldCoinFountain args:" + actionArgs + "post:" + post);

            String[] chatArgsArr = actionArgs.split("\\|");
            if (chatArgsArr == null || chatArgsArr.length < 1) {
                throw new IllegalArgumentException("Parse args failed!");
            }

            if (StringUtils.isEmpty(chatArgsArr[0]) || !SHOW_GAME_LINK.equals(chatArgsArr[0])) {
                throw new IllegalArgumentException("First Args not game link!");
            }
            if (StringUtils.isEmpty(chatArgsArr[1])) {
                throw new NullPointerException("ActionArgs is null!");
            }

            SDKLog.d(TAG, "onGoldCoinFountain actionArgs:" + chatArgsArr[1]);
            doHostAction("showGamePopupView", "", String.valueOf(post), chatArgsArr[1], false);
        } catch (Exception e) {
            SDKLog.e(TAG, "onGoldCoinFountain click failed!", e);
        }
    }

    public static void reportUserPhoto(String uid) {
        // The reported uid is recorded locally with restrict type 3 after the toast is shown.
        JniController.getInstance().excuteJNIVoidMethod("reportCustomHeadImg", new Object[]{uid});
        Toast toast = Toast.makeText(ChatServiceController.getCurrentActivity(), LanguageManager.getLangByKey("105781"), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, ChatServiceController.getInstance().getToastPosY());
        toast.show();
        UserManager.getInstance().addRestrictUser(uid, 3);
    }

    public static void reportTranslateOptiminze(MsgItem msgItem) {
        // msgItem must be non-null. The fixed reason notunderstand is sent along with both
        // languages, the original text and the translated text.
        JniController.getInstance().excuteJNIVoidMethod("translateOptimize", new Object[]{"notunderstand", msgItem.originalLang, msgItem.translatedLang, msgItem.msg, msgItem.translateMsg});
        Toast toast = Toast.makeText(ChatServiceController.getCurrentActivity(), LanguageManager.getLangByKey("105398"), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, ChatServiceController.getInstance().getToastPosY());
        toast.show();
        // Recorded with report type 5; reportMessage uses 4.
        UserManager.getInstance().addReportContent(msgItem, 5);
    }

    /**
     * isCorn picks the horn pair (banPlayerNoticeByIndex, restrict type 6); otherwise the ordinary
     * pair (banPlayerByIndex, type 2) is used. unBanMessage splits the same way.
     */
    public static void banPlayer(String uid, int time, String name, boolean isCorn) {
        if (isCorn) {
            JniController.getInstance().excuteJNIVoidMethod("banPlayerNoticeByIndex", new Object[]{uid, time, name});
            UserManager.getInstance().addRestrictUser(uid, 6);
        } else {
            JniController.getInstance().excuteJNIVoidMethod("banPlayerByIndex", new Object[]{uid, time, name});
            UserManager.getInstance().addRestrictUser(uid, 2);
        }
    }

    public static void viewRallyInfo(String attachmentId) {
        doHostAction("viewRallyInfo", "", "", attachmentId, true);
    }

    public static void viewLotteryShare() {
        doHostAction("viewLotteryShare", "", "", "", true);
    }

    public static void viewAllianceTaskShare() {
        doHostAction("viewAllianceTaskShare", "", "", "", true);
    }

    public static void getRedPackageStatus(String msgId) {
        SDKLog.d(TAG, "REDPACKAGE getRedPackageStatus attachmentId:" + msgId);
        // Only requests the status from native code; nothing changes in the UI here.
        JniController.getInstance().excuteJNIVoidMethod("getRedPackageStatus", new Object[]{msgId});
    }

    public static void pickRedPackage(MsgItem msgItem) {
        SDKLog.d(TAG, "REDPACKAGE pickRedPackage attachmentId:" + msgItem.attachmentId);
        // With the new red package UI, the detail opens on the chat side, tagged with the action
        // name. Otherwise the game handles it by attachment id, as in viewRedPackage.
        if (RedPackageManager.isNewUIEnable()) {
            RedPackageManager.showRedPackageDetail(ChatServiceController.getCurrentActivity(), msgItem, "pickRedPackage");
        } else {
            doHostAction("pickRedPackage", "", "", msgItem.attachmentId, true);
        }
    }

    public static void viewRedPackage(MsgItem msgItem) {
        SDKLog.d(TAG, "REDPACKAGE viewRedPackage" + msgItem.attachmentId);
        if (RedPackageManager.isNewUIEnable()) {
            RedPackageManager.showRedPackageDetail(ChatServiceController.getCurrentActivity(), msgItem, "viewRedPackage");
        } else {
            doHostAction("viewRedPackage", "", "", msgItem.attachmentId, true);
        }
    }

    public static void viewAllianceTreasure(String allianceTreasureInfo) {
        doHostAction("viewAllianceTreasure", "", "", allianceTreasureInfo, true);
    }

    public static void gotoCoordinate(String x, String y) {
        // Coordinates travel as strings in the uid and name slots, x first.
        doHostAction("gotoCoordinate", x, y, "", false);
    }

    public static void createGroup(String groupName, ArrayList<String> ids) {
        // groupName is sent as both the first and the third argument. The member uids are joined
        // by UserManager.createUidStr.
        JniController.getInstance().excuteJNIVoidMethod("createChatRoom",
                new Object[]{groupName, UserManager.getInstance().createUidStr(ids), groupName, "", 0});
    }

    public static void renameGroup(String id, String name) {
        JniController.getInstance().excuteJNIVoidMethod("modifyChatRoomName", new Object[]{id, name});
    }

    public static void addMembers(String id, ArrayList<String> selectedUserIds) {
        // Names and uids are both built from the same id list.
        JniController.getInstance().excuteJNIVoidMethod("inviteChatRoomMember", new Object[]{id, UserManager.getInstance().createNameStr(selectedUserIds), UserManager.getInstance().createUidStr(selectedUserIds)});
    }

    public static void quitGroup(String groupName) {
        JniController.getInstance().excuteJNIVoidMethod("quitChatRoom", new Object[]{groupName});
    }

    public static int getHornBanedTime() {
        // The JNI result is cast to int. HornMessageHelper.checkSupport allows horn messages only
        // when this is 0.
        return (int) JniController.getInstance().excuteJNIMethod("getHornBanedTime", null);
    }

    public static int isHornEnough() {
        // HornMessageHelper treats 0, positive and negative results differently. A positive value
        // is passed on as the item id for the coin check.
        return (int) JniController.getInstance().excuteJNIMethod("isHornEnough", null);
    }

    public static boolean isCornEnough(int needCorn) {
        // Returns the native answer cast to boolean. HornMessageHelper calls it with a horn item
        // id.
        return (boolean) JniController.getInstance().excuteJNIMethod("isCornEnough", new Object[]{needCorn});
    }

    public static void showEmojSubscribActivity() {
        try {

            // Reads the currentActivity field directly, and any exception is swallowed without
            // logging.
            ServiceInterface.showEmojSubscribActivity(ChatServiceController.currentActivity);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * 普通消息点击，交给游戏处理
     */
    public static void commonMessageClick(String args) {
        // The click arguments go to the game unchanged, and isReturnChat is true.
        doHostAction("commonMessageClick", "", "", args, true);
    }
}

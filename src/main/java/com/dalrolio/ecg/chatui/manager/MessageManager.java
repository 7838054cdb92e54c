/*
 * Sends chat messages typed in the UI and shows a confirm dialog when chatting is restricted. A
 * public send call runs check (channel valid, send interval elapsed, naming rule met) and builds a
 * MsgItem. It adds the item to the channel's sending list and dummy messages and notifies
 * listeners. It then routes the text, by channel type and feature switches, either to
 * WebSocketManager room or user calls or to JNI host methods, and records analytics. The
 * singleton's only shared state is mPreviousSendTime, written after each dispatch and read by
 * isSendIntervalValid to throttle the next send. The static dialog helpers create a dialog from
 * the chat context, show it, then swap in a full-screen confirm layout.
 */
package com.dalrolio.ecg.chatui.manager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.dalrolio.chatservice.chatui.listener.MessageWrapper;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.controller.JniController;
import com.dalrolio.chatservice.emoj.model.Emoji;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.DriftingBottleContent;
import com.dalrolio.chatservice.model.InputAtContent;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.TimeManager;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.ndk.ECGUtils;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.chatservice.util.ChannelUtils;
import com.dalrolio.chatservice.util.LogUtil;
import com.dalrolio.chatservice.util.MessageUtils;
import com.dalrolio.ecg.chatui.lib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Singleton reached through getInstance. Every public sender funnels into the six-argument private
 * sendMessage, which in turn hands off to the five-argument overload for display and routing.
 */
public class MessageManager {

  private static final String TAG = "MessageManager";

  /**
   * Holder idiom: the JVM creates the instance once, on first access to this nested class, and
   * class initialization makes that creation thread-safe without locking.
   */
  private static class Instance {
    public static final MessageManager instance = new MessageManager();
  }

  public static MessageManager getInstance() {
    return MessageManager.Instance.instance;
  }

  private MessageManager() {
  }

  /**
   * Both conditions must hold: the send switch must be enabled and the level restriction must be
   * inactive.
   */
  public boolean isSendEnable() {
    return SwitchManager.isEnable("ecg_chat_send_enable") && !ChatServiceController.isChatRestrictForLevel();
  }

  /**
   * get send hint
   * @return send hint
   */
  public String getSendHint() {
    // Returns an empty hint when sending is allowed. Otherwise a disabled switch takes precedence
    // over the level restriction, and the restriction text gets the required level passed in as a
    // string argument.
    return isSendEnable() ? "" : SwitchManager.isDisable("ecg_chat_send_enable") ? LanguageManager.getLangByKey(
        "9711104") : LanguageManager.getLangByKey(
        "132135",
        ChatServiceController.getChatRestrictLevel() + ""
    );
  }

  /**
   * Wall-clock milliseconds of the last dispatched send. It starts at 0, so the first send always
   * passes the interval check.
   */
  public long mPreviousSendTime;

  public void sendEmoji(ChatChannel currentChannel, Emoji emoji) {
    // The emoji's unicode text becomes the body with post 303. That value later selects emoji
    // handling: type 45 for mail and the isEmoj flag on the JNI room call.
    sendMessage(currentChannel, emoji.getUnicode(), 303, false, false);
  }

  public void sendMessage(ChatChannel currentChannel, String message) {
    // Plain text uses post 0, with no horn and no points.
    sendMessage(currentChannel, message, 0, false, false);
  }

  public void sendMessageWithAt(ChatChannel currentChannel,
      String message,
      List<InputAtContent> inputAtList) {
    // Same as plain text, but the mention list is passed through so it can be position-adjusted
    // and sent as JSON.
    sendMessageWithAt(currentChannel, message, 0, false, false, inputAtList);
  }

  public void sendHornMessage(ChatChannel currentChannel,
      String message,
      boolean useGold) {
    // Horn messages use post 6 with isHornMessage true. useGold travels on as usePoint.
    sendMessage(currentChannel, message, 6, true, useGold);
  }

  public void sendHornMessageWithAt(ChatChannel currentChannel,
      String content,
      List<InputAtContent> inputAtList,
      boolean useGold) {
    sendMessageWithAt(currentChannel, content, 6, true, useGold, inputAtList);
  }

  /**
   * Thin adapter that reaches the main overload with a null mention list.
   */
  private void sendMessage(ChatChannel currentChannel,
      String message,
      int post,
      boolean isHornMessage,
      boolean usePoint) {
    sendMessage(currentChannel, message, post, isHornMessage, usePoint, null);
  }

  /**
   * Thin adapter that reaches the main overload with the caller's mention list.
   */
  private void sendMessageWithAt(ChatChannel currentChannel,
      String message,
      int post,
      boolean isHornMessage,
      boolean usePoint,
      List<InputAtContent> inputAtList) {
    sendMessage(currentChannel, message, post, isHornMessage, usePoint, inputAtList);
  }

  /**
   * sendMessage.
   *
   * @param message message content
   * @param post    send message post type
   */
  private void sendMessage(ChatChannel currentChannel, String message,
      int post, boolean isHornMessage, boolean usePoint, List<InputAtContent> inputAtList) {
    // Every failure, including the exception thrown when check rejects the send, is caught and
    // logged. Callers therefore get no exception and no result, though check may already have
    // shown a toast or dialog.
    try {
      if (!check(currentChannel)) {
        throw new IllegalArgumentException("Check send message failed!!!");
      }
      // getAtList shifts mention start positions on the caller's objects in place and returns a
      // new list without null entries.
      List<InputAtContent> inputAt = getAtList(message, inputAtList);
      // A single time read feeds both sendLocalTime and createTime, so the two always match on a
      // new item.
      int sendLocalTime = TimeManager.getInstance().getCurrentTime();

      int channelType = currentChannel.channelType;
      String currentUid = UserManager.getInstance().getCurrentUserId();
      MsgItem msgItem = new MsgItem(currentUid, true, true,
          channelType, post, message, sendLocalTime);
      msgItem.sendState = 0;
      msgItem.createTime = sendLocalTime;

      // The mention list is stored on the item only for channel types that support mentions. The
      // atUids JSON below is still built from the raw list either way.
      if (MessageUtils.isSupportAtMessage(channelType)) {
        msgItem.inputAtList = inputAt;
      }

      // In type 2, a post-0 message to a channel whose actual uid is the current user is tagged
      // 999999. sendMsgToStandaloneServer turns it back to 0 before sending, so the marker lives
      // only on the local item.
      if (channelType == 2 && msgItem.post == 0) {
        String sendUid = ChannelManager.getInstance().getActualUidFromChannelId(currentChannel.channelID);
        if (sendUid.equals(currentUid)) {
          msgItem.post = 999999;
        }
      }

      msgItem.initUserForSendedMsg();

      // Outside type 2, sequenceId continues from the last item in msgList; for example, a last
      // sequenceId of 41 gives 42. An empty list or a null last item leaves the constructor's
      // value.
      if (currentChannel.msgList != null && currentChannel.msgList.size() > 0 && channelType != 2) {
        MsgItem lastItemForChannel = currentChannel.msgList.get(currentChannel.msgList.size() - 1);
        if (lastItemForChannel != null) {
          msgItem.sequenceId = lastItemForChannel.sequenceId + 1;
        }
      }
      // The item is registered as sending before dispatch, so it is listed even if routing later
      // throws.
      currentChannel.sendingMsgList.add(msgItem);
      // atUids stays empty when there are no mentions, and downstream TextUtils.isEmpty checks
      // then choose the plain room calls.
      String atUids = "";
      if (inputAtList != null && !inputAtList.isEmpty()) {
        atUids = JSON.toJSONString(inputAtList);
      }
      sendMessage(currentChannel, msgItem, isHornMessage, usePoint, atUids);
      // Listeners are notified inside the five-argument overload after the dummy message is
      // added, so each send produces one notification.
    } catch (Exception e) {
      LogUtil.printException(e);
    }
  }

  /**
   * Second stage: it first shows the item locally (dummy message, time markers, notification),
   * then routes by channel. Random chat sends only when randomChatEnable is set; otherwise the
   * message stays local. With battle chat on and type 0, or for WebSocket-routed and nearby
   * channels, horns go to sendMsg2Server and everything else goes to the standalone path. All
   * remaining channels use sendMsg2Server.
   */
  private void sendMessage(ChatChannel currentChannel, MsgItem msgItem, boolean isHornMessage, boolean usePoint,
      String uids) {
    try {
      printNearBy(currentChannel);
      currentChannel.addDummyMsg(msgItem);
      currentChannel.getTimeNeedShowMsgIndex();
      MessageWrapper.notifyMessageSend(currentChannel, msgItem);
      trackSendAction(currentChannel.channelType, false, false, msgItem);
      // For drifting-bottle channels the wire text is JSON, so it can differ from msgItem.msg.
      String message = getMessage(currentChannel, msgItem);
      if (ChannelUtils.isRandomChat(currentChannel.channelType)) {
        if (ChatServiceController.randomChatEnable) {
          //send random message
          sendMsgToStandaloneServer(currentChannel, message, isHornMessage, usePoint, msgItem.sendLocalTime, msgItem.post, msgItem.media,uids);
        }
      } else if (ChatServiceController.isBattleChatEnable && currentChannel.channelType == 0) {
        if (isHornMessage) {
          sendMsg2Server(currentChannel, message, isHornMessage, usePoint, msgItem.sendLocalTime, msgItem.post, msgItem.media,uids);
        } else {
          sendMsgToStandaloneServer(currentChannel, message, isHornMessage, usePoint, msgItem.sendLocalTime, msgItem.post, msgItem.media,uids);
        }
      } else if (WebSocketManager.isSendFromWebSocket(currentChannel.channelType) || currentChannel.isNearbyChannel()) {
        if (isHornMessage) {
          sendMsg2Server(currentChannel, message, isHornMessage, usePoint, msgItem.sendLocalTime, msgItem.post, msgItem.media,uids);
        } else {
          // In this branch the horn and point flags are forced to false on the standalone path,
          // although the standalone path ignores them anyway.
          sendMsgToStandaloneServer(currentChannel, message, false, false, msgItem.sendLocalTime, msgItem.post, msgItem.media,uids);
        }
      } else {
        // Here isHornMessage and usePoint are passed on, so a channel reaching
        // sendCountryMessageToServer through this branch takes its horn call for horn messages.
        sendMsg2Server(currentChannel, message, isHornMessage, usePoint, msgItem.sendLocalTime, msgItem.post, msgItem.media,uids);
      }
      pintMessageSend(currentChannel);
      // Written only if nothing above threw. check uses this value to throttle the next send.
      mPreviousSendTime = System.currentTimeMillis();
    } catch (Exception e) {
      LogUtil.printException(e);
    }
  }

  /**
   * Picks a WebSocketManager call by channel type. Types 0, 1, 11, 14, 15 and random chat use
   * sendRoomMsgWithAt when uids is non-empty and sendRoomMsg otherwise. Type 7 always uses
   * sendRoomMsg. Type 2 uses sendUserMsg with a mode. Other types send nothing. isHornMessage and
   * usePoint do not affect this path.
   */
  private void sendMsgToStandaloneServer(ChatChannel currentChannel, String message,
      boolean isHornMessage, boolean usePoint, int sendLocalTime, int post, String media,String uids) {
    if (currentChannel.channelType == 0) {
      if (TextUtils.isEmpty(uids)) {
        WebSocketManager.getInstance().sendRoomMsg(message, sendLocalTime, currentChannel, post, media);
      }else {
        WebSocketManager.getInstance().sendRoomMsgWithAt(message, sendLocalTime, currentChannel, post, media,uids);
      }
    } else if (currentChannel.channelType == 7) {
      WebSocketManager.getInstance().sendRoomMsg(message, sendLocalTime, currentChannel, post, media);
    } else if (currentChannel.channelType == 1 ||
        ChannelUtils.isRandomChat(currentChannel.channelType)
        || currentChannel.channelType == 11
        || currentChannel.channelType == 14
        || currentChannel.channelType == 15) {
      if (TextUtils.isEmpty(uids)) {
        WebSocketManager.getInstance().sendRoomMsg(message, sendLocalTime, currentChannel, post, media);
      }else {
        WebSocketManager.getInstance()
            .sendRoomMsgWithAt(message, sendLocalTime, currentChannel, post, media,uids);
      }
    } else if (currentChannel.channelType == 2) {
      // private message
      String opponentUid = ChannelManager.getInstance().getActualUidFromChannelId(currentChannel.channelID);
      String toUid = opponentUid;
      // Restores the self-chat marker set in sendMessage to the normal post 0 before it goes on
      // the wire.
      if (post == 999999) {
        post = 0;
      }
      // The mode stays 0 unless one of the checks below sets 1, 2 or 3. The first match wins, in
      // the order 1, 2, 3.
      int mode = 0;
      // With the switch on, the mode comes from the channel's own predicates. With it off, it
      // comes from the current mail's opponentUid suffix, or from the controller's contact-mode
      // flags when there is no mail or its uid is empty.
      if (SwitchManager.isEnable("ecg_chat_mod_msg_op_android")) {
        if (currentChannel.isModChannel()) {
          mode = 1;
        } else if (currentChannel.isDriftingBottleChannel()) {
          mode = 2;
        } else if (currentChannel.isNearbyChannel()) {
          mode = 3;
        }
      } else {
        LogUtil.printVariablesWithFuctionName(Log.DEBUG, "chatservice.debug",
            "UserManager.getInstance().getCurrentMail().opponentUid",
            UserManager.getInstance().getCurrentMail() != null
                ? UserManager.getInstance().getCurrentMail().opponentUid : null,
            "UserManager.getInstance().getCurrentMail() != null",
            UserManager.getInstance().getCurrentMail() != null);
        if (UserManager.getInstance().getCurrentMail() != null && StringUtils
            .isNotEmpty(UserManager.getInstance().getCurrentMail().opponentUid)) {
          Log.d("ChatServiceController", "onCreate: " + mode);
          LogUtil.printVariablesWithFuctionName(Log.DEBUG, "chatservice.debug",
              "opponentUid",
              UserManager.getInstance().getCurrentMail().opponentUid);
          // Example: an opponentUid ending in "@mod" gives mode 1, and one ending in "@nearby"
          // gives mode 3.
          if (UserManager.getInstance().getCurrentMail().opponentUid
              .endsWith("@mod")) {
            mode = 1;
            Log.d("ChatServiceController",
                "onCreate: +CHANNEL_ID_POSTFIX_MOD" + mode);
          } else if (UserManager.getInstance().getCurrentMail().opponentUid
              .endsWith("@driftingbottle")) {
            mode = 2;
          } else if (UserManager.getInstance().getCurrentMail().opponentUid
              .endsWith("@nearby")) {
            mode = 3;
          }
        } else {
          Log.d("ChatServiceController",
              "onCreate: ++else+++++CHANNEL_ID_POSTFIX_MOD" + mode);

          if (ChatServiceController.isModContactMode()) {
            mode = 1;
            Log.d("ChatServiceController",
                "onCreate: ++else+++++CHANNEL_ID_POSTFIX_MOD" + mode);
          } else if (ChatServiceController.isDriftingBottleContactMode()) {
            mode = 2;
          } else if (ChatServiceController.isNearbyContactMode()) {
            mode = 3;
          }
        }
      }
      LogUtil.printVariablesWithFuctionName(Log.DEBUG, "chatservice.debug",
          "sendmsg", mode);
      // The recipient comes from the channel ID, not from the current mail, while the mode may
      // come from the mail.
      WebSocketManager.getInstance()
          .sendUserMsg(toUid, sendLocalTime, message, mode, post);
    }
  }

  /**
   * Logs every argument, then dispatches by channel type. Type 6 goes to the custom sender, 3, 11
   * and 14 to group, 2 to user mail, 0 and 7 to country, and 1 to alliance. Any other type is
   * logged but not sent.
   */
  private void sendMsg2Server(ChatChannel currentChannel, String message,
      boolean isHornMessage, boolean usePoint, int sendLocalTime, int post, String media,String uids) {
    LogUtil.printVariablesWithFuctionName(Log.INFO, "chatservice.msg",
        "channelType", currentChannel.channelType,
        "messageText", message,
        "isHornMessage", isHornMessage,
        "usePoint", usePoint,
        "sendLocalTime", sendLocalTime,
        "post", post,
        "media", media,
        "atUids", uids);
    if (currentChannel.channelType == 6) {
      sendCustomChatMsg2Server(currentChannel, message, isHornMessage, usePoint, sendLocalTime, post, media,uids);
    } else if (currentChannel.channelType == 3
        || currentChannel.channelType == 11
        || currentChannel.channelType == 14) {
      sendGroupMessageToServer(currentChannel, message, isHornMessage, usePoint, sendLocalTime, post, media,uids);
    } else if (currentChannel.channelType == 2) {
      sendUserMessageToServer(currentChannel, message, isHornMessage, usePoint, sendLocalTime, post, media);
    } else if (currentChannel.channelType == 7
        || currentChannel.channelType == 0) {
      sendCountryMessageToServer(currentChannel, message, isHornMessage, usePoint, sendLocalTime, post, media);
    } else if (currentChannel.channelType == 1) {
      sendAllianceMessageToServer(currentChannel, message, isHornMessage, usePoint, sendLocalTime, post, media);
    }
  }

  private void sendCustomChatMsg2Server(ChatChannel currentChannel, String message,
      boolean isHornMessage, boolean usePoint, int sendLocalTime, int post, String media,String uids) {
    // Returns early when there is no channel or its ID is empty. Otherwise it forwards type 2 to
    // the mail sender and types 3 and 11 to the group sender.
    if (currentChannel == null || TextUtils.isEmpty(currentChannel.channelID)) {
      return;
    }
    if (currentChannel.channelType == 2) {
      sendUserMessageToServer(currentChannel, message, isHornMessage, usePoint, sendLocalTime, post, media);
    } else if (currentChannel.channelType == 3 || currentChannel.channelType == 11) {
      sendGroupMessageToServer(currentChannel, message, isHornMessage, usePoint, sendLocalTime, post, media,uids);
    }
  }

  /**
   * Group send. When the custom WebSocket is enabled it uses roomGroupSendMsg, or
   * sendRoomMsgWithAt when mentions exist. Otherwise it calls the JNI sendChatRoomMsg, which
   * receives no mention data. Other channel types are ignored.
   */
  private void sendGroupMessageToServer(ChatChannel currentChannel, String message,
      boolean isHornMessage, boolean usePoint, int sendLocalTime, int post, String media,String uids) {
    if (currentChannel != null
        && (currentChannel.channelType == 3
        || currentChannel.channelType == 11
        || currentChannel.channelType == 14)) {
      // Post 15 sets isMedia and post 303 sets isEmoj. Both flags are used only on the JNI path.
      boolean isMedia = (post == 15);
      boolean isEmoj = (post == 303);
      if (ECGUtils.customWebSocketEnable()) {
        if (TextUtils.isEmpty(uids)) {
          String[] receiveUids = null;
          // Only type 14 passes an explicit receiver array. Other group types pass null to
          // roomGroupSendMsg.
          if (currentChannel.channelType == 14) {
            receiveUids = currentChannel.getTeamReceiveUserArray();
          }
          WebSocketManager.getInstance()
              .roomGroupSendMsg(currentChannel.channelID, message, post, media, sendLocalTime, receiveUids);
        }else {
          WebSocketManager.getInstance().sendRoomMsgWithAt(message, sendLocalTime, currentChannel, post, media,uids);
        }
      } else {
        JniController.getInstance()
            .excuteJNIVoidMethod("sendChatRoomMsg",
                new Object[]{currentChannel.channelID,
                    message,Integer.toString(sendLocalTime),isMedia,isEmoj});
      }
    }
  }

  /**
   * Private mail through JNI. The opponent uid is resolved from the current mail, which this
   * method reads without a null check before the later guarded block. When writing to oneself, it
   * sends a localized name and the user's own alliance id instead of the mail's opponent name.
   */
  private void sendUserMessageToServer(ChatChannel currentChannel, String message,
      boolean isHornMessage, boolean usePoint, int sendLocalTime, int post, String media) {
    if (currentChannel != null && currentChannel.channelType == 2) {
      String toUid;
      String toName;
      String allianceId = "";
      String opponentUid = ChannelManager.getInstance()
          .getActualUidFromChannelId(UserManager.getInstance().getCurrentMail().opponentUid);
      if (opponentUid.equals(UserManager.getInstance().getCurrentUserId())) {
        toName = LanguageManager.getLangByKey("105564");
        allianceId = UserManager.getInstance().getCurrentUser().allianceId;
      } else {
        toName = UserManager.getInstance().getCurrentMail().opponentName;
      }
      toUid = opponentUid;
      boolean isModChannel = false;
      boolean isDriftingBottleChannel = false;
      if (UserManager.getInstance().getCurrentMail() != null && StringUtils
          .isNotEmpty(UserManager.getInstance().getCurrentMail().opponentUid)) {
        if (UserManager.getInstance().getCurrentMail().opponentUid
            .endsWith("@mod")) {
          isModChannel = true;
        } else if (UserManager.getInstance().getCurrentMail().opponentUid
            .endsWith("@driftingbottle")) {
          isDriftingBottleChannel = true;
        }
      }
      // send mail
      int type = 0;
      if (ChatServiceController.isModContactMode() || isModChannel) {
        if (post == 15) {
          type = 39;
        } else {
          type = 23;
        }
      } else if (ChatServiceController.isDriftingBottleContactMode()
          || isDriftingBottleChannel) {
        type = 43;
      } else {
        if (post == 15) {
          type = 37;
        } else if (post == 303) {
          type = 45;
        } else {
          type = 0;
        }
      }
      // The host method reads these arguments by position. Keep their order: time as a string,
      // then toUid last.
      JniController.getInstance()
          .excuteJNIVoidMethod("sendMailMsg", new Object[]{
              toName, "", message, allianceId, UserManager.getInstance().getCurrentMail().mailUid,
              UserManager.getInstance().getCurrentMail().isCurChannelFirstVisit,type, Integer.toString(sendLocalTime),toUid
          });
    }
  }

  /**
   * Handles types 0 and 7. A non-horn message calls sendChatMessage with second argument 0 plus
   * the room ids. A horn calls sendOriginalServerHornMessage with room ids when battle chat is on,
   * or the plain sendHornMessage otherwise.
   */
  private void sendCountryMessageToServer(ChatChannel currentChannel, String message,
      boolean isHornMessage, boolean usePoint, int sendLocalTime, int post, String media) {
    if (currentChannel != null
        && (currentChannel.channelType == 0 || currentChannel.channelType == 7)) {
      if (!isHornMessage) {
        JniController.getInstance()
            .excuteJNIVoidMethod("sendChatMessage", new Object[]{message, 0,
                Integer.toString(sendLocalTime), post, media,
                WebSocketManager.getInstance().getRoomId(currentChannel.channelType), WebSocketManager.getInstance().getExtraRoomId(
                currentChannel.channelType)});
      } else {
        if (ChatServiceController.isBattleChatEnable) {
          JniController.getInstance()
              .excuteJNIVoidMethod("sendOriginalServerHornMessage", new Object[]{message
                  , usePoint, WebSocketManager.getInstance().getRoomId(
                  currentChannel.channelType), WebSocketManager.getInstance().getExtraRoomId(currentChannel.channelType),
                  Integer.toString(sendLocalTime)});
        } else {
          JniController.getInstance().excuteJNIVoidMethod("sendHornMessage", new Object[]{message, usePoint, Integer.toString
              (sendLocalTime)});
        }
        // After a horn send, it clears the first-use flag that matches the payment choice: the
        // horn flag when points are not used, the other flag when they are.
        if (!usePoint) {
          com.dalrolio.chatservice.config.ConfigManager.isFirstUserHorn = false;
        } else {
          com.dalrolio.chatservice.config.ConfigManager.isFirstUserCornForHorn = false;
        }
      }
    }
  }

  /**
   * Uses the same JNI method and argument layout as the country send, but with 1 as the second
   * argument.
   */
  private void sendAllianceMessageToServer(ChatChannel currentChannel, String message,
      boolean isHornMessage, boolean usePoint, int sendLocalTime, int post, String media) {
    if (currentChannel != null && currentChannel.channelType == 1) {
      JniController.getInstance()
          .excuteJNIVoidMethod("sendChatMessage", new Object[]{message, 1,
              Integer.toString(sendLocalTime), post, media,
              WebSocketManager.getInstance().getRoomId(currentChannel.channelType), WebSocketManager.getInstance().getExtraRoomId(
              currentChannel.channelType)});
    }
  }

  /**
   * Each run of two or more newlines moves later mentions left by the run length minus one.
   * Example: in "hi\n\n\n@bob" the run starts at 2 with length 3, so a mention at 5 moves to 3.
   * That matches "hi\n@bob".
   */
  private List<InputAtContent> getAtList(String message,
      List<InputAtContent> inputAtList) {
    Pattern pattern = Pattern.compile("(\\n){2,}");
    Matcher matcher = pattern.matcher(message);

    // shift @ positions as if each run of blank lines were a single line break
    int removed = 0;
    while (matcher.find()) {
      String matchStr = matcher.group();
      int matchLen = matchStr.length();
      int start = matcher.start() - removed;
      if (inputAtList != null) {
        for (InputAtContent inputAt : inputAtList) {
          if (inputAt != null) {
            if (inputAt.getStartPos() > start) {
              inputAt.setStartPos(inputAt.getStartPos() - matchLen + 1);
            }
          }
        }
      }
      matchStr.replaceAll("(\\n){2,}", "\\\n");
      removed += matchLen - 1;
    }
    // Copies non-null entries into a new list. A null input gives an empty list, never null.
    List<InputAtContent> inputAt = new ArrayList<>();
    if (inputAtList != null) {
      for (int i = 0; i < inputAtList.size(); i++) {
        InputAtContent content = inputAtList.get(i);
        if (content != null) {
          inputAt.add(content);
        }
      }
    }
    return inputAt;
  }

  /**
   * Only type 2 drifting-bottle channels wrap the text in DriftingBottleContent JSON with type 0.
   * A JSONException is printed and the plain text is sent instead.
   */
  public String getMessage(ChatChannel currentChannel, MsgItem msgItem) {
    String message = msgItem.msg;
    if (currentChannel.channelType == 2
        && currentChannel.isDriftingBottleChannel()) {
      try {
        DriftingBottleContent driftingBottleContent = new DriftingBottleContent();
        driftingBottleContent.setText(message);
        driftingBottleContent.setType(0);
        message = JSON.toJSONString(driftingBottleContent);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return message;
  }

  public boolean check(ChatChannel currentChannel) {
    boolean send = false;
    // Because || short-circuits, isSendIntervalValid and its toast run only for a non-null channel
    // with a valid type and ID. The log text is the same whichever condition failed.
    if (currentChannel == null
        || currentChannel.channelType < 0
        || TextUtils.isEmpty(currentChannel.channelID)
        || !isSendIntervalValid()) {
      Log.d(TAG, "sendMessage channel is null!!!");
    } else if (isChatRestrict(currentChannel.channelType)) {
      // A restricted channel shows the rename dialog and blocks the send.
      showChatRestrictConfirm(LanguageManager.getLangByKey(
          "132130"));
    } else {
      send = true;
    }
    return send;
  }

  /**
   * Records "at_send" when the item has mentions. Otherwise it builds a page-view name; for
   * example, type 1, post 0, no horn, not WebSocket, not resend, not audio gives
   * "SendMessage-1-by_user". Posts 0, 15 and 6 count as user-written. From sendMessage, isHornMsg
   * and isResend are always false.
   */
  public void trackSendAction(int channelType, boolean isHornMsg, boolean isResend, MsgItem msgItem) {
    if (msgItem.inputAtList != null && msgItem.inputAtList.size() > 0) {
      LogUtil.trackATplayers("at_send");
    } else {
      boolean isWriteByUser = msgItem.post == 0 || msgItem.post == 15 || msgItem.post == 6;
      boolean isWS = WebSocketManager.isSendFromWebSocket(channelType);
      LogUtil.trackPageView(
          "SendMessage-" + channelType + (isWriteByUser ? "-by_user" : "") + (isHornMsg ? "-horn" : "") + (isWS ? "-ws"
              : "") + (isResend
              ? "-resend" : "") + (msgItem.isAudioMessage()
              ? "-audio" : ""));
    }
  }

  /**
   * if user has changed name, player can chat
   *
   * @param toChannelType     channel type to chat
   * @return if disable
   */
  private boolean isChatRestrict(int toChannelType) {
    // Restriction applies only when name checking is enabled and the target type is 7 or 0; there,
    // sending stays blocked until nameNicked is set. The non-short-circuit | on booleans evaluates
    // both comparisons, with the same result as ||.
    boolean restrict = true;

    if (ChatServiceController.name_check_enable &&
        ((toChannelType == 7) |
            (toChannelType == 0))) {
      restrict = !ChatServiceController.nameNicked;
    } else {
      restrict = false;
    }
    return restrict;
  }

  private boolean isSendIntervalValid() {
    long sendTime = System.currentTimeMillis();
    boolean valid;
    // The comparison is strict: with a sendInterval of 1000 and exactly 1000 ms elapsed, the send
    // is rejected and a toast is shown.
    if (sendTime - mPreviousSendTime > com.dalrolio.chatservice.config.ConfigManager.sendInterval) {
      valid = true;
    } else {
      //not send
      valid = false;
      showToast(LanguageManager.getLangByKey("105307"));
    }
    return valid;
  }

  private void showToast(String content) {
    Toast.makeText(ChatManager.getContext(), content, Toast.LENGTH_SHORT)
        .show();
  }

  public void printNearBy(ChatChannel currentChannel) {
    // This runs before the dummy message is added, so the empty-list check sees the channel as it
    // was before this send.
    if (currentChannel.isNearbyChannel() || ChatServiceController.contactMode == 3) {
      LogUtil.trackNearby("nearby_send");
      if (currentChannel.msgList == null || currentChannel.msgList.size() == 0) {
        LogUtil.trackNearby("nearby_group");
      }
    }
  }

  /**
   * Tracks an action name for type 2, for types 3 and 11, and for random chat. Any other type
   * records nothing.
   */
  public void pintMessageSend(ChatChannel currentChannel) {
    if (currentChannel.channelType == 2) {
      LogUtil.trackAction("send_user_mail_text");
    } else {
      if (currentChannel.channelType == 3
          || currentChannel.channelType == 11) {
        LogUtil.trackAction("send_chatroom_text");
      } else if (ChannelUtils.isRandomChat(currentChannel.channelType)) {
        LogUtil.trackAction("send_random_text");
      }
    }
  }

  /**
   * The OK button cancels the dialog and asks the host to start a nickname change. The method
   * returns silently when no dialog could be created, and the OK text is replaced after setup.
   */
  public static void showChatRestrictConfirm(String content) {
    final AlertDialog dlg = createAlertDialog();
    if (dlg == null) {
      return;
    }
    View.OnClickListener okOnlickListener = new View.OnClickListener() {
      @Override public void onClick(View v) {
        dlg.cancel();
        //request change name
        ChatServiceController.doHostAction("changeNickName", "", "", "", false);
      }
    };
    Button okButton = setDialogView(dlg, content, okOnlickListener, 0, false);
    okButton.setText(LanguageManager.getLangByKey("101263"));
  }

  /**
   * Short overload: default button texts, no cancel button or listener, tap-outside dismisses
   * without running OK, and back cancels as normal.
   */
  private static Button setDialogView(final AlertDialog dlg, String content, View.OnClickListener onOKClickListener, int textViewSize, boolean showCancelBtn) {
    return setDialogView(dlg, content, textViewSize, onOKClickListener, "", showCancelBtn, null, "", false, false, false);
  }

  /**
   * The dialog is shown first through initAlertDialog, and only then are views looked up in its
   * window. Returns the OK button, or null after logging any exception. The cancel button runs the
   * optional listener before cancelling.
   */
  private static Button setDialogView(final AlertDialog dlg, String content, int textViewSize, View.OnClickListener onOKClickListener, String okBtnText, boolean showCancelBtn, View
      .OnClickListener onCancelClickListener, final String cancelBtnText, boolean takeDismissAsOK, boolean disableBackButton, boolean disableDismiss) {
    try {
      Window window = initAlertDialog(dlg, R.layout.cs__confirm_dialog);
      if (!disableDismiss) {
        if (!takeDismissAsOK) {
          // A touch on the frame dismisses the dialog. With takeDismissAsOK it runs the OK
          // listener first, and with disableDismiss there is no frame handler at all.
          setDismissListener((FrameLayout) window.findViewById(R.id.confirmFrameLayout), dlg);
        } else {
          setDismissListener((FrameLayout) window.findViewById(R.id.confirmFrameLayout), dlg, onOKClickListener);
        }
      }

      if (disableBackButton) {
        dlg.setCancelable(false);
      }

      TextView alertTextView = (TextView) window.findViewById(R.id.alertTextView);
      final Button ok = (Button) window.findViewById(R.id.exitBtn0);
      Button cancel = (Button) window.findViewById(R.id.exitBtn1);

      if (showCancelBtn) {
        cancel.setVisibility(View.VISIBLE);
      } else {
        cancel.setVisibility(View.GONE);
      }
      alertTextView.setText(content);
      ok.setText(StringUtils.isEmpty(okBtnText) ? LanguageManager.getLangByKey("confirm") : okBtnText);
      ok.setOnClickListener(onOKClickListener);
      cancel.setText(StringUtils.isEmpty(cancelBtnText) ? LanguageManager.getLangByKey("cancel_btn_label") : cancelBtnText);
      cancel.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (onCancelClickListener != null) {
            onCancelClickListener.onClick(v);
          }
          dlg.cancel();
        }
      });
      return ok;
    } catch (Exception e) {
      LogUtil.printException(e);
    }
    return null;
  }

  private static void setDismissListener(View frame, final Dialog dlg) {
    // Consumes every touch event on the frame, including the first down, so any tap dismisses
    // immediately.
    frame.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        dlg.dismiss();
        return true;
      }
    });
  }

  private static void setDismissListener(View frame, final
  Dialog dlg, final View.OnClickListener onOKClickListener) {
    frame.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        // The OK listener runs before dismiss, so it can still use the dialog's state.
        onOKClickListener.onClick(v);
        dlg.dismiss();
        return true;
      }
    });
  }

  private static Window initAlertDialog(AlertDialog dlg, int layoutID) {
    // show must come before setContentView so the custom layout replaces the AlertDialog's default
    // content. The empty ColorDrawable removes the default window background, and -1 is
    // MATCH_PARENT, making the window full-screen.
    dlg.show();//显示对话框
    Window window = dlg.getWindow();//获取window对象
    window.setContentView(layoutID);//设置窗口的内容页面
    window.setBackgroundDrawable(new ColorDrawable());
    window.setLayout(-1, -1);
    return window;
  }

  private static AlertDialog createAlertDialog() {
    AlertDialog dialog = null;
    try {
      // Returns null when the builder fails, after logging. Callers must null-check the result.
      dialog = new AlertDialog.Builder(ChatManager.getContext()).create();
    } catch (Exception e) {
      LogUtil.printException(e);
    }
    return dialog;
  }
}

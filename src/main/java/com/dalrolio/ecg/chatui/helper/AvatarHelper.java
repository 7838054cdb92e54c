/*
 * Fills AvatarView widgets with player, group and chat-room pictures, and adds privilege badges
 * and animated head frames. Each public setAvatar overload checks its argument through
 * ChatArgHelper and throws on failure. Its own catch then logs the error and resets the default
 * avatar, so callers never see an exception. Conversation and group overloads resolve to a
 * ChatChannel, which either loads a chat-room picture or falls back to one player's UserInfo;
 * message and friend overloads go straight to UserInfo. Switches decide whether Glide or the older
 * AsyncImageLoader and HeadPicUtil paths load the pictures.
 */
package com.dalrolio.ecg.chatui.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalrolio.chatservice.controller.JniController;
import com.dalrolio.chatservice.controller.SwitchUtils;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.image.AsyncImageLoader;
import com.dalrolio.chatservice.image.ImageLoaderListener;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.db.DBHelper;
import com.dalrolio.chatservice.util.HeadPicUtil;
import com.dalrolio.chatservice.util.ImageUtil;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import java.io.File;

import org.apache.commons.lang.StringUtils;

public class AvatarHelper {

    private static final String TAG = "AvatarHelper";



    /**
     * Logs instead of throwing when the message fails the check, so a bad row does nothing on tap.
     */
    public static void showPlayer(IMessage iMessage) {
        try {
            if (!ChatArgHelper.checkMessage(iMessage)) {
                throw new IllegalArgumentException("Message arg error!");
            }

            MsgItem item = (MsgItem) iMessage.getMessage();
            GameAction.showPlayer(item.uid, item.getName());
        } catch (Exception err) {
            Log.e(TAG, "showPlayer", err);
        }
    }



    public static void setAvatar(AvatarView avatar, IConversation iConversation) {
        try {
            // 检查
            if (!ChatArgHelper.checkConversation(iConversation)) {
                throw new IllegalArgumentException("Conversation arg error!");
            }

            // 默认不用特权设置
            avatar.resetPrivilege();

            // 设置聊天ChannelHead
            ChatChannel channel = (ChatChannel) iConversation.getConversation();
            setAvatar(avatar, channel);
        } catch (Exception err) {
            Log.e(TAG, "setAvatar", err);
            avatar.resetDefaultAvatar();
        }
    }


    public static void setAvatar(AvatarView avatar, IGroup iGroup) {
        try {
            // 检查
            if (!ChatArgHelper.checkGroup(iGroup)) {
                throw new IllegalArgumentException("Group arg error!");
            }

            // 默认不用特权设置
            avatar.resetPrivilege();

            // 设置群组ChannelHead
            ChatChannel channel = (ChatChannel) iGroup.getGroup();
            setAvatar(avatar, channel);
        } catch (Exception err) {
            Log.e(TAG, "setAvatar", err);
            avatar.resetDefaultAvatar();
        }
    }

    public static void setAvatar(AvatarView avatar, IMessage iMessage) {
        try {
            // 检查
            if (!ChatArgHelper.checkMessage(iMessage)) {
                throw new IllegalArgumentException("Message arg error!");
            }

            // 设置私聊，联盟消息所对应的头像
            MsgItem item = (MsgItem) iMessage.getMessage();

            // 特权设置
            int mod = getModResourceId(item.getGmod());
            avatar.setPrivilege(item.isKingMsg(), mod);

            // 普通玩家信息
            UserInfo userInfo = (UserInfo) iMessage.getSender().getFriend();
            setAvatar(avatar, userInfo);

        } catch (Exception err) {
            Log.e(TAG, "setAvatar", err);
            avatar.resetDefaultAvatar();
        }
    }


    public static void setAvatar(AvatarView avatar, IFriend iFriend) {
        try {
            // 检查
            if (!ChatArgHelper.checkFriend(iFriend)) {
                throw new IllegalArgumentException("Friend arg error!");
            }

            // 默认
            avatar.resetPrivilege();

            // 设置好友的头像
            UserInfo info = (UserInfo) iFriend.getFriend();
            setAvatar(avatar, info);

        } catch (Exception err) {
            Log.e(TAG, "setAvatar", err);
            avatar.resetDefaultAvatar();
        }
    }

    private static void setAvatar(AvatarView avatar, ChatChannel channel) {
        // 3: 聊天室
        if (channel.channelType == 3) {
            // A room with no member list gets the fixed flag picture.
            if(channel.memberUidArray == null || channel.memberUidArray.isEmpty()) {
                avatar.setAvatarResource(R.drawable.mail_pic_flag_31);
            }else {
                if (channel.chatRoomBitmap != null){
                    avatar.setAvatarBitmap(channel.chatRoomBitmap);
                }else {
                    // The path is the head directory plus chatroom/ plus the channel id, e.g.
                    // channel abc gives the head directory followed by chatroom/abc.
                    String path = getChatroomHeadPicPath(avatar.getContext())
                            + getChatroomHeadPicFile(channel.channelID);
                    if (SwitchManager.isEnable("ecg_chat_image_load_opt_android")){
                        Glide.with(avatar)
                                .load(path)
                                .apply(RequestOptions.placeholderOf(R.drawable.g044))
                                .into(avatar.getAvatarView());
                    }else {
                        // Older loader path: memory cache first, then the file on disk, and the
                        // flag picture when neither exists.
                        if (AsyncImageLoader.getInstance().isCacheExistForKey(path)){
                            Bitmap bitmap = AsyncImageLoader.getInstance().loadBitmapFromCache(path);
                            avatar.setAvatarBitmap(bitmap);
                        }else if (isChatroomHeadPicExist(avatar.getContext(), channel.channelID)){
                            // Shows the flag picture while the file loads, and tags the view with
                            // this channel id so the callback can tell whether the view has been
                            // reused for another room.
                            avatar.setAvatarResource(R.drawable.mail_pic_flag_31);
                            avatar.getAvatarView().setTag(channel.channelID);
                            AsyncImageLoader.getInstance().loadBitmapFromStore(path, new ImageLoaderListener() {
                                @Override
                                public void onImageLoaded(Bitmap bitmap) {
                                    try {
                                        // Drops the result when the tag is gone, is not a String,
                                        // or names a different channel; an empty tag string still
                                        // lets the bitmap through.
                                        if (avatar.getAvatarView().getTag() == null || !(avatar.getAvatarView().getTag() instanceof String)){
                                            return;
                                        }

                                        final String groupId = (String) avatar.getAvatarView().getTag();
                                        if (StringUtils.isNotEmpty(groupId) && !groupId.equals(channel.channelID)){
                                            return;
                                        }

                                        if (bitmap != null) {
                                            // Applied through runOnUIThread, which also drops the
                                            // bitmap when the context is not a live Activity.
                                            runOnUIThread(avatar.getContext(), avatar, bitmap);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            avatar.setAvatarResource(R.drawable.mail_pic_flag_31);
                        }
                    }
                }
            }
        } else {
            UserInfo userInfo = null;
            // 2: 私聊
            if (channel.channelType == 2) {
                userInfo = channel.channelShowUserInfo;
            } else if (channel.showItem != null) {
                userInfo = channel.showItem.getUser();
            }

            if (userInfo == null || TextUtils.isEmpty(userInfo.headPic)) {
                avatar.setDefaultAvatar();
            } else {
                // 普通玩家信息
                setAvatar(avatar, userInfo);
            }
        }
    }

    private static void setAvatar(final AvatarView avatar, final UserInfo userInfo) {
        if (userInfo == null || avatar == null){
            return;
        }

        // The default picture is set before ImageUtil.setHeadImage is asked for the player's
        // picture.
        avatar.setDefaultAvatar();

        ImageUtil.setHeadImage(avatar.getContext(), userInfo.headPic, avatar.getAvatarView(), userInfo);

        if (SwitchUtils.lordFrameShow) {
            if (SwitchManager.isEnable("ecg_chat_image_load_opt_android")){
                final AnimationDrawable drawable = new AnimationDrawable();
                final Drawable[] frames = new Drawable[Math.max(userInfo.frameCount, 0)];
                final int[] loaded = {0};
                // Each of frameCount frames is requested from Glide separately, and the frame
                // folder is read again from native code on every pass; a frameCount of 0 requests
                // nothing.
                for (int i = 1; i <= userInfo.frameCount; i++) {
                    final int index = i - 1;
                    String folder = (String)JniController.getInstance().excuteJNIMethod("getNativeFrameFolder", null);
                    Glide.with(avatar.getContext())
                            .load(HeadPicUtil.getFramePath(folder, userInfo.framePicName, i))
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    // Frames are kept by position and appended in sequence, each
                                    // lasting 125 ms; the animation is set and started only when
                                    // the count reaches frameCount, so one load that never
                                    // completes means it never starts.
                                    frames[index] = resource;
                                    loaded[0]++;
                                    if (loaded[0] == frames.length) {
                                        for (Drawable frame : frames) {
                                            drawable.addFrame(frame, 125);
                                        }
                                        avatar.setFrameDrawable(drawable);
                                        avatar.startFrameAnimation();
                                    }
                                }
                            });
                }
            } else {
                // Older path builds the whole frame drawable in one call and starts it at once.
                Drawable drawable = HeadPicUtil.getHeadFrameDrawable(userInfo.framePicName, userInfo.frameCount);
                avatar.setFrameDrawable(drawable);
                avatar.startFrameAnimation();
            }
        } else {
            // Clears any frame left on a reused view when frames are switched off.
            avatar.setFrameDrawable(null);
        }

    }

    public static String getChatroomHeadPicFile(String channelId){
        return channelId;
    }

    /**
     * Chat-room pictures live in a chatroom subfolder of the DBHelper head directory.
     */
    public static String getChatroomHeadPicPath(Context context){
        if(context==null)
            return null;
        return DBHelper.getHeadDirectoryPath(context)+"chatroom/";
    }

    public static String getOldChatroomHeadPicFile(String channelId){
        String channelId_=channelId+".png";
        return channelId_;
    }

    public static boolean isChatroomHeadPicExist(Context context, String channelId){

        try {
            // Deletes any file still named with the .png suffix, so only the suffix-free name is
            // checked; a failure here is ignored and the check goes on.
            String oldfilePath = getChatroomHeadPicPath(context)+getOldChatroomHeadPicFile(channelId);
            File oldfile = new File(oldfilePath);
            if (oldfile.exists()) {
                oldfile.delete();
            }

        }catch (Exception e){

        }
        String fileName = getChatroomHeadPicPath(context)+getChatroomHeadPicFile(channelId);
        File file=new File(fileName);
        return file.exists();
    }

    private static void runOnUIThread(final Context context, final AvatarView avatar, final Bitmap bitmap) {
        try {
            // Ignores the bitmap unless the context is an Activity that is not finishing, so a
            // closing screen is not updated.
            if (context != null && context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            avatar.setAvatarBitmap(bitmap);
                        }
                    });
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Maps gmod to a badge: 2, 4 and 5 give the mod picture, 3 gives the headback picture only
     * while the ecg_chat_show_gm3 switch is on, and every other value gives -1.
     */
    private static int getModResourceId(int gmod) {
        int mod = -1;
        switch (gmod) {
            case 2:
                mod = R.drawable.mod;
                break;
            case 3:
                if (SwitchManager.isEnable("ecg_chat_show_gm3")){
                    mod = R.drawable.cs_gmod_headback;
                }
                break;
            case 4:
                mod = R.drawable.mod;
                break;
            case 5:
                mod = R.drawable.mod;
                break;
            default:
                break;
        }

        return mod;
    }

}

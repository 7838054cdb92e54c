/*
 * Fetches the audio file for a voice chat message and records where it was saved.
 * downloadVoiceAsyn hands the work to AsyncTask's shared executor. downloadVoice first asks
 * needDownload whether a valid local copy already exists, gives the message a localUuid if it has
 * none, then starts a ChatFileManager download. Its success callback stores the file path on the
 * MsgItem and writes the message back to its channel's chat table. Failures at every stage are
 * logged, never thrown to the caller.
 */
package com.dalrolio.chatservice.chatui.voice;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.file.FileMD5;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.ChatFileManager;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.db.DBManager;

import java.io.File;
import java.util.UUID;

public class VoiceDownload {
    private static final String TAG = "VoiceDownload";

    /**
     * Runs downloadVoice off the calling thread, so a generated localUuid is assigned to the
     * MsgItem from that background thread.
     */
    public static void downloadVoiceAsyn(final MsgItem msgItem, final String channelId, final int channelType) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                downloadVoice(msgItem, channelId, channelType);
            }
        });
    }

    public static void downloadVoice(final MsgItem msgItem, final String channelId, final int channelType) {
        try {
            if (!needDownload(msgItem, channelId, channelType)) {
                return;
            }
            // The localUuid goes to the download as its identifier, so it is created only once and
            // kept on the message; a message that already has one reuses it.
            if(TextUtils.isEmpty(msgItem.localUuid)) {
                msgItem.localUuid = UUID.randomUUID().toString();
            }

            ChatFileManager.getInstance().downloadVoice(msgItem.mediaUrl, msgItem.mediaMd5, msgItem.localUuid, new ChatFileManager.FileDownloadListener() {
                @Override
                public void onDownloadComplete(String filePath, String taskId) {
                    onDownloadVoiceSuccess(msgItem, filePath, channelId, channelType);
                }

                @Override
                public void onDownloadError(String message, String taskId) {
                    // Only the success path changes anything; after an error the message keeps its
                    // old localFilePath, so a later call will find no valid local file and try
                    // again.
                    SDKLog.d(TAG, "onDownloadError message:" + message);
                }
            });
        } catch (Exception e) {
            SDKLog.e(TAG, "downloadVoice err:", e);
        }
    }


    // A voice message needs downloading unless a local file with a matching MD5 already exists.
    private static boolean needDownload(MsgItem msgItem, String channelId, int channelType) {
        // The do/while(false) lets each rejection break out with the false default. A null or
        // non-voice item, or one without a mediaUrl, gives false; a voice item whose local file is
        // missing or fails the MD5 check gives true.
        boolean bNeedDownload = false;
        do {
            if (msgItem == null || !msgItem.isVoiceMessage() || TextUtils.isEmpty(msgItem.mediaUrl)) {
                break;
            }
            if (!TextUtils.isEmpty(msgItem.localFilePath)) {
                File localFile = new File(msgItem.localFilePath);
                if (localFile != null && localFile.exists() && FileMD5.checkMD5(msgItem.mediaMd5, localFile)) {
                    break;
                }
            }
            bNeedDownload = true;
        } while (false);
        return bNeedDownload;
    }

    private static void onDownloadVoiceSuccess(MsgItem msgItem, String filePath, String channelId, int channelType) {
        try {
            SDKLog.e(TAG, "onDownloadVoiceSuccess filePath:" + filePath);
            ChatChannel channel = ChannelManager.getInstance().getChannel(channelType, channelId);
            // The path is set on the in-memory item before the database write so both hold the
            // same value; any exception from the channel lookup or the update is logged.
            msgItem.localFilePath = filePath;
            DBManager.getInstance().updateMessage(msgItem, channel.getChatTable());
        } catch (Exception e) {
            SDKLog.e(TAG, "onDownloadVoiceSuccess err:", e);
        }
    }

}

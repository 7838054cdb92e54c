/*
 * Wraps a voice MsgItem, reporting its clicked flag and mediaDuration, and never counts as
 * expired. Validity requires the path from getLocalPath to exist as a regular file, and prepare
 * calls VoiceDownload.downloadVoiceAsyn only when that check fails and the item has a channel.
 */
package com.dalrolio.ecg.chatui.data.model.impl.message;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.voice.VoiceDownload;
import com.dalrolio.chatservice.model.MsgItem;

import java.io.File;

public class VoiceMessage extends BaseMessage{

    public VoiceMessage(MsgItem item){
        super(item);
    }

    @Override
    public boolean isExpire() {
        return false;
    }

    @Override
    public boolean isValid(){
        // An empty path or any exception gives false.
        boolean result = false;
        try{
            String path = getLocalPath();
            if(!TextUtils.isEmpty(path)){
                File file = new File(path);
                return file != null && file.exists() && file.isFile();
            }
        }catch (Exception e){}
        return result;
    }

    @Override
    public boolean isClick() {
        return message == null? false : message.isClicked;
    }

    @Override
    public int getDuration(){
        return message == null ? 0 : message.mediaDuration;
    }

    @Override
    public void prepare(){
        super.prepare();
        if(!isValid() && message.chatChannel != null){
            VoiceDownload.downloadVoiceAsyn(message, message.chatChannel.channelID, message.chatChannel.channelType);
        }
    }
}

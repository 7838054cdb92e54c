/*
 * Stand-in for the game engine's natives of ECGNativeJniAdapter (cocos2d-x is not rebuilt): a
 * Robolectric shadow that logs each call the chat service makes as Log.i("engine", ...) and
 * answers a plain value (false, 0, null); a file upload's signature is made as the engine makes it,
 * with the upload key the file server (stub.ChatFileService) checks. Natives not listed here answer
 * the same plain values unlogged.
 */
package stub.engine;

import android.util.Log;

import com.dalrolio.chatservice.ndk.ECGNativeJniAdapter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stub.ChatFileService;

@Implements(ECGNativeJniAdapter.class)
public class ShadowECGNativeJniAdapter {

    private static void log(String call) {
        Log.i("engine", "ECGNativeJniAdapter." + call);
    }

    @Implementation
    protected static void onAdMobLoadFinish(String unitId) {
        log("onAdMobLoadFinish(" + unitId + ")");
    }

    @Implementation
    protected static void onAdMobPlayFinish(String unitId, int code, int amount) {
        log("onAdMobPlayFinish(" + unitId + ", " + code + ", " + amount + ")");
    }

    @Implementation
    protected static void rewardUserAfterPlayAdvertise() {
        log("rewardUserAfterPlayAdvertise()");
    }

    @Implementation
    protected static void playInsideRewerdVideoFinishCallBack(int playResultState, int rewardCount) {
        log("playInsideRewerdVideoFinishCallBack(" + playResultState + ", " + rewardCount + ")");
    }

    @Implementation
    protected static void startPlayLaunchVideo() {
        log("startPlayLaunchVideo()");
    }

    @Implementation
    protected static void playLaunchVideoFinish() {
        log("playLaunchVideoFinish()");
    }

    @Implementation
    protected static boolean isRealNameAuth() {
        log("isRealNameAuth()");
        return false;
    }

    @Implementation
    protected static void authNameAndIdCard(String name, String id, int type) {
        log("authNameAndIdCard(" + name + ", " + id + ", " + type + ")");
    }

    @Implementation
    protected static void notifyGameChatInitFinish() {
        log("notifyGameChatInitFinish()");
    }

    @Implementation
    protected static void saveImageToPhotoAlbumResult(boolean success) {
        log("saveImageToPhotoAlbumResult(" + success + ")");
    }

    @Implementation
    protected static void commonMessageClick(String msgID) {
        log("commonMessageClick(" + msgID + ")");
    }

    @Implementation
    protected static void notifyKnightTeamLatestMessage(int channelType, String msgID, String uuid, String group) {
        log("notifyKnightTeamLatestMessage(" + channelType + ", " + msgID + ", " + uuid + ", " + group + ")");
    }

    @Implementation
    protected static void notifyIPPingCostTime(String ip, int costTime) {
        log("notifyIPPingCostTime(" + ip + ", " + costTime + ")");
    }

    @Implementation
    protected static String getAllianceInfo() {
        log("getAllianceInfo()");
        return null;
    }

    @Implementation
    protected static boolean isCrossServerNow() {
        log("isCrossServerNow()");
        return false;
    }

    @Implementation
    protected static boolean callPayment(String itemID, int cost, int counts, String description) {
        log("callPayment(" + itemID + ", " + cost + ", " + counts + ", " + description + ")");
        return false;
    }

    @Implementation
    protected static void h5CallGame(String action) {
        log("h5CallGame(" + action + ")");
    }

    @Implementation
    protected static void setInvitationCodeAndPlatform(String invitationCode, String platform) {
        log("setInvitationCodeAndPlatform(" + invitationCode + ", " + platform + ")");
    }

    @Implementation
    protected static void setParamStrFromShareUrl(String params) {
        log("setParamStrFromShareUrl(" + params + ")");
    }

    @Implementation
    protected static void webViewCloseNotificationGame() {
        log("webViewCloseNotificationGame()");
    }

    @Implementation
    protected static String getAudioUploadParamMd5(String appId, String fileMd5, String time, String uid) throws Exception {
        log("getAudioUploadParamMd5(" + appId + ", " + fileMd5 + ", " + time + ", " + uid + ")");
        return ChatFileService.sign(appId, fileMd5, time, uid);
    }
}

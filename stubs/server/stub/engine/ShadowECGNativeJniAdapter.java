/*
 * Stand-in for the game engine's natives of ECGNativeJniAdapter (cocos2d-x is not rebuilt): a
 * Robolectric shadow that logs each call the chat service makes as Log.i("engine", ...) and
 * answers a plain value (false, 0, null); a file upload's signature is made as the engine makes it,
 * with the upload key the file server (stub.ChatFileService) checks. Natives not listed here answer
 * the same plain values unlogged. Red packages: the player may buy one, from the two offers the
 * game lists; the game takes a payment and answers that it was not paid. The packages other players sent (redPackage)
 * are the game server's: a pick gives the player an equal share while shares are left, and the
 * game answers a pick or a view a second later, as after the server's reply, with the package's
 * details (notifRedPacketReceiveDetailData, type 3, paid packages) and a status request with the
 * player's status (status below).
 */
package stub.engine;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.ndk.ECGNativeJniAdapter;
import com.dalrolio.chatservice.ndk.ECGNaviteAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stub.ChatFileService;

@Implements(ECGNativeJniAdapter.class)
public class ShadowECGNativeJniAdapter {

    /** The red packages on the game server, by id (package id, '_', server id). */
    private static final Map<String, JSONObject> redPackages = new HashMap<>();

    /** Another player sent a red package of so many shares and so much gold; gives its id. */
    public static synchronized String redPackage(String uid, String name, int count, int gold) throws Exception {
        String id = "rp" + (redPackages.size() + 1);
        JSONObject info = new JSONObject().put("id", id).put("uid", uid).put("name", name).put("count", count)
                .put("goldCount", gold).put("time", System.currentTimeMillis());
        redPackages.put(id + "_1", new JSONObject().put("info", info).put("ext", new JSONObject().put("serverId", 1))
                .put("records", new JSONArray()));
        return id + "_1";
    }

    /**
     * The player's status of a package, as the game reports it: 1 a share waits, 2 taken already,
     * 3 none left; 0 for a package the server does not know.
     */
    public static synchronized int status(String id) {
        JSONObject pack = redPackages.get(id);
        if (pack == null) {
            return 0;
        }
        JSONArray records = pack.optJSONArray("records");
        for (int i = 0; i < records.length(); i++) {
            if (records.optJSONObject(i).optString("uid").equals(UserManager.getInstance().getCurrentUserId())) {
                return 2;
            }
        }
        return records.length() < pack.optJSONObject("info").optInt("count") ? 1 : 3;
    }

    /** The game's answer to a pick or a view: the package's details with the player's status. */
    private static synchronized void answerDetail(String id, boolean pick) {
        final JSONObject pack = redPackages.get(id);
        if (pack == null) {
            return;
        }
        final String json;
        try {
            JSONObject info = pack.getJSONObject("info");
            JSONArray records = pack.getJSONArray("records");
            if (pick && status(id) == 1) {
                int count = info.getInt("count");
                int gold = info.getInt("goldCount") / count
                        + (records.length() == count - 1 ? info.getInt("goldCount") % count : 0);
                records.put(new JSONObject().put("uid", UserManager.getInstance().getCurrentUserId())
                        .put("name", UserManager.getInstance().getCurrentUser().userName).put("value", gold)
                        .put("time", System.currentTimeMillis()));
                info.put("receiveCount", records.length());
            }
            int status = status(id);
            json = pack.put("status", status == 2 ? 0 : status).toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> ECGNaviteAdapter.notifRedPacketReceiveDetailData(3, json), 1000);
    }

    @Implementation
    protected static int getUserCanBuyRedEnvelopeNum() {
        log("getUserCanBuyRedEnvelopeNum()");
        return 1;
    }

    @Implementation
    protected static String getRedEnvelopePayData() {
        log("getRedEnvelopePayData()");
        return "{\"1\":{\"id\":\"9001\",\"product_id\":\"red_small\",\"price\":\"$0.99\",\"dollar\":0.99,"
                + "\"gold_doller\":1.5,\"packetGold\":100},"
                + "\"2\":{\"id\":\"9002\",\"product_id\":\"red_large\",\"price\":\"$4.99\",\"dollar\":4.99,"
                + "\"gold_doller\":8,\"packetGold\":600}}";
    }

    @Implementation
    protected static boolean callPayment(String itemID, int cost, int counts, String description) {
        log("callPayment(" + itemID + ", " + cost + ", " + counts + ", " + description + ")");
        // Billing is not rebuilt: the payment is taken, and the game answers that it was not paid.
        ECGNaviteAdapter.notifyPayResult("{\"id\":\"" + itemID + "\",\"result\":0,\"errorMsg\":\"not paid\"}");
        return true;
    }

    @Implementation
    protected static void pickRedPackage(String redPackageUid) {
        log("pickRedPackage(" + redPackageUid + ")");
        answerDetail(redPackageUid, true);
    }

    @Implementation
    protected static void viewRedPackage(String redPackageUid) {
        log("viewRedPackage(" + redPackageUid + ")");
        answerDetail(redPackageUid, false);
    }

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

/*
 * Reads rally chat messages: whether they get special handling, which team they belong to, whether
 * they have expired, and what their attachment holds. Everything is derived from
 * MsgItem.attachmentId, normally a JSON object with teamUuid, endTime, dialog, msgarr and post
 * keys, and remote switches gate each behaviour. Methods are static and stateless. Parse errors
 * are caught, so callers get a default value instead of an exception.
 */
package com.dalrolio.chatservice.chatui.helper;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.TimeManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RallyMessageHelper {
    private static final String TAG = "RallyMessageHelper";

    public static boolean isSupport() {
        return SwitchManager.isEnable("ecg_gray_expired_convocation_message");
    }

    /**
     * Requires both a rally message and the ecg_opt_build_up_message_show switch.
     */
    public static boolean isSupportOp(MsgItem msg) {
        return isRallyMessage(msg) && SwitchManager.isEnable("ecg_opt_build_up_message_show");
    }

    public static boolean isRallyMessage(MsgItem msg) {
        return msg != null && (msg.isRallyMessage() || msg.isNewRallyMsg());
    }

    /**
     * Returns null for a null message or an empty attachment, and an empty string when the JSON
     * has no teamUuid key.
     */
    public static String getTeamUuid(MsgItem msg) {
        String teamUuid = null;
        try {
            if (msg != null) {
                if (!TextUtils.isEmpty(msg.attachmentId)) {
                    JSONObject json = new JSONObject(msg.attachmentId);
                    teamUuid = json.optString("teamUuid");
                }
            }
        } catch (JSONException e) {
            // 非 JSON 时附件本身即为 teamUuid
            teamUuid = msg.attachmentId;
        } catch (Exception e) {
            SDKLog.e(TAG, "getTeamUuid err:", e);
        }

        return teamUuid;
    }

    /**
     * True only when the expired-message switch is on, the message is a rally message, and its
     * attachment JSON has an endTime strictly before TimeManager's current time, in the same unit.
     * For example, endTime 1000 is expired at current time 1001 but not at 1000. Every other case
     * returns false, including a non-JSON attachment.
     */
    public static boolean isExpire(MsgItem msg) {
        boolean result = false;
        try {
            // The do-while(false) block lets each guard break out to the single return with result
            // still false.
            do {
                if (!isSupport() || !isRallyMessage(msg)) {
                    break;
                }

                if (msg == null) {
                    break;
                }

                if (TextUtils.isEmpty(msg.attachmentId)) {
                    break;
                }

                JSONObject json = new JSONObject(msg.attachmentId);
                if (json == null || !json.has("endTime")) {
                    break;
                }
                long expireTime = json.getLong("endTime") ;
                long currentTime = TimeManager.getInstance().getCurrentTime();
                SDKLog.d(TAG, "isExpire expireTime:" + expireTime + ", currentTime:" + currentTime);
                result = expireTime < currentTime;

            } while (false);
        } catch (JSONException e) {
            // 没有逻辑，预期异常捕获
        } catch (Exception e) {
            SDKLog.e(TAG, "isExpire err:", e);
        }

        return result;
    }

    public static BuildUpExtra parseExtra(String attachmentId) {
        return BuildUpExtra.parse(attachmentId);
    }

    public static class BuildUpExtra {

        private String dialog;
        private List<String> nameList;
        private int endTime;
        private int post;
        private String teamUuid;

        /**
         * The list is created up front, so getNameList never returns null even when parsing fails.
         */
        public BuildUpExtra(){
            nameList = new ArrayList<>();
        }

        public String getDialog() {
            return dialog;
        }

        public int getEndTime() {
            return endTime;
        }

        public List<String>  getNameList() {
            return nameList;
        }

        public int getPost() {
            return post;
        }

        public String getTeamUuid() {
            return teamUuid;
        }

        /**
         * Always returns an object, never null. Empty input throws into the catch and yields
         * defaults: an empty nameList, null strings and zero ints. A failure partway through keeps
         * whatever fields were already filled.
         */
        public static BuildUpExtra parse(String extra) {
            BuildUpExtra result = new BuildUpExtra();
            try {
                do {
                    if (TextUtils.isEmpty(extra)) {
                        throw new IllegalArgumentException("Json is null!");
                    }

                    JSONObject json = new JSONObject(extra);
                    if (json == null) {
                        throw new IllegalArgumentException("Json parse err!");
                    }

                    result.dialog = json.optString("dialog");
                    JSONArray jsonArr = json.optJSONArray("msgarr");
                    if (jsonArr != null) {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            String name = jsonArr.optString(i);
                            // Empty entries in msgarr are skipped, so nameList can be shorter than
                            // the array; ["a","","b"] gives [a, b].
                            if (!TextUtils.isEmpty(name)) {
                                result.nameList.add(name);
                            }
                        }
                    }


                    // optInt yields 0 when endTime or post is missing or not numeric. endTime is
                    // held as an int here, while isExpire reads it as a long.
                    result.endTime = json.optInt("endTime");
                    result.post = json.optInt("post");
                    result.teamUuid = json.optString("teamUuid");

                } while (false);
            } catch (Exception e) {
                SDKLog.e(TAG, "parse err:", e);
            }

            return result;
        }
    }
}

/*
 * Parses a server login or verify reply: handleData first reports a VST stats event using the
 * response code, then builds a UserInfo2 from the JSON. LoginRunnable uses getCode to decide
 * whether a cached session verified, and passes getUserInfo to the login screen.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import com.pelrenia.gamecenter.sdk.HyCommplatform;
import com.pelrenia.gamecenter.sdk.RequestParams;
import com.pelrenia.gamecenter.sdk.StatsReporter;

import org.json.JSONObject;

public final class LoginResponse extends ResponseParser {

    private UserInfo2 userInfo;

    public LoginResponse(JSONObject json) {
        super(json);
    }

    @Override
    public int getCode() {
        return code;
    }

    public UserInfo2 getUserInfo() {
        return this.userInfo;
    }

    @Override
    protected void handleData(JSONObject json) {
        try {
            {
                int errCode = code;
                // Codes below 300 are shifted by 600 before reporting, so code 0 is reported as
                // 600 and 250 as 850, while 300 and above go out unchanged.
                if (errCode < 300) {
                    errCode += 600;
                }
                RequestParams params = RequestParams.create("login", "VST", errCode, false, -1l, HyCommplatform.getInstance().getAppInfo());
                StatsReporter.getInstance().report(params);
            }
            this.userInfo = new UserInfo2();
            // The tokenKey value is required: if it is missing, getString throws and the catch
            // sets userInfo to null, after the stats event has already been sent.
            this.userInfo.setUserId(json.getString(ProtocolKeys.tokenKey));
            // The remaining keys are optional and copied only when present; absent ones keep
            // UserInfo2's defaults of -1 or an empty nickname.
            if (json.has(ProtocolKeys.statusKey)) {
                this.userInfo.setType(json.getInt(ProtocolKeys.statusKey));
            }
            if (json.has(ProtocolKeys.timeKey)) {
                this.userInfo.setStatus(json.getInt(ProtocolKeys.timeKey));
            }
            if (json.has(ProtocolKeys.uidKey)) {
                this.userInfo.setNickname(json.getString(ProtocolKeys.uidKey));
            }
            if (json.has(ProtocolKeys.nonceKey)) {
                this.userInfo.setLevel(json.getInt(ProtocolKeys.nonceKey));
            }

        } catch (Exception e) {
            this.userInfo = null;
            e.printStackTrace();
        }
    }

}

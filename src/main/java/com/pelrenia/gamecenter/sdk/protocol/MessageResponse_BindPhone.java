/*
 * Turns a bind-mobile reply into a ResponseMsg, reports the result code, and on success copies the
 * uid from the JSON into that message.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import com.pelrenia.gamecenter.sdk.HyCommplatform;
import com.pelrenia.gamecenter.sdk.ReportManager;
import com.pelrenia.gamecenter.sdk.ReportParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageResponse_BindPhone extends BaseResponse {
    ResponseMsg msg;

    public MessageResponse_BindPhone(JSONObject json) {
        super(json);
    }

    public ResponseMsg getBindPhoneMsg() {
        return this.msg;
    }

    @Override
    protected void parserJson(JSONObject json) {
        this.msg = getResMsg();
        //上报结果
        int ec = errcode;
        // Codes under 300 are shifted by 600 for the report only: 200 becomes 800, 0 becomes 600,
        // and 404 stays 404. errcode itself is unchanged for the check below.
        if(ec < 300) ec += 600;
        ReportParams rp = ReportParams.create("login","BP",ec,false,-1L,HyCommplatform.getInstance().getAppInfo());
        ReportManager.getInstance().send(rp);
        if(errcode != 200){
            return;
        }
        try {
            // A missing uid prints a trace and leaves the message without a uid.
            msg.setUid(json.getString("uid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}

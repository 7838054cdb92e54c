/*
 * Turns the reply parsed by BaseResponse into a ResponseMsg and sends a "login" report tagged
 * "ST". On errcode 200 it also adds the uid. getSendTokenMsg stays null when the reply had no
 * errcode, since parserJson is then never called.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import com.pelrenia.gamecenter.sdk.HyCommplatform;
import com.pelrenia.gamecenter.sdk.ReportManager;
import com.pelrenia.gamecenter.sdk.ReportParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageResponse_SendToken extends BaseResponse {

	public MessageResponse_SendToken(JSONObject jObj) {
		super(jObj);
	}

	ResponseMsg msg;

	public ResponseMsg getSendTokenMsg() {
		return msg;
	}

	@Override
	protected void parserJson(JSONObject js) {
		msg = getResMsg();
		int code = errcode;
		// Report codes below 300 are shifted by 600, e.g. 200 becomes 800, while 404 is sent
		// unchanged.
		if (errcode < 300) {
			code = errcode + 600;
		}
		ReportParams o = ReportParams.create("login", "ST", code, false, -1L, HyCommplatform.getInstance().getAppInfo());
		ReportManager.getInstance().send(o);
		if (errcode == 200) {
			try {
				msg.setUid(js.getString("uid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}

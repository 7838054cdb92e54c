/*
 * Builds a MiUser from the reply body after sending a "login" report tagged "VST", with codes
 * below 300 reported plus 600. Optional fields are filled only when their keys are present.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import com.pelrenia.gamecenter.sdk.HyCommplatform;
import com.pelrenia.gamecenter.sdk.ReportManager;
import com.pelrenia.gamecenter.sdk.ReportParams;

import org.json.JSONObject;

public final class MessageResponse_VerfiyServiceToken extends BaseResponse {

	@Override
	public int getErrcode() {
		return this.errcode;
	};

	private MiUser user;

	public MiUser getUser() {
		return this.user;
	}

	public MessageResponse_VerfiyServiceToken(JSONObject jObj) {
		super(jObj);
	}

	@Override
	protected void parserJson(JSONObject js) {
		try {
			int code = errcode;
			if (errcode < 300) {
				code = errcode + 600;
			}
			ReportParams o = ReportParams.create("login", "VST", code, false, -1L, HyCommplatform.getInstance().getAppInfo());
			ReportManager.getInstance().send(o);
			// user is assigned before any field is read. If the uid is missing, the exception
			// leaves a MiUser with a null id and default optional fields rather than a null user.
			user = new MiUser();
			user.setId(js.getString(ProDefine.T_UID));
			if (js.has(ProDefine.T_MOBILE_STATUS)) {
				user.setMobileStatus(js.getInt(ProDefine.T_MOBILE_STATUS));
			}
			if (js.has(ProDefine.T_CONDITION)) {
				user.setCondition(js.getInt(ProDefine.T_CONDITION));
			}
			if (js.has(ProDefine.T_SHOW_URL)) {
				user.setShowUrl(js.getString(ProDefine.T_SHOW_URL));
			}
			if (js.has(ProDefine.T_ERRCODE)) {
				user.setErrcode(js.getInt(ProDefine.T_ERRCODE));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

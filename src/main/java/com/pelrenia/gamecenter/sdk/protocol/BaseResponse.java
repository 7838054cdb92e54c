/*
 * Wraps a JSON reply. parser() reads the shared errcode and the optional errorMsg from the root,
 * removes both keys, then passes the rest to the subclass hook parserJson. The getters hold
 * meaningful values only after parser() has run.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import org.json.JSONException;
import org.json.JSONObject;

abstract class BaseResponse{
	protected int errcode;
	protected String errormsg;

	protected int http_code;

	private JSONObject root;
	
	public BaseResponse(JSONObject jObj){
		this.root = jObj;
	}
	public int getErrcode() {
		return this.errcode;
	}
	public String getErrormsg() {
		return this.errormsg;
	}

	protected abstract void parserJson(JSONObject json);
	
	void parser(){

		try{
			if (root.has("errorMsg")){
				this.errormsg = root.getString("errorMsg");
			}
			// If errcode is missing or not an integer, the catch sets -1 and an empty message, and
			// parserJson is never called.
			this.errcode = root.getInt("errcode");
			root.remove("errcode");
			root.remove("errorMsg");
		}catch(Exception e) {

			this.errcode = -1;
			this.errormsg = "";
			return;
		}
		cn.com.evteria.basetool.log.Logger.logDebug("MiGameSDK","errcode["+errcode+"]");
		try {
			// A failure in a subclass is printed, not rethrown, so parser() itself does not throw
			// from here on.
			parserJson(root);
		} catch (Exception jse) {
			jse.printStackTrace();
		}
	}
	

	public ResponseMsg getResMsg() {
		return new ResponseMsg(this.errcode, this.errormsg);
	}
	public Object getValue(JSONObject js,String key) {
		try {
			// isNull is true for an absent key and for JSON null, so both cases return null.
			if (js.isNull(key)) {
				return null;
			}
			return js.get(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}

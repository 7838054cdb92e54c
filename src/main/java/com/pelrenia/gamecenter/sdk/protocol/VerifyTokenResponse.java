/*
 * Extracts the refresh token from a verify-token reply into a ClientInfo.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import org.json.JSONObject;

final class VerifyTokenResponse extends BaseResponse {

    private ClientInfo tokenInfo;

    public VerifyTokenResponse(JSONObject json) {
        super(json);
    }

    @Override
    protected void parserJson(JSONObject json) {
    	try {
    		// Created before the lookup, so a missing key still leaves a non-null tokenInfo with
    		// its key unset.
    		tokenInfo = new ClientInfo();
    		tokenInfo.key = json.getString(ProtocolKeys.refreshTokenKey);
    	}catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    public ClientInfo getTokenInfo() {
        return tokenInfo;
    }

}

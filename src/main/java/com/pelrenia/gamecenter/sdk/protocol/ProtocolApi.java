/*
 * Static entry points for login, registration, password change, order creation and token
 * verification. Each one builds its request and runs it through a new RequestExecutor with a null
 * key and one of four shared static configs. It then casts the result to the matching response
 * type. A fresh executor per call gives each call its own retry allowance.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.content.Context;

import com.pelrenia.gamecenter.sdk.account.utils.InvalidCredentialException;

import java.io.IOException;

public final class ProtocolApi {

    private static EncryptedProtocol tokenConfig = new EncryptedProtocol();
    private static DefaultProtocol loginConfig = new DefaultProtocol();
    private static PassportProtocol passportConfig = new PassportProtocol();
    private static DefaultServerConfig orderConfig = new DefaultServerConfig();

    public static com.pelrenia.gamecenter.sdk.account.AccountInfo login(Context activity, String username, String passwd, String sid ) throws InvalidCredentialException, IOException {
        ProtocolRequest loginRequest = new LoginRequest( activity,  username,  passwd,sid, loginConfig, MessageMethod.GET );
        // The URL comes from the executor's passportConfig, while the request itself holds
        // loginConfig.
        LoginResponse response = (LoginResponse) new RequestExecutor(activity, null, passportConfig).execute(loginRequest, LoginResponse.class);
        // Unlike the other calls, login turns a missing response into an IOException instead of
        // returning null.
        if (response == null) {
            throw new IOException("failed to get response from server");
        }

        int errorCode = response.getErrorCode();
        // Codes 300 and 303 become InvalidCredentialException; for any other code, getAccount's
        // result is returned.
        if (errorCode == 300) {
            throw new InvalidCredentialException("no passToken in login response");
        } else if (errorCode == 303) {
            throw new InvalidCredentialException("no account");
        }

        return response.getAccount();
    }

    public static ProtocolResponse register(Context context, final String username, final String password) {
        ProtocolRequest req = new RegisterRequest(context, passportConfig, MessageMethod.GET, username, password);
        RegisterResponse resp = (RegisterResponse) new RequestExecutor(context, null, passportConfig).execute(req, RegisterResponse.class);
        // Null when the exchange failed; otherwise the account carries the server's error code,
        // which may not be 200.
        return (resp == null) ? null : resp.getAccount();
    }


    public static ProtocolResponse changePassword(Context context, final String username, final String password, final String newPassword) {
        ProtocolRequest req = new ChangePasswordRequest(context, passportConfig, MessageMethod.GET, username, password, newPassword);
        ChangePasswordResponse resp = (ChangePasswordResponse) new RequestExecutor(context, null, passportConfig).execute(req, ChangePasswordResponse.class);
        return (resp == null) ? null : resp.getAccount();
    }




    public static OrderInfo createOrder(Context context, String productCode, String callbackInfo, String productName) {
        ProtocolRequest req = new CreateOrderRequest(context, productCode, callbackInfo, productName, orderConfig, MessageMethod.GET);
        CreateOrderResponse resp = (CreateOrderResponse) new RequestExecutor(context, null, orderConfig).execute(req, CreateOrderResponse.class);
        // Null on transport or parse failure; a rejected order still returns an OrderInfo holding
        // its code.
        return (resp == null) ? null : resp.getOrder();
    }

    public static boolean verifyToken(Context context) {
        ProtocolRequest req = new VerifyTokenRequest(context, tokenConfig, MessageMethod.GET);
        VerifyTokenResponse resp = (VerifyTokenResponse) new RequestExecutor(context, null, tokenConfig).execute(req, VerifyTokenResponse.class);
        // True only when a response was parsed and produced token info.
        return (resp != null && resp.getTokenInfo() != null);
    }

}

/*
 * Holds one static entry point per account or payment call. Each call builds its request with a
 * shared codec instance, sends it through a new MessageClient, casts the reply to the expected
 * response class and unwraps the result. A null reply becomes a null return in every method except
 * login, which throws instead. The codec instances are created once and reused across calls, and
 * the AES, plain and XOR codecs hold only static fields.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.content.Context;

import com.pelrenia.gamecenter.sdk.account.Account2;
import com.pelrenia.gamecenter.sdk.utils.LocalUtils;

import java.io.IOException;

public final class ProtocolFactory {

	private static AesCodec aesCodec = new AesCodec();
    private static DefaultCrypto signCodec = new DefaultCrypto();
    private static PlainCodec plainCodec = new PlainCodec();
    private static XorCodec xorCodec = new XorCodec();
    
    /**
     * Returns the LoginResponse itself, possibly null, without unwrapping it into an ApiResult.
     */
    public static LoginResponse requestVerify(Context context) {
    	VerifyRequest request = new VerifyRequest(context, aesCodec, MessageMethod.GET);
        MessageClient client = new MessageClient(context, null, aesCodec);
        LoginResponse response = (LoginResponse) client.send(request, LoginResponse.class);
        return response;
    }
    
    /**
     * Asks the server to send a token to a mobile number. Both token senders parse the reply as
     * StLoginProtocol.
     */
    public static ApiResult sendMobileToken(Context context, String mobile) {
		SendMobileTokenRequest request = new SendMobileTokenRequest(context, plainCodec, MessageMethod.GET, mobile);
		MessageClient client = new MessageClient(context, null, plainCodec);
		StLoginProtocol response = (StLoginProtocol) client.send(request, StLoginProtocol.class);
		return response == null ? null : response.getAccount();
	}
    
    /**
     * Registers without a token. registerWithToken builds the same request class with an extra
     * token parameter.
     */
    public static ApiResult registerWithPassword(Context context, String username, String password) {
    	RegisterRequest request = new RegisterRequest(context, plainCodec, MessageMethod.GET, username, password);
    	MessageClient client = new MessageClient(context, null, plainCodec);
    	RLoginProtocol result = (RLoginProtocol) client.send(request, RLoginProtocol.class);
    	return result == null ? null : result.getAccount();
    }
    
	/**
	 * The request carries username and password as well as the mobile number and token, and the
	 * reply is parsed by BindMobileResponse, which also reports stats.
	 */
	public static ApiResult bindMobileWithPassword(Context context, String username, String password, String mobile, String token) {
		BindMobileByPasswordRequest request = new BindMobileByPasswordRequest(context, plainCodec, MessageMethod.GET, username, password, mobile, token);
		MessageClient client = new MessageClient(context, null, plainCodec);
		BindMobileResponse response = (BindMobileResponse) client.send(request, BindMobileResponse.class);
		return response == null ? null : response.getResult();
	}
	
	/**
	 * The only call that uses xorCodec, for both the request and the client. It returns
	 * AccountInfo from LoginProtocol rather than an ApiResult.
	 */
	public static AccountInfo createOrder(Context context, String orderId, String amount, String orderInfo) {
		CreateOrderRequest request = new CreateOrderRequest(context, orderId, amount, orderInfo, xorCodec, MessageMethod.GET);
		MessageClient client = new MessageClient(context, null, xorCodec);
		LoginProtocol result = (LoginProtocol) client.send(request, LoginProtocol.class);
		return result == null ? null : result.getData();
	}
	
	public static ApiResult sendUsernameToken(Context context, String username) {
		SendUsernameTokenRequest request = new SendUsernameTokenRequest(context, plainCodec, MessageMethod.GET, username);
		MessageClient client = new MessageClient(context, null, plainCodec);
		StLoginProtocol result = (StLoginProtocol) client.send(request, StLoginProtocol.class);
		return result == null ? null : result.getAccount();
	}
	
	/**
	 * Unlike the other calls, this one goes through sendWithRetry, passing false as its last
	 * argument.
	 */
	public static ApiResult bindMobile(Context context, String mobile, String token) {
		BindMobileRequest request = new BindMobileRequest(context, plainCodec, MessageMethod.GET, mobile, token);
		MessageClient client = new MessageClient(context, null, plainCodec);
		BindMobileResponse response = (BindMobileResponse) client.sendWithRetry(request, BindMobileResponse.class, false);
		return response == null ? null : response.getResult();
	}
	
	public static ApiResult registerWithToken(Context context, String username, String password, String token) {
		RegisterRequest request = new RegisterRequest(context, plainCodec, MessageMethod.GET, username, password, token);
		MessageClient client = new MessageClient(context, null, plainCodec);
		RLoginProtocol result = (RLoginProtocol) client.send(request, RLoginProtocol.class);
		return result == null ? null : result.getAccount();
	}
	
	/**
	 * The reply is parsed as FpLoginProtocol and unwrapped with getAccount, as the other account
	 * calls do.
	 */
	public static ApiResult verifyToken(Context context, String username, String token) {
		VerifyTokenRequest request = new VerifyTokenRequest(context, plainCodec, MessageMethod.GET, username, token);
		MessageClient client = new MessageClient(context, null, plainCodec);
		FpLoginProtocol result = (FpLoginProtocol) client.send(request, FpLoginProtocol.class);
		return result == null ? null : result.getAccount();
	}
	
	/**
	 * The request URL-encodes username, password and token itself before they reach the form body.
	 */
	public static ApiResult changePassword(Context context, String username, String password, String token) {
		ChangePasswordRequest request = new ChangePasswordRequest(context, plainCodec, MessageMethod.GET, username, password, token);
		MessageClient client = new MessageClient(context, null, plainCodec);
		MLoginProtocol result = (MLoginProtocol) client.send(request, MLoginProtocol.class);
		return result == null ? null : result.getAccount();
	}
    
    /**
     * The request carries signCodec while the client uses plainCodec. Success here means code 0. A
     * null reply throws IOException, and any other code throws an Exception whose message comes
     * from LocalUtils.getErrorMessage.
     */
    public static Account2 login(Context context, String user, String pwd, String sid) throws Exception {
        LoginRequest request = new LoginRequest(context, user, pwd, sid, signCodec, MessageMethod.GET);
        MessageClient client = new MessageClient(context, null, plainCodec);
        AccountInfoProtocol response = (AccountInfoProtocol) client.send(request, AccountInfoProtocol.class);
        if (response == null) {
            throw new IOException("failed to get response from server");
        } else if (response.getCode() != 0) {
            throw new Exception(LocalUtils.getErrorMessage(response.toResult()));
        }
        return response.getAccount();
    }
}

/*
 * Static entry points for the account and payment calls. Each method builds a request object,
 * sends it through a new MessageSender and casts the result to the response class it passed in,
 * then unwraps the message it needs. The four encipher instances are created once in the static
 * initializer and shared by every call. Passport calls use passPortEncipher, order creation uses
 * createOrderEncipher and token verification uses the SdkEncipher. Most methods return null when
 * no response came back; GetServiceToken throws instead.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.content.Context;

import com.pelrenia.gamecenter.sdk.account.LoginKey;
import com.pelrenia.gamecenter.sdk.utils.AccountValidator;

import java.io.IOException;

public final class MessageFactory {
    private static SdkEncipher encipher ;
    private static ChargeEncipher chargeEncipher;
    private static PassPortEncipher passPortEncipher ;
    private static CreateOrderEncipher createOrderEncipher ;

    static{
        encipher = new SdkEncipher();
        chargeEncipher = new ChargeEncipher();
        passPortEncipher = new PassPortEncipher();
        createOrderEncipher = new CreateOrderEncipher();
    }

    /**
     * Binds a mobile number for an already logged-in user, sending only the mobile number and
     * verification token. This is the only call here that passes false as the last sendRequest
     * argument; all the others pass true. Returns null when no response comes back.
     */
    public static ResponseMsg BindPhone(Context context, String mobile, String token)
    {
        MessageRequest_BindPhone_Loggedin request = new MessageRequest_BindPhone_Loggedin(context, passPortEncipher, MessageMethod.GET, mobile, token);
        MessageResponse_BindPhone response = (MessageResponse_BindPhone)new MessageSender(context, null, passPortEncipher).sendRequest(request, MessageResponse_BindPhone.class, false);
        if (response == null)
        {
            return null;
        }
        return response.getBindPhoneMsg();
    }

    /**
     * Binds a mobile number by sending the user name and password together with the mobile number
     * and token. Returns null when there is no response. Otherwise it returns the message from
     * MessageResponse_BindPhone, which carries a uid only when errcode was 200.
     */
    public static ResponseMsg BindPhone(Context context, String user, String pwd, String mobile, String token)
    {
        MessageRequest_BindPhone request = new MessageRequest_BindPhone(context, passPortEncipher, MessageMethod.GET, user, pwd, mobile, token);
        MessageResponse_BindPhone response = (MessageResponse_BindPhone)new MessageSender(context, null, passPortEncipher).sendRequest(request, MessageResponse_BindPhone.class, true);
        if (response == null)
        {
            return null;
        }
        return response.getBindPhoneMsg();
    }

    /**
     * Creates an order with the amount passed as a string; the request fixes payType to alipay.
     * Null means either no response or an exception while MessageResponse_CreateOrder parsed the
     * reply. A non-null result can still be a failure, so callers must check isErrorWith40 and
     * getErrorCode.
     */
    public static CreateOrderResult CreateOrderForAli(Context context, String cpOrderId, String cpUserInfo, String amount)
    {
        MessageRequest_CreateOrder request = new MessageRequest_CreateOrder(context, cpOrderId, cpUserInfo, amount, createOrderEncipher, MessageMethod.GET);
        MessageResponse_CreateOrder response = (MessageResponse_CreateOrder)new MessageSender(context, null, createOrderEncipher).sendRequest(request, MessageResponse_CreateOrder.class, true);
        if (response == null) {
            return null;
        }
        return response.getOrderResult();
    }

    /**
     * Sends the user name and verification token to the verifyToken URI, and returns null when
     * there is no response.
     */
    public static ResponseMsg ForgetPass(Context context, String username, String token)
    {
        MessageRequest_ForgetPass request = new MessageRequest_ForgetPass(context, passPortEncipher, MessageMethod.GET, username, token);
        MessageResponse_ForgetPass response = (MessageResponse_ForgetPass)new MessageSender(context, null, passPortEncipher).sendRequest(request, MessageResponse_ForgetPass.class, true);
        if (response == null)
        {
            return null;
        }
        return response.getForgetMsg();
    }

    /**
     * Logs in with user name, password and sid; the request also carries the device id. This
     * method never returns null. A missing response becomes an IOException, and any errcode other
     * than 0 becomes an Exception whose message AccountValidator.describeError builds from the
     * response message.
     */
    public static LoginKey GetServiceToken(Context context, String user, String pwd, String sid)
            throws Exception
    {

        MessageRequest_NewGetServiceToken request = new MessageRequest_NewGetServiceToken(context, user, pwd, sid, chargeEncipher, MessageMethod.GET);
        MessageResponse_NewGetServiceToken response = (MessageResponse_NewGetServiceToken)new MessageSender(context, null, passPortEncipher).sendRequest(request, MessageResponse_NewGetServiceToken.class, true);
        if (response == null)
        {
            throw new IOException("failed to get response from server");
        }
        if (response.getErrcode() != 0) {
            throw new Exception(AccountValidator.describeError(response.getResMsg()));
        }
        return response.getServiceTokenStr();
    }

    /**
     * Registers with user name and password only. RegistAccountWithToken sends the same request
     * with a token added, and both go to /fpassport/register.
     */
    public static ResponseMsg RegistAccount(Context context, String username, String passwd)
    {
        MessageRequest_Regist request = new MessageRequest_Regist(context, passPortEncipher, MessageMethod.GET, username, passwd);
        MessageResponse_Regist response = (MessageResponse_Regist)new MessageSender(context, null, passPortEncipher).sendRequest(request, MessageResponse_Regist.class, true);
        if (response == null)
        {
            return null;
        }
        return response.getRegistMstg();
    }

    public static ResponseMsg RegistAccountWithToken(Context context, String username, String passwd, String token)
    {
        MessageRequest_Regist request = new MessageRequest_Regist(context, passPortEncipher, MessageMethod.GET, username, passwd, token);
        MessageResponse_Regist response = (MessageResponse_Regist)new MessageSender(context, null, passPortEncipher).sendRequest(request, MessageResponse_Regist.class, true);
        if (response == null)
        {
            return null;
        }
        return response.getRegistMstg();
    }

    /**
     * Changes the password through MessageRequest_Modify, which URL-encodes user, new password and
     * token and sends no game id. None of the three arguments may be null.
     */
    public static ResponseMsg ResetPass(Context context, String user, String newpwd, String token)
    {
        MessageRequest_Modify request = new MessageRequest_Modify(context, passPortEncipher, MessageMethod.GET, user, newpwd, token);
        MessageResponse_Modify response = (MessageResponse_Modify)new MessageSender(context, null, passPortEncipher).sendRequest(request, MessageResponse_Modify.class, true);
        if (response == null)
        {
            return null;
        }
        return response.getModifyMsg();
    }

    /**
     * Changes the password of an account with its old password through MessageRequest_ResetPass,
     * and returns null when there is no response.
     */
    public static ResponseMsg ChangePass(Context context, String user, String pwd, String newpwd)
    {
        MessageRequest_ResetPass request = new MessageRequest_ResetPass(context, passPortEncipher, MessageMethod.GET, user, pwd, newpwd);
        MessageResponse_Modify response = (MessageResponse_Modify)new MessageSender(context, null, passPortEncipher).sendRequest(request, MessageResponse_Modify.class, true);
        if (response == null)
        {
            return null;
        }
        return response.getModifyMsg();
    }

    /**
     * Requests a verification token addressed by mobile number, and returns null when there is no
     * response.
     */
    public static ResponseMsg SendTokenWithMobile(Context context, String mobile)
    {
        MessageRequest_SendToken_Mobile request = new MessageRequest_SendToken_Mobile(context, passPortEncipher, MessageMethod.GET, mobile);
        MessageResponse_SendToken response = (MessageResponse_SendToken)new MessageSender(context, null, passPortEncipher).sendRequest(request, MessageResponse_SendToken.class, true);
        if (response == null)
        {
            return null;
        }
        return response.getSendTokenMsg();
    }

    /**
     * Requests a verification token addressed by user name at the same URI as the mobile variant,
     * and returns null when there is no response.
     */
    public static ResponseMsg SendTokenWithUserName(Context context, String username)
    {
        MessageRequest_SendToken_UserName request = new MessageRequest_SendToken_UserName(context, passPortEncipher, MessageMethod.GET, username);
        MessageResponse_SendToken response = (MessageResponse_SendToken)new MessageSender(context, null, passPortEncipher).sendRequest(request, MessageResponse_SendToken.class, true);
        if (response == null)
        {
            return null;
        }
        return response.getSendTokenMsg();
    }

    /**
     * Returns the whole verification response rather than an unwrapped message, and null when
     * sendRequest gives nothing. The SdkEncipher is used for both the request and the sender.
     */
    public static MessageResponse_VerfiyServiceToken VerfiyServiceToken(Context context)
    {
        VerifyRequest request = new VerifyRequest(context, encipher, MessageMethod.GET);
        MessageResponse_VerfiyServiceToken response = (MessageResponse_VerfiyServiceToken)new MessageSender(context, null, encipher).sendRequest(request, MessageResponse_VerfiyServiceToken.class, true);
        if (response == null)
        {
            return null;
        }
        return response;
    }
}

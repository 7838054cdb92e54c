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
    public static ResponseMsg BindPhone(Context paramContext, String mobile, String token)
    {
        MessageRequest_BindPhone_Loggedin localMessageRequest_BindPhone_Loggedin = new MessageRequest_BindPhone_Loggedin(paramContext, passPortEncipher, MessageMethod.GET, mobile, token);
        MessageResponse_BindPhone localMessageResponse_BindPhone = (MessageResponse_BindPhone)new MessageSender(paramContext, null, passPortEncipher).sendRequest(localMessageRequest_BindPhone_Loggedin, MessageResponse_BindPhone.class, false);
        if (localMessageResponse_BindPhone == null)
        {
            return null;
        }
        return localMessageResponse_BindPhone.getBindPhoneMsg();
    }

    /**
     * Binds a mobile number by sending the user name and password together with the mobile number
     * and token. Returns null when there is no response. Otherwise it returns the message from
     * MessageResponse_BindPhone, which carries a uid only when errcode was 200.
     */
    public static ResponseMsg BindPhone(Context paramContext, String user, String pwd, String mobile, String token)
    {
        MessageRequest_BindPhone localMessageRequest_BindPhone = new MessageRequest_BindPhone(paramContext, passPortEncipher, MessageMethod.GET, user, pwd, mobile, token);
        MessageResponse_BindPhone localMessageResponse_BindPhone = (MessageResponse_BindPhone)new MessageSender(paramContext, null, passPortEncipher).sendRequest(localMessageRequest_BindPhone, MessageResponse_BindPhone.class, true);
        if (localMessageResponse_BindPhone == null)
        {
            return null;
        }
        return localMessageResponse_BindPhone.getBindPhoneMsg();
    }

    /**
     * Creates an order with the amount passed as a string; the request fixes payType to alipay.
     * Null means either no response or an exception while MessageResponse_CreateOrder parsed the
     * reply. A non-null result can still be a failure, so callers must check isErrorWith40 and
     * getErrorCode.
     */
    public static CreateOrderResult CreateOrderForAli(Context paramContext, String cpOrderId, String cpUserInfo, String amount)
    {
        MessageRequest_CreateOrder localMessageRequest_CreateOrder = new MessageRequest_CreateOrder(paramContext, cpOrderId, cpUserInfo, amount, createOrderEncipher, MessageMethod.GET);
        MessageResponse_CreateOrder localMessageResponse_CreateOrder = (MessageResponse_CreateOrder)new MessageSender(paramContext, null, createOrderEncipher).sendRequest(localMessageRequest_CreateOrder, MessageResponse_CreateOrder.class, true);
        if (localMessageResponse_CreateOrder == null) {
            return null;
        }
        return localMessageResponse_CreateOrder.getOrderResult();
    }

    /**
     * Sends the user name and verification token to the verifyToken URI, and returns null when
     * there is no response.
     */
    public static ResponseMsg ForgetPass(Context paramContext, String username, String token)
    {
        MessageRequest_ForgetPass localMessageRequest_ForgetPass = new MessageRequest_ForgetPass(paramContext, passPortEncipher, MessageMethod.GET, username, token);
        MessageResponse_ForgetPass localMessageResponse_ForgetPass = (MessageResponse_ForgetPass)new MessageSender(paramContext, null, passPortEncipher).sendRequest(localMessageRequest_ForgetPass, MessageResponse_ForgetPass.class, true);
        if (localMessageResponse_ForgetPass == null)
        {
            return null;
        }
        return localMessageResponse_ForgetPass.getForgetMsg();
    }

    /**
     * Logs in with user name, password and sid; the request also carries the device id. This
     * method never returns null. A missing response becomes an IOException, and any errcode other
     * than 0 becomes an Exception whose message AccountValidator.describeError builds from the
     * response message.
     */
    public static LoginKey GetServiceToken(Context paramContext, String user, String pwd, String sid)
            throws Exception
    {

        MessageRequest_NewGetServiceToken localMessageRequest_NewGetServiceToken = new MessageRequest_NewGetServiceToken(paramContext, user, pwd, sid, chargeEncipher, MessageMethod.GET);
        MessageResponse_NewGetServiceToken localMessageResponse_NewGetServiceToken = (MessageResponse_NewGetServiceToken)new MessageSender(paramContext, null, passPortEncipher).sendRequest(localMessageRequest_NewGetServiceToken, MessageResponse_NewGetServiceToken.class, true);
        if (localMessageResponse_NewGetServiceToken == null)
        {
            throw new IOException("failed to get response from server");
        }
        if (localMessageResponse_NewGetServiceToken.getErrcode() != 0) {
            throw new Exception(AccountValidator.describeError(localMessageResponse_NewGetServiceToken.getResMsg()));
        }
        return localMessageResponse_NewGetServiceToken.getServiceTokenStr();
    }

    /**
     * Registers with user name and password only. RegistAccountWithToken sends the same request
     * with a token added, and both go to /fpassport/register.
     */
    public static ResponseMsg RegistAccount(Context paramContext, String username, String passwd)
    {
        MessageRequest_Regist requ = new MessageRequest_Regist(paramContext, passPortEncipher, MessageMethod.GET, username, passwd);
        MessageResponse_Regist res = (MessageResponse_Regist)new MessageSender(paramContext, null, passPortEncipher).sendRequest(requ, MessageResponse_Regist.class, true);
        if (res == null)
        {
            return null;
        }
        return res.getRegistMstg();
    }

    public static ResponseMsg RegistAccountWithToken(Context paramContext, String username, String passwd, String token)
    {
        MessageRequest_Regist requ = new MessageRequest_Regist(paramContext, passPortEncipher, MessageMethod.GET, username, passwd, token);
        MessageResponse_Regist res = (MessageResponse_Regist)new MessageSender(paramContext, null, passPortEncipher).sendRequest(requ, MessageResponse_Regist.class, true);
        if (res == null)
        {
            return null;
        }
        return res.getRegistMstg();
    }

    /**
     * Changes the password through MessageRequest_Modify, which URL-encodes user, new password and
     * token and sends no game id. None of the three arguments may be null.
     */
    public static ResponseMsg ResetPass(Context paramContext, String user, String newpwd, String token)
    {
        MessageRequest_Modify requ = new MessageRequest_Modify(paramContext, passPortEncipher, MessageMethod.GET, user, newpwd, token);
        MessageResponse_Modify localMessageResponse_Modify = (MessageResponse_Modify)new MessageSender(paramContext, null, passPortEncipher).sendRequest(requ, MessageResponse_Modify.class, true);
        if (localMessageResponse_Modify == null)
        {
            return null;
        }
        return localMessageResponse_Modify.getModifyMsg();
    }

    /**
     * Changes the password of an account with its old password through MessageRequest_ResetPass,
     * and returns null when there is no response.
     */
    public static ResponseMsg ChangePass(Context paramContext, String user, String pwd, String newpwd)
    {
        MessageRequest_ResetPass requ = new MessageRequest_ResetPass(paramContext, passPortEncipher, MessageMethod.GET, user, pwd, newpwd);
        MessageResponse_Modify localMessageResponse_Modify = (MessageResponse_Modify)new MessageSender(paramContext, null, passPortEncipher).sendRequest(requ, MessageResponse_Modify.class, true);
        if (localMessageResponse_Modify == null)
        {
            return null;
        }
        return localMessageResponse_Modify.getModifyMsg();
    }

    /**
     * Requests a verification token addressed by mobile number, and returns null when there is no
     * response.
     */
    public static ResponseMsg SendTokenWithMobile(Context paramContext, String mobile)
    {
        MessageRequest_SendToken_Mobile localMessageRequest_SendToken_Mobile = new MessageRequest_SendToken_Mobile(paramContext, passPortEncipher, MessageMethod.GET, mobile);
        MessageResponse_SendToken localMessageResponse_SendToken = (MessageResponse_SendToken)new MessageSender(paramContext, null, passPortEncipher).sendRequest(localMessageRequest_SendToken_Mobile, MessageResponse_SendToken.class, true);
        if (localMessageResponse_SendToken == null)
        {
            return null;
        }
        return localMessageResponse_SendToken.getSendTokenMsg();
    }

    /**
     * Requests a verification token addressed by user name at the same URI as the mobile variant,
     * and returns null when there is no response.
     */
    public static ResponseMsg SendTokenWithUserName(Context paramContext, String username)
    {
        MessageRequest_SendToken_UserName localMessageRequest_SendToken_UserName = new MessageRequest_SendToken_UserName(paramContext, passPortEncipher, MessageMethod.GET, username);
        MessageResponse_SendToken localMessageResponse_SendToken = (MessageResponse_SendToken)new MessageSender(paramContext, null, passPortEncipher).sendRequest(localMessageRequest_SendToken_UserName, MessageResponse_SendToken.class, true);
        if (localMessageResponse_SendToken == null)
        {
            return null;
        }
        return localMessageResponse_SendToken.getSendTokenMsg();
    }

    /**
     * Returns the whole verification response rather than an unwrapped message, and null when
     * sendRequest gives nothing. The SdkEncipher is used for both the request and the sender.
     */
    public static MessageResponse_VerfiyServiceToken VerfiyServiceToken(Context paramContext)
    {
        VerifyRequest localVerifyRequest = new VerifyRequest(paramContext, encipher, MessageMethod.GET);
        MessageResponse_VerfiyServiceToken localMessageResponse_VerfiyServiceToken = (MessageResponse_VerfiyServiceToken)new MessageSender(paramContext, null, encipher).sendRequest(localVerifyRequest, MessageResponse_VerfiyServiceToken.class, true);
        if (localMessageResponse_VerfiyServiceToken == null)
        {
            return null;
        }
        return localMessageResponse_VerfiyServiceToken;
    }
}

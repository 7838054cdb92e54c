/*
 * Defines integer result codes as constants with no behavior. Positive 3000x values cover account
 * and privacy choices, zero is success, and negative values cover login, configuration, payment
 * and recharge-card failures. Every value is distinct, so a received code identifies exactly one
 * constant.
 */
package com.pelrenia.gamecenter.sdk;

public class HyErrorCode {
    public static final int MI_XIAOMI_CHANGE_MI_LOGIN = 30001; //切换MI账号
    public static final int HY_ERROR_USE_HYACCOUNT = 30002; //已注册小米账号
    public static final int HY_PRIVACY_AGREE = 30003; //同意协议
    public static final int HY_PRIVACY_DISAGREE = 30004; //不同意协议

    /**
     * Account and login codes occupy -102 through -107; -107 sits out of numeric order at the end
     * of the group.
     */
    public static final int MI_XIAOMI_GAMECENTER_ERROR_ACCOUNT_USE_GAME_ACCOUNT = -106;
    public static final int MI_XIAOMI_GAMECENTER_ERROR_ACCOUNT_UNACTIVE_ERROR = -105;
    public static final int MI_XIAOMI_GAMECENTER_ERROR_ACCOUNT_PASSWORD_ERROR = -104;
    public static final int MI_XIAOMI_GAMECENTER_ERROR_ACCOUNT_NOT_EXIST = -103;
    public static final int MI_XIAOMI_GAMECENTER_ERROR_LOGIN_FAIL = -102;
    public static final int MI_XIAOMI_GAMECENTER_ERROR_LOGIN_SUCCESS_BY_PASSTOKEN = -107;
    /**
     * Zero is the only success value; every other constant here is nonzero.
     */
    public static final int MI_XIAOMI_GAMECENTER_SUCCESS = 0;
    public static final int MI_XIAOMI_GAMECENTER_ERROR_APP_KEY_INVALID = -8;
    public static final int MI_XIAOMI_GAMECENTER_ERROR_GOODS_ID_INVALID = -23004;
    public static final int MI_XIAOMI_GAMECENTER_ERROR_NO_SIM = -9;
    public static final int MI_XIAOMI_GAMECENTER_ERROR_HAS_NOT_LOGIN = -11;
    public static final int MI_XIAOMI_GAMECENTER_ERROR_SERVER_RETURN_ERROR = -10;
    public static final int MI_XIAOMI_GAMECENTER_ERROR_USER_SWITCH_ACCOUNT = -50;
    public static final int MI_XIAOMI_GAMECENTER_ERROR_USER_RESTART = -51;
    public static final int MI_XIAOMI_GAMECENTER_ERROR_CANCEL = -12;
    public static final int MI_XIAOMI_GAMECENTER_ERROR_APP_ID_INVALID = -13001;
    public static final int MI_XIAOMI_GAMECENTER_ERROR_CLIENT_APP_ID_INVALID = -6;
    public static final int MI_XIAOMI_GAMECENTER_ERROR_PAY_CANCEL = -18004;
    public static final int MI_XIAOMI_GAMECENTER_ERROR_PAY_FAILURE = -18003;
    public static final int MI_XIAOMI_GAMECENTER_ERROR_PAY_REPEAT = -18005;
    /**
     * Card payment uses -20000 for overall failure and -20001 to -20005 for the individual card
     * checks described beside each.
     */
    public static final int MI_XIAOMI_GAMECENTER_ERROR_PAYFORCARD_FAILE = -20000;
    public static final int MI_XIAOMI_GAMECENTER_ERROR_CARDNUMERROR = -20001; //充值卡号错误(校验错误)
    public static final int MI_XIAOMI_GAMECENTER_ERROR_CARDPASSERROR = -20002; //充值卡密码错误(校验错误)
    public static final int MI_XIAOMI_GAMECENTER_ERROR_CARDCARRISNULL = -20003; //充值卡运营商未选择(校验错误)
    public static final int MI_XIAOMI_GAMECENTER_ERROR_CARDNUMORPASSERROR =
            -20004; //充值卡号和充值卡密码输入不一致(校验错误)
    public static final int MI_XIAOMI_GAMECENTER_ERROR_CARDMONEYERROR = -20005; //充值卡面值和支付金额不一致(校验错误)


    /**
     * -20006 follows the card-check block but concerns order creation.
     */
    public static final int MI_XIAOMI_GAMECENTER_ERROR_CREATEORDERFAIL = -20006; //创建订单失败

    //sdk分配的
    public static final int MI_XIAOMI_GAMECENTER_ERROR_PAY_ASYN_SMS_SENT = -6004;

    public static final int MI_XIAOMI_GAMECENTER_ERROR_PAY_REQUEST_SUBMITTED = -4004; //请求已提交，有些支付渠道不能立即返回结果，需要用户稍后进行查询
    //充值卡支付后，需要充值卡密，密码，然后进行充值流程，有可能用户进行充值卡密等输入时取消,或者充值卡信息输出错误
    public static final int MI_XIAOMI_GAMECENTER_ERROR_CHARGE_FAIL = -20010;
    /**
     * -20010 and -20011 cover the recharge flow after card entry, for failure and cancel
     * respectively.
     */
    public static final int MI_XIAOMI_GAMECENTER_ERROR_CHARGE_CANCEL = -20011;
    /**
     * 20012 and 20013 are positive though they sit among negative codes, so a check for values
     * below zero does not match them.
     */
    public static final int MI_XIAOMI_GAMECENTER_ERROR_CARDNOENOUGHMONY = 20012;
    public static final int MI_XIAOMI_GAMECENTER_ERROR_VERIFYSERVICETOKEN = 20013;

    /**
     * Stands alone in the -19xxx range, apart from the other blocks.
     */
    public static final int MI_XIAOMI_GAMECENTER_ERROR_UNEXIST_ORDER = -19032;

}

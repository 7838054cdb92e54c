/*
 * Sends red packets in country and alliance chat channels by bridging the chat UI to the native
 * game layer. Native queries run on the GL thread through ECGNativeJniAdapter, and results reach
 * UI code on the main thread through a main-looper Handler. isRedPackageEnable gates the feature
 * with switches, the cross-server state, the user's purchase quota and, for alliances, the
 * AllianceConfig. getRedEnvelopePayData then loads the sorted price tiers, callPayment starts a
 * purchase, and notifyPayResult later hands the outcome to the single registered
 * OnRedPackagePayListener. Most steps also report to RedPackageDot.
 */
package com.dalrolio.chatservice.chatui.mamager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.handler.HandlerManager;
import com.dalrolio.chatservice.chatui.handler.RedPackageHandler;
import com.dalrolio.chatservice.chatui.listener.RedPackageWrapper;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.model.AllianceConfig;
import com.dalrolio.chatservice.chatui.mamager.model.AllianceInfo;
import com.dalrolio.chatservice.chatui.mamager.model.RedPackagePayItem;
import com.dalrolio.chatservice.chatui.mamager.model.RedPackagePayItemResult;
import com.dalrolio.chatservice.dot.RedPackageDot;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.ndk.ECGNativeJniAdapter;
import com.dalrolio.chatservice.ndk.ECGNativeJniWrapper;
import com.dalrolio.chatservice.util.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 红包发送管理类
 */
public class RedPackageManager {

    private static final String TAG = "RedPackageManager";

    /**
     * Type codes passed unchanged to the native callPayment; callPayment rejects any other value.
     */
    public static final int RED_PACKAGE_TYPE_COUNTRY = 0;//国家

    public static final int RED_PACKAGE_TYPE_ALLIANCE = 1;//联盟

    /**
     * Only one pay listener is held; adding a new one replaces the previous one.
     */
    private OnRedPackagePayListener mListener;

    /**
     * Default limits, used until setRedPackage replaces them; checkRedPackageSize accepts counts
     * within this range, inclusive.
     */
    private int mMinCount = 10;

    private int mMaxCount = 50;

    /**
     * Expiry of a red packet in hours.
     */
    private int mExpireTime = 24;

    /**
     * Id of the pay tier to preselect; null or empty preselects the first, most expensive tier.
     */
    private String mDefaultPayId = null;

    private Handler mMainHandler;

    /**
     * Preference file name and key prefix; the current user id is appended to the prefix so each
     * account keeps its own last count.
     */
    private static final String FILE_NAME = "red_package_file";
    private static final String PREVIOUS_COUNT = "red_package_previous_count";

    /**
     * A main-looper Handler lets callbacks that arrive on the GL or native thread be delivered on
     * the UI thread.
     */
    private RedPackageManager() {
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Holder idiom: the singleton is created on first getInstance call, and class loading makes
     * that creation thread-safe.
     */
    private static class Instance {
        static final RedPackageManager instance = new RedPackageManager();
    }

    public static RedPackageManager getInstance() {
        return Instance.instance;
    }


    /**
     * 设置红包配置
     *
     * @param min           红包最小数量
     * @param max           红包最大数量
     * @param defaultPayId  默认选中的充值档位id
     * @param expiredAfterH 红包过期时长（小时）
     */
    public void setRedPackage(int min, int max, int expiredAfterH, String defaultPayId) {
        // The values are stored as given, with no check that min is at most max.
        mMinCount = min;
        mMaxCount = max;
        mExpireTime = expiredAfterH;
        mDefaultPayId = defaultPayId;
    }

    private AllianceConfig mAllianceConfig;

    /**
     * A null config makes isAllianceEnable fall back to a default-constructed AllianceConfig.
     */
    public void setAllianceConfig(AllianceConfig config) {
        mAllianceConfig = config;
    }

    public int getMinCount() {
        return mMinCount;
    }

    public int getMaxCount() {
        return mMaxCount;
    }

    public int getExpireTime() {
        return mExpireTime;
    }

    /**
     * 是否支持发送红包
     *
     * @param channel 当前频道
     */
    public boolean isRedPackageEnable(ChatChannel channel) {
        // Any exception in the checks below leaves the result false, so errors hide the feature
        // instead of crashing the chat UI.
        boolean result = false;
        try {
            // The global switch and the cross-server check come first; channels that are neither
            // country nor alliance always yield false.
            if (!SwitchManager.isDisable("ecg_chat_send_red_envelope")
                    && channel != null
                    && !isCrossServerNow()) {
                if (channel.isCountryChannel()) {
                    result = isCountryEnable();
                } else if (channel.isAllianceChannel()) {
                    result = isAllianceEnable();
                }
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "isRedPackageEnable err:", e);
        }
        return result;
    }

    /**
     * 国家是否可以发红包
     */
    private boolean isCountryEnable() {
        // Needs both the country switch and a positive purchase quota from the native layer.
        boolean result = false;
        if (!SwitchManager.isDisable("ecg_chat_send_red_envelope_country")) {
            int num = getUserCanBuyRedEnvelopeNum();
            if (num > 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 联盟是否可以发红包
     */
    private boolean isAllianceEnable() {
        boolean result = false;
        if (!SwitchManager.isDisable("ecg_chat_send_red_envelope_alliance")) {
            int num = getUserCanBuyRedEnvelopeNum();
            if (num > 0) {
                // Alliance data is fetched and parsed only after the quota check passes, so the
                // JSON call is skipped when the user cannot buy.
                String json = ECGNativeJniAdapter.getAllianceInfo();
                SDKLog.d(TAG, "json:" + json);
                AllianceInfo allianceInfo = AllianceInfo.parse(json);
                AllianceConfig config = mAllianceConfig == null ? new AllianceConfig() : mAllianceConfig;
                result = config.isEnable(allianceInfo);
            }
        }
        return result;
    }

    /**
     * 获取用户可以购买红包的数量
     *
     * @return 数量
     */
    private int getUserCanBuyRedEnvelopeNum() {
        // One-element array so the GL-thread Runnable can write a result the calling thread reads
        // after the latch.
        final int[] num = new int[1];
        try {
            final CountDownLatch latch = new CountDownLatch(1);
            ECGNativeJniAdapter.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    num[0] = ECGNativeJniAdapter.getUserCanBuyRedEnvelopeNum();
                    latch.countDown();
                }
            });
            // Blocks the calling thread for at most 2 seconds; on timeout, interrupt or error the
            // method returns 0, which callers treat as no quota.
            latch.await(2, TimeUnit.SECONDS);
            RedPackageDot.userCanBuyRedEnvelopeNum(num[0]);
            SDKLog.d(TAG, "getUserCanBuyRedEnvelopeNum:" + num[0]);
        } catch (Exception e) {
            SDKLog.e(TAG, "getUserCanBuyRedEnvelopeNum err:", e);
        }
        return num[0];
    }

    /**
     * 当前是否跨服
     */
    public boolean isCrossServerNow() {
        // Same blocking hand-off as the quota query: if the GL thread does not answer within 2
        // seconds, false (not cross-server) is returned.
        final boolean[] result = new boolean[1];
        try {
            final CountDownLatch latch = new CountDownLatch(1);
            ECGNativeJniAdapter.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    result[0] = ECGNativeJniAdapter.isCrossServerNow();
                    latch.countDown();
                }
            });
            latch.await(2, TimeUnit.SECONDS);
        } catch (Exception e) {
            SDKLog.e(TAG, "isCrossServerNow err:", e);
        }
        return result[0];
    }

    /**
     * 获取可购买的价格标签列表
     */
    public void getRedEnvelopePayData(final OnRedPackagePayDataListener listener) {
        try {
            // Unlike the blocking queries, this returns at once; the native data is read on the GL
            // thread and then posted to the main thread for the listener.
            ECGNativeJniAdapter.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    final String json = ECGNativeJniAdapter.getRedEnvelopePayData();
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onQueryRedEnvelopePayDataResult(json, listener);
                        }
                    });
                }
            });
        } catch (Exception e) {
            SDKLog.e(TAG, "getRedEnvelopePayData err:", e);
        }
    }

    private void onQueryRedEnvelopePayDataResult(String result, OnRedPackagePayDataListener listener) {
        // Without a listener the result is dropped and nothing is parsed.
        if (listener != null) {
            try {
                List<RedPackagePayItem> items = new ArrayList<>();
                // An empty native result still calls the listener, with an empty list and position
                // 0, so the UI can show an empty state.
                if (TextUtils.isEmpty(result)) {
                    RedPackageDot.redEnvelopeBuyListIsNull(result);
                    listener.onQueryResult(items, 0);
                } else {
                    SDKLog.d(TAG, "onQueryRedEnvelopePayDataResult result:" + result);
                    // The native JSON is an object keyed by tier; only its values are kept, so the
                    // keys play no part in ordering.
                    Type type = new TypeToken<HashMap<String, RedPackagePayItem>>() {
                    }.getType();
                    Map<String, RedPackagePayItem> itemMap = JsonUtils.fromJson(result, type);
                    SDKLog.d(TAG, "itemMap:" + (itemMap == null ? 0 : itemMap.size()));
                    if (itemMap == null || itemMap.isEmpty()) {
                        RedPackageDot.redEnvelopeBuyListIsNull(result);
                    } else {
                        items.addAll(itemMap.values());
                    }
                    Collections.sort(items, new Comparator<RedPackagePayItem>() {
                        @Override
                        public int compare(RedPackagePayItem o1, RedPackagePayItem o2) {
                            // Sorts by dollar price, highest first, with nulls last; for example
                            // prices 0.99, 4.99 and 1.99 end up as 4.99, 1.99, 0.99.
                            return o1 == null ? (o2 == null ? 0 : 1) : (o2 == null ? -1 : Float.compare(o2.getDollar(), o1.getDollar()));
                        }
                    });
                    // The preselected index is the first item whose id equals mDefaultPayId after
                    // sorting; with no match it stays 0.
                    int defPostion = 0;
                    if (!TextUtils.isEmpty(mDefaultPayId)) {
                        for (int i = 0; i < items.size(); i++) {
                            RedPackagePayItem item = items.get(i);
                            if (item != null && mDefaultPayId.equals(item.getId())) {
                                defPostion = i;
                                break;
                            }
                        }
                    }
                    listener.onQueryResult(items, defPostion);
                }
            } catch (Exception e) {
                // On a parse error the listener is not called, so the UI gets no result for this
                // query.
                SDKLog.e(TAG, "onQueryRedEnvelopePayDataResult err:", e);
                RedPackageDot.redEnvelopeBuyListIsNull(result);
            }
        }
    }

    /**
     * 调用支付
     *
     * @param item   选择的支付档位
     * @param type   红包类型(国家 or 联盟)
     * @param count  红包数量
     * @param blessm 红包祝福语
     * @return 异步调用结果(不是最终支付结果)
     */
    public boolean callPayment(final RedPackagePayItem item, final int type, final int count, final String blessm) {
        // The value returned is only whether the native call accepted the request; the real pay
        // result comes later through notifyPayResult.
        final boolean[] result = new boolean[1];
        try {
            // The purchase attempt is reported before validation, so rejected requests are
            // recorded too.
            RedPackageDot.bugRedPackage(item, type, count, blessm);
            // Each IllegalArgumentException is caught below, so invalid input makes the method
            // return false instead of throwing.
            if (item == null || TextUtils.isEmpty(item.getId())) {
                RedPackageDot.buyRedEnvelopeItemIdIsNull();
                throw new IllegalArgumentException("PayItem is null!");
            }
            if (type != RED_PACKAGE_TYPE_COUNTRY && type != RED_PACKAGE_TYPE_ALLIANCE) {
                throw new IllegalArgumentException("Not support red package type!");
            }
            if (count < 1) {
                throw new IllegalArgumentException("Red package size must more than 1!");
            }
            SDKLog.d(TAG, "callPayment id:" + item.getId() + ", redPackageType:" + type + ", redPacketSize:" + count + ", message:" + blessm);
            final CountDownLatch latch = new CountDownLatch(1);
            ECGNativeJniAdapter.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    result[0] = ECGNativeJniAdapter.callPayment(item.getId(), type, count, blessm);
                    latch.countDown();
                }
            });
            // Waits up to 3 seconds for the native call; on timeout the method returns false even
            // if the payment starts later.
            latch.await(3, TimeUnit.SECONDS);
        } catch (Exception e) {
            SDKLog.e(TAG, "callPayment err:", e);
        }
        return result[0];
    }

    /**
     * 通知支付结果
     *
     * @param resultJson 支付结果
     */
    public void notifyPayResult(final String resultJson) {
        try {
            // Called from the native side; the raw JSON is reported before it is parsed on the
            // main thread.
            RedPackageDot.bugRedPackageResult(resultJson);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyPayResultOnMainThread(resultJson);
                }
            });
        } catch (Exception e) {
            SDKLog.e(TAG, "notifyPayResult err:", e);
        }
    }

    private void notifyPayResultOnMainThread(String resultJson) {
        try {
            SDKLog.d(TAG, "notifyPayResultOnMainThread resultJson:" + resultJson);
            RedPackagePayItemResult result = JsonUtils.fromJson(resultJson, RedPackagePayItemResult.class);
            // A null parse result is still passed to the listener, which must handle a null
            // result.
            if (result == null) {
                RedPackageDot.buyRedEnvelopeResultIsNull(resultJson);
            }
            // If no listener is registered when the result arrives, for example after
            // removeRedPackagePayListener, the result is dropped.
            if (mListener != null) {
                mListener.onPayResult(result);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "notifyPayResultOnMainThread err:", e);
            RedPackageDot.buyRedEnvelopeResultIsNull(resultJson);
        }
    }

    /**
     * 检查红包数量是否合理
     *
     * @param count 红包数量
     * @return true:合理 false:不合理
     */
    public boolean checkRedPackageSize(int count) {
        // Inclusive range check; with the defaults, 10 and 50 pass, while 9 and 51 fail.
        boolean isRight = count >= mMinCount && count <= mMaxCount;
        return isRight;
    }

    /**
     * 获取上一次红包数量
     *
     * @return 上次输入的数量
     */
    public int getPreviousInputCount(Context ctx) {
        int count = 0;
        try {
            SharedPreferences sp = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            String userId = UserManager.getInstance().getCurrentUserId();
            // Returns 0 when no count was saved for this user or when reading fails.
            count = sp.getInt(PREVIOUS_COUNT + userId, 0);
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * 设置红包数量输入历史
     *
     * @param count 本次红包数量
     */
    public void setInputCount(Context ctx, int count) {
        try {
            SharedPreferences sp = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            String userId = UserManager.getInstance().getCurrentUserId();
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(PREVIOUS_COUNT + userId, count);
            // apply writes asynchronously; failures are ignored and the previous value is kept.
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * 添加支付结果回调
     */
    public void addRedPackagePayListener(OnRedPackagePayListener l) {
        mListener = l;
    }

    /**
     * 取消支付结果回调
     */
    public void removeRedPackagePayListener() {
        mListener = null;
    }

    /**
     * 通知聊天页领取红包信息
     *
     * @param redPacketType 红包类型(国家 or 联盟)
     * @param json          领取结果
     */
    public void notifyRedPackageDetail(final int redPacketType, final String json) {
        // Always posts to the main thread, because the receive callback updates chat UI.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                RedPackageWrapper.getInstance().onReceiveRedPackageInfo(redPacketType, json);
            }
        });
    }

    /**
     * 通知红包状态(游戏对getRedPackageStatus的回复): 点击红包的处理和红包详情页
     *
     * @param redPackageUid 红包id
     * @param status        红包状态
     */
    public void notifyRedPackageStatus(final String redPackageUid, final int status) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                RedPackageHandler handler = HandlerManager.getInstance().getRedPackageHandler();
                if (handler != null) {
                    handler.handleStatus(redPackageUid, status);
                }
                RedPackageWrapper.getInstance().onReceiveRedPackageStatus(redPackageUid, status);
            }
        });
    }

    /**
     * 是否开启领取红包信息新样式
     */
    public static boolean isNewUIEnable() {
        return SwitchManager.isEnable("new_redpacket_result_ui");
    }

    /**
     * 显示红包详情页(并回调游戏请求详情)
     *
     * @param activity 回调游戏依附页
     * @param msg      红包信息
     * @param action   要显示的页面
     */
    public static void showRedPackageDetail(Activity activity, MsgItem msg, String action) {
        try {
            // Only these two actions trigger a native request; any other action just opens the
            // detail page.
            if ("pickRedPackage".equals(action)) {
                ECGNativeJniWrapper.pickRedPackage(msg.attachmentId);
            } else if ("viewRedPackage".equals(action)) {
                ECGNativeJniWrapper.viewRedPackage(msg.attachmentId);
            }
            // The detail page is shown after the native request is sent; a null msg or any other
            // exception is silently dropped.
            RedPackageWrapper.getInstance().showRedPackageDetail(activity, msg, action);
        } catch (Exception e) {
        }
    }

    /**
     * Receives the parsed pay result on the main thread; the result may be null.
     */
    public interface OnRedPackagePayListener {
        void onPayResult(RedPackagePayItemResult result);
    }

    /**
     * Receives the tiers sorted by price, highest first, and the index to preselect.
     */
    public interface OnRedPackagePayDataListener {
        void onQueryResult(List<RedPackagePayItem> items, int defaultPosition);
    }

}

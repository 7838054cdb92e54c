/*
 * Builds red packet detail objects from a type code and raw JSON, and supplies the defaults every
 * concrete detail inherits. wrap sends each type code to one entry parser and wraps the parsed
 * entry in the matching subclass. Each subclass overrides the getters its entry can answer. Any
 * getter left alone reports no id, zero counts, UNHANDLE status and invalid. FriendImpl is the
 * shared adapter the subclasses use to turn raw sender and receiver fields into friend objects.
 */
package com.dalrolio.ecg.chatui.data.model.impl.redpackage;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.ecg.chatui.data.model.IRedPackageDetail;
import com.dalrolio.ecg.chatui.data.model.impl.friend.BaseFriend;

import java.util.List;

/**
 * 基础红包类
 *
 */
public class BaseRedPackageDetail implements IRedPackageDetail {
    private static final String TAG = "BaseRedPackageDetail";

    @Override
    public String getId() {
        return null;
    }

    /**
     * These are the type codes wrap reads: 1, 3 and 5 share the props-and-pay parser, 2 and 4
     * share the holiday parser, and 6 uses the common parser.
     */
    public static final int TYPE_PROPS = 1;
    public static final int TYPE_HOLIDAY = 2;
    public static final int TYPE_PAY = 3;
    public static final int TYPE_GM_ITEM = 4;
    public static final int TYPE_GM_GOLD = 5;
    public static final int TYPE_COMMON = 6;

    /**
     * HANDLED is 0 and UNHANDLE is 1, so a zero status means the current user has already taken
     * this packet.
     */
    public static final int UNHANDLE = 1;   //未处理
    public static final int HANDLED = 0;    //已经领取

    /**
     * No shown code assigns these directly; PropsAndPayRedPackageDetail hands back its parsed
     * status unchanged.
     */
    public static final int NONE_MONEY = 2;
    public static final int FINISH = 3;
    public static final int HANDLEDISABLE = 4;  //不可领取

    private int mType;

    public BaseRedPackageDetail(int type) {
        mType = type;
    }

    @Override
    public int getType() {
        return mType;
    }

    @Override
    public int getStatus() {
        return UNHANDLE;
    }

    @Override
    public int getReceiveMaxCount() {
        return 0;
    }

    @Override
    public int getReceivedCount() {
        return 0;
    }

    @Override
    public String getItemId() {
        return null;
    }

    @Override
    public int getItemMaxCount() {
        return 0;
    }

    @Override
    public int getItemReceivedCount() {
        return 0;
    }

    /**
     * True only when getStatus yields HANDLED; with the default UNHANDLE this stays false unless a
     * subclass overrides one of the two methods.
     */
    @Override
    public boolean hasReceive() {
        return getStatus() == HANDLED;
    }

    @Override
    public int getReceiveCount() {
        return 0;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public IRedPackageFriend getSender() {
        return null;
    }

    @Override
    public List<IRedPackageFriend> getReceiverList() {
        return null;
    }

    /**
     * 将原始json构造成红包数据对象
     *
     * @param json
     * @param redPacketTyp
     * @return
     */
    public static IRedPackageDetail wrap(int redPacketTyp, String json) {
        // Parser exceptions are logged and swallowed, so callers get null for bad JSON, for a
        // parser that returns null, and for any type outside 1 to 6; type 7, for example, skips
        // every branch and reaches the final return.
        try {
            if (TYPE_PROPS == redPacketTyp || TYPE_PAY == redPacketTyp || TYPE_GM_GOLD == redPacketTyp) {
                PropsAndPayEntry entry = PropsAndPayEntry.parse(json);
                if (entry != null) {
                    return new PropsAndPayRedPackageDetail(entry, redPacketTyp);
                }
            } else if (TYPE_HOLIDAY == redPacketTyp || TYPE_GM_ITEM == redPacketTyp) {
                HolidayEntry entry = HolidayEntry.parse(json);
                if (entry != null) {
                    return new HolidayRedPackageDetail(entry, redPacketTyp);
                }
            } else if (TYPE_COMMON == redPacketTyp) {
                CommonRedPackageEntry entry = CommonRedPackageEntry.parse(json);
                if (entry != null) {
                    return new CommonRedPackegeDetail(entry, redPacketTyp);
                }
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "wrap err:", e);
        }

        return null;
    }

    static class FriendImpl extends BaseFriend {

        public FriendImpl(String uid, String name, String headPic, int headPicVer) {
            // Packs the four raw fields into a UserInfo so BaseFriend can serve them; every sender
            // or receiver view builds one of these.
            super(new UserInfo(uid, name, headPic, headPicVer));
        }

    }
}

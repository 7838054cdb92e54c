/*
 * Adapts a parsed props-and-pay entry to the detail interface. info supplies the sender, id, share
 * counts, gold total and time, and records supplies one entry per receiver. Unlike the other
 * details, the status is read as parsed, while hasReceive and the current user's amount come from
 * scanning records. The item amount already received is not stored; it is summed from the records.
 * The sender and receiver views share this detail as a back-reference.
 */
package com.dalrolio.ecg.chatui.data.model.impl.redpackage;

import android.text.TextUtils;

import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IRedPackageDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏内道具和充值红包的实现类
 *
 */
public class PropsAndPayRedPackageDetail extends BaseRedPackageDetail {
    protected final PropsAndPayEntry mEntry;

    /**
     * @param entry
     */
    PropsAndPayRedPackageDetail(PropsAndPayEntry entry, int type) {
        super(type);
        mEntry = entry;
    }

    /***
     * 判断当前用户是否已经领取过
     *
     * @return
     */
    public boolean hasReceive() {
        // Scans records for the current user's uid; the first match returns true.
        if (mEntry.records == null) {
            return false;
        }
        for (PropsAndPayEntry.Record record : mEntry.records) {
            if (isCurrentUser(record)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 红包发放时的ID
     *
     * @return
     */
    public String getId() {
        // Joins info.id with ext.serverId, so id r9 on server 3 gives r9_3.
        return mEntry.info.id + "_" + mEntry.ext.serverId;
    }

    /**
     * 判断当前红包领取状态
     *
     */
    public int getStatus() {
        // Returned as parsed, so it is independent of hasReceive: a record for the current user
        // does not by itself make this HANDLED.
        return mEntry.status;
    }

    /**
     * 发送红包数量
     *
     * @return
     */
    public int getReceiveMaxCount() {
        // count is the number of shares sent, and receiveCount below is the number already taken.
        return mEntry.info.count;
    }

    /**
     * 已经领取红包的数量
     *
     * @return
     */
    public int getReceivedCount() {
        return mEntry.info.receiveCount;
    }

    /**
     * The item total for this kind of packet is the gold count.
     */
    public int getItemMaxCount() {
        return mEntry.info.goldCount;
    }

    public int getItemReceivedCount() {
        // Sums the value of every non-null record, so values 10, 0 and 25 plus a null record give
        // 35; a null list gives 0.
        int res = 0;

        if (mEntry.records != null) {
            for (PropsAndPayEntry.Record record : mEntry.records) {
                if (record != null) {
                    res += record.value;
                }
            }
        }

        return res;
    }

    /**
     * 当前用户领取到的数量
     *
     * @return
     */
    public int getReceiveCount() {
        // hasReceive runs first, so on a match records is walked twice; the first matching
        // record's value is returned, otherwise 0.
        if (hasReceive()) {
            for (PropsAndPayEntry.Record record : mEntry.records) {
                if (isCurrentUser(record)) {
                    return record.value;
                }
            }
        }

        return 0;
    }

    public boolean isValid() {
        // Valid only when info carries a non-empty id.
        return !TextUtils.isEmpty(mEntry.info.id);
    }

    /**
     * 当前红包的发送者
     *
     * @return
     */
    public IRedPackageFriend getSender() {
        return new PropsAndPaySender(this);
    }

    /**
     * 当前红包的领取者
     *
     * @return
     */
    public List<IRedPackageFriend> getReceiverList() {
        List<IRedPackageFriend> res = new ArrayList<>();

        // A null records list yields an empty list; each non-null record becomes its own
        // PropsAndPayReceiver in list order.
        if (mEntry.records != null) {
            for (PropsAndPayEntry.Record record : mEntry.records) {
                if (record == null) {
                    continue;
                }
                PropsAndPayReceiver redPackage = new PropsAndPayReceiver(this, record);
                res.add(redPackage);
            }
        }

        return res;
    }

    /**
     * 判断当前用户是否是此次领取信息
     *
     * @param record
     * @return
     */
    private boolean isCurrentUser(PropsAndPayEntry.Record record) {
        // A null record or uid counts as not the current user instead of throwing.
        if (record == null || record.uid == null) {
            return false;
        }
        return record.uid.equals(UserManager.getInstance().getCurrentUserId());
    }

    /**
     * 领取红包的好友
     *
     */
    static class PropsAndPayReceiver implements IRedPackageFriend {
        private final PropsAndPayEntry.Record mRecord;
        private final IFriend mFriend;
        private final PropsAndPayRedPackageDetail mRedPackage;

        public PropsAndPayReceiver(PropsAndPayRedPackageDetail redPackage,
                                   PropsAndPayEntry.Record record) {
            mRedPackage = redPackage;
            mRecord = record;
            // The friend is built from the record's own fields when the view is created.
            mFriend = new FriendImpl(record.uid, record.name, record.headPic, record.headPicVer);
        }

        @Override
        public IFriend getFriend() {
            return mFriend;
        }

        @Override
        public IRedPackageDetail getRedPackage() {
            return mRedPackage;
        }

        @Override
        public long getTime() {
            // The record time is returned unscaled, unlike the holiday views that multiply by
            // 1000.
            return mRecord.time;
        }

        @Override
        public int getReceiverCount() {
            return mRecord.value;
        }

        @Override
        public boolean isSender() {
            return false;
        }
    }

    /**
     * 发送红包的好友
     *
     */
    static class PropsAndPaySender implements IRedPackageFriend {
        private final IFriend mFriend;
        private final PropsAndPayRedPackageDetail mRedPackage;

        public PropsAndPaySender(PropsAndPayRedPackageDetail redPackage) {
            mRedPackage = redPackage;
            mFriend = new FriendImpl(redPackage.mEntry.info.uid, redPackage.mEntry.info.name, redPackage.mEntry.info.headPic, redPackage.mEntry.info.headPicVer);
        }

        @Override
        public IFriend getFriend() {
            return mFriend;
        }

        @Override
        public IRedPackageDetail getRedPackage() {
            return mRedPackage;
        }

        @Override
        public long getTime() {
            return mRedPackage.mEntry.info.time;
        }

        @Override
        public int getReceiverCount() {
            // The sender view reports info.receiveCount, the number of shares taken so far.
            return mRedPackage.mEntry.info.receiveCount;
        }

        @Override
        public boolean isSender() {
            return true;
        }
    }

}

/*
 * Adapts a parsed holiday entry to the detail interface. The entry keeps the sender as flat fields
 * and the receivers as a list of infos. Whether the packet counts as taken is worked out by
 * finding the current user's uid among those infos. The id joins the entry's red id with the
 * signed-in user's server. The sender view and the receiver views are created on demand and read
 * from the shared entry through their back-reference.
 */
package com.dalrolio.ecg.chatui.data.model.impl.redpackage;

import android.text.TextUtils;

import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IRedPackageDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 新年红包的实现类
 *
 */
public class HolidayRedPackageDetail extends BaseRedPackageDetail {
    private final HolidayEntry mEntry;

    /**
     * @param entry
     */
    HolidayRedPackageDetail(HolidayEntry entry, int type) {
        super(type);
        mEntry = entry;
    }

    @Override
    public String getId() {
        // Joins the entry's redId with the current user's serverId, so redId r1 on server 3 gives
        // r1_3; the server part comes from the signed-in user, not from the entry.
        return mEntry.ext.redId + "_" + UserManager.getInstance().getCurrentUser().serverId;
    }

    /***
     * 判断当前用户是否已经领取过
     *
     * @return
     */
    public boolean hasReceive() {
        // Looks for the current user among infos by uid; the first match returns true.
        if (mEntry.infos == null) {
            return false;
        }
        for (HolidayEntry.Info info : mEntry.infos) {
            if (isCurrentUser(info)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断当前红包领取状态
     *
     */
    public int getStatus() {
        // Derived from hasReceive, so only HANDLED or UNHANDLE are returned.
        return hasReceive() ? HANDLED : UNHANDLE;
    }

    /**
     * These getters copy entry fields as they are: max and total count shares, while itemMax and
     * itemCount count item amounts.
     */
    public int getReceiveMaxCount() {
        return mEntry.max;
    }

    public int getReceivedCount() {
        return mEntry.total;
    }

    public String getItemId() {
        return mEntry.itemId;
    }

    public int getItemMaxCount() {
        return mEntry.itemMax;
    }

    public int getItemReceivedCount() {
        return mEntry.itemCount;
    }

    /**
     * Taken straight from the entry's count, not found by searching infos for the current user.
     */
    public int getReceiveCount() {
        return mEntry.count;
    }

    public boolean isValid() {
        // Valid only when the entry has a non-empty sender uid.
        return !TextUtils.isEmpty(mEntry.sendUid);
    }

    /***
     * 当前节日红包的发送者
     *
     * @return
     */
    public IRedPackageFriend getSender() {
        return new HolidaySender(this);
    }

    /***
     * 领取当前节日红包的可能领取者
     *
     * @return
     */
    public List<IRedPackageFriend> getReceiverList() {
        List<IRedPackageFriend> res = new ArrayList<>();

        // A null infos list yields an empty list; each info becomes its own HolidayReceiver.
        if (mEntry.infos != null) {
            for (HolidayEntry.Info info : mEntry.infos) {
                HolidayReceiver receiver = new HolidayReceiver(this, info);
                res.add(receiver);
            }
        }

        return res;
    }

    /**
     * 判断当前用户是否是此次领取信息
     *
     * @param info
     * @return
     */
    private boolean isCurrentUser(HolidayEntry.Info info) {
        // A null info or uid counts as not the current user instead of throwing.
        if (info == null || info.uid == null) {
            return false;
        }
        return info.uid.equals(UserManager.getInstance().getCurrentUserId());
    }

    /**
     * 领取红包的好友
     *
     */
    static class HolidayReceiver implements IRedPackageFriend {
        private final HolidayEntry.Info mInfo;
        private final IFriend mFriend;
        private final HolidayRedPackageDetail mRedPackage;

        public HolidayReceiver(HolidayRedPackageDetail redPackage,
                               HolidayEntry.Info info) {
            mRedPackage = redPackage;
            mInfo = info;
            // The friend is built from the info's flat fields when the view is created.
            mFriend = new FriendImpl(mInfo.uid, mInfo.name, mInfo.headPic, mInfo.headPicVer);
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
            // The stored time is multiplied by 1000, so 5 becomes 5000; the long literal keeps
            // large values from overflowing int.
            return mInfo.time * 1000L;
        }

        @Override
        public int getReceiverCount() {
            // The amount this receiver got is read from value.
            return mInfo.value;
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
    static class HolidaySender implements IRedPackageFriend {
        private final IFriend mFriend;
        private final HolidayRedPackageDetail mRedPackage;

        public HolidaySender(HolidayRedPackageDetail redPackage) {
            mRedPackage = redPackage;
            mFriend = new FriendImpl(redPackage.mEntry.sendUid, redPackage.mEntry.sendName, redPackage.mEntry.sendHeadPic, redPackage.mEntry.sendHeadPicVer);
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
            // addingTime is scaled by 1000 in the same way as receiver times, so both kinds of
            // view report time in one unit.
            return mRedPackage.mEntry.addingTime * 1000L;
        }

        @Override
        public int getReceiverCount() {
            // The sender view always reports 0 here.
            return 0;
        }

        @Override
        public boolean isSender() {
            return true;
        }
    }

}

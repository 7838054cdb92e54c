/*
 * Adapts a parsed common red packet entry to the detail interface. Envelope info supplies the
 * totals, item data and sender, and receiveInfos supplies one record per receiver. Whether the
 * packet counts as taken is worked out by finding the current user in those records, not read from
 * a stored status. The sender view and the receiver views are built fresh on each call, and each
 * holds this detail as a back-reference so it can read the shared entry.
 */
package com.dalrolio.ecg.chatui.data.model.impl.redpackage;

import android.text.TextUtils;

import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IRedPackageDetail;

import java.util.ArrayList;
import java.util.List;

public class CommonRedPackegeDetail extends BaseRedPackageDetail {

    private final CommonRedPackageEntry mEntry;

    public CommonRedPackegeDetail(CommonRedPackageEntry entry, int type) {
        super(type);
        mEntry = entry;
    }

    /**
     * Returns an empty string rather than the base null, so callers get a non-null id that carries
     * no value.
     */
    @Override
    public String getId() {
        return "";
    }

    /**
     * Scans receiveInfos for a record whose receiverInfo uid equals the current user id; the first
     * match returns true.
     */
    @Override
    public boolean hasReceive() {
        // 判断当前用户是否领取
        if (mEntry.receiveInfos == null) {
            return false;
        }
        for (CommonRedPackageEntry.ReceiverInfo receiveInfo : mEntry.receiveInfos) {
            if (isCurrentUser(receiveInfo.receiverInfo)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getStatus() {
        // The status comes only from hasReceive, so this class reports HANDLED or UNHANDLE and
        // never the other codes.
        return hasReceive() ? HANDLED : UNHANDLE;
    }

    @Override
    public String getItemId() {
        return mEntry.envelopeInfo.itemId;
    }

    @Override
    public int getItemMaxCount() {
        return mEntry.envelopeInfo.totalCount;
    }

    @Override
    public int getItemReceivedCount() {
        return mEntry.envelopeInfo.gotCount;
    }

    /**
     * maxSize is the number of shares and curSize, returned by getReceivedCount, is the number
     * already taken; totalCount and gotCount measure item amounts instead.
     */
    @Override
    public int getReceiveMaxCount() {
        return mEntry.envelopeInfo.maxSize;
    }

    @Override
    public int getReceiveCount() {

        // Returns the gotCount of the first receiver whose uid matches the current user; a null
        // list or no match gives 0.
        if (mEntry.receiveInfos != null) {
            for (CommonRedPackageEntry.ReceiverInfo info : mEntry.receiveInfos) {
                if (info.receiverInfo.uid.equals(UserManager.getInstance().getCurrentUser().uid)) {
                    return info.gotCount;
                }


            }
        }
        return 0;
    }

    @Override
    public int getReceivedCount() {
        return mEntry.envelopeInfo.curSize;
    }

    @Override
    public int getType() {
        return super.getType();
    }

    /**
     * A new CommonSender is built on every call.
     */
    @Override
    public IRedPackageFriend getSender() {
        return new CommonSender(this);
    }

    @Override
    public boolean isValid() {
        // Validity depends only on the sender uid being non-empty.
        return !TextUtils.isEmpty(mEntry.envelopeInfo.senderInfo.uid);
    }

    @Override
    public List<IRedPackageFriend> getReceiverList() {
        List<IRedPackageFriend> res = new ArrayList<>();
        // A missing receiver list gives an empty list, not null, and the order follows
        // receiveInfos.
        if (mEntry.receiveInfos != null) {
            for (CommonRedPackageEntry.ReceiverInfo info : mEntry.receiveInfos) {
                CommonReceiver receiver = new CommonReceiver(this, info);
                res.add(receiver);
            }
        }
        return res;
    }


    public int getItemType() {
        return mEntry.envelopeInfo.itemType;
    }

    /**
     * 判断当前用户是否是此次领取信息
     *
     * @param info
     * @return
     */
    private boolean isCurrentUser(CommonRedPackageEntry.Info info) {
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
    static class CommonReceiver implements IRedPackageFriend {
        private final CommonRedPackageEntry.ReceiverInfo mInfo;
        private final IFriend mFriend;
        private final CommonRedPackegeDetail mRedPackage;

        public CommonReceiver(CommonRedPackegeDetail redPackage,
                              CommonRedPackageEntry.ReceiverInfo info) {
            mRedPackage = redPackage;
            mInfo = info;
            // The friend is built once, here, from the nested receiverInfo fields.
            mFriend = new FriendImpl(mInfo.receiverInfo.uid, mInfo.receiverInfo.name, mInfo.receiverInfo.headPic, mInfo.receiverInfo.headPicVer);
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
            // receiveTime is passed through unscaled, unlike the sender time below.
            return mInfo.receiveTime;
        }

        @Override
        public int getReceiverCount() {
            return mInfo.gotCount;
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
    static class CommonSender implements IRedPackageFriend {
        private final IFriend mFriend;
        private final CommonRedPackegeDetail mRedPackage;

        public CommonSender(CommonRedPackegeDetail redPackage) {
            mRedPackage = redPackage;
            mFriend = new FriendImpl(redPackage.mEntry.envelopeInfo.senderInfo.uid, redPackage.mEntry.envelopeInfo.senderInfo.name, redPackage.mEntry.envelopeInfo.senderInfo.headPic, redPackage.mEntry.envelopeInfo.senderInfo.headPicVer);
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
            // sendTime is multiplied by 1000, so 1700000000 becomes 1700000000000; the long
            // literal keeps the product from overflowing int.
            return mRedPackage.mEntry.envelopeInfo.sendTime * 1000L;
        }

        @Override
        public int getReceiverCount() {
            // The sender view reports the envelope-wide gotCount, not one person's amount.
            return mRedPackage.mEntry.envelopeInfo.gotCount;
        }

        @Override
        public boolean isSender() {
            return true;
        }
    }
}

/*
 * Turns an IRedPackageDetail into display strings, an icon and friend rows for a red-package
 * detail screen. Type codes split into two presentations. Types 1, 3 and 5 use a gold icon and a
 * four-count status text. Types 2 and 4 use an item-specific icon and a status text that also
 * names the item. Type 6 picks one of the two from the CommonRedPackegeDetail item type. Friend
 * rows are built on demand and keep a reference back to this view so they can reuse its icon.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.redpackage;

import android.graphics.drawable.Drawable;

import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.controller.JniController;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.data.model.IRedPackageDetail;
import com.dalrolio.ecg.chatui.data.model.impl.redpackage.CommonRedPackegeDetail;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IRedPackageDetailView;
import com.dalrolio.ecg.chatui.viewmodel.IRedPackageFriendView;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class RedPackageDetailView implements IRedPackageDetailView {

    /**
     * Prefix for item icon names: item id 200 resolves to the drawable named
     * ecgnc_icon_redpacket_detail_props_200.
     */
    private static final String PREFIX = "ecgnc_icon_redpacket_detail_props_";

    private IRedPackageDetail mRedPackage;

    public RedPackageDetailView(IRedPackageDetail redPackage) {
        mRedPackage = redPackage;
    }

    @Override
    public boolean hasReceive() {
        return mRedPackage.hasReceive();
    }

    @Override
    public String getReceiveCount() {
        return "" + mRedPackage.getReceiveCount();
    }

    @Override
    public String getReceiveTip() {
        int type = mRedPackage.getType();
        // Only the gold-style types show this tip, and only once the package has been received.
        // Every other case returns null.
        if ((1 == type || 3 == type || 5 == type) && hasReceive()) {
            return LanguageManager.getLangByKey("104976");
        }
        return null;
    }

    @Override
    public String getReceiveStatus() {
        String status = "";

        // Types outside 1 to 6 leave the status empty. So does type 6 when the detail is not a
        // CommonRedPackegeDetail or its item type is neither 1 nor 2.
        switch (mRedPackage.getType()) {
            case 1:
            case 3:
            case 5:
                // The arguments are the received count, receive maximum, item received count and
                // item maximum, each turned into text by concatenation.
                status = LanguageManager.getLangByKey("104991", mRedPackage.getReceivedCount() + "", mRedPackage.getReceiveMaxCount() + "", mRedPackage.getItemReceivedCount() + "", mRedPackage.getItemMaxCount() + "");
                break;
            case 2:
            case 4:
                // The item's display name comes from native code and is passed as a fifth argument
                // after the same four counts.
                String item = getTextByXmlId(mRedPackage.getItemId());
                status = LanguageManager.getLangByKey("650490", mRedPackage.getReceivedCount() + "", mRedPackage.getReceiveMaxCount() + "", mRedPackage.getItemReceivedCount() + "", mRedPackage.getItemMaxCount() + "", item);
                break;
            case 6:
                // Type 6 mirrors the other branches: item type 1 formats like types 1, 3 and 5,
                // and item type 2 like types 2 and 4.
                if (mRedPackage instanceof CommonRedPackegeDetail) {
                    CommonRedPackegeDetail commonRedPackegeDetail = (CommonRedPackegeDetail) mRedPackage;
                    if (commonRedPackegeDetail.getItemType() == 1) {
                        status = LanguageManager.getLangByKey("104991", mRedPackage.getReceivedCount() + "", mRedPackage.getReceiveMaxCount() + "", mRedPackage.getItemReceivedCount() + "", mRedPackage.getItemMaxCount() + "");
                    } else if (commonRedPackegeDetail.getItemType() == 2) {
                        item = getTextByXmlId(mRedPackage.getItemId());
                        status = LanguageManager.getLangByKey("650490", mRedPackage.getReceivedCount() + "", mRedPackage.getReceiveMaxCount() + "", mRedPackage.getItemReceivedCount() + "", mRedPackage.getItemMaxCount() + "", item);
                    }
                }
                break;
        }
        return status;
    }

    @Override
    public Drawable getIconDrawable() {
        Drawable drawable = null;
        // Follows the same type split as getReceiveStatus. Unmatched cases return null, so callers
        // must handle a missing icon.
        switch (mRedPackage.getType()) {
            case 1:
            case 3:
            case 5:
                drawable = (SkinCompatResources.getDrawable(UIManager.getContext(), R.drawable.ecgnc_icon_redpacket_detail_gold));
                break;
            case 2:
            case 4:
                String name = PREFIX + mRedPackage.getItemId();
                // Looked up by a name built from PREFIX and the item id instead of a generated R
                // id.
                drawable = SkinCompatResources.getDrawable(UIManager.getContext(), name);
                break;
            case 6:
                if (mRedPackage instanceof CommonRedPackegeDetail) {
                    CommonRedPackegeDetail commonRedPackegeDetail = (CommonRedPackegeDetail) mRedPackage;
                    if (commonRedPackegeDetail.getItemType() == 1) {
                        drawable = (SkinCompatResources.getDrawable(UIManager.getContext(), R.drawable.ecgnc_icon_redpacket_detail_gold));
                    } else if (commonRedPackegeDetail.getItemType() == 2) {
                        String name2 = PREFIX + mRedPackage.getItemId();
                        drawable = SkinCompatResources.getDrawable(UIManager.getContext(), name2);
                    }
                }
                break;
        }
        return drawable;
    }

    @Override
    public String getStatusTip() {
        int status = mRedPackage.getStatus();
        String statusText = "";
        // Status codes 0, 1, 2 and 4 each have their own text. Code 3 and every other value,
        // negatives included, fall through to the default key.
        switch (status) {
            case 0:
                statusText = LanguageManager.getLangByKey("650485");
                break;
            case 1:
                statusText = LanguageManager.getLangByKey("104974");
                break;
            case 2:
                statusText = LanguageManager.getLangByKey("650486");
                break;
            case 4:
                statusText = LanguageManager.getLangByKey("180013");
                break;
            default:
                statusText = LanguageManager.getLangByKey("650484");
                break;
        }
        return statusText;
    }

    @Override
    public IRedPackageDetail getRedPackageDetail() {
        return mRedPackage;
    }


    @Override
    public boolean isValid() {
        return mRedPackage.isValid();
    }

    @Override
    public IRedPackageFriendView getSender() {
        // A new wrapper is created on every call, and passing this lets the row reuse
        // getIconDrawable.
        return new RedPackageFriendView(mRedPackage.getSender(), this);
    }

    @Override
    public List<IRedPackageFriendView> getReceiverList() {
        // A null receiver list yields an empty list rather than null, and receivers keep their
        // original order.
        List<IRedPackageFriendView> ret = new ArrayList<>();
        List<IRedPackageDetail.IRedPackageFriend> list = mRedPackage.getReceiverList();
        if (null != list) {
            for (IRedPackageDetail.IRedPackageFriend friend : list) {
                ret.add(new RedPackageFriendView(friend, this));
            }
        }
        return ret;
    }

    protected static String getTextByXmlId(String itemId) {
        // Calls the native method getNameById with the item id and casts the result to String. A
        // non-String result throws ClassCastException, and a null result is returned as null.
        String doc = (String) JniController.getInstance().excuteJNIMethod("getNameById", new Object[]{itemId});
        return doc;
    }

}

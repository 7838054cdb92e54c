/*
 * Holds one purchase request (version, developer order id, developer user info and price) and
 * flattens it into a Parcel so it can be passed between Android components. HyBuyInfoCreator
 * rebuilds it by reading the fields back in exactly the order writeToParcel writes them.
 */
package com.pelrenia.gamecenter.sdk.entry;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class HyBuyInfo implements Parcelable{

    /**
     * Android finds this static CREATOR field by name when it unparcels the class.
     */
    public final static Parcelable.Creator CREATOR = new HyBuyInfoCreator();
    
    private int hyBuyInfoVersion = 0;
    /**
     * 计费点的价格
     */
    private int amount;
    /**
     * 【开发者定义】订单id
     */
    private String cpOrderId;
    /**
     * 【开发者定义】扩展信息
     */
    private String cpUserInfo;
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public int getAmount() {
        return amount;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getCpUserInfo() {
        return cpUserInfo;
    }

    public int getHyBuyInfoVersion() {
        return hyBuyInfoVersion;
    }
    
    /**
     * Only the order id is checked, so a null or empty cpOrderId fails; amount and cpUserInfo are
     * not checked, so an amount of 0 with an order id still passes.
     */
    public boolean isValid() {
        boolean valid = !TextUtils.isEmpty(cpOrderId);
        return valid;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCpUserInfo(String cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public void setHyBuyInfoVersion(int hyBuyInfoVersion) {
        this.hyBuyInfoVersion = hyBuyInfoVersion;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(hyBuyInfoVersion);
        out.writeString(cpOrderId);
        out.writeString(cpUserInfo);
        out.writeInt(amount);
    }

}

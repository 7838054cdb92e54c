/*
 * Rebuilds a HyBuyInfo from a Parcel through its setters, reading version, order id, user info and
 * amount in the same order HyBuyInfo.writeToParcel writes them.
 */
package com.pelrenia.gamecenter.sdk.entry;

import android.os.Parcel;
import android.os.Parcelable;

final class HyBuyInfoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        HyBuyInfo payInfo = new HyBuyInfo();
        payInfo.setHyBuyInfoVersion(source.readInt());
        payInfo.setCpOrderId(source.readString());
        payInfo.setCpUserInfo(source.readString());
        payInfo.setAmount(source.readInt());
        return payInfo;
    }

    @Override
    public Object[] newArray(int size) {
        return new HyBuyInfo[size];
    }

}

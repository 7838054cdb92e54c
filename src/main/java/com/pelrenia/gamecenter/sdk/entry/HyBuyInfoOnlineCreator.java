/*
 * Rebuilds HyBuyInfoOnline objects from a parcel through typed helpers behind the untyped Creator
 * methods.
 */
package com.pelrenia.gamecenter.sdk.entry;

import android.os.Parcel;
import android.os.Parcelable;

final class HyBuyInfoOnlineCreator implements Parcelable.Creator {
	
	public HyBuyInfoOnline[] createArray(int i) {
		return new HyBuyInfoOnline[i];
	}
	
	public HyBuyInfoOnline parseFromParcel(Parcel parcel) {

		// Reads the order id string, the waBi int, then the user info string; the writer must emit
		// this exact sequence.
		HyBuyInfoOnline hyBuyInfoOnline = new HyBuyInfoOnline();
		hyBuyInfoOnline.setCpOrderId(parcel.readString());
		hyBuyInfoOnline.setWaBi(parcel.readInt());
		hyBuyInfoOnline.setCpUserInfo(parcel.readString());

		return hyBuyInfoOnline;

	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return parseFromParcel(parcel);
	}

	@Override
	public Object[] newArray(int i) {
		return createArray(i);
	}
}

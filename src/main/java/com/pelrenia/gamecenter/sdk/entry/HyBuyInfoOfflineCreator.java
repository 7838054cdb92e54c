/*
 * Rebuilds HyBuyInfoOffline objects from a parcel; the untyped Creator methods delegate to typed
 * helpers.
 */
package com.pelrenia.gamecenter.sdk.entry;

import android.os.Parcel;
import android.os.Parcelable;

final class HyBuyInfoOfflineCreator implements Parcelable.Creator {
	
	public HyBuyInfoOffline[] createArray(int i) {
		return new HyBuyInfoOffline[i];
	}
	
	public HyBuyInfoOffline parseFromParcel(Parcel parcel) {

		// Reads cpOrderId, productCode and count in the order writeToParcel wrote them; any
		// mismatch would shift every field.
		HyBuyInfoOffline hyBuyInfoOffline = new HyBuyInfoOffline();
		hyBuyInfoOffline.setCpOrderId(parcel.readString());
		hyBuyInfoOffline.setProductCode(parcel.readString());
		hyBuyInfoOffline.setCount(parcel.readInt());
		
		return hyBuyInfoOffline;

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

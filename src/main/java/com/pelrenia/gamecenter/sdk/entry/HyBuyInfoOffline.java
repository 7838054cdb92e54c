/*
 * Parcelable purchase record of an order id, product code and item count, with a validity check on
 * all three; CREATOR rebuilds it from a parcel.
 */
package com.pelrenia.gamecenter.sdk.entry;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class HyBuyInfoOffline implements Parcelable {

	private String cpOrderId;
	private String productCode;
	private int count;

	public boolean isValid() {
		// Valid only when both strings are non-empty and count lies in 1..9999, so a count of 0 or
		// 10000 fails.
		return !TextUtils.isEmpty(productCode) && !TextUtils.isEmpty(cpOrderId) && count > 0 && count <= 9999;
	}

	public int getCount() {
		return count;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order here must match the reads in HyBuyInfoOfflineCreator: cpOrderId,
		// productCode, count.
		out.writeString(getCpOrderId());
		out.writeString(getProductCode());
		out.writeInt(getCount());
	}

	public static final Parcelable.Creator CREATOR = new HyBuyInfoOfflineCreator();
}

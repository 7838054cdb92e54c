/*
 * Mutable holder for one payment outcome: a success flag, a description, the order serial, and the
 * goods id, name and count.
 */
package com.pelrenia.gamecenter.sdk.entry;

public class HyPayResultInfo {
	/**
	 * Stays false until setSuccess(true) is called, so a fresh object reads as an unsuccessful
	 * payment.
	 */
	private boolean success = false;
	private String payDescription;

	private String orderSerial;
	private String goodsId;
	/**
	 * Stored as a double, unlike the int counts in the buy info classes.
	 */
	private double goodsCount;
	private String goodsName;

	public double getGoodsCount() {
		return goodsCount;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getOrderSerial() {
		return orderSerial;
	}

	public String getPayDescription() {
		return payDescription;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setGoodsCount(double goodsCount) {
		this.goodsCount = goodsCount;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setOrderSerial(String orderSerial) {
		this.orderSerial = orderSerial;
	}

	public void setPayDescription(String payDescription) {
		this.payDescription = payDescription;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

}

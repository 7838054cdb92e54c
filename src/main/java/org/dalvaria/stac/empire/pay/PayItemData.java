/*
 * One purchase the engine asks to pay: the game's order id, the paying user and the price in
 * cents of the currency it is priced in.
 */
package org.dalvaria.stac.empire.pay;

public class PayItemData {
	public enum Currency {
		CNY
	}

	private final String orderId;
	private final String userId;
	private final Currency currency;
	private final int paidAmountInCents;

	public PayItemData(String orderId, String userId, Currency currency, int paidAmountInCents) {
		this.orderId = orderId;
		this.userId = userId;
		this.currency = currency;
		this.paidAmountInCents = paidAmountInCents;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * The price in cents of the given currency; 0 when the item is priced in another one.
	 */
	public int getPaidAmountInCents(Currency currency) {
		return this.currency == currency ? paidAmountInCents : 0;
	}
}

/*
 * A red package the player can buy, as the game lists it (JSON read by Gson): id, store product,
 * price, dollar value and the gold it holds.
 */
package com.dalrolio.chatservice.chatui.mamager.model;

public class RedPackagePayItem {
    private String id;
    private String product_id;
    private String price;
    private float dollar;
    private float gold_doller;
    private int packetGold;

    public String getId() {
        return id;
    }

    public String getProductId() {
        return product_id;
    }

    public String getPrice() {
        return price;
    }

    public float getDollar() {
        return dollar;
    }

    public float getGoldDollar() {
        return gold_doller;
    }

    public int getPacketGold() {
        return packetGold;
    }
}

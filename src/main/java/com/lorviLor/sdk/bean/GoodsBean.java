/*
 * Holds the goods fields of a command. JSONHelper fills them by their public names, so renaming a
 * field changes its JSON key.
 */
package com.lorviLor.sdk.bean;

/**
 * Goods of a buy-goods command (type 8); price is a whole number in a String.
 */
public class GoodsBean extends SDKBean {

    public String id = null;
    public String name = null;
    /**
     * Kept as text, so JSON that gives the price as a number is read with getString into its
     * digits, e.g. 600 becomes "600".
     */
    public String price = null;
    public String desc = null;
    public String game = null;
    public String gold = null;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getPrice() {
        return price;
    }
    public void setPrice(String price) {
        this.price = price;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public void setGame(String game) {
        this.game = game;
    }
    public void setGold(String gold) {
        this.gold = gold;
    }
}

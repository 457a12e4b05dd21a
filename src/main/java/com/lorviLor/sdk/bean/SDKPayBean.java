/*
 * Holds the fields of a pay command, filled by JSONHelper through their public names. Primitive
 * fields take their JSON values directly. goodBean, player and channelInfo are parsed as nested
 * JSON objects into their own beans, and a key that is absent leaves its field null.
 */
package com.lorviLor.sdk.bean;

/**
 * Pay and create-order command (types 2 and 6): the goods, the player and the pay channel.
 */
public class SDKPayBean extends SDKBean {

    /**
     * The test commands send this as "orderno"; the pay result echoes it back as "orderid".
     */
    public String orderno = null;//order number
    public String cpOrderno = null;//cp order number
    public String goodsID = null;
    public String goodsname = null;
    /**
     * An int field, so a string such as "600" is coerced and text that is not a number fails the
     * whole parse.
     */
    public int money = 0;
    public String orderLink = null;//create order url
    public GoodsBean goodBean = null;
    public PlayerBean player = null;
    /**
     * Its exURL1, exURL2 and exURL3 carry the pay-check, order and balance URLs that the pay flow
     * calls.
     */
    public ChannelInfoBean channelInfo = null;
    public String limsamSDKCPName = null;

    public String getOrderno() {
        return orderno;
    }
    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }
    public void setCpOrderno(String cpOrderno) {
        this.cpOrderno = cpOrderno;
    }
    public String getGoodsID() {
        return goodsID;
    }
    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }
    public String getGoodsname() {
        return goodsname;
    }
    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }
    public int getMoney() {
        return money;
    }
    public void setMoney(int money) {
        this.money = money;
    }
    public void setOrderLink(String orderLink) {
        this.orderLink = orderLink;
    }
    public void setGoodBean(GoodsBean goodBean) {
        this.goodBean = goodBean;
    }
    public void setPlayer(PlayerBean player) {
        this.player = player;
    }
    public ChannelInfoBean getChannelInfo() {
        return channelInfo;
    }
    public void setChannelInfo(ChannelInfoBean channelInfo) {
        this.channelInfo = channelInfo;
    }
    public void setLimsamSDKCPName(String limsamSDKCPName) {
        this.limsamSDKCPName = limsamSDKCPName;
    }
}

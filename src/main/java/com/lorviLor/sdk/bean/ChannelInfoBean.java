package com.lorviLor.sdk.bean;

/**
 * Pay channel of a command: the channel SDK's name and the server URLs it talks to.
 */
public class ChannelInfoBean {

    /**
     * Fields stay public because JSONHelper reads and writes only public fields; their names are
     * the JSON keys. In the tests exURL1..3 carry /paycheck, /order and /balance.
     */
    public String name = null;//channel sdk name
    /**
     * Stays 0 when the key is missing or null.
     */
    public int gameid = 0;
    public String softcode = null;
    public String createOrderURL = null;
    public String limsamSDKCPName = null;
    public String exURL1 = null;//pay check url
    public String exURL2 = null;//order url
    public String exURL3 = null;//balance url

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public int getGameid() {
        return gameid;
    }
    public void setGameid(int gameid) {
        this.gameid = gameid;
    }
    public String getSoftcode() {
        return softcode;
    }
    public String getCreateOrderURL() {
        return createOrderURL;
    }
    public void setCreateOrderURL(String createOrderURL) {
        this.createOrderURL = createOrderURL;
    }
    public String getLimsamSDKCPName() {
        return limsamSDKCPName;
    }
    public void setLimsamSDKCPName(String limsamSDKCPName) {
        this.limsamSDKCPName = limsamSDKCPName;
    }
    public String getExURL1() {
        return exURL1;
    }
    public String getExURL2() {
        return exURL2;
    }
    public String getExURL3() {
        return exURL3;
    }
}

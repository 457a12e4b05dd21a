/*
 * Carries the data for one SDK command as plain mutable state: a handler id, a command type, game
 * and customer strings, and two string maps. Every value is reachable both through its public
 * field and through its getter and setter, and nothing is validated or copied.
 */
package com.lorviLor.sdk.bean;

import java.util.HashMap;

public class SDKBean {


    /**
     * This defaults to -1, as whatmsg does, while comndType and gameid default to 0. To test
     * whether the handler id was ever set, compare it with -1, not 0.
     */
    public int 		lua_hanldlerID = -1;//the lua hanlder ID
    public String 	sdkName = null;//sdk name
    public int 		comndType = 0;//command type:int
    public String  	softcode = null;
    public String		keys = null;
    public String		company = null;
    public String 	customer = null;
    public String		gamename = null;
    public String 	softserver = null;
    public int			gameid = 0;
    public String 	playername = null;
    public int			whatmsg = -1;
    /**
     * Both maps start empty with an initial capacity of 10. That capacity only sizes the table; a
     * HashMap grows as usual past ten entries.
     */
    public HashMap<String,String> param = new HashMap<>(10);//parameter map
    public HashMap<String,String> exData = new HashMap<>(10);//extension data



    public String getSdkName() {
        return sdkName;
    }
    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }
    public int getComndType() {
        return comndType;
    }
    public void setComndType(int comndType) {
        this.comndType = comndType;
    }
    public String getSoftcode() {
        return softcode;
    }
    public void setSoftcode(String softcode) {
        this.softcode = softcode;
    }

    public String getKeys() {
        return keys;
    }
    public void setKeys(String keys) {
        this.keys = keys;
    }
    public String getCompany() {
        return company;
    }
    public void setCompany(String company) {
        this.company = company;
    }
    public String getCustomer() {
        return customer;
    }
    public void setCustomer(String customer) {
        this.customer = customer;
    }
    public String getGamename() {
        return gamename;
    }
    public void setGamename(String gamename) {
        this.gamename = gamename;
    }
    public String getSoftserver() {
        return softserver;
    }
    public void setSoftserver(String softserver) {
        this.softserver = softserver;
    }
    public String getPlayername() {
        return playername;
    }
    public void setPlayername(String playername) {
        this.playername = playername;
    }
    public int getWhatmsg() {
        return whatmsg;
    }
    public void setWhatmsg(int whatmsg) {
        this.whatmsg = whatmsg;
    }
    public int getGameid() {
        return gameid;
    }
    public void setGameid(int gameid) {
        this.gameid = gameid;
    }
    public int getLua_hanldlerID() {
        return lua_hanldlerID;
    }
    public void setLua_hanldlerID(int lua_hanldlerID) {
        this.lua_hanldlerID = lua_hanldlerID;
    }

    /**
     * Returns the live map, not a copy, so entries a caller puts through it land directly in this
     * bean.
     */
    public HashMap<String,String> getParam() {
        return param;
    }

    /**
     * Replaces the reference instead of copying entries, so later changes to the passed map show
     * here. Passing null makes getParam return null.
     */
    public void setParam(HashMap<String,String> param) {
        this.param = param;
    }
    /**
     * The same sharing as getParam and setParam applies to exData.
     */
    public HashMap<String,String> getExData() {
        return exData;
    }

    public void setExData(HashMap<String,String> exData) {
        this.exData = exData;
    }
}

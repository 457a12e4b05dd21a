/*
 * Holds the player's fields, matched to JSON keys by their public names. Fields missing from the
 * JSON keep their defaults, 0 or null.
 */
package com.lorviLor.sdk.bean;

/**
 * The signed-in player, set by the script through SDKManager.setMyPlayerBean.
 */
public class PlayerBean {

    public int id = 0;
    public String userName = null;
    public String password = null;
    public String nickName = null;

    public int getId() {
        return id;
    }
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}

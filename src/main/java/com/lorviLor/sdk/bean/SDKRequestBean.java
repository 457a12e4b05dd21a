/*
 * Carries the outcome of one SDK request: a result code, an error code and error text, ids for
 * sequencing and the Lua callback, user and order strings, a parameter map, and an optional nested
 * SDKBean. All state is in public fields with matching accessors, and nothing is validated.
 */
package com.lorviLor.sdk.bean;

import java.util.HashMap;

public class SDKRequestBean {
    /**
     * These are the values for resultCode. The default of 0 is none of them, so a bean whose
     * result was never set matches no outcome.
     */
    public static final int SDKREQ_CODE_SUCCESS = 1;//result success
    public static final int SDKREQ_CODE_CANCEL   = 2;//result cancel
    public static final int SDKREQ_CODE_FAILED = 3;//result failed
    public static final int SDKREQ_CODE_ONCALL = 4;//result oncall

    //the operate result code ,SDKREQ_CODE_SUCCESS:success;SDKREQ_CODE_FAILED:failed;SDKREQ_CODE_CANCEL:cancel
    public int resultCode = 0;
    public int comndType = 0;//command type:int
    public int errorCode = 0;//if result failed report error code
    /**
     * The -1 defaults here and on lua_CallBackID and userID are the unset values; a real id of -1
     * cannot be told apart from them.
     */
    public int seqID = -1;//plugin of the sequence data
    public int lua_CallBackID = -1;//the lua call back hanlder ID
    /**
     * String fields start as an empty string, so calling length() on them succeeds until a setter
     * stores null. errorStr is the exception: it starts null.
     */
    public String sdkName = "";//SDK name
    public String userName = "";//user name
    public int userID = -1;
    public String userPw = "";//user password
    public String info = "";//info data
    /**
     * This is declared as Object but starts as an empty String. Readers should check its runtime
     * type before casting whatever setObjData last stored.
     */
    public Object objData = "";//obj data
    public String orderid = "";//online pay order id
    public String cpOrderid = "";//cp order id

    public String errorStr = null;//error data
    public HashMap<String,String> param = new HashMap<>(10);//parameter map

    /**
     * Starts null, so check it before reading the nested SDKBean. setBean keeps the reference it
     * is given.
     */
    public SDKBean bean = null;//sdk bean

    public String getErrorStr() {
        return errorStr;
    }

    public void setErrorStr(String _errorStr) {
        this.errorStr = _errorStr;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String order) {
        this.orderid = order;
    }

    public String getCpOrderid() {
        return cpOrderid;
    }

    public void setCpOrderid(String order) {
        this.cpOrderid = order;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getSdkName() {
        return sdkName;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }


    public int getSeqID() {
        return seqID;
    }

    public void setSeqID(int seqID) {
        this.seqID = seqID;
    }

    public int getComndType() {
        return comndType;
    }

    public void setComndType(int comndType) {
        this.comndType = comndType;
    }

    public HashMap<String,String> getParam() {
        return param;
    }

    public void setParam(HashMap<String,String> param) {
        this.param = param;
    }

    /**
     * Writes into whichever map is currently held, including one installed through setParam. A
     * repeated key replaces the earlier value, as in HashMap.
     */
    public void putParameters(String key,String value){
        this.param.put(key,value);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPw() {
        return userPw;
    }

    public void setUserPw(String userPw) {
        this.userPw = userPw;
    }

    public SDKBean getBean() {
        return bean;
    }

    public void setBean(SDKBean bean) {
        this.bean = bean;
    }

    public int getLua_CallBackID() {
        return lua_CallBackID;
    }

    public void setLua_CallBackID(int lua_CallBackID) {
        this.lua_CallBackID = lua_CallBackID;
    }

    public Object getObjData() {
        return objData;
    }

    public void setObjData(Object objData) {
        this.objData = objData;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }
}

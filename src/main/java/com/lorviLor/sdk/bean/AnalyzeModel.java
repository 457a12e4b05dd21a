/*
 * Holds one analysis request as plain mutable data: a type code, a user id, a request path, a
 * request id and a page name. Each value can be read or written through its public field or its
 * getter and setter, and nothing is checked.
 */
package com.lorviLor.sdk.bean;

public class AnalyzeModel {

    /**
     * These are the codes for typeId. typeId defaults to 0, which matches none of them, so a model
     * whose type was never set carries no known type.
     */
    public static final int ANALYZE_TYPE_USER_INIT = 1;
    public static final int ANALYZE_TYPE_OPEN_HOOK = 2;
    public static final int ANALYZE_TYPE_CLOSE_HOOK = 3;

    public int typeId = 0;//request server analyze type
    public String userID = null;//login userID
    public String analyzePath = null;//request path
    public String analyzeID = null;//request id
    public String pageName = null;


    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getAnalyzePath() {
        return analyzePath;
    }

    public void setAnalyzePath(String analyzePath) {
        this.analyzePath = analyzePath;
    }

    public String getAnalyzeID() {
        return analyzeID;
    }

    public void setAnalyzeID(String analyzeID) {
        this.analyzeID = analyzeID;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}

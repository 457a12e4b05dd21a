package com.lorviLor.sdk.bean;

/**
 * Share command (type 3): shareType 0 shares link, 1 shares the picture at picPath.
 */
public class SDKShareBean extends SDKBean {

    /**
     * Default 0, so a command without shareType shares the link.
     */
    public int shareType = 0;
    public String link = null;
    public String picPath = null;

    public int getShareType() {
        return shareType;
    }
    public String getLink() {
        return link;
    }
    public String getPicPath() {
        return picPath;
    }
}

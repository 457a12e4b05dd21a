// Stand-in for Tencent YSDK (sign-in and billing service, not served by any registry).
package com.tencent.ysdk.module.user;

public class WakeupRet {
    public int flag = -1;
    public String msg = "";
    public int platform = 0;
}

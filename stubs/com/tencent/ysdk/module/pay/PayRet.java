// Stand-in for Tencent YSDK (sign-in and billing service, not served by any registry).
package com.tencent.ysdk.module.pay;

public class PayRet {
    /** 0 when the call went through; then payState: 0 paid, 1 cancelled, 2 failed. */
    public int ret = 0;
    public int flag = 0;
    public int payState = 2;
    public String msg = "";

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", flag=" + flag + ", payState=" + payState + ", msg=" + msg + "}";
    }
}

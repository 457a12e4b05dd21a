// Stand-in for Tencent YSDK (sign-in and billing service, not served by any registry).
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    byte[] OnCrashExtDataNotify();

    String OnCrashExtMessageNotify();
}

// Stand-in for the QiYu customer-service chat service (com.qiyukf, not served by any registry).
package com.qiyukf.unicorn.api;

public class YSFOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
}

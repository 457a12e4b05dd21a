// Stand-in for the QiYu customer-service chat service (com.qiyukf, not served by any registry).
package com.qiyukf.unicorn.api;

public class StatusBarNotificationConfig {
    public int notificationSmallIconId;
    public boolean vibrate = true;
}

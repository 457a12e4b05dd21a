/*
 * Keeps, in a static field, the battery level from the last ACTION_BATTERY_CHANGED broadcast as a
 * percentage. getBatteryLevel returns 0 until the first broadcast arrives.
 */
package com.lorviLor.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Receives ACTION_BATTERY_CHANGED and keeps the last battery level as a percentage.
 */
public class BatteryInfo extends BroadcastReceiver {

    private static int batteryLevel = 0;

    public static int getBatteryLevel() {
        return batteryLevel;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Level 45 of scale 50 gives 45*100/50 = 90; multiplying first keeps the integer division
        // exact.
        batteryLevel = level * 100 / scale;
    }
}

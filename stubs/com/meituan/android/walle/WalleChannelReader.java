// Stand-in for Walle's channel reader (not served by any registry). Reading a channel out of an
// APK's signing block would outgrow its callers, and no APK here carries one: it answers null.
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {
    public static ChannelInfo getChannelInfo(Context context) {
        return null;
    }
}

// Stand-in for the QiYu customer-service chat service (com.qiyukf, not served by any registry).
// It keeps what it is handed and opens the chat as an activity intent (ACTION_SERVICE) carrying
// the title, the source and the user data, so a run can see which chat was asked for.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.content.Intent;

public class Unicorn {
    public static final String ACTION_SERVICE = "com.qiyukf.unicorn.SERVICE";

    private static String appKey;
    private static YSFOptions options;
    private static UnicornImageLoader imageLoader;
    private static YSFUserInfo userInfo;

    public static boolean init(Context context, String key, YSFOptions ysfOptions, UnicornImageLoader loader) {
        appKey = key;
        options = ysfOptions;
        imageLoader = loader;
        return key != null;
    }

    public static boolean setUserInfo(YSFUserInfo info) {
        userInfo = info;
        return true;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Intent intent = new Intent(ACTION_SERVICE);
        intent.putExtra("appKey", appKey);
        intent.putExtra("title", title);
        intent.putExtra("sourceUri", source.uri);
        intent.putExtra("sourceTitle", source.title);
        intent.putExtra("sourceCustom", source.custom);
        intent.putExtra("groupId", source.groupId);
        if (userInfo != null) {
            intent.putExtra("userId", userInfo.userId);
            intent.putExtra("userData", userInfo.data);
        }
        context.startActivity(intent);
    }
}

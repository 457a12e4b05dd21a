/*
 * Checks the QiYu feedback SDK through the commands the script sends and the intents the game's
 * activity then starts. It also checks the chat-notification path through onNewIntent, and
 * GlideImageLoader's callbacks. send, lua, picture and waitUntil come from GameTestBase, which
 * also holds the running game and activity.
 */
package com.brivelor.qiyufeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.lorviLor.GameTestBase;
import com.lorviLor.example.GameActivity;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.Unicorn;

import org.json.JSONArray;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class QiYuFeedSDKTest extends GameTestBase {

    @Test
    public void feedbackOpensTheChatWithTheUserDataAndChannel() throws Exception {
        // The command's gameid 3 comes back as the chat's groupId, which is why 3L is expected.
        send("{\"comndType\":11,\"sdkName\":\"QiYuFeed\",\"gameid\":3,\"param\":{\"userID\":\"100000\",\"title\":\"Help\"}}", 80);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Unicorn.ACTION_SERVICE, chat.getAction());
        assertEquals(GameActivity.QIYU_APP_KEY, chat.getStringExtra("appKey"));
        assertEquals("Help", chat.getStringExtra("title"));
        // The source title and URI, and the third userData entry, are where the channel value
        // "official" is expected.
        assertEquals("SDKMain", chat.getStringExtra("sourceTitle"));
        assertEquals("official", chat.getStringExtra("sourceUri"));
        assertEquals(3L, chat.getLongExtra("groupId", 0));
        assertEquals("100000", chat.getStringExtra("userId"));
        JSONArray data = new JSONArray(chat.getStringExtra("userData"));
        assertEquals(3, data.length());
        assertEquals("ChannelName", data.getJSONObject(2).getString("key"));
        assertEquals("official", data.getJSONObject(2).getString("value"));

        // With an empty param, the chat still opens, with a default title.
        send("{\"comndType\":11,\"sdkName\":\"QiYuFeed\",\"param\":{}}", 81);
        assertEquals("客户反馈", shadowOf(activity).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void notificationIntentOpensTheChatOnce() {
        // A notification extra on a new intent opens the chat by itself, with its own default
        // title.
        game.newIntent(new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN", "msg"));
        assertEquals("客服反馈", shadowOf(activity).getNextStartedActivity().getStringExtra("title"));
        // The extra is removed from the activity's intent, so the resume below starts no second
        // chat.
        assertFalse(activity.getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN"));
        game.pause().resume();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void glideLoadsImagesForTheChat() throws Exception {
        File picture = picture("avatar.png", 16, 8);
        final List<Object> loaded = new ArrayList<>();
        ImageLoaderListener listener = new ImageLoaderListener() {
            @Override
            public void onLoadComplete(Bitmap bitmap) {
                loaded.add(bitmap);
            }

            @Override
            public void onLoadFailed(Throwable e) {
                loaded.add("failed");
            }
        };
        GlideImageLoader loader = new GlideImageLoader(activity);
        // A size of 0 by 0 still loads the picture at its own width of 16, as the assertion below
        // checks.
        loader.loadImage(picture.getPath(), 0, 0, listener);
        loader.loadImage(new File(activity.getCacheDir(), "none.png").getPath(), 4, 4, listener);
        // Loading is asynchronous, so the test waits until both callbacks have come in.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loaded.size() == 2;
            }
        });
        // The two callbacks may arrive in either order, so the bitmap is taken from whichever slot
        // holds one.
        Bitmap bitmap = (Bitmap) (loaded.get(0) instanceof Bitmap ? loaded.get(0) : loaded.get(1));
        assertEquals(16, bitmap.getWidth());
        assertEquals(true, loaded.contains("failed"));
    }
}

/*
 * Checks ShareSDK through share commands. A share opens a system chooser for an app installed by
 * GameExample.installShareApp, and the script gets its result only after the game pauses and
 * resumes. chosenShare takes the next started activity and unwraps the chooser.
 */
package com.brivelor.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.lorviLor.GameTestBase;
import com.lorviLor.example.GameExample;

import org.junit.Test;

import java.io.File;

public class ShareSDKTest extends GameTestBase {

    /** The share picked in the system chooser, or null when none was started. */
    private Intent chosenShare() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity also removes the intent from Robolectric's queue, so each call
        // sees a later start.
        return chooser == null ? null : (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void linkShareSucceedsWhenTheGameResumes() throws Exception {
        GameExample.installShareApp(activity, "text/plain");
        send("{\"comndType\":3,\"sdkName\":\"commShareSDK\",\"shareType\":0,\"link\":\"https://game.example/invite\"}", 70);
        Intent share = chosenShare();
        assertEquals("https://game.example/invite", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("com.example.chat", share.getPackage());
        // No result reaches the script while the player is still in the other app.
        assertFalse(bridge().toString().contains("call 70"));

        game.pause().resume();
        assertEquals(1, lua(70).getInt("resultCode"));
    }

    @Test
    public void imageShareGoesThroughTheFileProvider() throws Exception {
        GameExample.installShareApp(activity, "image/*");
        File picture = picture("shot.png", 8, 8);
        send("{\"comndType\":3,\"sdkName\":\"commShareSDK\",\"shareType\":1,\"picPath\":\"" + picture + "\"}", 71);
        Uri uri = chosenShare().getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture is shared as a content URI from the FileProvider, not as a file path.
        assertEquals("content", uri.getScheme());
        assertEquals("com.lorviLor.sdkmain.fileprovider", uri.getAuthority());
        game.pause().resume();
        assertEquals(1, lua(71).getInt("resultCode"));
    }

    @Test
    public void nothingToShareWithOrNoPictureStartsNothing() {
        // No app takes text here, so no chooser starts.
        send("{\"comndType\":3,\"sdkName\":\"commShareSDK\",\"shareType\":0,\"link\":\"https://game.example/invite\"}", 72);
        assertNull(chosenShare());

        GameExample.installShareApp(activity, "image/*");
        // The app takes images now, but the picture file does not exist, so nothing starts either.
        send("{\"comndType\":3,\"sdkName\":\"commShareSDK\",\"shareType\":1,\"picPath\":\"no/such.png\"}", 73);
        assertNull(chosenShare());
        game.pause().resume();
        // Neither failed share sends any call to the script, even after a resume.
        assertFalse(bridge().toString().contains("call"));
    }
}

package com.Ixteria.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.Ixteria.R;
import com.Ixteria.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;

import app.callbacks.VersionCheckCallback;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        TestHost.signIn("maria");
    }

    @Test
    public void startShowsMainScreenAndFetchesItsData() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(MainActivity.bottomNavigation.isShown());
        assertTrue(MainActivity.homeIcon.isShown() && MainActivity.searchIcon.isShown()
                && MainActivity.chatIcon.isShown() && MainActivity.profileIcon.isShown());
        // The genre list and the genre sections come from the server's data file.
        TestHost.waitFor(() -> MainActivity.genresArray.length() == 5 && MainActivity.bannerArray.length() == 5
                && activity.pendingArray != null);
        assertEquals("Comedy", MainActivity.genresArray.getJSONObject(0).getString("name"));
    }

    @Test
    public void recordButtonAsksThenClearsCacheAndOpensRecorder() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File clip = new File(activity.getCacheDir(), "clip.mp4");
        clip.createNewFile();
        activity.findViewById(R.id.img_record).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.txtno).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(clip.exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        clip = new File(activity.getCacheDir(), "clip.mp4");
        clip.createNewFile();
        activity.findViewById(R.id.img_record).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txtyes).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(clip.exists());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.Ixteria.CameraVideo.RecordVideo", next.getComponent().getClassName());
    }

    @Test
    public void versionCheckPromptsForNewerVersionOnlyOnSuccess() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        java.util.Map<String, Object> body = new java.util.HashMap<>();
        body.put("success", true);
        body.put("data", Collections.singletonList(Collections.singletonMap("app_version", "2.0")));

        new VersionCheckCallback(activity).onResponse(null, Response.error(500, ResponseBody.create(MediaType.parse("application/json"), "{}")));
        assertNull(ShadowDialog.getLatestDialog());

        new VersionCheckCallback(activity).onResponse(null, Response.success((Object) body));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.txtdescription1)).getText().toString().contains("2.0"));
        // Cancel remembers the time, so the prompt waits before it shows again.
        dialog.findViewById(R.id.txtcancel).performClick();
        assertEquals(activity.currentTimeText, activity.getSharedPreferences("Session", 0).getString("Time", ""));
    }
}

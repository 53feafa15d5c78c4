/*
 * Robolectric tests that drive the post screen against the local server that TestHost starts. The
 * first test sets genre, comment switch, hashtags, a tagged user, a cover frame and location,
 * posts, then finds the post at the top of the main feed. The others cover visibility, preview,
 * draft saving, a refused location permission and posting while offline. setUp grants location and
 * writes a clip where the editor's output is read from, and open() starts the screen. Child
 * screens are walked by answer(), which builds the screen from the intent the activity started,
 * then result(), which hands the finished screen's result back.
 */
package com.Ixteria.Post;

import static com.Ixteria.CameraVideo.VideoViewPerviewTest.clip;
import static com.Ixteria.CameraVideo.VideoViewPerviewTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.Activity.MainActivity;
import com.Ixteria.PostHashTag.PostHashTagActivity;
import com.Ixteria.R;
import com.Ixteria.TestHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PostActivityTest {

    /**
     * Application context, used for the cache folder and system services.
     */
    Context app;
    /**
     * Clip made in setUp; the preview and draft tests compare the played path and the copied draft
     * length against it.
     */
    File video;

    @Before
    public void setUp() throws Exception {
        // The host must run before any sign-in or screen, since both talk to it.
        TestHost.start();
        app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted up front, so the screen reads the last known
        // location without a prompt; the refusal case is driven by calling
        // onRequestPermissionsResult directly.
        shadowOf((android.app.Application) app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        // What the editor leaves for the post screen.
        video = clip(new File(app.getCacheDir(), "SpeedVideo/SpeedVideo.mp4"), 6, true);
    }

    /**
     * Runs create, start and resume with an empty audioId extra and returns the live activity.
     */
    static PostActivity open() {
        return Robolectric.buildActivity(PostActivity.class, new Intent().putExtra("audioId", "")).setup().get();
    }

    /** Starts the screen that the activity asked for, lets the test work it, and hands its result back. */
    static <T extends Activity> T answer(Activity activity, Class<T> screen, Intent asked) {
        // Checks that the started intent targets the expected screen, so a wrong target fails here
        // and not later as a wrong screen.
        assertEquals(screen.getName(), asked.getComponent().getClassName());
        return Robolectric.buildActivity(screen, asked).setup().get();
    }

    /**
     * The child screen must already be finishing; its result code and intent are delivered as the
     * answer to the intent it was started from, as onActivityResult would get them.
     */
    static void result(Activity activity, Intent asked, Activity screen) {
        assertTrue(screen.isFinishing());
        shadowOf(activity).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void chosenDetailsAreUploadedAndTheFeedShowsThePost() throws Exception {
        // zed signs in first only so there is someone to tag; pia, signed in last, is the current
        // user, as the final user_id check shows.
        TestHost.signIn("zed");
        String me = TestHost.signIn("pia");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.5);
        here.setLongitude(77.25);
        // This fix is what the post intent later carries, so latitude arrives as "12.5".
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        PostActivity activity = open();
        // Genres load asynchronously; index 3, the fourth of the five entries, yields genreId g4.
        TestHost.waitFor(() -> activity.genreSpinner.getCount() == 5);
        activity.genreSpinner.setSelection(3);
        // Lets the selection listener run before genreId is read.
        settle();
        assertEquals("g4", activity.genreId);
        activity.findViewById(R.id.switch_Allowcommnet).performClick();
        // One click turns the switch off; the default of true makes a missing "sw_c" key fail the
        // check.
        assertFalse(activity.postPrefs.getBoolean("sw_c", true));

        activity.findViewById(R.id.img_tag).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivity();
        PostHashTagActivity hashtags = answer(activity, PostHashTagActivity.class, asked);
        ((EditText) hashtags.findViewById(R.id.edit_hashtag)).setText("#Trip");
        hashtags.findViewById(R.id.txt_add).performClick();
        hashtags.findViewById(R.id.txt_done).performClick();
        result(activity, asked, hashtags);
        // The hashtag screen's result becomes the description text.
        assertEquals("#Trip", activity.descriptionEdit.getText().toString());

        activity.findViewById(R.id.img_friends).performClick();
        asked = shadowOf(activity).getNextStartedActivity();
        TagUserActivity tagging = answer(activity, TagUserActivity.class, asked);
        ((EditText) tagging.findViewById(R.id.edit_search)).setText("zed");
        ListView users = tagging.findViewById(R.id.list_users);
        // Search results arrive asynchronously; exactly one match for "zed" is expected.
        TestHost.waitFor(() -> users.getAdapter() != null && users.getAdapter().getCount() == 1);
        users.performItemClick(users.getAdapter().getView(0, null, users), 0, 0);
        tagging.findViewById(R.id.txt_done).performClick();
        result(activity, asked, tagging);
        assertTrue(activity.tagText.isShown());
        // The full tag text is kept because the posted description is the hashtag, a space, then
        // this text.
        String tag = activity.tagText.getText().toString();
        assertTrue(tag.startsWith("@zed"));

        // Frames of an earlier video are gone; a picked frame becomes the thumbnail.
        File stale = new File(app.getCacheDir(), "cover/cover_009.png");
        // A leftover frame from an earlier video must be deleted when covers are extracted again.
        stale.getParentFile().mkdirs();
        stale.createNewFile();
        activity.findViewById(R.id.selectcover).performClick();
        settle();
        RecyclerView covers = activity.findViewById(R.id.recycle_cover);
        assertFalse(stale.exists());
        // Picking position 1 makes that entry of coverImages the thumbnail path sent with the
        // post.
        covers.findViewHolderForAdapterPosition(1).itemView.performClick();
        String cover = activity.coverAdapter.coverImages.get(1);

        // Posting hands every detail to MainActivity through intent extras and closes this screen.
        activity.findViewById(R.id.btn_post).performClick();
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("12.5", post.getStringExtra("latitude"));
        assertEquals(cover, post.getStringExtra("thumb_img"));
        assertTrue(activity.isFinishing());

        // MainActivity does the upload from the extras; the toast marks it done.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, post).setup().get();
        TestHost.waitFor(() -> "Video posted successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The main screen fetches its feed again: the new post shows first.
        JSONObject[] shown = new JSONObject[1];
        TestHost.waitFor(() -> main.feedHost.adapter.getItemCount() > 0
                && (shown[0] = (JSONObject) main.feedHost.adapter.videoList.get(0)).optString("description").equals("#Trip " + tag));
        assertEquals("g4", shown[0].getString("genres_id"));
        assertFalse(shown[0].getBoolean("allow_comments"));
        // The stored hashtag is lower case and has no leading #.
        assertEquals("trip", shown[0].getJSONArray("hashtags").getString(0));
        assertEquals(me, shown[0].getString("user_id"));
        // The chosen cover is uploaded, so the feed holds a server URL, not the local cache path.
        assertTrue(shown[0].getString("thumb_img").startsWith("http://127.0.0.1:3001/uploads/"));
    }

    @Test
    public void visibilityPreviewAndDraftsWork() throws Exception {
        String me = TestHost.signIn("ola");
        PostActivity activity = open();
        // Choosing Private on the visibility screen comes back as the label text.
        activity.findViewById(R.id.post_seq).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivity();
        PostVisibility visibility = answer(activity, PostVisibility.class, asked);
        visibility.findViewById(R.id.txt_private).performClick();
        result(activity, asked, visibility);
        assertEquals("Private", ((TextView) activity.findViewById(R.id.lbl_visiblity)).getText().toString());

        activity.findViewById(R.id.video_frame).performClick();
        // Tapping the video opens the preview, which plays the clip file by path.
        ShowVideoActivity preview = answer(activity, ShowVideoActivity.class, shadowOf(activity).getNextStartedActivity());
        assertEquals(video.getPath(), shadowOf(preview.videoView).getVideoURIString());

        // Drafts go into a hidden per-user folder, "." plus the user id plus "NDraftVideo", under
        // external storage.
        File drafts = new File(Environment.getExternalStorageDirectory(), "." + me + "NDraftVideo");
        // Storage that can't take the copy (here a file where the folder goes) is not reported as saved.
        assertTrue(drafts.createNewFile());
        activity.findViewById(R.id.btn_draft).performClick();
        assertEquals("Draft Save Failed.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // Removing the blocking file lets the next saves create the folder.
        assertTrue(drafts.delete());
        // Two drafts saved the same day are both kept.
        activity.findViewById(R.id.btn_draft).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Draft Save Successfully.", ((TextView) dialog.findViewById(R.id.txt)).getText().toString());
        // OK closes the confirmation dialog.
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        // Keeps the two saves more than a second apart.
        Thread.sleep(1100);
        activity.findViewById(R.id.btn_draft).performClick();
        assertEquals(2, drafts.list().length);
        // Each draft is a full copy, as long as the clip.
        assertEquals(video.length(), drafts.listFiles()[0].length());
    }

    @Test
    public void offlinePostWaitsAndLocationRefusalIsSaidSo() throws Exception {
        TestHost.signIn("ana");
        PostActivity activity = open();
        // Request code 103 with both location permissions denied shows a toast and nothing else.
        activity.onRequestPermissionsResult(103, activity.locationPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Location Permission Denied", ShadowToast.getTextOfLatestToast());

        // A null active network marks the device offline; posting then shows a dialog, starts
        // nothing and keeps the screen open.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btn_post).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();
    }
}

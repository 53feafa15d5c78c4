/*
 * Robolectric tests of the main screen. Before each test, TestHost is started and "maria" is
 * signed in. The first test seeds a post and a follower, opens the screen twice, and checks that
 * genres, feed, notifications and comedy posts arrive without duplicates. The second drives the
 * record button's dialog through both answers. The last two feed VersionCheckCallback hand-made
 * replies to check when the update prompt appears and what Cancel stores.
 */
package com.Ixteria.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.R;
import com.Ixteria.TestHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.callbacks.VersionCheckCallback;
import app.chat.NotificationFragment;
import app.session.SessionManager;
import common.api.ApiClient;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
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
    public void startShowsMainScreenAndFetchesItsDataOnceEachTimeItOpens() throws Exception {
        // maria posts in Comedy and a fan follows her.
        Context app = RuntimeEnvironment.getApplication();
        // The service comes from ApiClient's shared static Retrofit instance, so these calls go to
        // the same base URL the screen uses.
        UserService service = ApiClient.getUserService(app);
        HashMap<String, String> maria = new SessionManager(app).getUserDetails();
        // An empty text part, reused for each form field this upload leaves blank.
        RequestBody none = RequestBody.create(MediaType.parse("text/plain"), "");
        // Uploads a one-byte video as maria and runs the call synchronously, so the post exists
        // before the screen opens.
        service.PostVideo(maria.get("accessToken"), none, RequestBody.create(MediaType.parse("text/plain"), "g1"), none, none, none, none, none, none, none, none,
                MultipartBody.Part.createFormData("video", "v.mp4", RequestBody.create(MediaType.parse("video/mp4"), new byte[]{1})), null).execute();
        // Switches the session to "fan", whose token is used for the follow call, with status "1".
        TestHost.signIn("fan");
        service.FollowUnfollowUser(new SessionManager(app).getUserDetails().get("accessToken"),
                TestHost.json(new JSONObject().put("user_id", maria.get("id")).put("status", "1"))).execute();
        // Restores maria's session from her saved id, token and username, so the screen opens as
        // her.
        new SessionManager(app).createLoginSession(maria.get("id"), maria.get("accessToken"), maria.get("username"), "email");

        MainActivity activity = null;
        // Opens the screen twice, so the checks below catch lists that grow on a second opening.
        for (int i = 0; i < 2; i++) {
            // Resets the static counter, so the wait below sees this opening's own notification
            // fetch.
            NotificationFragment.totalRecords = 0;
            MainActivity opened = activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The genre list and the genre sections come from the server's data file.
            TestHost.waitFor(() -> MainActivity.genresArray.length() == 5 && opened.sectionsReply != null && opened.banners != null
                    && opened.feedHost.adapter.getItemCount() > 0 && NotificationFragment.totalRecords == 1);
        }
        assertTrue(MainActivity.bottomNavigation.isShown());
        assertTrue(MainActivity.homeIcon.isShown() && MainActivity.searchIcon.isShown()
                && MainActivity.chatIcon.isShown() && MainActivity.profileIcon.isShown());
        assertEquals("Comedy", MainActivity.genresArray.getJSONObject(0).getString("name"));
        assertEquals(5, MainActivity.genreSections.length());
        // A second opening shows each notification, feed post and genre post once.
        assertEquals(1, MainActivity.notificationList.length());
        // The feed adapter shows exactly the rows of the static feed list, with nothing appended
        // twice.
        assertEquals(MainActivity.feedPosts.length(), activity.feedHost.adapter.getItemCount());
        for (JSONArray list : new JSONArray[]{MainActivity.feedPosts, MainActivity.comedyPosts}) {
            Set<String> ids = new HashSet<>();
            // HashSet.add returns false for an _id already seen, so any duplicate post fails here.
            for (int i = 0; i < list.length(); i++) assertTrue(ids.add(list.getJSONObject(i).getString("_id")));
        }
        // maria's id appears in the comedy list's JSON text, which shows her upload reached that
        // section.
        assertTrue(MainActivity.comedyPosts.toString().contains(maria.get("id")));
    }

    @Test
    public void recordButtonAsksThenClearsCacheAndOpensRecorder() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A file in the cache directory, used to check that the record flow empties the cache.
        File clip = new File(activity.getCacheDir(), "clip.mp4");
        clip.createNewFile();
        activity.findViewById(R.id.img_record).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Answering "no" still clears the cache, but starts no activity.
        dialog.findViewById(R.id.txtno).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(clip.exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        clip = new File(activity.getCacheDir(), "clip.mp4");
        clip.createNewFile();
        activity.findViewById(R.id.img_record).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Answering "yes" clears the cache and starts the recorder.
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
        // Mimics Gson's parse of a success reply: a data list whose first map carries app_version
        // "2.0".
        body.put("data", Collections.singletonList(Collections.singletonMap("app_version", "2.0")));

        // An HTTP 500 reply must show no dialog at all, which the null from getLatestDialog
        // confirms.
        new VersionCheckCallback(activity).onResponse(null, Response.error(500, ResponseBody.create(MediaType.parse("application/json"), "{}")));
        assertNull(ShadowDialog.getLatestDialog());

        new VersionCheckCallback(activity).onResponse(null, Response.success((Object) body));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The prompt's description must name the server's version.
        assertTrue(((TextView) dialog.findViewById(R.id.txtdescription1)).getText().toString().contains("2.0"));
        // Cancel remembers the time, so the prompt waits before it shows again.
        dialog.findViewById(R.id.txtcancel).performClick();
        assertEquals(activity.currentTimeText, activity.getSharedPreferences("Session", 0).getString("Time", ""));
    }

    @Test
    public void versionCheckComparesEachPartOfTheVersion() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        java.util.Map<String, Object> body = new java.util.HashMap<>();
        body.put("success", true);
        body.put("data", Collections.singletonList(Collections.singletonMap("app_version", "1.10")));
        // Installed "1.10.1" against the server's "1.10": the first two parts are equal and the
        // installed version has an extra part, so it counts as newer and no prompt appears.
        activity.versionName = "1.10.1";
        new VersionCheckCallback(activity).onResponse(null, Response.success((Object) body));
        assertNull(ShadowDialog.getLatestDialog());
        // Installed "1.9" against "1.10": 9 is less than 10 as a number, although "1.9" sorts
        // after "1.10" as text, so the prompt must show.
        activity.versionName = "1.9";
        new VersionCheckCallback(activity).onResponse(null, Response.success((Object) body));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

/*
 * Robolectric tests for another user's profile screen, run against the local server and its Store
 * records. They cover follow, unfollow and the notification bell, blocking and unblocking, a
 * private account whose videos only followers see, and reporting the user with a server error
 * answer. Follow, bell and block changes make the screen finish and start a new copy of itself;
 * restarted() waits for that and returns the copy. Helpers read the videos tab, and api(), token()
 * and list() call the server directly as the signed-in user to check what it returns.
 */
package com.Ixteria.Profile;

import static com.Ixteria.Home.UserProfileTest.next;
import static com.Ixteria.Home.UserProfileTest.post;
import static com.Ixteria.Home.UserProfileTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.R;
import com.Ixteria.TestHost;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.posts.UploadedPostsFragment;
import app.session.SessionManager;
import common.api.ApiClient;
import retrofit2.Call;
import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
public class OtherProfileTest {
    /**
     * bob signs in first and maria last, so maria is the viewer and bob the profile owner.
     */
    String me, bob;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        bob = TestHost.signIn("bob");
        me = TestHost.signIn("maria");
    }

    /**
     * The profile loads asynchronously; otherUserId is set once it has arrived.
     */
    OtherProfile open(String id) throws Exception {
        OtherProfile profile = Robolectric.buildActivity(OtherProfile.class, new Intent().putExtra("OtherProfile", id)).setup().get();
        TestHost.waitFor(() -> profile.otherUserId != null);
        return profile;
    }

    /** The screen restarts itself after a change; returns the new one. */
    OtherProfile restarted(OtherProfile profile) throws Exception {
        // Waits for the old screen to finish, takes the new OtherProfile it started and checks
        // that nothing else was started, so the restart happened exactly once.
        TestHost.waitFor(profile::isFinishing);
        OtherProfile again = next(profile, OtherProfile.class);
        assertNull(shadowOf(profile).getNextStartedActivity());
        TestHost.waitFor(() -> again.otherUserId != null);
        return again;
    }

    UploadedPostsFragment videos(OtherProfile profile) {
        // The first fragment of the pager is the uploaded videos tab.
        return (UploadedPostsFragment) ((OtherProfile.TabPagerAdapter) profile.viewPager.getAdapter()).fragmentList.get(0);
    }

    String message(OtherProfile profile) throws Exception {
        // The fragment's view exists only after it is laid out, so the wait comes before the
        // message is read.
        TestHost.waitFor(() -> videos(profile).getView() != null);
        return ((TextView) videos(profile).getView().findViewById(R.id.lblmessage)).getText().toString();
    }

    @Test
    public void followRingTheBellThenUnfollowAndOpenListsChatAndQr() throws Exception {
        post(bob, "Public");
        post(bob, "private");
        OtherProfile profile = open(bob);
        assertEquals("Follow", profile.followText.getText().toString());
        // Of bob's two posts, only one reaches maria's view of his videos.
        TestHost.waitFor(() -> videos(profile).posts.length() == 1);

        profile.findViewById(R.id.Rel_follower).performClick();
        OtherProfile followed = restarted(profile);
        // Following adds one follows record with bob as user_id and maria as followed_by, and the
        // count shows "1".
        assertEquals(1, Store.count("follows", "user_id", bob, "followed_by", me));
        assertEquals("UnFollow", followed.followText.getText().toString());
        assertEquals("1", followed.followerCount.getText().toString());

        followed.findViewById(R.id.chat).performClick();
        // Chat, following list and QR screens each receive bob's id.
        assertTrue(started(followed, "com.Ixteria.Chat.ChatDetail").getStringExtra("Detail").contains(bob));
        followed.findViewById(R.id.Li_following).performClick();
        Intent lists = started(followed, "com.Ixteria.Friends.OtherProfileFollow.OtherFollowTabList");
        assertEquals(bob, lists.getStringExtra("other"));
        followed.findViewById(R.id.img_scan).performClick();
        assertEquals(bob, started(followed, MyQRCode.class.getName()).getStringExtra("_id"));

        // The bell status goes from "0" to "1" across the restart.
        assertEquals("0", followed.notificationStatus);
        followed.findViewById(R.id.notification1).performClick();
        OtherProfile bell = restarted(followed);
        assertEquals("1", bell.notificationStatus);

        bell.findViewById(R.id.Rel_follower).performClick();
        // A second click on a followed profile unfollows and removes the record.
        assertEquals("Follow", restarted(bell).followText.getText().toString());
        assertEquals(0, Store.count("follows", "user_id", bob, "followed_by", me));
    }

    @Test
    public void blockEndsFollowsHidesVideosAndUnblockRestartsOnce() throws Exception {
        // Mutual follows, so blocking must end both directions.
        Store.insert("follows", Store.rec("user_id", bob, "followed_by", me));
        Store.insert("follows", Store.rec("user_id", me, "followed_by", bob));
        OtherProfile profile = open(bob);
        profile.findViewById(R.id.img_menu).performClick();
        profile.findViewById(R.id.viewblock).performClick();
        // The block menu item only shows a confirm layout; cancel hides it, and confirming is what
        // blocks.
        assertEquals(View.VISIBLE, profile.blockDialogLayout.getVisibility());
        profile.findViewById(R.id.txtcancel).performClick();
        assertEquals(View.GONE, profile.blockDialogLayout.getVisibility());
        profile.findViewById(R.id.img_menu).performClick();
        profile.findViewById(R.id.viewblock).performClick();
        profile.findViewById(R.id.blockdialog).performClick();

        OtherProfile blocked = restarted(profile);
        // No follow record involving bob remains in either direction.
        assertEquals(0, Store.count("follows", "user_id", bob) + Store.count("follows", "followed_by", bob));
        assertEquals("UnBlock", blocked.followText.getText().toString());
        assertEquals("You have blocked this user.", message(blocked));

        // On a blocked profile the follow button unblocks and removes maria's block record.
        blocked.findViewById(R.id.Rel_follower).performClick();
        assertEquals("Follow", restarted(blocked).followText.getText().toString());
        assertEquals(0, Store.count("blocks", "blockedBy", me));
    }

    @Test
    public void privateAccountShowsItsVideosToFollowersOnly() throws Exception {
        // Marks bob's account private directly in the store.
        Store.byId("users", bob).put("private_account", true);
        String video = (String) post(bob, "Public").get("_id");
        OtherProfile profile = open(bob);
        assertEquals("This Account is Private.", message(profile));
        // Neither the home feed nor bob's video list reaches maria before she follows him.
        assertEquals(0, list(api().getUploadedPostList(token(), TestHost.json(new JSONObject().put("user_id", bob).put("page_no", 1)))).length());
        assertFalse(list(api().GetPostFeed(token(), TestHost.json(new JSONObject().put("page_no", "1")))).toString().contains(video));
        // After following, the videos tab and the home feed both include the video.
        profile.findViewById(R.id.Rel_follower).performClick();
        OtherProfile followed = restarted(profile);
        TestHost.waitFor(() -> videos(followed).posts.length() == 1);
        assertTrue(list(api().GetPostFeed(token(), TestHost.json(new JSONObject().put("page_no", "1")))).toString().contains(video));
    }

    UserService api() {
        // Client bound to the application, so calls carry the current session's setup.
        return ApiClient.getUserService(RuntimeEnvironment.getApplication());
    }

    String token() {
        // Access token of the current user, maria.
        return new SessionManager(RuntimeEnvironment.getApplication()).getUserDetails().get("accessToken");
    }

    static JSONArray list(Call<Object> call) throws Exception {
        // Runs the call synchronously, converts the body to JSON through Gson and returns its
        // "data" array.
        return new JSONObject(new Gson().toJson(call.execute().body())).getJSONArray("data");
    }

    @Test
    public void reportNeedsAReasonThenIsSent() throws Exception {
        OtherProfile profile = open(bob);
        profile.findViewById(R.id.img_menu).performClick();
        profile.findViewById(R.id.report).performClick();
        // The report menu item opens ReportedActivity titled for reporting a user.
        ReportedActivity report = next(profile, ReportedActivity.class);
        assertEquals("Report User", report.titleText.getText().toString());
        report.findViewById(R.id.send).performClick();
        // Sending with an empty description sets an error on the field.
        assertEquals("Please Describe your problem.", ((EditText) report.findViewById(R.id.edit_desc)).getError().toString());

        report.descriptionField.setText("Spam");
        report.findViewById(R.id.send).performClick();
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Report Submit Successfully.", ((TextView) dialog.findViewById(R.id.txtlogoutmsg)).getText().toString());
        // A user report stores the reported user's id under post_id, with the reporter and reason.
        assertEquals(1, Store.count("reports", "post_id", bob, "reportedBy", me, "reason", "Spam"));
        dialog.findViewById(R.id.ok).performClick();
        // OK on the success dialog closes the report screen.
        assertTrue(report.isFinishing());
    }

    @Test
    public void aReportTheServerAnswersWithAnErrorStatusSaysSo() throws Exception {
        api();
        ReportedActivity report = Robolectric.buildActivity(ReportedActivity.class, new Intent().putExtra("other", bob).putExtra("user", "1")).setup().get();
        // Swapping in a service that answers not-found makes sending show the error dialog and
        // hide the progress bar.
        report.userService = TestHost.notFoundService();
        report.descriptionField.setText("Spam");
        report.findViewById(R.id.send).performClick();
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Report Error. Please check it.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtlogoutmsg)).getText().toString());
        assertEquals(View.GONE, report.progressBar.getVisibility());
    }
}

/*
 * Robolectric tests for the user's profile and the screens it opens: counts and tabs, edit
 * profile, drafts, favourites, and paged post grids. Each test seeds the stub server's Store,
 * opens the profile from MainActivity with openFromMainScreen, clicks its views, and checks the
 * intent that each click started. The static helpers post, next, started and click are also used
 * by other test classes. The profile and edit tests wait with TestHost.waitFor for data to load.
 * The paging test uses TestHost.held to make a page fail and then checks that it is asked for
 * again.
 */
package com.Ixteria.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.Activity.MainActivity;
import com.Ixteria.R;
import com.Ixteria.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.posts.UploadedPostsFragment;
import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {
    /**
     * Id of the user signed in as maria, reset in setUp; tests that sign in others first assign it
     * again after signing maria back in.
     */
    String me;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        me = TestHost.signIn("maria");
    }

    /** A stored post of the user, as post/save leaves it. */
    public static Map<String, Object> post(String userId, String visibility) {
        // The video URL points at the local loopback host, and the thumbnail is left empty.
        return Store.insert("posts", Store.rec("post_type", "feed", "user_id", userId, "visibility", visibility,
                "description", "", "hashtags", new ArrayList<>(), "medium_video", "http://127.0.0.1:3001/v.mp4", "thumb_img", ""));
    }

    /** Starts the activity that the given one started next. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Asserts that the next started activity is of the given class, then builds and sets up
        // that class from the same intent.
        return Robolectric.buildActivity(type, started(from, type.getName())).setup().get();
    }

    public static Intent started(Activity from, String type) {
        // getNextStartedActivity takes the intent off the shadow's queue, so successive calls walk
        // through the started activities in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type, intent.getComponent().getClassName());
        return intent;
    }

    public static void click(RecyclerView list, int position) throws Exception {
        // Rows bind after the list's data loads, so this waits for a view holder at the position
        // before clicking it.
        TestHost.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    UserProfile openFromMainScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.img_profile).performClick();
        UserProfile profile = next(main, UserProfile.class);
        // A non-null userId marks the profile's data as loaded, before any count or tab is read.
        TestHost.waitFor(() -> profile.userId != null);
        return profile;
    }

    @Test
    public void ownProfileShowsCountsAndFourTabsThatOpenThePager() throws Exception {
        String bob = TestHost.signIn("bob");
        Map<String, Object> liked = post(bob, "Public");
        me = TestHost.signIn("maria");
        // Bob follows maria, which gives her 1 follower and 0 following.
        Store.insert("follows", Store.rec("user_id", me, "followed_by", bob));
        Map<String, Object> shown = post(me, "Public");
        // The private post goes to the second tab, not the feed.
        post(me, "private");
        Store.insert("likes", Store.rec("post_id", shown.get("_id"), "user_id", bob));
        Store.insert("likes", Store.rec("post_id", liked.get("_id"), "user_id", me));

        UserProfile profile = openFromMainScreen();
        assertEquals("1", profile.followerCountText.getText().toString());
        assertEquals("0", profile.followingCountText.getText().toString());
        assertEquals("1", profile.likeCountText.getText().toString());
        assertTrue(profile.usernameText.getText().toString().startsWith("@maria"));
        assertEquals(4, profile.tabLayout.getTabCount());
        // Tabs 0 to 2 are post grids (public feed, private posts, posts maria liked), and tab 3
        // shows an empty-section message.
        List<androidx.fragment.app.Fragment> tabs = ((UserProfile.TabPagerAdapter) profile.viewPager.getAdapter()).fragments;
        UploadedPostsFragment feed = (UploadedPostsFragment) tabs.get(0), secret = (UploadedPostsFragment) tabs.get(1),
                likes = (UploadedPostsFragment) tabs.get(2);
        // Each grid receives exactly one post: her public one, her private one, and bob's post
        // that she liked.
        TestHost.waitFor(() -> feed.posts.length() == 1 && secret.posts.length() == 1 && likes.posts.length() == 1);
        assertEquals(shown.get("_id"), feed.posts.getJSONObject(0).getString("_id"));
        assertEquals("private", secret.posts.getJSONObject(0).getString("visibility"));
        assertEquals(liked.get("_id"), likes.posts.getJSONObject(0).getString("_id"));
        assertEquals("You Don't have data in this section.",
                ((TextView) tabs.get(3).getView().findViewById(R.id.lblmessage)).getText().toString());

        click(feed.recycler, 0);
        Intent pager = started(profile, "com.Ixteria.ShowmoreActivity.ShoMoreVideoActivityNew");
        // The pager opens at the clicked row's position, and the grid's posts travel as the "data"
        // extra.
        assertEquals(0, pager.getIntExtra("position", -1));
        assertTrue(pager.getStringExtra("data").contains((String) shown.get("_id")));

        profile.findViewById(R.id.img_menu).performClick();
        started(profile, "com.Ixteria.Settings.SettingsActivitya");
        profile.findViewById(R.id.Li_follower).performClick();
        Intent followers = started(profile, "com.Ixteria.Friends.FollowUnfollow");
        assertTrue(followers.getBooleanExtra("Follow", false));
        profile.findViewById(R.id.scan).performClick();
        // The QR screen receives the signed-in user's own id.
        assertEquals(me, started(profile, "com.Ixteria.Profile.MyQRCode").getStringExtra("_id"));
        profile.profileImage.performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.proimage) instanceof com.Ixteria.Utils.TouchImageView);

        ConnectivityManager network = (ConnectivityManager) profile.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is set to disconnected Wi-Fi; the broadcast below makes the profile
        // swap its content for the network error layout.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        profile.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestHost.waitFor(() -> profile.networkErrorLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, profile.screenLayout.getVisibility());
    }

    @Test
    public void editProfileSavesDetailsAndPictureAndRefusesATakenUsername() throws Exception {
        String bob = TestHost.signIn("bob");
        me = TestHost.signIn("maria");
        UserProfile profile = openFromMainScreen();
        profile.findViewById(R.id.Rel_editprofile).performClick();
        com.Ixteria.Profile.EditProfileActivity edit = next(profile, com.Ixteria.Profile.EditProfileActivity.class);
        EditText username = edit.findViewById(R.id.edit_username);
        assertEquals(profile.username, username.getText().toString());

        // Using bob's username triggers the "already taken" refusal, and the edit screen stays
        // open.
        username.setText((String) Store.byId("users", bob).get("username"));
        edit.findViewById(R.id.save).performClick();
        TestHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This username is already taken", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        edit.findViewById(R.id.txtchangephoto).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File(edit.getCacheDir(), "me.jpg");
        Files.write(picture.toPath(), new byte[0]);
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // An empty file is refused as a picture.
        TestHost.waitFor(() -> ShadowToast.getTextOfLatestToast().equals("Please select a picture"));
        // A three-byte file is accepted and uploaded, after which the stored profile_pic name ends
        // in .jpg.
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1});
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        TestHost.waitFor(() -> ((String) Store.byId("users", me).get("profile_pic")).endsWith(".jpg"));

        // nanoTime keeps the new username free in the store.
        username.setText("maria_new" + System.nanoTime());
        ((EditText) edit.findViewById(R.id.edit_bio)).setText("Dancer");
        edit.findViewById(R.id.save).performClick();
        TestHost.waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The edit screen's result is fed to the profile by hand with request code 1200, so the
        // profile reloads status and username.
        profile.onActivityResult(1200, Activity.RESULT_OK, null);
        TestHost.waitFor(() -> profile.statusText.getText().toString().equals("Dancer"));
        assertEquals("@" + username.getText(), profile.usernameText.getText().toString());
    }

    @Test
    public void draftsListTheSavedVideosAndOpenTheEditor() throws Exception {
        UserProfile profile = openFromMainScreen();
        profile.findViewById(R.id.draft).performClick();
        com.Ixteria.Draft.DraftActivity drafts = next(profile, com.Ixteria.Draft.DraftActivity.class);
        // Before any draft file exists, the drafts screen shows its no-data view.
        assertEquals(View.VISIBLE, drafts.findViewById(R.id.nodata).getVisibility());

        // Drafts are read from a hidden folder in external storage named after the user's id.
        File folder = new File(Environment.getExternalStorageDirectory(), "." + me + "NDraftVideo");
        folder.mkdirs();
        File draft = new File(folder, "01_02_2025.mp4");
        // An empty .mp4 file is enough for it to be listed as a draft.
        draft.createNewFile();
        profile.findViewById(R.id.draft).performClick();
        drafts = next(profile, com.Ixteria.Draft.DraftActivity.class);
        assertEquals(View.GONE, drafts.findViewById(R.id.nodata).getVisibility());
        click(drafts.findViewById(R.id.Recy_draft), 0);
        Intent editor = started(drafts, "com.Ixteria.CameraVideo.VideoViewPerview");
        assertTrue(editor.getBooleanExtra("Trim", false));
        assertEquals(draft.getAbsolutePath(), editor.getStringExtra("videotrim"));
    }

    @Test
    public void favouritesListTheMarkedVideosAndOpenTheirPager() throws Exception {
        String bob = TestHost.signIn("bob");
        Map<String, Object> first = post(bob, "Public"), second = post(bob, "Public");
        me = TestHost.signIn("maria");
        Store.insert("favourites", Store.rec("post_id", first.get("_id"), "user_id", me));
        Store.insert("favourites", Store.rec("post_id", second.get("_id"), "user_id", me));
        UserProfile profile = openFromMainScreen();
        profile.findViewById(R.id.favourite).performClick();
        com.Ixteria.Favourites.Favourite favourites = next(profile, com.Ixteria.Favourites.Favourite.class);
        UploadedPostsFragment grid = (UploadedPostsFragment) favourites.getSupportFragmentManager().findFragmentById(R.id.container);
        TestHost.waitFor(() -> grid.posts.length() == 2);
        // The newer favourite comes first.
        assertEquals(second.get("_id"), grid.posts.getJSONObject(0).getString("_id"));
        click(grid.recycler, 1);
        Intent pager = started(favourites, "com.Ixteria.ShowmoreActivity.ShoMoreVideoActivityFavVideo");
        // The favourites pager gets the clicked position, 1.
        assertEquals(1, pager.getIntExtra("position", -1));
    }

    /** On a screen this high the grid's first page shows two rows, short of the next page's threshold. */
    @Test
    @Config(qualifiers = "h360dp")
    public void aGridPageThatFailsIsAskedForAgainAndOneForALeftGridIsDropped() throws Exception {
        String bob = TestHost.signIn("bob");
        List<Object> posts = new ArrayList<>();
        for (int i = 0; i < 12; i++) posts.add(post(bob, "Public").get("_id"));
        me = TestHost.signIn("maria");
        for (Object post : posts) Store.insert("favourites", Store.rec("post_id", post, "user_id", me));
        // A favourites screen is created and destroyed while TestHost holds its request (false),
        // so the page answering it must be dropped without affecting the next screen.
        TestHost.held(() -> {
            ActivityController<com.Ixteria.Favourites.Favourite> left = Robolectric.buildActivity(com.Ixteria.Favourites.Favourite.class).setup();
            left.pause().stop().destroy();
        }, false);

        com.Ixteria.Favourites.Favourite favourites = Robolectric.buildActivity(com.Ixteria.Favourites.Favourite.class).setup().get();
        UploadedPostsFragment grid = (UploadedPostsFragment) favourites.getSupportFragmentManager().findFragmentById(R.id.container);
        // The first page holds 10 of the 12 favourites.
        TestHost.waitFor(() -> grid.posts.length() == 10);
        // Under a held request (true), the next-page load fails and the grid keeps 10.
        TestHost.held(() -> grid.recycler.scrollToPosition(9), true);
        assertEquals(10, grid.posts.length());
        // Scrolling back a little asks for the failed page again, which brings all 12.
        grid.recycler.scrollBy(0, -10);
        TestHost.waitFor(() -> grid.posts.length() == 12);
    }
}

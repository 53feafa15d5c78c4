/*
 * Robolectric tests of the search tab, the full user and hashtag search, the hashtag screen and
 * the genre screen, run against TestHost's server. setUp clears MainActivity's static caches and
 * signs in a fresh user. It builds a one-frame video and a thumbnail with ffmpeg once and keeps
 * them in static fields for every test. post uploads those bytes as real posts. open builds
 * screens through controllers that tearDown pauses, stops and destroys. row, scrollToEnd and
 * settle move lists and the main looper far enough for holders to bind and page requests to fire.
 */
package com.Ixteria.Search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.Activity.MainActivity;
import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.CameraVideo.RecordVideo;
import com.Ixteria.Home.UserProfile;
import com.Ixteria.Profile.OtherProfile;
import com.Ixteria.R;
import com.Ixteria.ShowmoreActivity.ShoMoreVideoActivityGeneres;
import com.Ixteria.ShowmoreActivity.ShoMoreVideoActivityHashTag;
import com.Ixteria.ShowmoreActivity.ShoMoreVideoActivitySubHashTag;
import com.Ixteria.TestHost;
import com.Ixteria.TrendingGenres.TrendingGenres;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.search.HashtagSectionCallback;
import app.search.SearchFragment;
import app.session.SessionManager;
import common.api.ApiClient;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;

/** The search tab, the full search, the hashtag screen and the genre screen, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * The five permissions the record button needs; the denial test answers with one result per
     * entry.
     */
    static final String[] PERMS = {Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Static, so ffmpeg runs only in the first setUp and later tests reuse the bytes.
     */
    static byte[] video, thumb;
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every screen built by open, so tearDown can end its lifecycle.
     */
    final List<ActivityController<?>> opened = new ArrayList<>();
    UserService api;
    /**
     * The signed-in user's id and name and its access token, reread whenever another user signs
     * in.
     */
    String me, myName, token;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        // Empty static caches make the search tab and the genre screen load from the server
        // instead of using an earlier test's data.
        MainActivity.hashtagArray = new JSONArray();
        MainActivity.genresArray = new JSONArray();
        MainActivity.comedyPosts = new JSONArray();
        MainActivity.dancePosts = new JSONArray();
        MainActivity.foodPosts = new JSONArray();
        // The nanoTime suffix keeps names unique across tests on the shared server.
        myName = "sara" + System.nanoTime();
        me = TestHost.signIn(myName);
        token = new SessionManager(app).getUserDetails().get("accessToken");
        api = ApiClient.getUserService(app);
        if (video == null) {
            // A 64 by 64 test pattern clip and a red 32 by 32 jpg, each written as a single frame.
            video = ffmpeg("testsrc=duration=0.2:size=64x64:rate=10", ".mp4");
            thumb = ffmpeg("color=c=red:s=32x32:d=0.1", ".jpg");
        }
    }

    @After
    public void tearDown() {
        // Pause, stop and destroy run in lifecycle order for each screen opened.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    static byte[] ffmpeg(String source, String ext) throws Exception {
        File f = File.createTempFile("search", ext);
        // ffmpeg's exit code is not checked; inheritIO puts its errors in the test output.
        new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i", source, "-frames:v", "1", f.getPath())
                .inheritIO().start().waitFor();
        return Files.readAllBytes(f.toPath());
    }

    static RequestBody text(String s) {
        // A multipart text field of the form type.
        return RequestBody.create(MultipartBody.FORM, s);
    }

    static MultipartBody.Part file(String form, String name, byte[] data) {
        return MultipartBody.Part.createFormData(form, name, RequestBody.create(MediaType.parse("multipart/form-data"), data));
    }

    /**
     * Uploads times posts in one genre; each request must succeed or the test stops there.
     */
    void post(String genre, String description, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            assertTrue(api.PostVideo(token, text(me), text(genre), text(description), text("Public"), text("true"), text("true"),
                    text("true"), text(""), text(""), text(""), file("video", "v.mp4", video), file("thumb", "t.jpg", thumb))
                    .execute().isSuccessful());
        }
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start and resume before the screen is returned.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    static void settle() {
        // Advances the main looper by 100 ms so posted work and layout run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static View row(RecyclerView list, int position, int id) {
        // Scrolling to the position and settling binds its holder; an id of 0 returns the whole
        // row.
        list.scrollToPosition(position);
        settle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? row : row.findViewById(id);
    }

    static void scrollToEnd(RecyclerView list) {
        settle();
        // Stepping back 50 px first lets the large downward scroll move the list even when it
        // already sits at its end.
        list.scrollBy(0, -50);
        list.scrollBy(0, 100000);
        settle();
    }

    static int drawn(ImageView image) {
        // The drawable resource an ImageView was last given.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    Intent next(Activity from, Class<?> expected) {
        // Takes the next started intent and checks its target; a missing intent throws here.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void searchTabShowsTrendingHashtagsAndGenresAndOpensThem() throws Exception {
        String tag = "tab" + System.nanoTime();
        // Twelve posts share the hashtag, more than the first page of 10 holds.
        post("g4", "move #" + tag, 12);
        // One g1 post, the genre that later opens as Comedy.
        post("g1", "joke", 1);
        MainActivity main = open(MainActivity.class, null);
        // A Comedy post in the cache shows the main screen has loaded the genres.
        TestHost.waitFor(() -> MainActivity.comedyPosts.length() > 0);
        // The tab asks for the hashtags and genres itself when the main screen holds none.
        MainActivity.hashtagArray = new JSONArray();
        // Cleared again after the main screen filled them.
        MainActivity.genresArray = new JSONArray();
        main.findViewById(R.id.img_search).performClick();
        settle();
        SearchFragment tab = (SearchFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // The tab has loaded both lists once both adapters exist.
        TestHost.waitFor(() -> tab.hashAdapter != null && tab.genreAdapter != null);
        assertEquals(R.drawable.search_selected_black, drawn(MainActivity.searchIcon));

        int at = 0;
        while (!tab.hashtags.getJSONObject(at).getString("name").equals(tag)) at++;
        View section = row(tab.hashRecycler, at, 0);
        assertEquals("#" + tag, text(section.findViewById(R.id.txtnamehastag)));
        // The count shows all 12 posts.
        assertTrue(text(section.findViewById(R.id.txttotalview)).startsWith("12 "));
        assertTrue(section.findViewById(R.id.txtViewall).isShown());
        // Tapping the section opens its strip of videos.
        section.performClick();
        RecyclerView strip = section.findViewById(R.id.recy_hash1);
        assertTrue(strip.isShown());
        settle();
        // The strip holds 5 videos though the hashtag has 12.
        assertEquals(5, strip.getAdapter().getItemCount());
        row(strip, 1, R.id.img_view).performClick();
        Intent pager = next(main, ShoMoreVideoActivitySubHashTag.class);
        assertEquals(1, pager.getIntExtra("position", -1));
        // The pager receives the first page, 10 of the 12 posts.
        assertEquals(10, new JSONArray(pager.getStringExtra("data")).length());
        // At its end the pager gets the hashtag's next page from the tab.
        ShoMoreVideoActivitySubHashTag videos = open(ShoMoreVideoActivitySubHashTag.class, pager);
        // Reaching position 9, the last of the first page, makes the pager fetch the other 2.
        videos.recyclerView.scrollToPosition(9);
        TestHost.waitFor(() -> videos.adapter.getItemCount() == 12);
        section.findViewById(R.id.txtnamehastag).performClick();
        // The hashtag's name opens the hashtag screen with the name, without the #, under the
        // hastag key.
        assertEquals(tag, next(main, HashActivity.class).getStringExtra("hastag"));

        assertTrue(tab.trendLayout.isShown());
        assertEquals(5, tab.genreAdapter.getItemCount());
        // Row 0 of the genre list is Comedy.
        row(tab.genresRecycler, 0, 0).performClick();
        Intent genre = next(main, TrendingGenres.class);
        assertEquals("Comedy", genre.getStringExtra("Genres"));
        // Comedy shows the Comedy posts that the main screen cached, not the Dance ones.
        TrendingGenres comedy = open(TrendingGenres.class, genre);
        // The genre screen shows exactly the cached Comedy posts.
        assertEquals(MainActivity.comedyPosts.length(), comedy.hashtagAdapter.getItemCount());
        for (int i = 0; i < comedy.responsePosts.length(); i++) {
            assertEquals("g1", comedy.responsePosts.getJSONObject(i).getString("genres_id"));
        }
        // The count comes from MainActivity's Comedy total.
        assertEquals(MainActivity.comedyCount + " Videos", text(comedy.videoCountText));

        tab.searchLayout.performClick();
        next(main, SearchAll.class);

        // A reply with success false, or an HTTP error, shows the empty message in place of the spinner.
        tab.progressBar.setVisibility(View.VISIBLE);
        // The response object is null; only a body whose success is false is given.
        new HashtagSectionCallback(tab).onResponse(null, Response.<Object>success(java.util.Collections.singletonMap("success", false)));
        assertTrue(!tab.progressBar.isShown() && tab.noDataLayout.isShown());
        // The spinner is shown again and the empty view hidden so the second case is checked from
        // the same start.
        tab.progressBar.setVisibility(View.VISIBLE);
        tab.noDataLayout.setVisibility(View.GONE);
        new HashtagSectionCallback(tab).onResponse(null, Response.error(500, ResponseBody.create(MediaType.parse("application/json"), "{}")));
        assertTrue(!tab.progressBar.isShown() && tab.noDataLayout.isShown());
    }

    @Test
    public void fullSearchPagesThroughEveryoneAndFindsUsersAndHashtags() throws Exception {
        // Eleven more sign-ins before the test's own users.
        for (int i = 0; i < 11; i++) TestHost.signIn("other");
        String finn = "finn" + System.nanoTime(), finnId = TestHost.signIn(finn);
        // Signs back in as the test's user and rereads the token, since the session now holds
        // finn's.
        me = TestHost.signIn(myName);
        token = new SessionManager(app).getUserDetails().get("accessToken");
        String tag = "found" + System.nanoTime();
        post("g3", "#" + tag, 1);

        SearchAll search = open(SearchAll.class, null);
        // The first page has arrived once the total is known.
        TestHost.waitFor(() -> search.totalRecords > 0);
        assertEquals(10, search.adapter.getItemCount());
        // A page or a keyword answered with an error status says so, and the next scroll asks again.
        search.userService = TestHost.notFoundService();
        scrollToEnd(search.recyclerView);
        // After the failed page, hasMorePages is true again so a later scroll can retry.
        TestHost.waitFor(() -> search.hasMorePages);
        assertFalse(search.progressBar.isShown());
        assertEquals("Connection issue", ShadowToast.getTextOfLatestToast());
        // A keyword search through the failing service must also end with the spinner hidden.
        search.searchEdit.setText(finn);
        TestHost.waitFor(() -> !search.progressBar.isShown());
        search.searchEdit.setText("");
        search.userService = api;
        int total = search.totalRecords;
        // Pages with the real service until every record is loaded, each pass waiting for the list
        // to grow.
        while (search.dataArray.length() < total) {
            int shown = search.dataArray.length();
            scrollToEnd(search.recyclerView);
            TestHost.waitFor(() -> search.dataArray.length() > shown);
        }
        assertEquals(total, search.adapter.getItemCount());
        int pageNo = search.pageNo;
        scrollToEnd(search.recyclerView);
        assertFalse(search.progressBar.isShown());
        // With all records loaded, scrolling to the end sends no request and pageNo stays put.
        assertEquals(pageNo, search.pageNo);

        search.searchEdit.setText(finn);
        TestHost.waitFor(() -> search.adapter.getItemCount() == 1);
        assertEquals(finn, text(row(search.recyclerView, 0, R.id.txtnamehastag)));
        // A page asked for before the keyword was typed, answering after its results, leaves them shown.
        search.searchData(me, "", search.pageNo);
        TestHost.waitFor(() -> !search.progressBar.isShown());
        assertEquals(1, search.adapter.getItemCount());
        row(search.recyclerView, 0, 0).performClick();
        assertEquals(finnId, next(search, OtherProfile.class).getStringExtra("OtherProfile"));
        search.searchEdit.setText(myName);
        // Searching the test's own name puts its own row first.
        TestHost.waitFor(() -> search.adapter.items.optJSONObject(0).optString("_id").equals(me));
        row(search.recyclerView, 0, 0).performClick();
        // The user's own row opens UserProfile instead of OtherProfile.
        assertEquals(me, next(search, UserProfile.class).getStringExtra("OtherProfile"));
        search.searchEdit.setText("#" + tag);
        // A #keyword returns rows marked as coming from hashtags.
        TestHost.waitFor(() -> search.adapter.items.optJSONObject(0).optString("from").equals("hashtags"));
        assertEquals("#" + tag, text(row(search.recyclerView, 0, R.id.txtnamehastag)));
        row(search.recyclerView, 0, 0).performClick();
        assertEquals(tag, next(search, HashActivity.class).getStringExtra("hastag"));

        // A keyword with no hits says so; clearing it brings the browse list back, with its total.
        search.searchEdit.setText("nobody" + System.nanoTime());
        TestHost.waitFor(search.noDataLayout::isShown);
        assertFalse(search.recyclerView.isShown());
        search.searchEdit.setText("");
        // The browse list is back as soon as the field is cleared.
        assertTrue(search.recyclerView.isShown() && !search.noDataLayout.isShown());
        assertEquals(total, search.adapter.getItemCount());
        assertEquals(total, search.totalRecords);
        // A keyword's results that come after the field was cleared leave the browse list.
        search.searchEdit.setText(finn);
        // Cleared before finn's results can arrive, so those results must not replace the browse
        // list.
        search.searchEdit.setText("");
        TestHost.waitFor(() -> !search.progressBar.isShown());
        assertEquals(total, search.adapter.getItemCount());
    }

    HashActivity hashtag(String tag) throws Exception {
        // Opens a hashtag's screen and waits for its first posts.
        HashActivity screen = open(HashActivity.class, new Intent(app, HashActivity.class).putExtra("hastag", tag));
        TestHost.waitFor(() -> screen.posts.length() > 0);
        return screen;
    }

    @Test
    public void hashtagScreenPagesUntilItsTotalAndOpensAPost() throws Exception {
        String tag = "grid" + System.nanoTime();
        // 21 posts, so the grid needs several pages.
        post("g2", "#" + tag, 21);
        HashActivity screen = hashtag(tag);
        assertEquals("#" + tag, text(screen.hashtagNameText));
        assertEquals("21 Videos", text(screen.videoCountText));
        settle();
        TestHost.waitFor(() -> !screen.progressBar.isShown());
        // A page answered with an error status hides the spinner and lets the next scroll ask again.
        screen.userService = TestHost.notFoundService();
        scrollToEnd(screen.recyclerView);
        // canLoadMore turns true again after the failure.
        TestHost.waitFor(() -> screen.canLoadMore && !screen.progressBar.isShown());
        screen.userService = api;
        // Each pass waits for more posts and a hidden spinner before scrolling again.
        while (screen.posts.length() < 21) {
            int shown = screen.posts.length();
            scrollToEnd(screen.recyclerView);
            TestHost.waitFor(() -> screen.posts.length() > shown && !screen.progressBar.isShown());
        }
        assertEquals(21, screen.postAdapter.getItemCount());
        // All loaded: neither the end of the grid nor the pager's request asks again.
        scrollToEnd(screen.recyclerView);
        assertFalse(screen.progressBar.isShown());
        // With everything loaded, the pager's broadcast must not start another request.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("Some Action"));
        settle();
        assertFalse(screen.progressBar.isShown());
        // After the failure and the real pages, pageNo ends at 4.
        assertEquals(4, screen.pageNo);

        row(screen.recyclerView, 11, R.id.img_view).performClick();
        Intent pager = next(screen, ShoMoreVideoActivityHashTag.class);
        assertEquals(11, pager.getIntExtra("position", -1));
        // The pager receives all 21 loaded posts.
        assertEquals(21, new JSONArray(pager.getStringExtra("data")).length());
    }

    @Test
    public void hashtagBookmarkIsKeptAndRecordAsksForPermissions() throws Exception {
        String tag = "mark" + System.nanoTime();
        post("g2", "#" + tag, 1);
        HashActivity screen = hashtag(tag);
        assertEquals(R.drawable.bookmark_unselected_white, drawn(screen.favouriteButton));
        screen.favouriteButton.performClick();
        TestHost.waitFor(() -> screen.favouriteResponse.has("success"));
        // The server's message confirms the bookmark was stored.
        assertEquals("Added to favourites", screen.favouriteResponse.getString("message"));
        HashActivity again = hashtag(tag);
        // A new screen for the same tag reads the bookmark back from the server.
        assertEquals(R.drawable.bookmark_selected_white, drawn(again.favouriteButton));

        File clip = new File(app.getCacheDir(), "clip.mp4");
        // The record button deletes clip.mp4 from the cache before asking for permissions.
        assertTrue(clip.createNewFile());
        again.fabVideo.performClick();
        assertFalse(clip.exists());
        // Request code 124 is the one the screen answers in onRequestPermissionsResult.
        assertEquals(124, shadowOf(again).getLastRequestedPermission().requestCode);
        // Denied for good: the settings dialog is offered.
        again.onRequestPermissionsResult(124, PERMS, new int[]{-1, -1, -1, -1, -1});
        assertTrue(shadowOf(again).getNextStartedActivity().getComponent().getClassName().endsWith("AppSettingsDialogHolderActivity"));
        shadowOf(app).grantPermissions(PERMS);
        // With all five granted, the same button opens RecordVideo.
        again.fabVideo.performClick();
        next(again, RecordVideo.class);
    }

    @Test
    public void genreScreenPagesFavouritesRecordsAndOpensAPost() throws Exception {
        // Eleven Food posts; totalPosts is read from the screen because other tests may have
        // posted in the genre too.
        post("g5", "dinner", 11);
        TrendingGenres screen = open(TrendingGenres.class, new Intent(app, TrendingGenres.class).putExtra("Genres", "Food"));
        TestHost.waitFor(() -> screen.totalPosts > 0);
        int total = screen.totalPosts;
        assertEquals("Food", text(screen.nameText));
        assertEquals(total + " Videos", text(screen.videoCountText));
        scrollToEnd(screen.recyclerView);
        // Scrolling to the end loads the rest until the adapter holds the full total.
        TestHost.waitFor(() -> screen.hashtagAdapter.getItemCount() == total && !screen.progressBar.isShown());
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("Some Action"));
        settle();
        assertFalse(screen.progressBar.isShown());
        // After the pages, pageNo ends at 3.
        assertEquals(3, screen.pageNo);

        row(screen.recyclerView, 10, R.id.img_view).performClick();
        Intent pager = next(screen, ShoMoreVideoActivityGeneres.class);
        assertEquals(10, pager.getIntExtra("position", -1));
        // The pager receives every loaded post.
        assertEquals(total, new JSONArray(pager.getStringExtra("data")).length());

        screen.favButton.performClick();
        // The icon changes on tap, before the server replies.
        assertEquals(R.drawable.bookmark_selected_white, drawn(screen.favButton));
        TestHost.waitFor(() -> "Added to favourites".equals(screen.favouriteResponse.optString("message")));
        screen.favButton.performClick();
        assertEquals(R.drawable.bookmark_unselected_white, drawn(screen.favButton));
        // A second tap removes the favourite, again changing the icon first.
        TestHost.waitFor(() -> "Removed from favourites".equals(screen.favouriteResponse.optString("message")));

        shadowOf(app).grantPermissions(PERMS);
        screen.fabVideo.performClick();
        next(screen, RecordVideo.class);
    }
}

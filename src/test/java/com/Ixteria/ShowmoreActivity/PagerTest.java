/*
 * Robolectric tests of the video pager activities, ForYouVideoAdapter, the comment and share
 * sheets and MainActivity's home feed, run against the stub server TestHost starts. setUp builds
 * the Retrofit service and, once per JVM, generates a short test clip with ffmpeg into the static
 * clip, which post() uploads. feed() reads posts back as the server serves them; pager() passes
 * such an array with a start position to a pager, and tests then wait on adapter.current and
 * currentPost for the post in view. until() lets waits use conditions that throw, and sheet() and
 * started() wait for a fragment or a started activity.
 */
package com.Ixteria.ShowmoreActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.BroadcastReceiver;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.Ixteria.Activity.MainActivity;
import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.DuateVideo.DuetRecordVideo;
import com.Ixteria.Home.VideoPreLoadingService;
import com.Ixteria.R;
import com.Ixteria.ReactVideo.ReactActivity;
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.feed.ForYouVideoAdapter;
import app.session.SessionManager;
import app.share.CommentDialog;
import app.share.ShareDialog;
import common.api.ApiClient;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import stubs.server.Store;

/** The video pagers, their comment and share sheets, and the home feed, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class PagerTest {
    /**
     * Static so the clip is generated once and reused by every test; null until the first setUp.
     */
    static File clip;
    Context context;
    UserService service;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        context = RuntimeEnvironment.getApplication();
        service = ApiClient.getUserService(context);
        // Only the first setUp pays for running ffmpeg.
        if (clip == null) {
            clip = File.createTempFile("clip", ".mp4");
            // Needs ffmpeg on the PATH: a 3-second lavfi test pattern at 160x120 and 10 fps with a
            // sine tone, cut by -shortest to the shorter stream, in yuv420p; inheritIO sends its
            // errors to the test output.
            Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=duration=3:size=160x120:rate=10",
                    "-f", "lavfi", "-i", "sine=duration=3", "-shortest", "-pix_fmt", "yuv420p", clip.getPath()).inheritIO().start();
            // A non-zero exit fails setUp before any test uses a missing or partial clip.
            assertEquals(0, p.waitFor());
        }
    }

    /**
     * Wraps a string as a text/plain multipart field.
     */
    static RequestBody text(String s) {
        return RequestBody.create(MediaType.parse("text/plain"), s);
    }

    String token() {
        return new SessionManager(context).getUserDetails().get("accessToken");
    }

    /** Posts the clip as the signed-in user; returns the post's id. */
    String post(String description, boolean allowComments) throws Exception {
        // Only the description and the comments flag vary; the other parts are fixed values passed
        // positionally in the order PostVideo declares, with the clip's bytes as the "video" part.
        Object body = service.PostVideo(token(), text(""), text("g1"), text(description), text("Public"), text(String.valueOf(allowComments)),
                text("true"), text("true"), text(""), text(""), text(""), MultipartBody.Part.createFormData("video", "v.mp4",
                        RequestBody.create(MediaType.parse("video/mp4"), Files.readAllBytes(clip.toPath()))), null).execute().body();
        // The new post's id is read from data._id in the answer.
        return new JSONObject(new Gson().toJson(body)).getJSONObject("data").getString("_id");
    }

    /** The given posts as the signed-in user's feed shows them, in this order (null when not shown). */
    JSONArray feed(String... ids) throws Exception {
        // Only page 1 is read, so a post that is not on the first page comes back as null.
        Object body = service.GetPostFeed(token(), TestHost.json(new JSONObject().put("page_no", "1"))).execute().body();
        JSONArray all = new JSONObject(new Gson().toJson(body)).getJSONArray("data"), out = new JSONArray();
        for (String id : ids) {
            Object found = null;
            // A linear scan over the page; if an id appeared twice, the later entry would win.
            for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getString("_id").equals(id)) found = all.get(i);
            // JSONObject.NULL keeps positions aligned with the ids given, so callers test absence
            // with isNull(i).
            out.put(found == null ? JSONObject.NULL : found);
        }
        return out;
    }

    /**
     * Any exception from the condition is rethrown unchecked, so conditions that call feed() can
     * be used with TestHost.waitFor.
     */
    static void until(Callable<Boolean> condition) throws Exception {
        TestHost.waitFor(() -> {
            try {
                return condition.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Fragment> T sheet(AppCompatActivity activity, Class<T> type) throws Exception {
        ArrayList<T> found = new ArrayList<>();
        until(() -> {
            // Each poll adds every fragment of the type; the last one added is returned, the most
            // recent in the fragment manager's list.
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) found.add(type.cast(f));
            return !found.isEmpty();
        });
        return found.get(found.size() - 1);
    }

    /** Opens the share sheet of the post in view. */
    static ShareDialog share(AppCompatActivity activity, ForYouVideoAdapter adapter) throws Exception {
        // Clicks the share button of the view holder currently in view.
        adapter.current.shareImage.performClick();
        return sheet(activity, ShareDialog.class);
    }

    static void click(ShareDialog sheet, int id) {
        // The buttons live in the sheet's dialog, not in the activity.
        sheet.getDialog().findViewById(id).performClick();
    }

    static Intent started(AppCompatActivity activity) throws Exception {
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent that the consuming get returned.
        until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    Intent pager(Class<?> type, JSONArray data, int position) {
        // The post array travels as a JSON string, with the index to open at.
        return new Intent(context, type).putExtra("data", data.toString()).putExtra("position", position);
    }

    @Test
    public void pagerPlaysThePostInViewCountsTheViewAndLikes() throws Exception {
        TestHost.signIn("owner");
        String first = post("first", true), second = post("second", true);
        TestHost.signIn("viewer");
        JSONArray data = feed(first, second);
        // A copy of the second post with an id the server does not know, appended at index 2.
        data.put(new JSONObject(data.getJSONObject(1).toString()).put("_id", "gone"));
        // Position 1 opens the pager on the second post.
        ShoMoreVideoActivitySubHashTag activity = open(ShoMoreVideoActivitySubHashTag.class, pager(ShoMoreVideoActivitySubHashTag.class, data, 1));
        ForYouVideoAdapter adapter = activity.adapter;
        TestHost.waitFor(() -> adapter.current != null);
        JSONObject shown = adapter.currentPost;
        assertEquals(second, shown.getString("_id"));
        ShadowVideoView video = shadowOf(adapter.current.videoView);
        assertEquals(shown.getString("medium_video"), video.getVideoPath());
        // The post in view must already be playing from its medium_video URL.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Showing the post counts one view on the server.
        until(() -> feed(second).getJSONObject(0).getString("total_views").equals("1"));

        adapter.current.likeImage.performClick();
        // The count updates on screen at once, before the server answers.
        assertEquals("1", adapter.current.likeCount.getText().toString());
        until(() -> feed(second).getJSONObject(0).getString("is_post_liked").equals("1"));
        // The second tap unlikes, bringing the server count back to 0.
        adapter.current.likeImage.performClick();
        until(() -> feed(second).getJSONObject(0).getString("total_likes").equals("0"));

        // A post removed from the server meanwhile cannot be liked: the server's message shows.
        activity.recyclerView.scrollToPosition(2);
        // The pager has settled on the unknown post before its like is tapped.
        until(() -> adapter.currentPost.getString("_id").equals("gone"));
        adapter.current.likeImage.performClick();
        TestHost.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Video not found"));
    }

    @Test
    public void commentsAddReplyLikeAndDelete() throws Exception {
        TestHost.signIn("owner");
        // The first post allows comments and the second does not; the pager opens at position 1 on
        // "open".
        String open = post("open", true), closed = post("closed", false);
        TestHost.signIn("viewer");
        ShoMoreVideoActivityFavVideo activity = open(ShoMoreVideoActivityFavVideo.class, pager(ShoMoreVideoActivityFavVideo.class, feed(closed, open), 1));
        TestHost.waitFor(() -> activity.adapter.current != null);
        ForYouVideoAdapter.ViewHolder holder = activity.adapter.current;
        holder.commentImage.performClick();
        CommentDialog comments = sheet(activity, CommentDialog.class);

        comments.commentText.setText("nice one");
        comments.getDialog().findViewById(R.id.img_send).performClick();
        // rows holds the sheet's comments as the server returns them.
        until(() -> comments.rows.length() == 1);
        assertEquals("1", holder.commentCount.getText().toString());
        assertEquals("1 comments", comments.countText.getText().toString());
        TestHost.waitFor(() -> comments.recyclerView.findViewHolderForAdapterPosition(0) != null);
        // Tapping reply on comment 0 makes the next send a reply to it.
        comments.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_reply).performClick();
        comments.commentText.setText("thanks");
        comments.getDialog().findViewById(R.id.img_send).performClick();
        until(() -> comments.rows.length() == 2 && comments.recyclerView.findViewHolderForAdapterPosition(1) != null);
        // The reply is listed as its own row right after its parent.
        assertEquals("thanks", comments.rows.getJSONObject(1).getString("reply"));
        comments.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_like).performClick();
        until(() -> comments.rows.getJSONObject(1).getString("total_likes").equals("1"));
        // Deleting the parent comment removes its reply too, leaving no rows.
        comments.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_delete).performClick();
        until(() -> comments.rows.length() == 0);
        assertEquals("0", holder.commentCount.getText().toString());
        assertEquals("0", feed(open).getJSONObject(0).getString("total_comments"));

        // A video with comments turned off refuses them with the server's message.
        activity.recyclerView.scrollToPosition(0);
        // Scrolling back settles on the post with comments turned off.
        until(() -> activity.adapter.currentPost.getString("_id").equals(closed));
        activity.adapter.current.commentImage.performClick();
        CommentDialog refused = sheet(activity, CommentDialog.class);
        refused.commentText.setText("hello?");
        refused.getDialog().findViewById(R.id.img_send).performClick();
        TestHost.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Comments are turned off for this video"));
        // The refused comment is not counted on the server.
        assertEquals("0", feed(closed).getJSONObject(0).getString("total_comments"));
    }

    @Test
    public void shareSheetForOthersCopiesFavouritesHidesAndReports() throws Exception {
        TestHost.signIn("owner");
        String a = post("a", true), b = post("b", true), c = post("c", true);
        TestHost.signIn("viewer");
        ShoMoreVideoActivityGeneres activity = open(ShoMoreVideoActivityGeneres.class, pager(ShoMoreVideoActivityGeneres.class, feed(a, b, c), 0));
        TestHost.waitFor(() -> activity.adapter.current != null);
        ShareDialog share = share(activity, activity.adapter);
        // The viewer does not own the post, so delete is hidden while report and hide show.
        assertEquals(View.GONE, share.deleteLayout.getVisibility());
        assertEquals(View.VISIBLE, share.reportLayout.getVisibility());
        assertEquals(View.VISIBLE, share.notLayout.getVisibility());

        click(share, R.id.Rl_Copylink);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link points at the app's store listing.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("details?id=com.Ixteria"));
        assertEquals("Link Copied Successfully.", share.messageText.getText().toString());
        // Each action opens a fresh share sheet, since clicking an action closes it.
        click(share(activity, activity.adapter), R.id.Rl_FAV);
        until(() -> feed(a).getJSONObject(0).getString("is_favourite").equals("1"));

        // Hiding removes the post from the pager and from the viewer's server feed.
        click(share(activity, activity.adapter), R.id.Rl_Not);
        until(() -> activity.adapter.getItemCount() == 2);
        // b moves up to position 0 once a is hidden.
        assertEquals(b, ((JSONObject) activity.adapter.videoList.get(0)).getString("_id"));
        assertTrue(feed(a).isNull(0));

        // Reporting also removes the post, both locally and from the feed.
        click(share(activity, activity.adapter), R.id.Rl_report);
        until(() -> activity.adapter.getItemCount() == 1);
        assertTrue(feed(b).isNull(0));
        // The report is stored against the post on the server.
        assertEquals(1, Store.count("reports", "post_id", b));
        // The third post stays untouched.
        assertFalse(feed(c).isNull(0));
    }

    @Test
    public void ownerDeletesOwnPost() throws Exception {
        TestHost.signIn("owner");
        String first = post("first", true), mine = post("mine", true), other = post("other", true);
        // The owner's own pager, opened at position 0.
        ShoMoreVideoActivitySound activity = open(ShoMoreVideoActivitySound.class, pager(ShoMoreVideoActivitySound.class, feed(first, mine, other), 0));
        TestHost.waitFor(() -> activity.postAdapter.current != null);
        activity.recyclerView.scrollToPosition(1);
        until(() -> activity.postAdapter.currentPost.getString("_id").equals(mine));
        ShareDialog share = share(activity, activity.postAdapter);
        assertEquals(View.VISIBLE, share.deleteLayout.getVisibility());
        assertEquals(View.GONE, share.reportLayout.getVisibility());
        click(share, R.id.Rl_delte);
        // Waits both for the removal and for layout to settle, so currentPost reflects the new
        // layout.
        until(() -> activity.postAdapter.getItemCount() == 2 && !activity.recyclerView.isLayoutRequested());
        assertTrue(feed(mine).isNull(0));
        assertFalse(feed(other).isNull(0));
        // The next post takes the deleted one's place in view, and the Post table holds the posts left.
        assertEquals(other, activity.postAdapter.currentPost.getString("_id"));
        // The local Post table held by dbHelper keeps the two remaining posts.
        assertEquals(2, activity.dbHelper.getAllPosts().size());
    }

    @Test
    public void shareSheetDownloadsThenSharesMakesGifAndStartsDuetAndReact() throws Exception {
        // Granting the storage permission lets sharing proceed without a prompt.
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        TestHost.signIn("owner");
        String id = post("dance", true);
        TestHost.signIn("viewer");
        JSONArray data = feed(id);
        // A copy of the post pointing at a video file the server never stored.
        JSONObject broken = new JSONObject(data.getJSONObject(0).toString()).put("_id", "gone").put("medium_video", "http://127.0.0.1:3001/uploads/gone.mp4");
        ShoMoreVideoActivityHashTag activity = open(ShoMoreVideoActivityHashTag.class, pager(ShoMoreVideoActivityHashTag.class, data.put(broken), 0));
        TestHost.waitFor(() -> activity.adapter.current != null);

        // The Facebook row downloads the video and shares it through a chooser wrapping
        // ACTION_SEND.
        click(share(activity, activity.adapter), R.id.Rl_Facebook);
        Intent chooser = started(activity);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The downloaded file matches the clip's size, stored under Namaste/ with the post id as
        // its name.
        assertEquals(clip.length(), new File(Environment.getExternalStorageDirectory(), "Namaste/" + id + ".mp4").length());

        click(share(activity, activity.adapter), R.id.Rl_Gif);
        send = started(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/gif", send.getType());
        // The progress dialog is closed once the GIF is shared.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        click(share(activity, activity.adapter), R.id.Rl_Duet);
        Intent duet = started(activity);
        assertEquals(DuetRecordVideo.class.getName(), duet.getComponent().getClassName());
        // Duet copies the video into the cache and passes a non-empty extracted audio file.
        assertEquals(clip.length(), new File(context.getCacheDir(), "duet/videoduet.mp4").length());
        assertTrue(new File(duet.getStringExtra("audioPath")).length() > 0);

        // Robolectric's retriever reports no metadata unless registered, so a 3000 ms duration is
        // registered for the path the react flow copies to.
        ShadowMediaMetadataRetriever.addMetadata(new File(context.getCacheDir(), "recat/videorect.mp4").getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        click(share(activity, activity.adapter), R.id.Rl_React);
        Intent react = started(activity);
        assertEquals(ReactActivity.class.getName(), react.getComponent().getClassName());
        // The duration from the retriever is passed on as a string.
        assertEquals("3000", react.getStringExtra("durationStr"));
        assertEquals(clip.length(), new File(context.getCacheDir(), "recat/videorect.mp4").length());

        // A video that can no longer be downloaded makes no GIF: the progress closes and says so.
        activity.recyclerView.scrollToPosition(1);
        // Scrolls to the post whose video no longer exists.
        until(() -> activity.adapter.currentPost.getString("_id").equals("gone"));
        click(share(activity, activity.adapter), R.id.Rl_Gif);
        // The failed download ends with a "Fail" toast instead of a share.
        TestHost.waitFor(() -> "Fail".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pagerAsksForMoreAtTheEndAndShowsWhatComes() throws Exception {
        TestHost.signIn("owner");
        String a = post("a", true), b = post("b", true), c = post("c", true);
        JSONArray all = feed(a, b, c);
        // An array so the receiver's anonymous class can increment it.
        int[] asked = new int[1];
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                asked[0]++;
            }
        };
        // Each "Some Action" broadcast is the pager asking for more posts.
        broadcasts.registerReceiver(receiver, new IntentFilter("Some Action"));
        // The pager starts with only two of the three posts.
        ShoMoreVideoActivityNew activity = open(ShoMoreVideoActivityNew.class, pager(ShoMoreVideoActivityNew.class, new JSONArray().put(all.get(0)).put(all.get(1)), 0));
        TestHost.waitFor(() -> activity.videoAdapter.current != null);
        assertEquals(0, asked[0]);
        activity.recyclerView.scrollToPosition(1);
        // Reaching the last page asks exactly once.
        TestHost.waitFor(() -> asked[0] == 1);
        until(() -> feed(b).getJSONObject(0).getString("total_views").equals("1"));
        // The answer comes back on the "responsce" action with the full three-post list.
        broadcasts.sendBroadcast(new Intent("responsce").putExtra("response", all.toString()));
        // The longer list keeps the page in view, and its post counts no second view.
        TestHost.waitFor(() -> activity.videoAdapter.getItemCount() == 3 && activity.recyclerView.findViewHolderForAdapterPosition(1) != null);
        assertEquals(b, activity.videoAdapter.currentPost.getString("_id"));
        // Waits for OkHttp's dispatcher to go idle, so a second view request, if any, would have
        // finished before the count is checked.
        Dispatcher calls = ((OkHttpClient) ApiClient.retrofit.callFactory()).dispatcher();
        TestHost.waitFor(() -> calls.runningCallsCount() == 0);
        assertEquals("1", feed(b).getJSONObject(0).getString("total_views"));
        broadcasts.unregisterReceiver(receiver);
    }

    @Test
    public void homeShowsTheFeedPlaysPreloadsOpensTheSoundAndHidesAPost() throws Exception {
        // These static fields survive between tests; resetting them keeps an earlier feed from
        // showing.
        MainActivity.feedPosts = new JSONArray();
        MainActivity.feedVideoUrls.clear();
        TestHost.signIn("owner");
        String older = post("older", true), newest = post("newest", true);
        TestHost.signIn("viewer");
        MainActivity activity = open(MainActivity.class, new Intent(context, MainActivity.class));
        ForYouVideoAdapter adapter = activity.feedHost.adapter;
        TestHost.waitFor(() -> adapter.current != null);
        // The newest post is shown first.
        assertEquals(newest, adapter.currentPost.getString("_id"));

        // The feed's videos are handed to the preloader; a page shown later plays the local copy.
        Intent preload = shadowOf((Application) context).getNextStartedService();
        // The feed's videos are handed to VideoPreLoadingService as a started service.
        assertEquals(VideoPreLoadingService.class.getName(), preload.getComponent().getClassName());
        // The service is created and run by hand with flags 0 and start id 1.
        Robolectric.buildService(VideoPreLoadingService.class, preload).create().startCommand(0, 1);
        // cachedFile gives the local path the preloader uses for a video URL.
        File local = VideoPreLoadingService.cachedFile(context, feed(older).getJSONObject(0).getString("medium_video"));
        TestHost.waitFor(() -> local.length() == clip.length());
        // Item count taken before hiding a post, to check it drops by one.
        int shown = adapter.getItemCount();

        // Tapping the sound name opens the song screen for the post's original sound.
        adapter.current.soundName.performClick();
        Intent song = started(activity);
        assertEquals("com.Ixteria.Sound.SongActivity", song.getComponent().getClassName());
        assertEquals("original sound", new JSONObject(song.getStringExtra("objvideo")).getString("name"));
        // The sound file passed is the post's own video URL.
        assertEquals(adapter.currentPost.getString("medium_video"), song.getStringExtra("soundfile"));

        click(share(activity, adapter), R.id.Rl_Not);
        TestHost.waitFor(() -> adapter.getItemCount() == shown - 1);
        assertTrue(feed(newest).isNull(0));
        assertEquals(older, adapter.currentPost.getString("_id"));
        // With the newest post hidden, the older post is in view and plays its preloaded local
        // copy.
        assertEquals(local.getAbsolutePath(), shadowOf(adapter.current.videoView).getVideoPath());
    }

    @Test
    public void notificationPagerShowsThePost() throws Exception {
        TestHost.signIn("owner");
        String id = post("notified", true);
        // Only the post id is passed, so the screen fetches the post itself.
        ShowMoreNotificationVideo activity = open(ShowMoreNotificationVideo.class,
                new Intent(context, ShowMoreNotificationVideo.class).putExtra("post_id", id));
        TestHost.waitFor(() -> activity.postAdapter.current != null);
        assertEquals(id, activity.postAdapter.currentPost.getString("_id"));
    }
}

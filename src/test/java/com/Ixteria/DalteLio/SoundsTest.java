/*
 * Robolectric tests drive the sound picker (DalteLio), a category screen (Sound_Cat_Select) and a
 * sound's page (SongActivity) against real HTTP calls made with the app's UserService. Most tests
 * first seed the server through small helpers (upload, favourite, post) that build multipart or
 * JSON requests and run them synchronously. Each test then builds the activity, waits with
 * TestHost.waitFor for its asynchronous loads, and checks views, extras and activity results
 * through Robolectric shadows. The audio and video fixtures are generated once by ffmpeg and kept
 * in static fields, so every test reuses the same bytes. settle idles the main looper so that
 * RecyclerView rows exist before row looks them up.
 */
package com.Ixteria.DalteLio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.CameraVideo.RecordVideo;
import com.Ixteria.R;
import com.Ixteria.ShowmoreActivity.ShoMoreVideoActivitySound;
import com.Ixteria.Sound.SongActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.session.SessionManager;
import common.api.ApiClient;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;

/** The sound picker, a category's sounds and a sound's page, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SoundsTest {
    /**
     * Static so the ffmpeg output survives across test instances: setUp fills these only while
     * audio is still null. audioFile also serves as a real device file and as the directory for
     * other temporary files.
     */
    static File audioFile;
    static byte[] audio, video;
    final Application app = RuntimeEnvironment.getApplication();
    UserService api;
    /**
     * me is the user id that signIn returns and that body puts into every JSON request; token is
     * the access token sent with every API call.
     */
    String me, token;

    @Before
    public void setUp() throws Exception {
        // The host must be started before signIn, and the token is read from the session only
        // after signIn has run.
        TestHost.start();
        me = TestHost.signIn("sam");
        token = new SessionManager(app).getUserDetails().get("accessToken");
        api = ApiClient.getUserService(app);
        // Every MediaPlayer source is given 60000 ms of duration and no preparation delay, so
        // previews can start playing at once. This runs before every test, which undoes the
        // null-returning provider that the unfetchable-sound test installs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The guard makes the ffmpeg runs happen only in the first test of the run; later tests
        // reuse the bytes.
        if (audio == null) {
            // A one-second sine tone encoded as mp3 is the audio that every upload sends and every
            // download is compared with.
            audioFile = ffmpeg("sine=duration=1", ".mp3");
            audio = Files.readAllBytes(audioFile.toPath());
            // A 0.2 s clip at 10 frames per second gives two 64x64 frames; only its bytes are
            // kept, for the video part of post.
            video = Files.readAllBytes(ffmpeg("testsrc=duration=0.2:size=64x64:rate=10", ".mp4").toPath());
        }
    }

    /**
     * Writes a lavfi-generated source to a new temporary file; ffmpeg picks the format from the
     * extension. The exit code of the process is not checked, so a failed run leaves an empty file
     * behind.
     */
    static File ffmpeg(String source, String ext) throws Exception {
        File f = File.createTempFile("sound", ext);
        // -y is needed because createTempFile has already created the output file; inheritIO sends
        // ffmpeg's errors to the test output.
        new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i", source, f.getPath()).inheritIO().start().waitFor();
        return f;
    }

    static RequestBody text(String s) {
        return RequestBody.create(MultipartBody.FORM, s);
    }

    /**
     * form is the multipart field name and name the file name the server sees.
     */
    static MultipartBody.Part file(String form, String name, byte[] data) {
        return MultipartBody.Part.createFormData(form, name, RequestBody.create(MediaType.parse("multipart/form-data"), data));
    }

    /**
     * Runs the call synchronously and turns the generic body (maps and lists) into JSON text with
     * Gson before parsing it. A null body serialises to "null", which JSONObject refuses, so a
     * failed request throws here instead of returning.
     */
    static JSONObject call(Call<Object> call) throws Exception {
        return new JSONObject(new Gson().toJson(call.execute().body()));
    }

    /**
     * Sends the name both as name and as description, the shared audio bytes as the sound file and
     * a one-byte cover. The returned data object supplies the "_id" and "sound_path" fields that
     * the tests use.
     */
    JSONObject upload(String name) throws Exception {
        return call(api.uploadSound(token, text(me), text(name), text(name), file("sound_file", name + ".mp3", audio),
                file("cover", "cover.png", new byte[]{1}))).getJSONObject("data");
    }

    /**
     * Arguments are key/value pairs added after user_id; body("page_no", 1) gives {"user_id": me,
     * "page_no": 1}. An odd number of arguments throws on the missing value, and a repeated key
     * keeps its last value.
     */
    JSONObject body(Object... fieldValues) throws Exception {
        JSONObject o = new JSONObject().put("user_id", me);
        for (int i = 0; i < fieldValues.length; i += 2) o.put((String) fieldValues[i], fieldValues[i + 1]);
        return o;
    }

    void favourite(JSONObject sound) throws Exception {
        // Status "1" adds the favourite; each test checks its effect through favourites or the
        // screens.
        call(api.soundFavourite(token, TestHost.json(body("sound_id", sound.getString("_id"), "status", "1"))));
    }

    JSONArray favourites() throws Exception {
        // Only the first page of favourites is read, so counts above one page would be capped.
        return call(api.get_favourite_list(token, TestHost.json(body("list_type", "sound", "page_no", 1)))).getJSONArray("data");
    }

    void post(JSONObject sound) throws Exception {
        // The sound id goes in the tenth text field, which ties the posted video to the sound; the
        // other fields are fixed values.
        call(api.PostVideo(token, text(me), text("g2"), text("dance"), text("Public"), text("true"), text("true"), text("true"),
                text(""), text(""), text(sound.getString("_id")), file("video", "v.mp4", video), file("thumb", "t.jpg", new byte[]{1})));
    }

    static void settle() {
        // Advances the main looper by 100 ms so that posted layout passes and short delays run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * id 0 returns the whole row, any other id a view inside it. findViewHolderForAdapterPosition
     * gives null for a row that is not laid out, which is why settle runs first and why tests
     * scroll a far row into view before asking for it.
     */
    static View row(RecyclerView list, int position, int id) {
        settle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? row : row.findViewById(id);
    }

    static int drawn(ImageView image) {
        // Reads back the resource id that the ImageView's drawable was created from, so icon
        // changes can be compared with R.drawable ids.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /**
     * The wait covers both outcomes of the favourites load: an adapter for a non-empty list, or
     * the no-data layout for an empty one.
     */
    DalteLio favouritesTab() throws Exception {
        DalteLio picker = Robolectric.buildActivity(DalteLio.class).setup().get();
        picker.btnfavourites.performClick();
        TestHost.waitFor(() -> !picker.isLoading && (picker.favadapter != null || picker.lnnodata.isShown()));
        return picker;
    }

    @Test
    public void pickerShowsCategoriesFiltersThemAndOpensOne() throws Exception {
        DalteLio picker = Robolectric.buildActivity(DalteLio.class).setup().get();
        TestHost.waitFor(() -> picker.categoryAdapter != null);
        // The server offers five categories; the text "upl" filters them down to one,
        // synchronously, because the count is asserted right after setText.
        assertEquals(5, picker.categoryAdapter.getItemCount());
        picker.edcatsearch.setText("upl");
        assertEquals(1, picker.categoryAdapter.getItemCount());
        row(picker.categoryRecycler, 0, 0).performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(Sound_Cat_Select.class.getName(), next.getComponent().getClassName());
        // The single remaining category is the uploaded one with id sc5, passed on together with
        // its display name.
        assertEquals("sc5", next.getStringExtra("cat_id"));
        assertEquals("Uploaded", next.getStringExtra("name"));
    }

    @Test
    public void favouritesTabPagesOnScrollAndSearches() throws Exception {
        // Twelve favourites against a first page of ten leave two for the scroll-triggered second
        // page.
        for (int i = 0; i < 12; i++) favourite(upload("fav" + i));
        DalteLio picker = favouritesTab();
        assertEquals(10, picker.favadapter.getItemCount());
        assertFalse(picker.lndis.isShown());
        // Rows must be laid out before scrollBy can reach the end of the list and trigger the next
        // page.
        settle();
        picker.favrecy.scrollBy(0, 5000);
        TestHost.waitFor(() -> picker.favadapter.getItemCount() == 12);
        picker.edtsearch.setText("FAV1");
        // "FAV1" matches fav1, fav10 and fav11 regardless of case, so three rows remain.
        assertEquals(3, picker.favadapter.getItemCount());
        picker.btndiscover.performClick();
        assertTrue(picker.lndis.isShown());
        assertFalse(picker.favrecy.isShown());
    }

    @Test
    public void previewPlaysAndStopsAFavourite() throws Exception {
        favourite(upload("preview"));
        DalteLio picker = favouritesTab();
        // The first click on the play icon starts the preview player.
        ImageView play = (ImageView) row(picker.favrecy, 0, R.id.img_play);
        play.performClick();
        assertTrue(picker.mediaPlayer.isPlaying());
        // The row is looked up again because the adapter rebinds it after the click; it now shows
        // the pause icon.
        play = (ImageView) row(picker.favrecy, 0, R.id.img_play);
        assertEquals(R.drawable.sound_pause, drawn(play));
        play.performClick();
        assertFalse(picker.mediaPlayer.isPlaying());
        // The player of the paused preview is kept so the next click can be shown to release it
        // (END is the state after release).
        MediaPlayer first = picker.mediaPlayer;
        row(picker.favrecy, 0, R.id.img_play).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // Firing completion on the new player resets the row's icon back to play.
        shadowOf(picker.mediaPlayer).invokeCompletionListener();
        assertEquals(R.drawable.sound_play, drawn((ImageView) row(picker.favrecy, 0, R.id.img_play)));
    }

    @Test
    public void pickingAFavouriteReturnsItDownloadedToTheRecorderOrEditor() throws Exception {
        JSONObject sound = upload("picked");
        favourite(sound);
        DalteLio picker = favouritesTab();
        // A row click downloads the sound first, and the picker finishes only after the download,
        // hence the wait on isFinishing.
        row(picker.favrecy, 0, 0).performClick();
        TestHost.waitFor(picker::isFinishing);
        ShadowActivity result = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        Intent data = result.getResultIntent();
        assertEquals(sound.getString("_id"), data.getStringExtra("audioId"));
        assertEquals("picked", data.getStringExtra("audioName"));
        // Both extras carry the same local path, and that file holds exactly the uploaded bytes.
        assertEquals(data.getStringExtra("audioPath"), data.getStringExtra("SoundPath"));
        assertArrayEquals(audio, Files.readAllBytes(new File(data.getStringExtra("audioPath")).toPath()));
    }

    @Test
    public void unfavouriteRemovesTheRowAndTheLastLeavesNoSounds() throws Exception {
        favourite(upload("first"));
        favourite(upload("second"));
        DalteLio picker = favouritesTab();
        // The list is newest first, so row 0 is "second"; removing it leaves "first" as the only
        // row.
        row(picker.favrecy, 0, R.id.img_fav).performClick();
        TestHost.waitFor(() -> picker.favadapter.getItemCount() == 1);
        assertEquals("first", picker.favourites.getJSONObject(0).getString("name"));
        row(picker.favrecy, 0, R.id.img_fav).performClick();
        TestHost.waitFor(picker.lnnodata::isShown);
        assertEquals("No Sounds Available", picker.lblmessage.getText().toString());
        // The server's own list is empty too, so the row click removed the favourite on the
        // server, not just in the adapter.
        assertEquals(0, favourites().length());
    }

    /** The device's audio, as MediaStore lists it. */
    public static class Media extends ContentProvider {
        static String title, path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            // The "_data" column gets path and every other requested column gets title; a null
            // path yields a row with no file path.
            cursor.addRow(Arrays.stream(columns).map(c -> c.equals("_data") ? path : title).toArray());
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void browsingReturnsADeviceAudioFileThroughThePicker() throws Exception {
        Media.title = "Ringtone";
        Media.path = audioFile.getPath();
        Robolectric.setupContentProvider(Media.class, "media");
        DalteLio picker = Robolectric.buildActivity(DalteLio.class).setup().get();
        picker.browse.performClick();
        // Browsing opens the device-audio chooser for result with request code 1500.
        ShadowActivity.IntentForResult started = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(1500, started.requestCode);

        // The chooser reads device audio only with this permission, so it is granted before the
        // chooser is built.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Audio_selection chooser = Robolectric.buildActivity(Audio_selection.class, started.intent).setup().get();
        ListView list = chooser.findViewById(R.id.list_audio);
        // The chooser's first list item is the provider's title.
        assertEquals("Ringtone", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        Intent chosen = shadowOf(chooser).getResultIntent();
        assertEquals(audioFile.getPath(), chosen.getStringExtra("audioPath"));

        // Feeding the chooser's result back makes the picker finish and pass on the four extras
        // unchanged.
        shadowOf(picker).receiveResult(started.intent, shadowOf(chooser).getResultCode(), chosen);
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        for (String key : new String[]{"audioPath", "SoundPath", "audioId", "audioName"}) {
            assertEquals(chosen.getStringExtra(key), result.getStringExtra(key));
        }
    }

    @Test
    public void uploadingOwnSoundStoresItInTheUploadedCategory() throws Exception {
        // The nanoTime suffix makes the name unique between runs, and the extra ".beat" checks
        // that the stored name stops at the first dot: "own123.beat.mp3" is expected to be stored
        // as "own123".
        File own = new File(audioFile.getParentFile(), "own" + System.nanoTime() + ".beat.mp3");
        Files.write(own.toPath(), audio);
        String name = own.getName().split("\\.")[0];
        Robolectric.setupContentProvider(Media.class, "media");
        // The shadow retriever reports a 1000 ms duration for this path.
        ShadowMediaMetadataRetriever.addMetadata(own.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        DalteLio picker = Robolectric.buildActivity(DalteLio.class).setup().get();
        TestHost.waitFor(() -> picker.categoryAdapter != null);
        picker.findViewById(R.id.selection).performClick();
        ShadowActivity.IntentForResult started = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        // Clearing the adapter makes a later non-null value prove that the categories were
        // reloaded after an upload.
        picker.categoryAdapter = null;
        // A content URI under the "media" authority, so the picker resolves it through the Media
        // provider.
        Uri picked = Uri.parse("content://media/external/audio/media/7");
        // A pick that the provider gives no file path for is refused, and the picker stays.
        Media.path = null;
        shadowOf(picker).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("The sound could not be read", ShadowToast.getTextOfLatestToast());
        // An empty file is refused by the server: the spinner goes, the categories stay as they are.
        File empty = new File(audioFile.getParentFile(), "empty.mp3");
        Files.write(empty.toPath(), new byte[0]);
        Media.path = empty.getPath();
        ShadowMediaMetadataRetriever.addMetadata(empty.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "0");
        shadowOf(picker).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The spinner is gone once the server has refused the empty file; the adapter stays null,
        // so no reload took place.
        TestHost.waitFor(() -> !picker.prog.isShown());
        assertNull(picker.categoryAdapter);

        Media.path = own.getPath();
        shadowOf(picker).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // A readable file is uploaded and the categories reload, which sets the adapter again.
        TestHost.waitFor(() -> picker.categoryAdapter != null);

        // Searching the uploaded category (sc5) by name finds exactly this upload, with the name
        // as its description and the same bytes at its sound path.
        JSONArray found = call(api.getSoundList(token, TestHost.json(body("search_keyword", name, "category_id", "sc5"))))
                .getJSONArray("data");
        assertEquals(1, found.length());
        assertEquals(name, found.getJSONObject(0).getString("description"));
        assertArrayEquals(audio, Files.readAllBytes(download(found.getJSONObject(0).getString("sound_path"))));
    }

    /**
     * Wraps the checked exception so the count can be used inside waitFor conditions.
     */
    int favouriteCount() {
        try {
            return favourites().length();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    Sound_Cat_Select category() throws Exception {
        Intent intent = new Intent(app, Sound_Cat_Select.class).putExtra("cat_id", "sc5").putExtra("name", "Uploaded");
        Sound_Cat_Select screen = Robolectric.buildActivity(Sound_Cat_Select.class, intent).setup().get();
        // The screen is ready once it knows a record total and its spinner is hidden.
        TestHost.waitFor(() -> screen.totalRecords > 0 && !screen.progressBar.isShown());
        return screen;
    }

    @Test
    public void categoryListsItsSoundsPagesAndSearches() throws Exception {
        // The unique tag keeps searches to this test's uploads, since the category also holds
        // other tests' sounds.
        String tag = "cat" + System.nanoTime();
        for (int i = 0; i < 11; i++) upload(tag + i);
        Sound_Cat_Select screen = category();
        assertEquals("Uploaded", screen.titleText.getText().toString());
        // Newest first: the last upload, tag10, is the first song.
        assertEquals(tag + "10", screen.songs.getJSONObject(0).getString("name"));
        // A page answered with an error status hides the spinner, and the next scroll asks again.
        screen.userService = TestHost.notFoundService();
        settle();
        // The failing service answers the next-page request; canLoadMore is false while it is
        // pending and true again after the error.
        screen.songList.scrollBy(0, 5000);
        assertFalse(screen.canLoadMore);
        TestHost.waitFor(() -> screen.canLoadMore);
        assertFalse(screen.progressBar.isShown());
        screen.userService = api;
        // Scrolling back a little and down again fires the scroll listener anew, so the next page
        // is requested from the real service.
        screen.songList.scrollBy(0, -50);
        screen.songList.scrollBy(0, 5000);
        TestHost.waitFor(() -> screen.songs.length() > 10);
        screen.searchEdit.setText(tag + "1");
        // tag + "1" matches tag1 and tag10, so two rows remain.
        TestHost.waitFor(() -> screen.adapter.getItemCount() == 2);
        screen.searchEdit.setText("");
        assertEquals(screen.songs.length(), screen.adapter.getItemCount());
        // A search reply that comes after the text was cleared leaves the list alone.
        screen.searchEdit.setText(tag + "1");
        screen.searchEdit.setText("");
        TestHost.waitFor(() -> !screen.progressBar.isShown());
        assertEquals(screen.songs.length(), screen.adapter.getItemCount());
    }

    @Test
    public void categorySoundIsFavouritedAndDownloadedThenPlayed() throws Exception {
        upload("tone" + System.nanoTime());
        upload("tune" + System.nanoTime());
        Sound_Cat_Select screen = category();
        row(screen.songList, 0, R.id.img_fav).performClick();
        TestHost.waitFor(() -> favouriteCount() == 1);
        // The bookmark icon changes once the server has counted the favourite.
        assertEquals(R.drawable.bookmark_selected_white, drawn((ImageView) row(screen.songList, 0, R.id.img_fav)));
        row(screen.songList, 0, R.id.img_download).performClick();
        // The download button fetches the sound and then plays it from the local file.
        TestHost.waitFor(() -> screen.mediaPlayer != null && screen.mediaPlayer.isPlaying());
        assertArrayEquals(audio, Files.readAllBytes(screen.soundFile.toPath()));
        assertEquals(R.drawable.sound_pause, drawn((ImageView) row(screen.songList, 0, R.id.img_play)));
        // Previewing another sound releases the first one's player.
        MediaPlayer first = screen.mediaPlayer;
        row(screen.songList, 1, R.id.img_play).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(screen.mediaPlayer.isPlaying());
    }

    SongActivity soundPage(JSONObject sound) throws Exception {
        Intent intent = new Intent(app, SongActivity.class).putExtra("objvideo", sound.toString())
                .putExtra("soundfile", sound.getString("sound_path"));
        SongActivity page = Robolectric.buildActivity(SongActivity.class, intent).setup().get();
        // The page is ready once its progress layout is hidden.
        TestHost.waitFor(() -> !page.progressLayout.isShown());
        return page;
    }

    @Test
    public void soundPageShowsItsPostsPagesOnScrollAndBroadcastAndOpensOne() throws Exception {
        JSONObject sound = upload("song");
        for (int i = 0; i < 21; i++) post(sound);
        SongActivity page = soundPage(sound);
        assertEquals("song", page.nameText.getText().toString());
        assertEquals("21 Videos", page.videoCountText.getText().toString());
        // Twenty-one posts give a first page of ten, a second of ten and one left over.
        assertEquals(10, page.postsArray.length());
        settle();
        // A page answered with an error status hides the spinner, and the next scroll asks again.
        page.userService = TestHost.notFoundService();
        page.recyclerView.scrollBy(0, 5000);
        // While the failing page request is pending hasMore is false; the error sets it back to
        // true with the spinner hidden.
        assertFalse(page.hasMore);
        TestHost.waitFor(() -> page.hasMore);
        assertFalse(page.progressLayout.isShown());
        page.userService = api;
        // Scrolling back and down again re-triggers paging, now against the real service, to reach
        // twenty posts.
        page.recyclerView.scrollBy(0, -50);
        page.recyclerView.scrollBy(0, 5000);
        TestHost.waitFor(() -> page.postsArray.length() == 20);
        List<String> sent = new ArrayList<>();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        broadcasts.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent.getStringExtra("response"));
            }
        }, new IntentFilter("responsce"));
        // Any broadcast with the action "Some Action" makes the page answer on "responsce" with
        // its posts as a JSON array; all twenty-one are sent.
        broadcasts.sendBroadcast(new Intent("Some Action"));
        TestHost.waitFor(() -> sent.size() == 1);
        assertEquals(21, new JSONArray(sent.get(0)).length());
        // Row 2 is scrolled into view so that row can find its view holder.
        page.recyclerView.scrollToPosition(2);
        row(page.recyclerView, 2, R.id.img_thumb).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ShoMoreVideoActivitySound.class.getName(), next.getComponent().getClassName());
        // The thumbnail opens the full-screen list at the clicked position with all twenty-one
        // posts.
        assertEquals(2, next.getIntExtra("position", -1));
        assertEquals(21, new JSONArray(next.getStringExtra("data")).length());
    }

    @Test
    public void soundPagePlaysPausesAndBookmarks() throws Exception {
        JSONObject sound = upload("bookmarked");
        post(sound);
        SongActivity page = soundPage(sound);
        page.playButton.performClick();
        assertTrue(page.mediaPlayer.isPlaying() && page.pauseButton.isShown());
        page.pauseButton.performClick();
        // Pausing releases the player entirely, so a later play builds a new one.
        assertNull(page.mediaPlayer);
        assertTrue(page.playButton.isShown());
        page.favButton.performClick();
        assertEquals(R.drawable.bookmark_selected_white, drawn(page.favButton));
        TestHost.waitFor(() -> favouriteCount() == 1);
        SongActivity again = soundPage(sound);
        // A page opened for an already favourited sound has canFavourite false, and its click
        // removes the favourite.
        assertFalse(again.canFavourite);
        again.favButton.performClick();
        TestHost.waitFor(() -> favouriteCount() == 0);
    }

    @Test
    public void useThisSoundAsksForPermissionsThenOpensTheRecorderWithIt() throws Exception {
        JSONObject sound = upload("usable");
        SongActivity page = soundPage(sound);
        page.usedSongLayout.performClick();
        // Without the needed permissions the first click only requests them, with request code
        // 124.
        assertEquals(124, shadowOf(page).getLastRequestedPermission().requestCode);
        // Any activity queued by the first click is drained so the later check sees only the
        // recorder.
        shadowOf(page).getNextStartedActivity();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        page.usedSongLayout.performClick();
        // With all permissions granted the click downloads the sound, opens the recorder and
        // finishes the page.
        TestHost.waitFor(page::isFinishing);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(RecordVideo.class.getName(), next.getComponent().getClassName());
        assertEquals(sound.getString("_id"), next.getStringExtra("audioId"));
        assertEquals("usable", next.getStringExtra("audioName"));
        assertArrayEquals(audio, Files.readAllBytes(new File(next.getStringExtra("audioPath")).toPath()));
    }

    @Test
    public void aSoundThatCannotBeFetchedIsNeitherPlayedNorReturned() throws Exception {
        JSONObject sound = upload("gone");
        // The suffix makes the sound's path point at nothing, so each fetch of it fails.
        sound.put("sound_path", sound.getString("sound_path") + ".gone");
        DalteLio picker = Robolectric.buildActivity(DalteLio.class).setup().get();
        // Selecting the sound shows the progress dialog; the failed download hides it, shows a
        // toast and leaves the picker open.
        picker.onSoundSelected(sound);
        TestHost.waitFor(() -> !picker.pDialog.isShowing());
        assertFalse(picker.isFinishing());
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());

        // With no media info for any source the shadow player cannot play, so the play button
        // stays and no player is kept.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        SongActivity page = soundPage(sound);
        page.playButton.performClick();
        assertTrue(page.playButton.isShown() && page.mediaPlayer == null);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        page.usedSongLayout.performClick();
        // The failed fetch hides the dialog without finishing the page or starting the recorder.
        TestHost.waitFor(() -> !page.progressDialog.isShowing());
        assertFalse(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void soundScreensShowTheNetworkErrorWhileOffline() throws Exception {
        DalteLio picker = Robolectric.buildActivity(DalteLio.class).setup().get();
        SongActivity page = soundPage(upload("offline"));
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored at the end.
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // Both screens react to the connectivity broadcast, not to polling, so a broadcast follows
        // each change.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertTrue(picker.relnetworkError.isShown() && !picker.relsound.isShown());
        assertTrue(page.networkErrorLayout.isShown() && !page.usedSongLayout.isShown());
        shadowOf(manager).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        // Restoring the network and broadcasting again brings the sound views back on both
        // screens.
        assertTrue(picker.relsound.isShown() && page.usedSongLayout.isShown());
    }

    /**
     * Fetches a URL into a new temporary file; REPLACE_EXISTING is needed because createTempFile
     * has already created that file.
     */
    static java.nio.file.Path download(String url) throws Exception {
        File f = File.createTempFile("download", ".mp3");
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            Files.copy(in, f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        return f.toPath();
    }
}

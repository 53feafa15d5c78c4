/*
 * Robolectric tests that drive the Duet and React flows from a shared post to a posted render.
 * shareFromHome signs in an owner who uploads a generated sound and a 3 s clip through the API. It
 * then signs in a viewer, opens the main feed, taps an action in the share sheet and returns the
 * intent that starts the recording screen. record, save, waitForPreview and post then take that
 * screen through recording, saving, previewing and posting. soundId is set only by shareFromHome
 * and is checked against the audioId extras, so shareFromHome must run before any of those checks.
 */
package com.Ixteria.ReactVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.Ixteria.Activity.MainActivity;
import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.CameraVideo.RecordVideoTest;
import com.Ixteria.CameraVideo.VideoViewPerviewTest;
import com.Ixteria.DuateVideo.DuetRecordVideo;
import com.Ixteria.DuateVideo.VideoViewPerviewDuet;
import com.Ixteria.Post.PostActivity;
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

import app.core.camera.filter.ColorMatrixFilter;
import app.session.SessionManager;
import app.share.ShareDialog;
import common.api.ApiClient;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** Duet and React from the share sheet of a post in a new user's home feed: record beside it, preview, render, post. */
@RunWith(RobolectricTestRunner.class)
public class DuetReactTest {
    /**
     * The Robolectric application, set in setUp with the recording permissions already granted.
     */
    Context context;
    /**
     * The _id of the sound the owner uploads; null until shareFromHome runs, and compared with
     * every audioId extra the screens pass on.
     */
    String soundId;

    @Before
    public void setUp() throws Exception {
        // TestHost is started before the application is read, so sign-ins and API calls in the
        // tests reach it.
        TestHost.start();
        context = RuntimeEnvironment.getApplication();
        // Permissions are granted to the application before any screen is built, so the recording
        // screens find them already held.
        shadowOf((Application) context).grantPermissions(RecordVideoTest.PERMISSIONS);
    }

    static RequestBody text(String s) {
        // A plain-text multipart field, the form used for every text field of uploadSound and
        // PostVideo here.
        return RequestBody.create(MediaType.parse("text/plain"), s);
    }

    static MultipartBody.Part part(String form, File file) throws Exception {
        // Reads the whole file into memory and sends it under the form name with the file's own
        // name; a missing file throws before any request is made.
        return MultipartBody.Part.createFormData(form, file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), Files.readAllBytes(file.toPath())));
    }

    /** Another user posts a 3 s clip with a sound of theirs; a new viewer shares it from the home feed. */
    Intent shareFromHome(int action, Class<?> screen) throws Exception {
        // signIn returns the owner's id, sent as the user field; the token is read right after, so
        // it belongs to the owner and not to the later viewer.
        String owner = TestHost.signIn("owner");
        String token = new SessionManager(context).getUserDetails().get("accessToken");
        UserService api = ApiClient.getUserService(context);
        File dir = Files.createTempDirectory("post").toFile(), tone = new File(dir, "tune.mp3");
        // lavfi's sine source writes a 3 s tone, so the uploaded sound has real audio.
        VideoViewPerviewTest.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=duration=3", tone.getPath());
        // The response body goes through Gson to a JSONObject so the sound's id can be read from
        // data._id.
        soundId = new JSONObject(new Gson().toJson(api.uploadSound(token, text(owner), text("tune"), text("tune"), part("sound_file", tone), null)
                .execute().body())).getJSONObject("data").getString("_id");
        // The clip is posted with soundId attached, which is why the later screens carry that id
        // as audioId; the response is not checked.
        api.PostVideo(token, text(owner), text("g1"), text("duet me"), text("Public"), text("true"), text("true"), text("true"), text(""), text(""),
                text(soundId), part("video", RecordVideoTest.clip(new File(dir, "post.mp4"), 3, true)), null).execute();
        // The viewer is a different user from the owner, so the feed shows the owner's post to
        // someone else.
        TestHost.signIn("viewer");
        // The static feed caches are emptied so MainActivity loads the feed fresh instead of
        // reusing posts left by an earlier test.
        MainActivity.feedPosts = new JSONArray();
        MainActivity.feedVideoUrls.clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The share button exists only once the feed adapter has a current item.
        TestHost.waitFor(() -> main.feedHost.adapter.current != null);
        main.feedHost.adapter.current.shareImage.performClick();
        // A one-element array lets the polling lambda hand the found sheet back out.
        ShareDialog[] sheet = new ShareDialog[1];
        TestHost.waitFor(() -> {
            // The fragment list is scanned on each poll until the ShareDialog is attached; if
            // several match, the last one wins.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof ShareDialog) sheet[0] = (ShareDialog) f;
            return sheet[0] != null;
        });
        // the sheet reads the downloaded video's length for React (Robolectric has no decoder)
        ShadowMediaMetadataRetriever.addMetadata(new File(context.getCacheDir(), "recat/videorect.mp4").getPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // action is the view id of the sheet's entry, R.id.Rl_Duet or R.id.Rl_React in these
        // tests.
        sheet[0].getDialog().findViewById(action).performClick();
        return next(main, screen);
    }

    /**
     * Polls until an intent for screen is started. getNextStartedActivity removes each intent it
     * returns, so intents for other screens are discarded and later calls never see them.
     */
    static Intent next(Activity activity, Class<?> screen) throws Exception {
        Intent[] found = new Intent[1];
        TestHost.waitFor(() -> {
            Intent i = shadowOf(activity).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps record, lets the countdown and the delayed start run, records for the real time given, taps stop. */
    static void record(Activity a, BooleanSupplier running, ExecutorService executor, long startMs, long millis) throws Exception {
        // The first click starts the countdown, if any, and the delayed start.
        a.findViewById(R.id.record_btn_layout).performClick();
        // Advances the main looper's clock: 300 ms when the timer is off, 3400 ms to cover a 3 s
        // countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(startMs));
        // Recording has begun only once the screen's own flag turns true.
        TestHost.waitFor(running);
        // A millis of 0 stops right away, giving a clip too short to keep.
        Thread.sleep(millis);
        a.findViewById(R.id.record_btn_layout).performClick();
        // Blocks until an empty task submitted after the stop click has run on the screen's
        // executor.
        executor.submit(() -> { }).get();
        // Runs whatever that work posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves; the camera's clips are made with ffmpeg first (no camera here). Returns the preview's intent. */
    static Intent save(Activity a, Iterable<String> clips, Class<?> preview) throws Exception {
        // before the clips exist the merge fails, and the preview does not open
        a.findViewById(R.id.recorder_save).performClick();
        // Two seconds of looper time let the failed merge report back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The error toast shows that saving was tried and failed.
        TestHost.waitFor(() -> "Error Saving!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
        // Writes a 5 s clip with sound at each path the screen listed, so the second save has
        // files to merge.
        for (String clip : clips) RecordVideoTest.clip(new File(clip), 5, true);
        a.findViewById(R.id.recorder_save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After a successful save the preview screen is the next one started.
        Intent intent = next(a, preview);
        assertEquals("Video Saved", ShadowToast.getTextOfLatestToast());
        // The recording screen stays open behind the preview.
        assertFalse(a.isFinishing());
        return intent;
    }

    static File waitForPreview(VideoViewPerviewRect p) throws Exception {
        // The preview is ready once its video view plays cacheDir/gallery/output.mp4.
        File clip = new File(p.getCacheDir(), "gallery/output.mp4");
        TestHost.waitFor(() -> {
            // Each poll first advances the main looper by 500 ms so the preview's posted steps
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return clip.getPath().equals(shadowOf(p.videoView).getVideoURIString());
        });
        // Returns what VideoViewPerviewTest.media gives for that file, which the tests pass to
        // streams and seconds.
        return VideoViewPerviewTest.media(clip);
    }

    /** Posts from the preview: the render (watermark, stickers) reaches the post screen with the post's sound. */
    void post(VideoViewPerviewRect p) throws Exception {
        p.findViewById(R.id.btnPost).performClick();
        // The post screen must receive the same sound the owner attached to the original post.
        assertEquals(soundId, next(p, PostActivity.class).getStringExtra("audioId"));
        // The rendered file must exist and list a video stream first.
        assertTrue(VideoViewPerviewTest.streams(new File(p.getCacheDir(), "SpeedVideo/SpeedVideo.mp4")).startsWith("video,"));
    }

    static String text(Activity a, int id) {
        // Reads a TextView's current text by id.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void duetRecordsBesideThePostAndPostsBothSideBySide() throws Exception {
        DuetRecordVideo a = Robolectric.buildActivity(DuetRecordVideo.class, shareFromHome(R.id.Rl_Duet, DuetRecordVideo.class)).setup().get();
        // The duet screen plays the downloaded post from cache/duet/videoduet.mp4.
        assertEquals(new File(context.getCacheDir(), "duet/videoduet.mp4").getPath(), shadowOf(a.previewVideo).getVideoURIString());

        // The timer is set to 5s and back to off, so recording later starts after only 300 ms.
        a.findViewById(R.id.li_time).performClick();
        a.findViewById(R.id.t5s).performClick();
        assertEquals("5s", text(a, R.id.texttimer));
        assertEquals(View.GONE, a.findViewById(R.id.timerList).getVisibility());
        a.findViewById(R.id.li_time).performClick();
        a.findViewById(R.id.toff).performClick();
        // Speed goes to Slow and back to 1X, which is why the saved intent carries Speed 1.
        a.findViewById(R.id.li_Speed).performClick();
        a.findViewById(R.id.speedS5).performClick();
        assertEquals("Slow", text(a, R.id.textspeed));
        a.findViewById(R.id.li_Speed).performClick();
        a.findViewById(R.id.speed1X).performClick();
        // the back camera shows the torch, which needs battery
        a.findViewById(R.id.rel_cameraselect).performClick();
        // Before any battery broadcast the torch refuses with a toast.
        a.findViewById(R.id.flashLight).performClick();
        assertEquals("Battery to short", ShadowToast.getTextOfLatestToast());
        // A battery broadcast at level 80 of scale 100, 80 %, after which the torch turns on.
        a.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.flashLight).performClick();
        assertEquals("ON", text(a, R.id.txtFlash));
        // the camera gets the look whose name was picked
        a.findViewById(R.id.changeFilter).performClick();
        // Measuring and laying out the filter list at 2000 by 200 creates view holders, so
        // position 2 can be clicked.
        a.filterRecycler.measure(0, 0);
        a.filterRecycler.layout(0, 0, 2000, 200);
        a.filterRecycler.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Compares the picked filter's matrix values with those of the filter now on the camera.
        assertTrue(Arrays.equals(a.filterList.get(2).colorMatrix.getArray(), ((ColorMatrixFilter) a.cameraView.getFilter()).colorMatrix.getArray()));

        // a clip, deleted again; then a kept clip and one too short to keep, which leaves the kept one
        record(a, () -> a.isRecording, a.executor, 300, 800);
        a.findViewById(R.id.recorder_cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the delete that the dialog's positive button posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.progressView.segmentList.isEmpty() && a.clipPaths.isEmpty());
        // 5600 ms gives a clip long enough to keep.
        record(a, () -> a.isRecording, a.executor, 300, 5600);
        // 0 ms gives a clip too short to keep, so the count stays at 1.
        record(a, () -> a.isRecording, a.executor, 300, 0);
        assertEquals(1, a.clipPaths.size());

        Intent intent = save(a, a.clipPaths, VideoViewPerviewDuet.class);
        assertEquals(soundId, intent.getStringExtra("audioId"));
        // 1X was the last speed picked.
        assertEquals(1F, intent.getFloatExtra("Speed", 0), 0);
        VideoViewPerviewDuet p = Robolectric.buildActivity(VideoViewPerviewDuet.class, intent).setup().get();
        File clip = waitForPreview(p);
        // The merged preview has a 720 by 640 video stream followed by an audio stream.
        assertEquals("video,720,640\naudio", VideoViewPerviewTest.streams(clip));
        // About 5 s, the length of the clips written in save.
        assertEquals(5, VideoViewPerviewTest.seconds(clip), 0.5);
        post(p);
    }

    @Test
    public void reactRecordsOverThePostAndPostsIt() throws Exception {
        // The React screen is built from the intent the share sheet started.
        ReactActivity a = Robolectric.buildActivity(ReactActivity.class, shareFromHome(R.id.Rl_React, ReactActivity.class)).setup().get();
        // The latest dialog is the intro shown when the screen opens.
        Dialog intro = ShadowDialog.getLatestDialog();
        intro.findViewById(R.id.relad).performClick();
        // Closing the intro must hide it and store login as false; the default of true makes an
        // unset value fail.
        assertFalse(intro.isShowing() || a.getSharedPreferences("login", 0).getBoolean("login", true));
        // The React screen plays the downloaded post from cache/recat/videorect.mp4.
        assertEquals(new File(context.getCacheDir(), "recat/videorect.mp4").getPath(), shadowOf(a.videoView).getVideoURIString());

        a.findViewById(R.id.Li_effect).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.effectDetail).getVisibility());
        a.findViewById(R.id.li_Speed).performClick();
        // Turbo is checked, then 1X is restored before recording.
        a.findViewById(R.id.speedF3).performClick();
        assertEquals("Turbo", text(a, R.id.textspeed));
        a.findViewById(R.id.li_Speed).performClick();
        a.findViewById(R.id.speed1X).performClick();
        // the camera's picture is dragged over the video
        int left = a.cameraView.getLeft(), top = a.cameraView.getTop();
        // A press at (50, 120) and a move to (90, 150) drag by (40, 30), so left grows by 40 and
        // top by 30.
        a.cameraView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 120, 0));
        a.cameraView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 90, 150, 0));
        VideoViewPerviewTest.settle();
        assertEquals(left + 40, a.cameraView.getLeft());
        assertEquals(top + 30, a.cameraView.getTop());

        // a 3 s countdown, then the recording
        a.findViewById(R.id.li_time).performClick();
        // With 3 s picked, record is given 3400 ms: the countdown plus the start delay.
        a.findViewById(R.id.t3s).performClick();
        record(a, () -> a.recordRunning, a.executor, 3400, 5600);
        Intent intent = save(a, a.segmentPaths, VideoViewPerviewRect.class);
        assertEquals(soundId, intent.getStringExtra("audioId"));
        // The dragged left edge is passed to the preview as xDelta.
        assertEquals(left + 40, intent.getIntExtra("xDelta", 0));
        VideoViewPerviewRect p = Robolectric.buildActivity(VideoViewPerviewRect.class, intent).setup().get();
        File clip = waitForPreview(p);
        // The camera view's size as passed to the preview.
        int w = intent.getIntExtra("videoW", 0), h = intent.getIntExtra("videoH", 0);
        // Each side is rounded up to even: a width of 719 gives (720 / 2) * 2 = 720, and 720 stays
        // 720.
        assertEquals("video," + (w + 1) / 2 * 2 + "," + (h + 1) / 2 * 2 + "\naudio", VideoViewPerviewTest.streams(clip));
        assertEquals(5, VideoViewPerviewTest.seconds(clip), 0.5);

        // a double tap types a text sticker; a tap pauses the video
        long t = SystemClock.uptimeMillis();
        // Down at 0 ms, up at 50, down at 150, up at 200, so the second tap follows the first
        // closely enough to count as a double tap.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_UP, 50}, {MotionEvent.ACTION_DOWN, 150}, {MotionEvent.ACTION_UP, 200}}) {
            p.videoView.dispatchTouchEvent(MotionEvent.obtain(t, t + e[1], e[0], 30, 30, 0));
        }
        // The double tap opens the text frame for a sticker.
        assertEquals(View.VISIBLE, p.textFrame.getVisibility());
        ((EditText) p.findViewById(R.id.edttext)).setText("Wow");
        VideoViewPerviewTest.settle();
        // Done turns the typed text into one sticker.
        p.findViewById(R.id.done_text).performClick();
        VideoViewPerviewTest.settle();
        assertEquals(1, p.stickerView.getStickerCount());
        t = SystemClock.uptimeMillis();
        p.videoView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, 30, 0));
        p.videoView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 30, 30, 0));
        // 400 ms passes the double-tap timeout, so the lone tap is taken as a single tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, p.playPauseButton.getVisibility());

        // a picked sound: the video is rendered again behind "Please Wait", off the UI thread, and
        // then plays; a second pick releases the first pick's player
        File tune = new File(context.getCacheDir(), "tune.mp3");
        // -y lets ffmpeg overwrite the file without asking.
        VideoViewPerviewTest.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=duration=3", tune.getPath());
        VideoViewPerviewTest.media(tune);
        // The result a sound picker would return: the file path under both keys and the post's
        // sound id.
        Intent picked = new Intent().putExtra("audioPath", tune.getPath()).putExtra("SoundPath", tune.getPath()).putExtra("audioId", soundId);
        p.findViewById(R.id.li_sound).performClick();
        // Returns that result to the request that li_sound started.
        shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivity(), Activity.RESULT_OK, picked);
        // The dialog is still showing right after the result, so the render has not finished on
        // the main thread.
        assertTrue(p.alertDialog.isShowing());
        TestHost.waitFor(() -> !p.alertDialog.isShowing());
        assertEquals(new File(p.getCacheDir(), "SpeedVideo/SpeedVideo.mp4").getPath(), shadowOf(p.videoView).getVideoURIString());
        // The player made for the first pick.
        MediaPlayer first = p.mediaPlayer;
        p.findViewById(R.id.li_sound).performClick();
        shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivity(), Activity.RESULT_OK, picked);
        // The second pick leaves the first player in the END state, i.e. released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        TestHost.waitFor(() -> !p.alertDialog.isShowing());
        post(p);

        // at another speed the recording is previewed from the same gallery clip, written anew:
        // at 2 ("Fast") the 5 s recording lasts 2.5 s, its sound as long as its picture
        VideoViewPerviewRect fast = Robolectric.buildActivity(VideoViewPerviewRect.class, new Intent(intent).putExtra("Speed", 2F)).setup().get();
        // probe prints one duration per stream, and each, video and audio, must be near 2.5 s.
        for (String seconds : RecordVideoTest.probe(waitForPreview(fast).getPath(), "stream=duration").split("\n")) {
            assertEquals(2.5, Double.parseDouble(seconds), 0.3);
        }
    }

    @Test
    public void reactPreviewWithoutARecordingSaysSo() throws Exception {
        // Only an empty file exists where the React screen keeps the downloaded post.
        File reacted = new File(context.getCacheDir(), "recat/videorect.mp4");
        reacted.getParentFile().mkdirs();
        assertTrue(reacted.createNewFile());
        // The intent has Speed but no recording paths, so the preview has nothing to render.
        Robolectric.buildActivity(VideoViewPerviewRect.class, new Intent().putExtra("Speed", 2F)).setup();
        assertEquals("Please Try Again Video not Found", ShadowToast.getTextOfLatestToast());
    }
}

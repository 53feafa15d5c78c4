/*
 * Robolectric tests of the recording screen. Each test starts from TestHost with a signed-in user.
 * Most tests open the screen the way a user does, from the main screen's record button and its
 * confirm dialog. They then drive its duration, timer, speed, torch, filter and sound controls,
 * and record segments with record. There is no camera here, so clip uses the host's ffmpeg to
 * write real files at the segment paths the screen picked. After the save step merges them, probe
 * reads the output's duration and streams with ffprobe.
 */
package com.Ixteria.CameraVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Ixteria.Activity.MainActivity;
import com.Ixteria.DalteLio.DalteLio;
import com.Ixteria.R;
import com.Ixteria.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import app.core.camera.filter.ColorMatrixFilter;

@RunWith(RobolectricTestRunner.class)
public class RecordVideoTest {

    /**
     * Granted in openFromMain and passed back as the permission result. The order-sensitive check
     * in the permissions test uses its own list, because the screen asks in a different order.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Makes a real clip with the machine's ffmpeg: a test picture, with a tone when audio is asked for. */
    public static File clip(File file, int seconds, boolean audio) throws Exception {
        // The segment paths the screen picks may sit in a folder that does not exist yet, and
        // ffmpeg would fail to open its output there.
        file.getParentFile().mkdirs();
        String d = "duration=" + seconds;
        // The command is split on single spaces, so the file path must contain none or it becomes
        // two arguments.
        String cmd = "ffmpeg -y -v error -f lavfi -i testsrc=" + d + ":size=160x120:rate=10"
                + (audio ? " -f lavfi -i sine=" + d : "") + " -pix_fmt yuv420p -shortest " + file;
        // inheritIO sends ffmpeg's errors to the test output, and the exit code is asserted so a
        // failed encode stops the test here rather than at a later merge.
        assertEquals(0, new ProcessBuilder(cmd.split(" ")).inheritIO().start().waitFor());
        return file;
    }

    /** ffprobe's answer for one entry of a real file, e.g. "format=duration". */
    public static String probe(String path, String entry) throws Exception {
        // csv=p=0 prints only the bare value, e.g. "5.000000" for format=duration, or one codec
        // type per stream and line for stream=codec_type.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entry, "-of", "csv=p=0", path).start();
        // Standard output is read to its end before waitFor, and trim drops the trailing newline
        // so Double.parseDouble accepts the result.
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return out;
    }

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        TestHost.signIn("rec");
    }

    RecordVideo openFromMain() {
        // Permissions are granted before the activities are built, so neither screen stops to ask
        // for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.img_record).performClick();
        // The confirm dialog's yes button is what makes MainActivity start the recorder. Its
        // intent is taken from the shadow and used to build RecordVideo, so any extras it carries
        // arrive as in the app.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtyes).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(RecordVideo.class, next).setup().get();
    }

    /** Taps record, lets the delayed start run, records for the given real time, taps stop. */
    static void record(RecordVideo a, long millis) throws Exception {
        a.findViewById(R.id.record_btn_layout).performClick();
        // The tap only posts a delayed start; advancing the main looper's clock by 300 ms runs it.
        // The recording flag is then polled, as it may be set later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestHost.waitFor(() -> a.isRecording);
        // The main looper's clock does not move by itself, so the recording is given real time
        // with a sleep.
        Thread.sleep(millis);
        // The count is taken before the stop tap, so the wait ends exactly when that tap's segment
        // has been added.
        int before = a.progressView.segmentList.size();
        a.findViewById(R.id.record_btn_layout).performClick();
        TestHost.waitFor(() -> a.progressView.segmentList.size() == before + 1);
    }

    @Test
    public void recordScreenControlsWork() throws Exception {
        RecordVideo a = openFromMain();
        // the intro shows once
        Dialog intro = ShadowDialog.getLatestDialog();
        // Closing the intro writes false under "login" in the "login" preferences. The read
        // defaults to true, so the assertion also fails if the key was never written.
        intro.findViewById(R.id.relad).performClick();
        assertFalse(intro.isShowing());
        assertFalse(a.getSharedPreferences("login", 0).getBoolean("login", true));

        // maxDuration is static, so a choice made here is what a later instance sees; the last
        // check of this test depends on that.
        a.findViewById(R.id.txt60sec).performClick();
        assertEquals(60000, RecordVideo.maxDuration);
        a.findViewById(R.id.li_time).performClick();
        a.findViewById(R.id.t3s).performClick();
        assertEquals("3s", ((TextView) a.findViewById(R.id.texttimer)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.timerList).getVisibility());
        // speedF2 is the choice labelled "Fast", and it sets a speed factor of 2.
        a.findViewById(R.id.li_Speed).performClick();
        a.findViewById(R.id.speedF2).performClick();
        assertEquals("Fast", ((TextView) a.findViewById(R.id.textspeed)).getText().toString());
        assertEquals(2F, a.speedFactor, 0);

        // the back camera shows the torch, which needs battery
        a.findViewById(R.id.rel_cameraselect).performClick();
        // Before any battery broadcast the torch refuses with a low-battery toast. A sticky-style
        // ACTION_BATTERY_CHANGED at level 80 of scale 100 (80 %) is delivered by idling the
        // looper, and the second tap turns the torch on.
        assertEquals(View.VISIBLE, a.findViewById(R.id.flashLight).getVisibility());
        a.findViewById(R.id.flashLight).performClick();
        assertEquals("Battery is very Low.", ShadowToast.getTextOfLatestToast());
        a.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.flashLight).performClick();
        assertEquals("ON", ((TextView) a.findViewById(R.id.txtFlash)).getText().toString());

        // the picked filter's colour matrix goes to the camera
        a.findViewById(R.id.changeFilter).performClick();
        // The RecyclerView has no size until it is measured and laid out. A 2000 by 200 layout
        // makes it bind enough rows for position 2 to have a holder.
        a.filterRecycler.measure(0, 0);
        a.filterRecycler.layout(0, 0, 2000, 200);
        a.filterRecycler.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The two ColorMatrix objects differ, so their float arrays are compared element by
        // element.
        assertTrue(Arrays.equals(a.filterItems.get(2).colorMatrix.getArray(),
                ((ColorMatrixFilter) a.camera.getFilter()).colorMatrix.getArray()));

        // the sound picker's answer becomes the sound
        a.findViewById(R.id.rel_music).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(DalteLio.class.getName(), pick.getComponent().getClassName());
        // receiveResult delivers the answer as onActivityResult with RESULT_OK. The name extra is
        // what the screen shows as the sound.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("audioPath", "/sdcard/song.mp3")
                .putExtra("audioId", "7").putExtra("audioName", "Song"));
        assertEquals("Song", ((TextView) a.findViewById(R.id.sound_name)).getText().toString());

        // the 3 s countdown, then a segment on the bar; delete takes it off again
        a.findViewById(R.id.record_btn_layout).performClick();
        // With the 3 s timer, 1.1 s of looper time shows "2" on the countdown. A further 2.3 s
        // (3.4 s in all) passes the end of the countdown, so recording begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("2", ((TextView) a.findViewById(R.id.tiText)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
        TestHost.waitFor(() -> a.isRecording);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_stop_record).getVisibility());
        Thread.sleep(700);
        a.findViewById(R.id.record_btn_layout).performClick();
        TestHost.waitFor(() -> a.progressView.segmentList.size() == 1);
        // Deleting asks for confirmation. The positive button removes the last segment from both
        // the bar and the path list, and with no segments left the save button is hidden again.
        a.findViewById(R.id.recorder_cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.progressView.segmentList.isEmpty() && a.segmentPaths.isEmpty());
        assertEquals(View.GONE, a.findViewById(R.id.recorder_save).getVisibility());

        // the choices come back on the next visit
        RecordVideo again = Robolectric.buildActivity(RecordVideo.class).setup().get();
        assertEquals(60000, RecordVideo.maxDuration);
        assertEquals("Fast", ((TextView) again.findViewById(R.id.textspeed)).getText().toString());
    }

    @Test
    public void saveJoinsTheSegmentsAndOpensTheEditor() throws Exception {
        RecordVideo a = openFromMain();
        // With a 15 s limit, one 2.8 s segment is still refused by save as too short; after the
        // second one the total is about 5.6 s.
        a.findViewById(R.id.txt15sec).performClick();
        record(a, 2800);
        a.findViewById(R.id.recorder_save).performClick();
        assertEquals("Recording time is too short", ShadowToast.getTextOfLatestToast());
        record(a, 2800);
        // a segment too short to keep leaves the kept ones
        a.findViewById(R.id.record_btn_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestHost.waitFor(() -> a.isRecording);
        a.findViewById(R.id.record_btn_layout).performClick();
        // An empty task is submitted to the activity's executor and awaited, as a barrier behind
        // the stop work the tap queued there. Idling the looper then runs the UI updates it
        // posted.
        a.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, a.segmentPaths.size());
        // before the clips exist the merge fails, and the editor does not open
        a.findViewById(R.id.recorder_save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Error Saving!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // no camera here: the clips it would have written are made with ffmpeg
        clip(new File(a.segmentPaths.get(0)), 2, true);
        clip(new File(a.segmentPaths.get(1)), 3, true);

        // The toast appears at once, while the merge and the editor launch finish during the 2 s
        // of looper time that follow.
        a.findViewById(R.id.recorder_save).performClick();
        assertEquals("Video Saved", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent editor = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoViewPerview.class.getName(), editor.getComponent().getClassName());
        // No speed was chosen in this test, so the editor gets speed 1.
        assertEquals(1F, editor.getFloatExtra("Speed", 0), 0);
        // The merged file should last 2 + 3 = 5 s; the 0.3 s tolerance absorbs the encoder's
        // rounding at the joins.
        assertEquals(5.0, Double.parseDouble(probe(a.outputPath, "format=duration")), 0.3);
        String streams = probe(a.outputPath, "stream=codec_type");
        assertTrue(streams.contains("video") && streams.contains("audio"));
    }

    @Test
    public void withoutPermissionsItAsksForCameraAudioAndStorage() {
        // No permissions are granted here, so the screen asks for its four permissions in this
        // order on creation.
        RecordVideo a = Robolectric.buildActivity(RecordVideo.class).setup().get();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions));
        // Request code 1 with every result 0 (PERMISSION_GRANTED) stands for the user allowing all
        // four. The screen then shows no save button, since there are no segments yet, and the
        // duration buttons work.
        a.onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, 0, 0, 0});
        assertEquals(View.GONE, a.findViewById(R.id.recorder_save).getVisibility());
        a.findViewById(R.id.txt30sec).performClick();
        assertEquals(30000, RecordVideo.maxDuration);
    }
}

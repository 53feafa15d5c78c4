/*
 * Robolectric tests of the editor that opens after recording. Robolectric has no media decoder, so
 * each helper writes real media with ffmpeg or reads it with ffprobe. media then registers the
 * measured duration with the shadow MediaMetadataRetriever and MediaPlayer for that path.
 * openRecorded places a clip where the recorder leaves its merged file and starts the editor with
 * the recorder's extras. waitForPreview drives the looper until the preview plays the prepared
 * cache file, and the tests read real results from it and from the rendered post file. They cover
 * text and sticker overlays, sounds looped under clips at different speeds, a sound chosen from
 * the picker, and a render that fails.
 */
package com.Ixteria.CameraVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.Post.PostActivity;
import com.Ixteria.R;
import com.Ixteria.TestHost;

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
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoViewPerviewTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        TestHost.signIn("vera");
    }

    /** Runs the machine's ffmpeg (or ffprobe) and returns what it printed. */
    public static String run(String... command) throws Exception {
        // stderr is merged into stdout, because ffmpeg prints its errors and the volumedetect
        // report there. The exit code is asserted with that output as the failure message.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        assertEquals(output, 0, process.waitFor());
        return output;
    }

    /** A clip made with ffmpeg: a test picture for the given seconds, with a tone or silence. */
    public static File clip(File file, int seconds, boolean tone) throws Exception {
        file.getParentFile().mkdirs();
        // tone picks a sine source, and otherwise anullsrc gives silence, so every clip has an
        // audio stream even when it is quiet.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=320x240:rate=25",
                "-f", "lavfi", "-i", tone ? "sine=duration=" + seconds : "anullsrc=d=" + seconds, "-shortest", "-pix_fmt", "yuv420p", file.getPath());
        // Each clip is registered at once, so the editor's duration queries on it return the real
        // length.
        return media(file);
    }

    /** Tells the host's media classes (Robolectric has no decoder) the file's real duration. */
    public static File media(File file) throws Exception {
        // A clip ffprobe measures at 6.02 s is registered as 6020 ms; the int cast truncates any
        // fraction of a millisecond.
        int ms = (int) (1000 * seconds(file));
        // Both shadows are keyed by path. A file moved or rewritten must be registered again under
        // the path it is read from, as openRecorded and the tests do.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file.getPath()), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        // The second MediaInfo argument is the preparation delay, 0 here, so the fake player is
        // prepared at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
        return file;
    }

    public static double seconds(File file) throws Exception {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath()).trim());
    }

    /** The streams of a file, one a line, e.g. "video,720,1280" and "audio". */
    public static String streams(File file) throws Exception {
        return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height", "-of", "csv=p=0", file.getPath()).trim();
    }

    static double meanVolume(File file) throws Exception {
        String out = run("ffmpeg", "-v", "info", "-i", file.getPath(), "-af", "volumedetect", "-f", "null", "-");
        // (?s) lets the dots match across lines, so the whole report collapses to the number after
        // "mean_volume:", e.g. "-20.5". If that line is missing, the full text is left and
        // parseDouble throws.
        return Double.parseDouble(out.replaceAll("(?s).*mean_volume: (-?[0-9.]+) dB.*", "$1"));
    }

    /** Opens the editor as the recorder does: the merged clip in DCIM/.videonew, the speed and the sound. */
    static VideoViewPerview openRecorded(File clip, float speed, String soundPath) throws Exception {
        // The public DCIM/.videonew folder is where the editor looks for the recorder's
        // merged.mp4.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".videonew");
        dir.mkdirs();
        // renameTo reports failure only through its result, hence the assertion. The source file
        // is gone afterwards, so each opening needs a freshly made clip.
        assertTrue(clip.renameTo(new File(dir, "merged.mp4")));
        media(new File(dir, "merged.mp4"));
        // Speed, sound path, an empty audioId and img_flag false are the extras the recorder hands
        // over.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewPerview.class)
                .putExtra("Speed", speed).putExtra("SoundPath", soundPath).putExtra("audioId", "").putExtra("img_flag", false);
        return Robolectric.buildActivity(VideoViewPerview.class, intent).setup().get();
    }

    /** Lets the editor's delayed work run until the preview plays the prepared file. */
    static File waitForPreview(VideoViewPerview activity) throws Exception {
        File output = new File(activity.getCacheDir(), "gallery/output.mp4");
        // Each poll advances the main looper 500 ms of its clock and stops once the video view's
        // URI is the cache file gallery/output.mp4. That file is then registered so its duration
        // can be read.
        TestHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return output.getPath().equals(shadowOf(activity.videoView).getVideoURIString());
        });
        return media(output);
    }

    /** Runs the main looper for a moment of its clock, so that views get laid out and drawn. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static Intent waitForNext(Activity activity) throws Exception {
        // A one-element array lets the lambda store its result. getNextStartedActivity removes the
        // intent it returns, so the first non-null one is kept rather than fetched again.
        Intent[] next = new Intent[1];
        TestHost.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void textAndStickerAreRenderedWithTheClipAndThePostScreenOpens() throws Exception {
        // The clip lasts 6 s with a tone, at speed 1 and with no chosen sound.
        VideoViewPerview activity = openRecorded(clip(new File(RuntimeEnvironment.getApplication().getCacheDir(), "rec.mp4"), 6, true), 1.0F, "");
        waitForPreview(activity);
        // A touch on the video plays it, the next pauses it.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        activity.videoView.dispatchTouchEvent(touch);
        assertTrue(activity.videoView.isPlaying());
        activity.videoView.dispatchTouchEvent(touch);
        assertEquals(View.VISIBLE, activity.playPauseButton.getVisibility());

        activity.findViewById(R.id.li_text).performClick();
        assertEquals(View.VISIBLE, activity.textFrame.getVisibility());
        ((EditText) activity.findViewById(R.id.edttext)).setText("Hello");
        // One tap on the font button makes the style "Modern".
        activity.findViewById(R.id.txtfont).performClick();
        assertEquals("Modern", activity.fontText.getText().toString());
        // Settling lets the text view be laid out before done is tapped, because done turns it
        // into a sticker image.
        settle();
        activity.findViewById(R.id.done_text).performClick();
        settle();
        assertEquals(View.GONE, activity.textFrame.getVisibility());
        assertEquals(1, activity.stickerView.getStickerCount());
        // The text sticker's image is saved in the cache's sticker folder under the name recorded
        // as the first entry of stickerNames.
        assertTrue(new File(activity.getCacheDir(), "sticker/" + activity.stickerNames.get(0)).exists());

        activity.findViewById(R.id.img_stikeradd).performClick();
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.Recy_stiker);
        // Choosing the emojis category refills the dialog's grid from the "emojis" asset folder.
        // Tapping position 1 closes the dialog and adds that asset as the second sticker.
        ShadowDialog.getLatestDialog().findViewById(R.id.emojis).performClick();
        settle();
        assertEquals("emojis", activity.stickerCategory);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, activity.stickerView.getStickerCount());
        assertEquals(Arrays.asList(activity.getAssets().list("emojis")).get(1), activity.stickerNames.get(1));

        // Posting renders the edited video and starts PostActivity. The rendered file is portrait
        // 720 by 1280 with video as its first stream, and it keeps the 6 s length.
        activity.findViewById(R.id.btnPost).performClick();
        Intent next = waitForNext(activity);
        assertEquals(PostActivity.class.getName(), next.getComponent().getClassName());
        File rendered = new File(activity.getCacheDir(), "SpeedVideo/SpeedVideo.mp4");
        assertTrue(streams(rendered).startsWith("video,720,1280"));
        assertEquals(6, seconds(rendered), 0.5);
    }

    @Test
    public void chosenSoundCoversTheClipAtEverySpeed() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        // A 4 s sound under a 6 s clip is looped, so the clip keeps its length.
        File sound = media(run4sSound(new File(cache, "admin_sound.mp3")));
        File preview = waitForPreview(openRecorded(clip(new File(cache, "rec.mp4"), 6, false), 1.0F, sound.getPath()));
        assertEquals(6, seconds(preview), 0.5);
        // At another speed the chosen sound, not the clip's own (silent) sound, is heard.
        media(run4sSound(sound));
        preview = waitForPreview(openRecorded(clip(new File(cache, "rec.mp4"), 6, false), 2.0F, sound.getPath()));
        // The clip's own audio is anullsrc silence, so a mean volume above -40 dB can only come
        // from the chosen sine.
        assertTrue(meanVolume(preview) > -40);
        // A sound under a second is looped as well.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=660:duration=0.5", sound.getPath());
        preview = waitForPreview(openRecorded(clip(new File(cache, "rec.mp4"), 3, false), 1.0F, media(sound).getPath()));
        assertEquals(3, seconds(preview), 0.5);
    }

    static File run4sSound(File file) throws Exception {
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=660:duration=4", file.getPath());
        return file;
    }

    @Test
    public void soundButtonOpensTheSoundsAndThePickedSoundIsPosted() throws Exception {
        VideoViewPerview activity = openRecorded(clip(new File(RuntimeEnvironment.getApplication().getCacheDir(), "rec.mp4"), 6, true), 1.0F, "");
        File preview = waitForPreview(activity);
        // Opening the sound picker also stores the clip's length, 6000 ms here, as "videosize" in
        // the "SaveProgress" preferences.
        activity.findViewById(R.id.li_sound).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.Ixteria.DalteLio.DalteLio", next.getComponent().getClassName());
        assertEquals(6000, activity.getSharedPreferences("SaveProgress", 0).getInt("videosize", 0));

        File sound = media(run4sSound(new File(activity.getCacheDir(), "admin_sound.mp3")));
        // The result carries the path under both keys the editor reads, and the id "s1" that must
        // reach the post screen.
        shadowOf(activity).receiveResult(next, Activity.RESULT_OK, new Intent()
                .putExtra("audioPath", sound.getPath()).putExtra("SoundPath", sound.getPath()).putExtra("audioId", "s1"));
        // The clip's own sound is taken out; the pick plays beside it.
        assertEquals("video,320,240", streams(preview));
        assertTrue(activity.audioPlayer.isPlaying());

        activity.findViewById(R.id.btnPost).performClick();
        next = waitForNext(activity);
        assertEquals("s1", next.getStringExtra("audioId"));
        // The rendered file has a 720 by 1280 video stream and ends with an audio stream. Its
        // length follows the 4 s sound rather than the 6 s clip.
        File rendered = new File(activity.getCacheDir(), "SpeedVideo/SpeedVideo.mp4");
        assertTrue(streams(rendered).startsWith("video,720,1280") && streams(rendered).endsWith("audio"));
        assertEquals(4, seconds(rendered), 0.5);
    }

    @Test
    public void failedRenderStaysInTheEditor() throws Exception {
        // A file holding plain text, so any media processing of it fails.
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.mp4");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not a video".getBytes());
        }
        // The trim route takes the file from "videotrim" rather than from the recorder's folder.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewPerview.class)
                .putExtra("Trim", true).putExtra("videotrim", broken.getPath()).putExtra("audioId", "");
        VideoViewPerview activity = Robolectric.buildActivity(VideoViewPerview.class, intent).setup().get();
        activity.findViewById(R.id.btnPost).performClick();
        // The failure toast is polled, then the loading dialog must be closed while the editor
        // stays open and no next screen is started.
        TestHost.waitFor(() -> "Process Fail".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertFalse(activity.loadingDialog.isShowing());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

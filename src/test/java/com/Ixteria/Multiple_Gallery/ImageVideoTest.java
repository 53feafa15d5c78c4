/*
 * Robolectric tests for the multi-pick gallery (Image_video) and its tabs of MediaTabFragment:
 * ticking pictures and videos, merging them into one clip for VideoViewPerview, trimming long
 * videos, and the limit of eight picks. The Media provider answers the tabs' MediaStore queries
 * with paths of files that ffmpeg rendered into the app's DCIM folder. The Probe shadow answers
 * MediaMetadataRetriever by running ffprobe on the same file, so durations and audio come from
 * real media. The picks made are read back from the default shared preferences with pref.
 */
package com.Ixteria.Multiple_Gallery;

import static com.Ixteria.CameraVideo.RecordVideoTest.clip;
import static com.Ixteria.CameraVideo.RecordVideoTest.probe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.Ixteria.CameraVideo.RecordVideo;
import com.Ixteria.CameraVideo.RecordVideoTest;
import com.Ixteria.CameraVideo.VideoViewPerview;
import com.Ixteria.GallarySelection.PickerActivity;
import com.Ixteria.R;
import com.Ixteria.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.gallery.merge.MediaTabFragment;
import common.api.ApiClient;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImageVideoTest.Probe.class)
public class ImageVideoTest {

    /** The device's media as MediaStore lists it: the DATA paths of real files. */
    public static class Media extends ContentProvider {
        /**
         * Static so the provider instance and setUp share them; setUp clears both lists before
         * each test.
         */
        static List<String> images = new ArrayList<>(), videos = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : uri.getPath().contains("video") ? videos : images) {
                // Every row has three values (the path and "Camera" twice), so the query's
                // projection must have exactly three columns or MatrixCursor.addRow throws.
                cursor.addRow(new Object[]{path, "Camera", "Camera"});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** MediaMetadataRetriever on the real file, through ffprobe. */
    @Implements(MediaMetadataRetriever.class)
    public static class Probe {
        /**
         * File path set by either setDataSource overload and read by extractMetadata.
         */
        String path;

        @Implementation
        protected void setDataSource(String path) {
            this.path = path;
        }

        @Implementation
        protected void setDataSource(Context context, Uri uri) {
            // Only the URI's path is kept, which works for file URIs of files on disk.
            path = uri.getPath();
        }

        /**
         * Duration comes back in whole milliseconds: ffprobe's "2.000000" becomes "2000", and an
         * empty answer gives null. Has-audio is "yes" only when a stream's codec_type is audio.
         * Every other key gives null.
         */
        @Implementation
        protected String extractMetadata(int key) throws Exception {
            if (key == MediaMetadataRetriever.METADATA_KEY_DURATION) {
                String seconds = probe(path, "format=duration");
                return seconds.isEmpty() ? null : String.valueOf((long) (Double.parseDouble(seconds) * 1000));
            }
            return key == MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO && probe(path, "stream=codec_type").contains("audio") ? "yes" : null;
        }
    }

    File dir;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        TestHost.signIn("pick");
        // The provider is registered under the "media" authority before each test adds its paths.
        Robolectric.buildContentProvider(Media.class).create("media");
        Media.images.clear();
        Media.videos.clear();
        dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
        dir.mkdirs();
    }

    String image(String name) throws Exception {
        File f = new File(dir, name);
        // A single 160x120 test-pattern frame is a valid picture for the images tab.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120",
                "-frames:v", "1", f.getPath()).start().waitFor());
        return f.getPath();
    }

    Image_video open() {
        Image_video gallery = Robolectric.buildActivity(Image_video.class).setup().get();
        // Idling the main looper lets the tabs finish loading before rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    static MediaTabFragment tab(Image_video gallery, int position) {
        for (androidx.fragment.app.Fragment f : gallery.getSupportFragmentManager().getFragments()) {
            // Finds the tab by its position field, since the fragment manager's order may differ.
            // Every fragment is cast, and the AssertionError fires when no tab has that position.
            if (((MediaTabFragment) f).position == position) return (MediaTabFragment) f;
        }
        throw new AssertionError();
    }

    static View item(MediaTabFragment tab, int position) {
        return tab.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static CheckBox tick(MediaTabFragment tab, int position) {
        CheckBox box = item(tab, position).findViewById(R.id.check);
        box.performClick();
        return box;
    }

    static List<?> pref(String key) {
        // Picks are stored as a serialized list under the given key, and ApiClient turns them back
        // into a List.
        return (List<?>) ApiClient.deserialize(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(key, ""));
    }

    @Test
    public void picksFromBothTabsMergeIntoOneClipForTheEditor() throws Exception {
        Media.images.add(image("photo.png"));
        Media.videos.add(clip(new File(dir, "a.mp4"), 2, true).getPath());
        // The clips are 2 s each; the second argument is the clip length in seconds, as the 61 s
        // clip and its "01:01" range below confirm.
        Media.videos.add(clip(new File(dir, "b.mp4"), 2, false).getPath());
        // the record screen's gallery button opens the picker
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RecordVideoTest.PERMISSIONS);
        RecordVideo record = Robolectric.buildActivity(RecordVideo.class).setup().get();
        record.findViewById(R.id.lngallery).performClick();
        assertEquals(Image_video.class.getName(), shadowOf(record).getNextStartedActivity().getComponent().getClassName());
        // a long press opens the album picker instead
        record.findViewById(R.id.lngallery).performLongClick();
        // A long press on the gallery button opens PickerActivity instead of Image_video.
        assertEquals(PickerActivity.class.getName(), shadowOf(record).getNextStartedActivity().getComponent().getClassName());
        Image_video gallery = open();

        MediaTabFragment images = tab(gallery, 0), videos = tab(gallery, 1);
        assertEquals(1, images.imageAdapter.getItemCount());
        assertEquals("00:02", ((TextView) item(videos, 0).findViewById(R.id.time)).getText().toString());
        tick(images, 0);
        // doneButton is a static field of Image_video, and it appears once anything is ticked.
        assertEquals(View.VISIBLE, Image_video.doneButton.getVisibility());
        tick(videos, 0);
        tick(videos, 1);
        Image_video.doneButton.performClick();
        // The merge finishes off the main thread; peek waits for the editor intent without taking
        // it off the queue.
        TestHost.waitFor(() -> shadowOf(gallery).peekNextStartedActivity() != null);
        Intent editor = shadowOf(gallery).getNextStartedActivity();
        assertEquals(VideoViewPerview.class.getName(), editor.getComponent().getClassName());
        assertTrue(editor.getBooleanExtra("Trim", false));
        String merged = editor.getStringExtra("videotrim");
        // a 3 s still, then the two clips, at 720x1280 with sound
        assertEquals(7.0, Double.parseDouble(probe(merged, "format=duration")), 0.5);
        assertEquals("720,1280", probe(merged, "stream=width,height").trim());
        // The merged clip has an audio track even though one of the clips was rendered with false.
        assertTrue(probe(merged, "stream=codec_type").contains("audio"));
        // The intermediate out1_0.mp4 in .video_del is removed once the merge is done.
        assertFalse(new File(gallery.getCacheDir(), ".video_del/out1_0.mp4").exists());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void longVideoIsTrimmedFirstAndUntickRemovesIt() throws Exception {
        String longClip = clip(new File(dir, "long.mp4"), 61, true).getPath();
        Media.videos.add(longClip);
        Image_video gallery = open();
        MediaTabFragment videos = tab(gallery, 1);
        CheckBox box = tick(videos, 0);
        // Ticking a 61 s clip starts the trimmer first, passing the clip's path as "filename".
        Intent trim = shadowOf(gallery).getNextStartedActivity();
        assertEquals(longClip, trim.getStringExtra("filename"));

        trimmer trimmer = Robolectric.buildActivity(trimmer.class, trim).setup().get();
        ((android.widget.SeekBar) trimmer.findViewById(R.id.trim_start)).setProgress(2);
        // The start moved to 2 s while the end stays at the clip's 61 s, giving "00:02 - 01:01".
        assertEquals("00:02 - 01:01", ((TextView) trimmer.findViewById(R.id.trim_range)).getText().toString());
        trimmer.findViewById(R.id.trim_done).performClick();
        TestHost.waitFor(trimmer::isFinishing);
        Intent result = shadowOf(trimmer).getResultIntent();
        String trimmed = result.getStringExtra("trimfile");
        // 61 − 2 = 59 s is left after the cut.
        assertEquals(59.0, Double.parseDouble(probe(trimmed, "format=duration")), 0.2);

        shadowOf(gallery).receiveResult(trim, Activity.RESULT_OK, result);
        assertEquals(List.of(trimmed), pref("files"));
        // "files" holds the trimmed copy, and "files_dummy" holds the source it came from.
        assertEquals(List.of(longClip), pref("files_dummy"));
        box.performClick();
        // Unticking removes the pick from both lists.
        assertTrue(pref("files").isEmpty() && pref("files_dummy").isEmpty());
    }

    @Test
    public void failedMergeIsSaidAndThePickerStays() throws Exception {
        // a video whose writing stopped halfway: MediaStore lists it, ffmpeg can't read it
        byte[] whole = Files.readAllBytes(clip(new File(dir, "whole.mp4"), 2, true).toPath());
        File cut = new File(dir, "cut.mp4");
        // Keeping only the first half of a valid clip leaves a file that is listed but cannot be
        // merged.
        Files.write(cut.toPath(), Arrays.copyOf(whole, whole.length / 2));
        Media.videos.add(cut.getPath());
        Image_video gallery = open();
        tick(tab(gallery, 1), 0);
        Image_video.doneButton.performClick();
        TestHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Could not merge the picks", ShadowToast.getTextOfLatestToast());
        // After the failure, the dialog is closed and the picker stays open.
        assertFalse(gallery.isFinishing() || ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void atMostEightPicks() throws Exception {
        for (int i = 0; i < 9; i++) Media.images.add(image("p" + i + ".png"));
        Image_video gallery = open();
        MediaTabFragment images = tab(gallery, 0);
        for (int i = 0; i < 8; i++) tick(images, i);
        CheckBox ninth = tick(images, 8);
        assertFalse(ninth.isChecked());
        assertEquals("You can not select more than 8 iteams ..", ShadowToast.getTextOfLatestToast());
        // selectedCount is static on MediaTabFragment and stops at 8.
        assertEquals(8, MediaTabFragment.selectedCount);
        assertEquals(8, pref("files").size());
        // a refused pick leaves room for none; unticking one does
        tick(images, 8);
        assertFalse(ninth.isChecked());
        tick(images, 0);
        // Unticking the first pick frees one place, so the ninth is accepted and the total stays
        // at 8.
        tick(images, 8);
        assertTrue(ninth.isChecked());
        assertEquals(8, pref("files").size());
        // the next visit starts with nothing picked
        open();
        assertEquals(0, MediaTabFragment.selectedCount);
        assertTrue(pref("files").isEmpty());
    }
}

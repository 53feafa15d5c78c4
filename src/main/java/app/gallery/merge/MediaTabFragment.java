/*
 * Lists device images or videos from MediaStore in a paged three-column grid, lets the user tick
 * up to eight items across both tabs, and merges the picks with FFmpeg into one portrait MP4.
 * Ticks are kept in default SharedPreferences as two index-aligned lists: "files" holds the path
 * that will be merged, and "files_dummy" holds the gallery path used to find that entry again when
 * it is unticked. Pressing the shared done button runs mergeVideos on a worker thread. It turns
 * each stored path into a clip under .video_del and concatenates the clips into output.mp4 in the
 * gallery directory. The same worker then reads the merged duration and opens either the trimmer
 * or the preview screen. Videos of a minute or more go to a trimmer on selection, and
 * onActivityResult swaps the trimmed file into "files".
 */
package app.gallery.merge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.CameraVideo.VideoViewPerview;
import com.Ixteria.GallarySelection.TrimmerActivity;
import com.Ixteria.Multiple_Gallery.Image_video;
import com.Ixteria.Multiple_Gallery.trimmer;
import com.Ixteria.R;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;

import app.util.AppContext;
import common.api.ApiClient;
import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves one tab: position 0 loads and shows images, and position 1 loads videos.
 */
public class MediaTabFragment extends Fragment {
    /**
     * Only the adapter matching position is created, in onViewCreated, so the other one stays
     * null.
     */
    public ImageAdapter imageAdapter;
    public VideoAdapter videoAdapter;
    public RecyclerView recyclerView;
    public int position;
    /**
     * Destination of output.mp4; onCreate creates it with any missing parents.
     */
    public File galleryDir;
    public TextView noImageText, noVideoText;
    /**
     * Full path lists read from MediaStore in onCreate; the adapters receive a growing prefix of
     * them, page by page.
     */
    public List<String> imagePaths = new ArrayList<>(), videoPaths = new ArrayList<>();
    public Handler handler = new Handler();
    /**
     * True while a page load is queued, so the scroll listener does not queue another on top of
     * it.
     */
    public boolean isLoading = false;
    /**
     * Reported to the scroll listener as the last-page flag.
     */
    public boolean allLoaded = false;
    public int page = 1;
    /**
     * Static, so shared by every instance: imageLoaded and videoLoaded count the paths already
     * handed to the adapter and index the next one; selectedCount counts ticks from both tabs
     * together against the cap of 8.
     */
    public static int imageLoaded = 0, videoLoaded = 0, selectedCount = 0;
    /**
     * In-memory picks; mergeVideos replaces this list with the one stored under "files".
     */
    public List<String> selectedPaths;
    public AlertDialog progressDialog;
    /**
     * Clips to concatenate, in merge order, one per stored path.
     */
    public List<File> mergeInputs = new ArrayList<>();
    public RelativeLayout layout;
    /**
     * Shared with VideoAdapter, which replaces it with a fresh retriever on each mp4 bind; the
     * done handler reuses it to read the merged file.
     */
    public MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    /**
     * Files deleted after a merge: the per-pick clips and any trimmer output added by
     * onActivityResult.
     */
    public List<File> tempFiles;

    /**
     * Drops both selection lists together so they stay aligned; commit writes them synchronously.
     */
    public static void clearPrefs(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.remove("files");
        editor.remove("files_dummy");
        editor.commit();
    }

    /**
     * Every FFmpeg step blocks until it finishes, so callers must run this off the main thread;
     * the first step that fails throws and ends the merge.
     */
    public static void mergeVideos(MediaTabFragment fragment) throws IOException {
        // mkdir creates only the last directory, so the storage directory from AppContext must
        // already exist.
        File mediaStorageDir = new File(AppContext.getStorageDir().getAbsolutePath() + "/.video_del");

        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdir();
        }
        String dirPath = mediaStorageDir.getAbsolutePath();
        fragment.selectedPaths.clear();
        // A merge tried again after a failed one starts with no clips.
        fragment.mergeInputs.clear();
        Context context = fragment.getContext();
        List<String> files = new ArrayList<>();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            // A missing key falls back to a serialized empty list; a parse failure is only logged
            // and leaves files as the empty list created above.
            String strJson = pref.getString("files", ApiClient.serialize(new ArrayList<>()));
            files = (List<String>) ApiClient.deserialize(strJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

        fragment.selectedPaths = files.size() == 0 ? null : files;
        for (int i = 0; i < fragment.selectedPaths.size(); i++) {

            String filePath = fragment.selectedPaths.get(i);
            // Only a last dot-segment equal to "mp4" takes the copy branch; every other path goes
            // through the still-image encoder.
            String[] array = filePath.split("\\.");
            Log.e("path", filePath);
            if (array[array.length - 1].equals("mp4")) {
                // Streams are copied without re-encoding; only the frame rate flag and a 30k track
                // timescale are applied, the same as for the image clips, so every concat input
                // shares one timescale.
                fragment.runFfmpeg(new String[]{"-y", "-i", fragment.selectedPaths.get(i), "-r", "24", "-video_track_timescale", "30k", "-c:a", "copy", "-c:v", "copy",
                        "-preset", "ultrafast", new File(dirPath + "/out1_" + i + ".mp4").getPath()}, dirPath + "/out1_" + i + ".mp4");

                // The index i keeps names apart, so three picks give out1_0.mp4, out1_1.mp4 and
                // out1_2.mp4; each goes into tempFiles for deletion and into mergeInputs for
                // concat order.
                fragment.tempFiles.add(new File(dirPath + "/out1_" + i + ".mp4"));
                fragment.mergeInputs.add(new File(dirPath + "/out1_" + i + ".mp4"));
            } else {
                // still images become 3 second clips
                String codec = "libx264";
                // "-loop 1" repeats the single frame and "-t 3" stops it at three seconds; the
                // scale filter rounds width and height down to even numbers, as yuv420p needs, so
                // 1081x721 becomes 1080x720.
                fragment.runFfmpeg(new String[]{"-y", "-loop", "1", "-i", fragment.selectedPaths.get(i), "-c:v", codec, "-t", "3", "-r", "24", "-pix_fmt", "yuv420p",
                        "-vf", "scale=iw-mod(iw\\,2):ih-mod(ih\\,2)", "-video_track_timescale", "30k", "-c:a", "aac -ac 6 -ar 44100 -shortest", "-preset", "ultrafast",
                        new File(dirPath + "/out1_" + i + ".mp4").getPath()}, dirPath + "/out1_" + i + ".mp4");

                fragment.tempFiles.add(new File(dirPath + "/out1_" + i + ".mp4"));
                fragment.mergeInputs.add(new File(dirPath + "/out1_" + i + ".mp4"));
            }
        }
        // Arguments are joined with '|' and split on it before FFmpeg runs, so no path may contain
        // '|'.
        StringBuilder command = new StringBuilder("-y|");

        // With n clips the inputs are numbered 0 to n-1, and the silent source appended after the
        // last one becomes input n.
        for (int i = 0; i < fragment.mergeInputs.size(); i++) {
            if (i != fragment.mergeInputs.size() - 1)
                command.append("-i|").append(fragment.mergeInputs.get(i).getPath()).append("|");

            else {
                command.append("-i|").append(fragment.mergeInputs.get(i).getPath()).append("|");
                // extra silent input, used for clips without an audio track
                command.append("-f|lavfi|-t|0.1|-i|anullsrc=channel_layout=stereo:sample_rate=44100|");
            }
        }

        command.append("-filter_complex|");
        for (int i = 0; i < fragment.mergeInputs.size(); i++) {
            // Each clip is scaled to fit inside 720x1280 and padded with black, centred (-1
            // offsets). For example, 1920x1080 scales to 720x405 and gets bands above and below.
            // SAR is then set to 1:1 so concat sees matching frames.
            command.append("[").append(i).append(":v]scale=720 :1280:force_original_aspect_ratio=decrease,pad=720 :1280 :-1:-1:color=black[video").append(i).append("];[video").append(i).append("]setsar=1:1[vv").append(i).append("];");
        }


        // concat needs one video and one audio stream per segment in order, so each [vvi] is
        // paired with its own audio or with the silent input n.
        for (int i = 0; i < fragment.mergeInputs.size(); i++) {
            String path = fragment.mergeInputs.get(i).getAbsolutePath();

            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            metaRetriever.setDataSource(path);
            // The retriever reports "yes" when the clip has an audio track; null or any other
            // value counts as no audio.
            String hasAudio = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            boolean hasAudioTrack = false;
            if (hasAudio != null)
                if (hasAudio.equals("yes"))
                    hasAudioTrack = true;

            if (hasAudioTrack) {
                command.append("[vv").append(i).append("][").append(i);
            } else {
                // With three clips where only the second lacks audio, this builds
                // [vv0][0:a][vv1][3:a][vv2][2:a].
                command.append("[vv").append(i).append("][").append(fragment.mergeInputs.size());
            }

            command.append(":a]");

        }
        // Joins the n segments into one video label [v] and one audio label [a].
        command.append("concat=n=" + fragment.mergeInputs.size() + ":v=1:a=1 [v][a]");
        command.append(";[v]setsar=1:1[v1]");

        // The merged stream is re-encoded with libx264 at CRF 27; the leading -y lets each run
        // overwrite the previous output.mp4.
        command.append("|-map|[v1]|-map|[a]|-vcodec|libx264|-crf|27|-preset|ultrafast|-vsync|2|" + fragment.galleryDir + "/output.mp4");
        Log.e("command", command.toString());

        // The last step; on success runFfmpeg hands output.mp4 to the media scanner.
        fragment.runFfmpeg(command.toString().split("\\|"), fragment.galleryDir + "/output.mp4");
    }

    /**
     * Finds the first files_dummy entry equal to url and removes the same index from both lists.
     * With no match, both lists are written back unchanged.
     */
    public static void removeFromPrefs(Context context, String url) {
        List<String> files = new ArrayList<>();
        List<String> filesDummy = new ArrayList<>();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        try {
            String strJson = pref.getString("files", ApiClient.serialize(new ArrayList<>()));
            files = (List<String>) ApiClient.deserialize(strJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String strJsonDummy = pref.getString("files_dummy", ApiClient.serialize(new ArrayList<>()));
            filesDummy = (List<String>) ApiClient.deserialize(strJsonDummy);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Callers add to both lists together, so index i in files_dummy names the entry at index i
        // in files; break stops after the first of any duplicates.
        for (int i = 0; i < filesDummy.size(); i++) {
            if (filesDummy.get(i).contentEquals(url)) {
                files.remove(i);
                filesDummy.remove(i);
                break;
            }
        }
        try {
            String strJson1 = ApiClient.serialize((Serializable) files);
            editor.putString("files", strJson1).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String strJsonUpdated = ApiClient.serialize((Serializable) filesDummy);
            editor.putString("files_dummy", strJsonUpdated).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

        editor.commit();
    }

    /**
     * Appends to "files" without a duplicate check; the matching files_dummy entry must be added
     * with saveDummyFile to keep indexes aligned.
     */
    public static void saveSelectedFile(Context context, String url) {
        List<String> files = new ArrayList<>();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        try {
            String strJson = pref.getString("files", ApiClient.serialize(new ArrayList<>()));
            files = (List<String>) ApiClient.deserialize(strJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        files.add(url);
        try {
            String strJsonUpdated = ApiClient.serialize((Serializable) files);
            editor.putString("files", strJsonUpdated).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * Counterpart of saveSelectedFile for "files_dummy", which removeFromPrefs searches by gallery
     * path.
     */
    public static void saveDummyFile(Context context, String url) {
        List<String> files = new ArrayList<>();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        try {
            String strJson = pref.getString("files_dummy", ApiClient.serialize(new ArrayList<>()));
            files = (List<String>) ApiClient.deserialize(strJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        files.add(url);
        Log.e("value", url);
        try {
            String strJsonUpdated = ApiClient.serialize((Serializable) files);
            editor.putString("files_dummy", strJsonUpdated).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * Stores the tab index under "pos", which onCreate reads back; a fragment created without
     * these arguments fails there.
     */
    public static Fragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("pos", position);
        Fragment fragment = new MediaTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Position 0 gets the image layout; any other value gets the video layout.
        return inflater.inflate(position == 0 ? R.layout.fragment_tab_image : R.layout.fragment_tab_video, container, false);
    }

    /**
     * The file is handed to the media scanner only when FFmpeg returns success. A failed run
     * throws, so the merge stops at the step that failed.
     */
    public final void runFfmpeg(String[] command, String path) throws IOException {

        // FFmpeg.execute blocks until the command ends and returns its code.
        if (FFmpeg.execute(command) == Config.RETURN_CODE_SUCCESS) {
            MediaScannerConnection.scanFile(getActivity(),
                    new String[]{path},
                    new String[]{"video/mp4"},
                    null);
            Log.e("hii", "success");

        } else {
            throw new IOException("FFmpeg failed to write " + path);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt("pos");
        selectedPaths = new ArrayList<>();
        tempFiles = new ArrayList<>();

        // Loads every image path from external MediaStore, with no filter and the provider's
        // default order.
        if (position == 0) {
            imageLoaded = 0;
            Log.e("counter", String.valueOf(MediaTabFragment.imageLoaded));
            Activity activity = getActivity();
            List<String> imagePaths = new ArrayList<>();
            Uri uri;
            Cursor cursor;
            int dataColumn, folderNameColumn;
            String absolutePathOfImage = null;
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            String[] projection = {MediaStore.MediaColumns.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

            cursor = activity.getContentResolver().query(uri, projection, null,
                    null, null);

            dataColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            folderNameColumn = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            while (cursor.moveToNext()) {

                absolutePathOfImage = cursor.getString(dataColumn);
                String[] array = absolutePathOfImage.split("\\.");
                // GIFs are skipped by a case-sensitive match of the last dot-segment: "a/b.gif" is
                // dropped and "a/b.GIF" is kept.
                if (!array[array.length - 1].equals("gif")) {
                    imagePaths.add(absolutePathOfImage);

                } else
                    Log.e("remove", "done");

            }

            cursor.close();
            // Replaces the field with the local list, so each onCreate starts from a fresh query.
            this.imagePaths = imagePaths;


        }


        // Same query over the video table, with the same GIF filter.
        if (position == 1) {
            videoLoaded = 0;

            Activity activity = getActivity();
            List<String> videoPaths = new ArrayList<>();
            Uri uri;
            Cursor cursor;
            int dataColumn, folderNameColumn;
            String absolutePath = null;
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

            String[] projection = {MediaStore.MediaColumns.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

            cursor = activity.getContentResolver().query(uri, projection, null,
                    null, null);

            dataColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            folderNameColumn = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            while (cursor.moveToNext()) {

                absolutePath = cursor.getString(dataColumn);
                String[] array = absolutePath.split("\\.");
                if (!array[array.length - 1].equals("gif")) {
                    videoPaths.add(absolutePath);

                } else
                    Log.e("remove", "done");

            }

            cursor.close();
            this.videoPaths = videoPaths;


        }
        galleryDir = new File(AppContext.getStorageDir().getAbsolutePath() + "/gallery/");
        if (!galleryDir.exists()) {
            galleryDir.mkdirs();

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {

                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {

                    // Asks for storage access only when it is not granted and no rationale is due;
                    // any exception here is only logged.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 786);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        layout = view.findViewById(R.id.relll);

        recyclerView = view.findViewById(R.id.recycle);
        noImageText = view.findViewById(R.id.text_noimage);
        noVideoText = view.findViewById(R.id.text_novideo);
        // One dialog per fragment, shown for the whole merge.
        progressDialog = ApiClient.createProgressDialog(getActivity(), "Please Wait");

        // The done button is a static view on Image_video, so each tab's onViewCreated replaces
        // the listener; the most recently created tab handles the press.
        Image_video.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();
                // Not cancelable, so the user cannot dismiss the dialog while the worker is still
                // merging.
                progressDialog.setCancelable(false);
                // A worker thread, because mergeVideos blocks on each FFmpeg run.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mergeVideos(MediaTabFragment.this);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A failed step leaves no merged file: say so and stay on the picker.
                            getActivity().runOnUiThread(() -> {
                                progressDialog.dismiss();
                                Toasty.error(getActivity(), "Could not merge the picks", Toast.LENGTH_LONG).show();
                            });
                            return;
                        }

                        // This reads the merged file, so it must come after mergeVideos and before
                        // the temp files are deleted.
                        retriever.setDataSource(galleryDir + "/output.mp4");
                        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        long timeInmillisec = Long.parseLong(time);
                        // Duration arrives in milliseconds. For example, 75000 ms gives 75 s and 1
                        // minute, so the trimmer opens; 45000 ms gives 0 minutes and the preview.
                        long duration = timeInmillisec / 1000;

                        long minutes = (duration / 60) % 60;
                        // Deletes the per-pick clips and trimmer outputs only after the merged
                        // file has been read; output.mp4 itself stays.
                        for (int i = 0; i < tempFiles.size(); i++) {
                            tempFiles.get(i).delete();
                            Log.e("delet",String.valueOf(i));
                        }
                        // a minute or longer has to be trimmed first
                        if (minutes > 0) {
                            Intent i = new Intent(getContext(), TrimmerActivity.class);

                            startActivity(i);
                        } else {
                            // The preview gets the merged path under "videotrim" and starts with
                            // request code 1500.
                            Intent i = new Intent(getContext(), VideoViewPerview.class);
                            i.putExtra("audioId", "");
                            i.putExtra("Trim", true);
                            i.putExtra("img_flag", false);
                            i.putExtra("videotrim", galleryDir.getAbsolutePath() + "/output.mp4");
                            startActivityForResult(i, 1500);
                        }

                        // The picker screen closes right after the next screen is launched.
                        getActivity().finish();

                    }
                }).start();

            }
        });


        if (position == 0) {
            // With no images, only the empty-state text is shown and no adapter or listener is
            // set.
            if (imagePaths.size() != 0) {
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
                recyclerView.setLayoutManager(layoutManager);
                imageAdapter = new ImageAdapter();
                recyclerView.setAdapter(imageAdapter);

                // Pages are added when the scroll listener calls loadMoreItems; isLastPage and
                // isLoading gate those calls.
                recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
                    @Override
                    public boolean isLastPage() {
                        return allLoaded;
                    }

                    @Override
                    public boolean isLoading() {

                        return isLoading;
                    }

                    @Override
                    public void loadMoreItems() {
                        // Set before the post so a second scroll event cannot queue another page
                        // before this one runs.
                        isLoading = true;
                        page++;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Runs for i from 0 to 100 inclusive, so each image page adds up
                                // to 101 paths and stops early at the end of imagePaths.
                                for (int i = 0; i <= 100; i++) {

                                    if (imageLoaded < imagePaths.size()) {

                                        imageAdapter.paths.add(imagePaths.get(imageLoaded));
                                        // The adapter list grows only here and in the first page,
                                        // and the counter starts at 0 in onCreate, so imageLoaded
                                        // is the new item's position: after 20 items, the next one
                                        // is inserted at 20.
                                        imageAdapter.notifyItemRangeInserted(imageLoaded, 1);
                                        imageLoaded = imageLoaded + 1;

                                    }
                                }
                                isLoading = false;
                            }
                        });
                    }
                });

                // First page of up to 20 images, shown before any scrolling.
                for (int i = 0; i < 20; i++) {

                    if (imageLoaded < imagePaths.size()) {

                        imageAdapter.paths.add(imagePaths.get(imageLoaded));
                        imageAdapter.notifyItemRangeInserted(imageLoaded, 1);
                        imageLoaded = imageLoaded + 1;

                    }
                }
            } else
                noImageText.setVisibility(View.VISIBLE);

        } else {


            // Video branch, with the same paging scheme but 20 items per scroll page.
            if (videoPaths.size() != 0) {
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
                recyclerView.setLayoutManager(layoutManager);
                videoAdapter = new VideoAdapter();
                recyclerView.setAdapter(videoAdapter);
                recyclerView.setHasFixedSize(true);
                recyclerView.setItemViewCacheSize(imagePaths.size());

                recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
                    @Override
                    public boolean isLastPage() {
                        return allLoaded;
                    }

                    @Override
                    public boolean isLoading() {

                        return isLoading;
                    }

                    @Override
                    public void loadMoreItems() {
                        isLoading = true;
                        page++;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Each video page adds up to 20 paths.
                                for (int i = 0; i < 20; i++) {

                                    if (videoLoaded < videoPaths.size()) {

                                        videoAdapter.paths.add(videoPaths.get(videoLoaded));
                                        videoAdapter.notifyItemRangeInserted(videoLoaded, 1);
                                        videoLoaded = videoLoaded + 1;

                                    }
                                }
                                isLoading = false;

                            }
                        });


                    }
                });
                // First page of up to 20 videos.
                for (int i = 0; i < 20; i++) {

                    if (videoLoaded < videoPaths.size()) {

                        videoAdapter.paths.add(videoPaths.get(videoLoaded));
                        videoAdapter.notifyItemRangeInserted(videoLoaded, 1);
                        videoLoaded = videoLoaded + 1;

                    }
                }

            } else
                noVideoText.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Binds image paths to grid cells and turns checkbox ticks into stored selections.
     */
    public class ImageAdapter extends RecyclerView.Adapter {

        public List<String> paths = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_iteam, parent, false);
            return new ImageAdapter.ImageHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            ImageHolder viewHolder = (ImageHolder) holder;

            // Each holder's checkbox is tagged with the position it currently shows.
            viewHolder.checkBox.setTag(Integer.valueOf(position));

            (Glide.with(getContext()).load(paths.get(position))).into(viewHolder.thumbnail);

            // A new listener is attached on every bind, replacing the one from any earlier bind of
            // this holder.
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        // selectedCount is static, so ticks on both tabs count toward the same
                        // limit of 8.
                        if (selectedCount < 8) {
                            selectedCount = selectedCount + 1;
                            // An image's merge path and lookup path are the same gallery path.
                            saveSelectedFile(getContext(), paths.get(position));
                            saveDummyFile(getContext(), paths.get(position));
                            // Also records the pick in memory, though mergeVideos reads "files"
                            // instead.
                            getFragment().selectedPaths.add(paths.get(position));
                            Image_video.doneButton.setVisibility(View.VISIBLE);
                            Log.e("plus", String.valueOf(selectedCount));
                        } else {

                            // Unticking inside the listener does not call it again (the
                            // CheckBox skips nested calls), so selectedCount stays as it is.
                            viewHolder.checkBox.setChecked(false);
                            Toasty.warning(getActivity(), "You can not select more than 8 iteams ..", Toast.LENGTH_LONG).show();

                        }


                    } else {
                        // Unticking undoes the count; at zero the done button is hidden again.
                        selectedCount = selectedCount - 1;
                        if (selectedCount == 0)
                            Image_video.doneButton.setVisibility(View.GONE);
                        Log.e("minus", String.valueOf(selectedCount));
                        // Removes the pick by its gallery path, which matches the files_dummy
                        // entry.
                        removeFromPrefs(getContext(), paths.get(position));
                    }
                }
            });


        }

        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type, so RecyclerView reuses a holder only for the
            // same position and a checkbox keeps its ticked state with its item.
            return position;
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return paths.size();
        }


        /**
         * Gives the listener the outer fragment explicitly.
         */
        final MediaTabFragment getFragment() {
            return MediaTabFragment.this;
        }

        public class ImageHolder extends RecyclerView.ViewHolder {

            public ImageView thumbnail;

            public CheckBox checkBox;
            public TextView timeText;


            public ImageHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.iteam);
                checkBox = itemView.findViewById(R.id.check);
                timeText = itemView.findViewById(R.id.time);


            }
        }
    }

    /**
     * Like ImageAdapter, but mp4 cells also show a duration, and long clips are sent to the
     * trimmer when ticked.
     */
    public class VideoAdapter extends RecyclerView.Adapter {

        public List<String> paths = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_iteam, parent, false);
            return new VideoAdapter.VideoHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            VideoHolder viewHolder = (VideoHolder) holder;

            viewHolder.checkBox.setTag(Integer.valueOf(position));
            String filePath = paths.get(position);
            String[] array = filePath.split("\\.");
            // Only paths ending in "mp4" get a duration label and a thumbnail; other cells keep
            // the layout defaults.
            if (array[array.length - 1].equals("mp4")) {


                // Stores a fresh retriever in the fragment's shared field on each mp4 bind.
                retriever = new MediaMetadataRetriever();
                try {
                    // A failed setDataSource is only logged, and the following read is still
                    // attempted.
                    retriever.setDataSource(getContext(), Uri.parse(filePath));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (time != null) {
                    viewHolder.timeText.setVisibility(View.VISIBLE);
                    // getTimeString formats the milliseconds, so 125000 becomes "02:05".
                    viewHolder.timeText.setText(getTimeString(Long.parseLong(time)));
                }

                Glide.with(getContext()).load(Uri.fromFile(new File(paths.get(position)))).into(viewHolder.thumbnail);
            }
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        if (selectedCount < 8) {
                            selectedCount = selectedCount + 1;
                            // Reads minutes back from the label: "02:05" splits into ["02","05"],
                            // and the second-to-last part, "02", is 2.
                            String item = viewHolder.timeText.getText().toString();
                            String[] array = item.split(":");
                            // clips of a minute or more go to the trimmer first
                            if (Integer.parseInt(array[array.length - 2]) > 0) {
                                // The original path is saved here. The trimmed path takes its place
                                // in "files" when the trimmer returns (request code 1).
                                saveSelectedFile(getContext(), paths.get(position));
                                saveDummyFile(getContext(), paths.get(position));
                                // The trimmer gets the gallery path under "filename";
                                // selectedPaths is not updated here because onActivityResult adds
                                // the trimmed path.
                                Intent intent = new Intent(getContext(), trimmer.class);

                                intent.putExtra("filename", paths.get(position));
                                Log.e("filenamr", paths.get(position));
                                // Request code 1 is the one onActivityResult checks for trimmer
                                // results.
                                startActivityForResult(intent, 1);
                            } else {
                                saveSelectedFile(getContext(), paths.get(position));
                                saveDummyFile(getContext(), paths.get(position));
                                getFragment().selectedPaths.add(paths.get(position));
                            }

                            Image_video.doneButton.setVisibility(View.VISIBLE);
                            Log.e("plus", String.valueOf(selectedCount));
                        } else {

                            viewHolder.checkBox.setChecked(false);
                            Toasty.warning(getActivity(), "You can not select more than 8 iteams ..", Toast.LENGTH_LONG).show();

                        }


                    } else {
                        // Same untick handling as ImageAdapter: decrement, hide done at zero,
                        // remove by gallery path.
                        selectedCount = selectedCount - 1;
                        if (selectedCount == 0)
                            Image_video.doneButton.setVisibility(View.GONE);
                        Log.e("minus", String.valueOf(selectedCount));
                        removeFromPrefs(getContext(), paths.get(position));
                    }
                }
            });


        }

        @Override
        public int getItemViewType(int position) {
            // One view type per position, as in ImageAdapter.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return paths.size();
        }


        final MediaTabFragment getFragment() {
            return MediaTabFragment.this;
        }

        public class VideoHolder extends RecyclerView.ViewHolder {

            public ImageView thumbnail;
            public CheckBox checkBox;
            public TextView timeText;


            public VideoHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.iteam);
                checkBox = itemView.findViewById(R.id.check);
                timeText = itemView.findViewById(R.id.time);
            }
        }


    }

    /**
     * Resets the page counters so the next instance starts paging at 0; selectedCount is left as
     * is.
     */
    @Override
    public void onDestroy() {
        videoLoaded = 0;
        imageLoaded = 0;
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only trimmer results that came back with RESULT_OK.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The trimmer returns the trimmed path under "trimfile" and the original gallery path
            // under "filename".
            final String filename = data.getStringExtra("trimfile");
            Log.e("hii", filename);
            // The trimmed file is deleted with the other temporary clips after a merge.
            tempFiles.add(new File(filename));
            // Drops the original pair, then appends the trimmed path with the original as its
            // lookup key. The pick keeps index alignment but moves to the end of the merge order.
            removeFromPrefs(getContext(), data.getStringExtra("filename"));
            saveSelectedFile(getContext(), filename);
            saveDummyFile(getContext(), data.getStringExtra("filename"));
            selectedPaths.add(filename);

        }
    }

    /**
     * Turns milliseconds into "mm:ss", or "hh:mm:ss" when hours is above zero. For example,
     * 3725000 ms gives 3725 s, which is 1 h 2 min 5 s and prints as "01:02:05".
     */
    private String getTimeString(long duration) {
        duration = duration / 1000;

        // Hours wrap at 24, and minutes and seconds wrap at 60.
        long hours = duration / 3600 % 24;
        long minutes = (duration / 60) % 60;
        long seconds = duration % 60;

        if (hours > 0)
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        else
            return String.format("%02d:%02d", minutes, seconds);

    }


}

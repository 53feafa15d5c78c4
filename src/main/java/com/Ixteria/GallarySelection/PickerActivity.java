/*
 * Gallery picker screen with a single videos page. onCreate wires the views, the pager and its
 * tab, then either loads media at once or asks for storage permission and loads it in
 * onRequestPermissionsResult. loadAlbums queries the media store, fills the images and videos
 * lists through loadImagesAndVideos, groups rows into albums by folder name and hands them to the
 * loader published in the static ApiClient fields. Selection callbacks arrive in onMediaSelected:
 * checked images are decoded with Glide and written by saveBitmapToTemp as JPEGs plus a list file
 * under the cache's Ustar/temp folder, while each checked video opens TrimmerActivity. A network
 * listener swaps the picker for an error layout while offline and is removed in onDestroy.
 */
package com.Ixteria.GallarySelection;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.Ixteria.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.tabs.TabLayout;

import common.api.ApiClient;

import com.mediapicker.media.Album;
import com.mediapicker.media.AlbumAdapter;
import com.mediapicker.media.AlbumSelectionListener;
import com.mediapicker.media.DoneClickListener;
import com.mediapicker.media.ImageItem;
import com.mediapicker.media.MediaItem;
import com.mediapicker.media.MediaLoader;
import com.mediapicker.media.MediaLoaderImpl;
import com.mediapicker.media.MediaSelectionListener;
import com.mediapicker.media.SelectedImage;
import com.mediapicker.media.VideosFragment;
import com.mediapicker.media.VideoItem;
import app.network.ConnectionListener;
import app.network.NetworkMonitor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PickerActivity extends AppCompatActivity implements MediaSelectionListener, AlbumSelectionListener, ConnectionListener {
    /**
     * Static, so the limits read in onCreate are shared by every instance and stay set after this
     * screen closes; both are 0 when the starting intent lacks the extra.
     */
    public static int imagesLimit,videosLimit;
    public SharedPreferences prefs;
    /**
     * Both selection lists are replaced by new empty lists at the start of every onMediaSelected
     * call.
     */
    public ArrayList<SelectedImage> selectedImages;
    public ArrayList<VideoItem> selectedVideos;
    public AnimationlessViewpager viewPager;
    public RelativeLayout addViewLayout;
    public ImageView dropdownArrow;
    public RecyclerView selectedRecycler;
    public TextView doneButton;
    public AlbumAdapter albumAdapter;
    public RecyclerView albumsRecycler;
    /**
     * Receives every Files row read by loadAlbums, newest first; it is appended to and never
     * cleared, so a second loadAlbums call adds the same rows again.
     */
    public ArrayList<MediaItem> allImageItems = new ArrayList<>();
    public ArrayList<Album> albumList = new ArrayList<>();
    public ArrayList<Integer> selectedIds = new ArrayList<>();
    public MediaLoader mediaLoader;
    public int selectedCount = 0;
    /**
     * Page index last reported by the pager listener, handed to AlbumAdapter whenever the album
     * list is rebuilt.
     */
    public int currentPage;
    public TextView albumSelectionText;
    /**
     * Filled by loadImagesAndVideos, newest first; both stay null until the first load runs.
     */
    public ArrayList<ImageItem> images;
    public ArrayList<VideoItem> videos;
    public FragmentAdapter pagerAdapter;
    public RelativeLayout selectionLayout;
    public TabLayout tabLayout;
    public Button nextButton;
    public VideosFragment videosFragment;
    public RelativeLayout pickerLayout, networkErrorLayout;
    public NetworkMonitor networkMonitor;
    /**
     * Static and reassigned on every saveBitmapToTemp call; after one full call they point at the
     * cache's Ustar and Ustar/temp folders.
     */
    public static File ustarDir, tempDir;
    public String selectedVideoPath;
    public ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // OR-ing keeps the system UI flags already set and only adds the light status bar flag,
        // giving dark icons on the white bar set next.
        getWindow().getDecorView().setSystemUiVisibility(getWindow()
                .getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
        setContentView(R.layout.activity_picker);
        Intent intent = getIntent();
        prefs = getSharedPreferences("MyValue", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // A missing extra reads as 0 for either limit.
        imagesLimit = intent.getIntExtra("IMAGES_LIMIT", 0);
        videosLimit = intent.getIntExtra("VIDEOS_LIMIT", 0);
        int requestResultCode = intent.getIntExtra("REQUEST_RESULT_CODE", 0);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        albumSelectionText = findViewById(R.id.albumselection);
        dropdownArrow = findViewById(R.id.dropdown);
        pickerLayout = findViewById(R.id.relpicker);
        networkErrorLayout = findViewById(R.id.relnetworkerror);
        backButton = findViewById(R.id.imgback);
        doneButton = findViewById(R.id.done);
        albumsRecycler = findViewById(R.id.albumsrecyclerview);
        addViewLayout = findViewById(R.id.Rel_addview);
        nextButton = findViewById(R.id.btn_next);
        // Done starts invisible; toggleAlbumDropdown later sets it GONE.
        doneButton.setVisibility(View.INVISIBLE);
        selectedRecycler = findViewById(R.id.Recy_itemadd);
        selectionLayout = findViewById(R.id.relselection);
        selectedRecycler.setHasFixedSize(true);
        // reverseLayout true starts the horizontal list at the end edge, so item 0 sits at the
        // right in a left-to-right layout.
        selectedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));

        // Registering here means onConnectionChanged can fire any time while this screen is alive,
        // until onDestroy removes the listener.
        networkMonitor = NetworkMonitor.getInstance();
        networkMonitor.addListener(this);
        // With permission already held, media loads right here during onCreate; otherwise the
        // answer arrives later in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadAlbums();
        } else {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "App needs to view thumbnails", Toast.LENGTH_SHORT).show();
            }
            // Request code 0 is the value onRequestPermissionsResult checks before loading.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        }
        // videos is still null here when permission was not yet granted; the list loaded later
        // is handed to the adapter in onRequestPermissionsResult.
        videosFragment = new VideosFragment(videos, this.selectedCount);
        // The adapter gets just this one fragment, so the pager has one page and the tab layout
        // one tab, at index 0.
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager());
        pagerAdapter.fragments.add(videosFragment);
        pagerAdapter.fragmentTitles.add("VIDEOS");
        // The fragment must be in the list before setAdapter, since getCount reads the list size;
        // setupWithViewPager then builds the tabs from the adapter.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // This local shadows the videos field for the rest of onCreate. The listener below looks
        // the text up with findViewById(R.id.tab), and findViewById also matches the view itself,
        // so the root of custom_tab needs that id or the lookup returns null.
        TextView videos = (TextView) LayoutInflater.from(PickerActivity.this).inflate(R.layout.custom_tab, null);
        videos.setText("Videos");
        videos.setBackground(this.getResources().getDrawable(R.drawable.tab_right_select));
        videos.setTextColor(this.getResources().getColor(R.color.white));
        videos.setPadding(150, 20, 150, 20);
        // getTabAt(0) is non-null only because setupWithViewPager ran above with a one-page
        // adapter.
        TabLayout.Tab videoTab = tabLayout.getTabAt(0);
        videoTab.setCustomView(videos);
        // Selected tabs get the filled background and white text; unselected ones lose the
        // background and take the edit-text colour.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only tabs that were given a custom view can pass here, as getCustomView is
                // dereferenced without a check.
                View tabView = tab.getCustomView();
                TextView text = tabView.findViewById(R.id.tab);
                text.setBackground(PickerActivity.this.getResources().getDrawable(R.drawable.tab_right_select));
                text.setTextColor(PickerActivity.this.getResources().getColor(R.color.white));
                text.setPadding(20, 20, 20, 20);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                TextView text = tabView.findViewById(R.id.tab);
                text.setTextColor(PickerActivity.this.getResources().getColor(R.color.edittextcolor));
                text.setBackground(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        }
        );
        // The on-screen back arrow takes the same path as the system back button, including the
        // slide transition.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While dragging, position is the page at the left edge, so currentPage can
                // briefly name the previous page until onPageSelected sets the new one.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }
        });
        doneButton.setOnClickListener(new DoneClickListener(this));
        // Each tap alternates the album list between shown and hidden; see toggleAlbumDropdown.
        albumSelectionText.setOnClickListener(v -> toggleAlbumDropdown());
    }

    /**
     * Pager adapter over two parallel lists where a fragment and its title are added at the same
     * index; getItem and getCount read only the fragments list.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> fragmentTitles = new ArrayList<>();

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // position runs from 0 to getCount() - 1; any other value throws
            // IndexOutOfBoundsException from the list.
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }
    }

    // Saves the bitmap into the temp folder and lists it in video.txt for FFmpeg.
    public static void saveBitmapToTemp(PickerActivity context, Bitmap bmp, String name) {
        // Each call adds one line to the list file before writing the image itself, so a line is
        // listed even when the JPEG write that follows fails; all failures here are only printed.
        File cacheDir = context.getCacheDir();
        tempDir = new File(ustarDir, "temp");
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        // ustarDir and tempDir are rebuilt from the cache path on every call, so the files below
        // always land in <cache>/Ustar/temp; mkdirs leaves existing folders alone.
        ustarDir = new File(context.getCacheDir().getAbsolutePath() + "/Ustar");
        tempDir = new File(ustarDir, "temp");
        if (!ustarDir.exists()) {
            ustarDir.mkdirs();
        }
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        File imageFile = new File(tempDir, name);
        // Example: name img_2.jpg gives the line file '<cache>/Ustar/temp/img_2.jpg'.
        String filePath = String.format("file '%s'", imageFile.getAbsolutePath());
        File list = new File(tempDir, "video.txt");
        Log.d("FFMPEG", "File append " + filePath);
        // createNewFile is skipped when the list already exists, so earlier lines survive until
        // onMediaSelected deletes the file.
        if (!list.exists()) {
            try {
                list.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // Opened in append mode, so video.txt keeps the lines of the selection's earlier
            // calls; a name saved twice is listed twice.
            BufferedWriter writer = new BufferedWriter(new FileWriter(list, true));
            writer.append(filePath);
            writer.newLine();
            writer.close();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        // An older picture with the same name is removed before the new one is written.
        if (imageFile.exists()) {
            imageFile.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(imageFile);
            // Quality 100 is the top JPEG setting; flush and close follow so the bytes reach the
            // file before the method returns.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Runs two MediaStore queries, images first and then videos, each sorted newest first by
     * DATE_ADDED, and rebuilds the images and videos lists from their rows.
     */
    public void loadImagesAndVideos(Cursor cursor) {
        images = new ArrayList<>();

        try {
            String[] projection = new String[]{
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.Media.DATE_MODIFIED,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.HEIGHT,
                    MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.TITLE,
                    MediaStore.Images.Media.WIDTH,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.DATE_TAKEN,
                    MediaStore.Images.Media.DESCRIPTION,
                    MediaStore.Images.Media.IS_PRIVATE,
                    MediaStore.Images.Media.LATITUDE,
                    MediaStore.Images.Media.LONGITUDE,
                    MediaStore.Images.Media.MINI_THUMB_MAGIC,
                    MediaStore.Images.Media.ORIENTATION,
                    MediaStore.Images.Media.PICASA_ID

            };

            // The projection asks for every column read below by name, since getColumnIndex
            // returns -1 for a column the cursor lacks.
            Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");


            // A null or empty cursor leaves images empty; any exception, from the query or from a
            // row, is logged, stops the loop and keeps the items added before it.
            if (imageCursor != null && imageCursor.getCount() > 0) {
                if (imageCursor.moveToFirst()) {
                    do {

                        ImageItem mediaImage = new ImageItem();
                        // Images
                        mediaImage.id = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media._ID));
                        mediaImage.path = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        mediaImage.dateAdded = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                        mediaImage.dateModified = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                        mediaImage.displayName = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                        mediaImage.height = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                        mediaImage.mimeType = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                        mediaImage.size = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                        mediaImage.title = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.TITLE));
                        mediaImage.width = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                        mediaImage.bucketName = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                        mediaImage.bucketId = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                        mediaImage.dateTaken = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                        mediaImage.description = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DESCRIPTION));
                        mediaImage.isPrivate = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.IS_PRIVATE));
                        mediaImage.latitude = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.LATITUDE));
                        mediaImage.longitude = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE));
                        mediaImage.miniThumbMagic = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.MINI_THUMB_MAGIC));
                        mediaImage.orientation = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
                        mediaImage.picasaId = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.PICASA_ID));
                        // folderName is the last segment of the parent directory: path
                        // /sdcard/DCIM/Camera/a.jpg gives Camera; a null path or one with no
                        // parent throws and ends the loop through the catch.
                        File currentFile = new File(mediaImage.path);
                        File folder = currentFile.getParentFile();
                        mediaImage.folderName = folder.getName();
                        images.add(mediaImage);
                    } while (imageCursor.moveToNext());
                }
                imageCursor.close();
            }

        } catch (Exception e) {
            Log.e("IMAGES", e.toString());
        }

        // Videos load into a fresh list in the same way, even when the image query failed.
        videos = new ArrayList<>();
        try {
            String[] videoProjection = new String[]{
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DATE_ADDED,
                    MediaStore.Video.Media.DATE_MODIFIED,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.HEIGHT,
                    MediaStore.Video.Media.MIME_TYPE,
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.TITLE,
                    MediaStore.Video.Media.WIDTH,
                    MediaStore.Video.Media.ALBUM,
                    MediaStore.Video.Media.ARTIST,
                    MediaStore.Video.Media.BOOKMARK,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Video.Media.BUCKET_ID,
                    MediaStore.Video.Media.CATEGORY,
                    MediaStore.Video.Media.DATE_TAKEN,
                    MediaStore.Video.Media.DESCRIPTION,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.IS_PRIVATE,
                    MediaStore.Video.Media.LANGUAGE,
                    MediaStore.Video.Media.LATITUDE,
                    MediaStore.Video.Media.LONGITUDE,
                    MediaStore.Video.Media.MINI_THUMB_MAGIC,
                    MediaStore.Video.Media.RESOLUTION,
                    MediaStore.Video.Media.TAGS


            };

            Cursor videoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");


            if (videoCursor != null && videoCursor.getCount() > 0) {
                if (videoCursor.moveToFirst()) {
                    do {

                        VideoItem mediaVideo = new VideoItem();
                        mediaVideo.id = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media._ID));
                        mediaVideo.path = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                        mediaVideo.dateAdded = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
                        mediaVideo.dateModified = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
                        mediaVideo.displayName = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                        mediaVideo.height = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
                        mediaVideo.mimeType = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
                        mediaVideo.size = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                        mediaVideo.title = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                        mediaVideo.width = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
                        mediaVideo.album = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.ALBUM));
                        mediaVideo.artist = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.ARTIST));
                        mediaVideo.bookmark = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.BOOKMARK));
                        mediaVideo.bucketName = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                        mediaVideo.bucketId = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                        mediaVideo.category = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.CATEGORY));
                        mediaVideo.dateTaken = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
                        mediaVideo.description = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DESCRIPTION));
                        mediaVideo.duration = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                        mediaVideo.isPrivate = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.IS_PRIVATE));
                        mediaVideo.language = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.LANGUAGE));
                        mediaVideo.latitude = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.LATITUDE));
                        mediaVideo.longitude = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.LONGITUDE));
                        mediaVideo.miniThumbMagic = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.MINI_THUMB_MAGIC));
                        mediaVideo.resolution = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION));
                        mediaVideo.tags = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.TAGS));
                        // Same folder rule as for images: the parent directory's name, or the
                        // catch when there is none.
                        File videoFile = new File(mediaVideo.path);
                        File videoFolder = videoFile.getParentFile();
                        mediaVideo.folderName = videoFolder.getName();
                        videos.add(mediaVideo);
                    } while (videoCursor.moveToNext());
                }
                videoCursor.close();
            }

        } catch (Exception e) {
            Log.e("VIDEOS", e.toString());
        }
    }

    /**
     * mediaType 0 handles images; any other value handles videos.
     */
    @Override
    public void onMediaSelected(int position, final int mediaType) {
        selectedVideos = new ArrayList<>();
        selectedImages = new ArrayList<>();
        // A one-slot array lets the Glide callbacks, which run later, share and raise one counter,
        // since inner classes can only capture effectively final locals.
        final int[] count = {0};

        if (mediaType == 0) {
            // video.txt lists this selection's pictures alone, so the last one's list goes first.
            new File(getCacheDir(), "Ustar/temp/video.txt").delete();
            for (ImageItem image : images) {
                // An image counts only when both its selected and checked flags are true.
                if (image.selected) {
                    if (image.checked) {
                        final SelectedImage selectedImage = new SelectedImage();
                        selectedImage.path = image.path;
                        selectedImages.add(selectedImage);

                        RequestBuilder<Bitmap> builder = Glide.with(this).asBitmap();
                        builder.load(selectedImage.path);
                        // Glide decodes asynchronously, so files are numbered in the order loads
                        // finish, not list order: three checked images give img_1.jpg to img_3.jpg
                        // in completion order.
                        builder.into(new SimpleTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                count[0]++;
                                // Every call appends a line to video.txt, emptied above for
                                // this selection.
                                saveBitmapToTemp(PickerActivity.this, resource, "img_" + count[0] + ".jpg");
                            }

                        });
                    }
                }
            }
        } else{
            // Every video that is both selected and checked starts its own TrimmerActivity with
            // its path, and selectedVideoPath ends up holding the last such path.
            for (VideoItem video : videos) {
                if (video.selected) {
                    if (video.checked) {
                        selectedVideoPath = video.path;
                        Intent trimmerIntent = new Intent(PickerActivity.this, TrimmerActivity.class);
                        trimmerIntent.putExtra("EXTRA_VIDEO_PATH", selectedVideoPath);
                        startActivity(trimmerIntent);
                    }
                }
            }
        }

        if (selectedVideos.size() <= 0) {
            selectedRecycler.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }
    }


    /**
     * Builds albums from one MediaStore Files query covering images and videos, after
     * loadImagesAndVideos has filled the images and videos lists. The first row seen for a folder,
     * the newest because of the DATE_ADDED DESC order, creates the album and becomes its cover;
     * later rows join that album with the same cover id.
     */
    public final void loadAlbums() {
        final Bundle args = new Bundle();

        if (args.containsKey("photoids")) {
            selectedIds = args.getIntegerArrayList("photoids");
        } else {
            selectedIds = new ArrayList<>();
        }

        // albumList is reset to a new empty list here, while the albums built below go to the
        // loader.
        albumList = new ArrayList<>();
        mediaLoader = new MediaLoaderImpl(this);
        // The loader is published through ApiClient.mediaLoader; the finally block below reads it
        // back from there.
        ApiClient.mediaLoader = mediaLoader;

        // Fetch Albums and Items
        ArrayList<Album> allAlbumItems = new ArrayList<>();

        final String[] PROJECTION_BUCKET = {
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Images.Media.BUCKET_ID,
        };

        final String BUCKET_ORDER_BY = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";


        // Expands to media_type=1 OR media_type=3, the image and video type codes, and is passed
        // as a raw WHERE clause with no arguments; each item also stores this string.
        final String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " OR "
                + MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

        // loadInBackground is called directly, so the query runs on the calling thread, which is
        // the main thread when called from onCreate or the permission callback; the cursor is kept
        // in the static ApiClient.mediaCursor.
        ApiClient.mediaCursor = new CursorLoader(this, MediaStore.Files.getContentUri("external"), PROJECTION_BUCKET, selection, null,
                BUCKET_ORDER_BY).loadInBackground();

        Log.e("IMAGES", "" + ApiClient.mediaCursor.getCount());
        // images and videos are filled before the album pass below walks the Files cursor.
        loadImagesAndVideos(ApiClient.mediaCursor);
        ArrayList<String> groupBuckets = new ArrayList<>();
        try {
            if (ApiClient.mediaCursor.getCount() > 0) {
                if (ApiClient.mediaCursor.moveToFirst()) {
                    // Column indexes are looked up once before the loop rather than for each row.
                    int idColumn = ApiClient.mediaCursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                    int pathColumn = ApiClient.mediaCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                    int dateAddedColumn = ApiClient.mediaCursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED);
                    int titleColumn = ApiClient.mediaCursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE);
                    int bucketIdColumn = ApiClient.mediaCursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID);

                    do {
                        String mediaId = ApiClient.mediaCursor.getString(idColumn);
                        String mediaPath = ApiClient.mediaCursor.getString(pathColumn);
                        String dateAdded = ApiClient.mediaCursor.getString(dateAddedColumn);
                        String bucketId = ApiClient.mediaCursor.getString(bucketIdColumn);
                        String mediaTitle = ApiClient.mediaCursor.getString(titleColumn);
                        MediaItem mediaItem = new MediaItem();
                        File f = new File(mediaPath);
                        File parent = f.getParentFile();
                        mediaItem.folderName = parent.getName();
                        mediaItem.path = mediaPath;
                        // Integer.valueOf throws on a null or non-numeric id; the catch then ends
                        // the pass, and the finally hands over the albums built so far.
                        mediaItem.id = Integer.valueOf(mediaId);
                        mediaItem.selection = selection;
                        mediaItem.bucketId = bucketId;
                        mediaItem.dateAdded = dateAdded;

                        // Albums are keyed by folder name alone, so /a/Camera and /b/Camera share
                        // one album. Example: rows x (Camera), y (Download), z (Camera) give
                        // Camera with cover x and items x, z, and Download with cover y.
                        if (!groupBuckets.contains(mediaItem.folderName)) {
                            Album album = new Album();
                            album.coverId = mediaItem.id;
                            mediaItem.coverId = mediaItem.id;
                            album.folderName = mediaItem.folderName;
                            album.coverPath = mediaItem.path;
                            album.items.add(mediaItem);
                            album.bucketId = mediaItem.bucketId;
                            allImageItems.add(mediaItem);
                            allAlbumItems.add(album);
                            groupBuckets.add(album.folderName);
                        } else {
                            // The album is always found, because groupBuckets and allAlbumItems
                            // only ever gain a folder name together.
                            for (int i = 0; i < allAlbumItems.size(); i++) {
                                if (allAlbumItems.get(i).folderName.equals(mediaItem.folderName)) {
                                    mediaItem.coverId = allAlbumItems.get(i).coverId;
                                    allAlbumItems.get(i).items.add(mediaItem);
                                    allImageItems.add(mediaItem);
                                    break;
                                }
                            }
                        }
                    }
                    while (ApiClient.mediaCursor.moveToNext());
                }
                ApiClient.mediaCursor.close();

            }
        } catch (Exception e) {
            // ignored: the albums collected so far are still handed over below
        } finally {
            ((MediaLoaderImpl) ApiClient.mediaLoader).setAlbums(allAlbumItems);
        }
    }

    @Override
    public void onDestroy() {
        // networkMonitor is null if onCreate stopped before registering, so the check keeps this from
        // throwing.
        if (networkMonitor != null) networkMonitor.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onConnectionChanged(boolean isNetworkAvailable) {
        // ApiClient is told first, then the picker and the error layout are swapped so that
        // exactly one of them shows.
        if (isNetworkAvailable) {
            ApiClient.onNetworkAvailable();
            pickerLayout.setVisibility(View.VISIBLE);
            networkErrorLayout.setVisibility(View.GONE);
        } else {
            pickerLayout.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, the home arrow included, closes the screen with the slide transition
        // before the default handling runs.
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only code 0, the one used in onCreate, loads media; other codes go to the default
        // handling.
        if (requestCode == 0) {
            // An empty grantResults means the request was cancelled; a cancel or a denial loads
            // nothing, so the videos page keeps the null list it was built with.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadAlbums();
                // show runs after loadAlbums so the fragment receives the videos list just loaded
                // instead of the null one given to its constructor.
                videosFragment.show(videos);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Each call flips the album list: with no adapter or an empty one it shows albumList,
     * otherwise it swaps in an empty adapter. First tap shows the list and disables Done; second
     * tap hides it and enables Done. If albumList itself is empty, every tap takes the show
     * branch.
     */
    public void toggleAlbumDropdown() {
        dropdownArrow.animate().rotationBy(0f).setDuration(300).setInterpolator(new LinearInterpolator()).start();

        // No adapter yet (the first toggle) counts as an empty list.
        if (albumsRecycler.getAdapter() == null || albumsRecycler.getAdapter().getItemCount() == 0) {
            // The adapter is rebuilt with the current currentPage on each show.
            albumAdapter = new AlbumAdapter(albumList, this, PickerActivity.this, currentPage);
            albumsRecycler.setAdapter(albumAdapter);
            dropdownArrow.setImageResource(R.drawable.ic_dropdown_rotate);
            // A failure loading or starting the animation is only printed, and Done stays disabled
            // either way.
            try {
                doneButton.setEnabled(false);
                Animation animation = AnimationUtils.loadAnimation(PickerActivity.this, R.anim.scale_down);
                doneButton.startAnimation(animation);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Hiding is done by replacing the adapter with one over an empty list, which makes the
            // next call take the show branch.
            final ArrayList<Album> noAlbums = new ArrayList<>();
            albumAdapter = new AlbumAdapter(noAlbums, this, PickerActivity.this, currentPage);
            albumsRecycler.setAdapter(albumAdapter);
            dropdownArrow.setImageResource(R.drawable.ic_dropdown);
            doneButton.setEnabled(true);

        }
        // Done ends up GONE after both branches, so enabling it above does not make it visible.
        doneButton.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // The slide transition is applied after finishing, matching onOptionsItemSelected and the
        // back arrow.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
    }
}

/*
 * Displays sound categories in a four-column grid and returns a chosen sound to the activity that
 * started this screen. A server sound is downloaded to one cache file, and its path, id and name
 * become this activity's result. A sound picked on the Audio_selection screen is passed straight
 * through as the result. A local audio file picked from the system is resolved to a file path and
 * uploaded with a generated cover image, after which the categories reload. The methods share the
 * session user map, the API service, the progress view, the favourites array and a single preview
 * MediaPlayer, and a NetworkMonitor listener switches between the content and the network-error
 * view.
 */
package com.Ixteria.DalteLio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.R;
import com.Ixteria.ApiUitls.UserService;
import com.google.gson.Gson;

import common.api.ApiClient;

import app.network.ConnectionListener;
import app.network.NetworkMonitor;
import app.session.SessionManager;

import app.daltelio.CategoryTextWatcher;
import app.daltelio.SoundCategoryAdapter;
import app.daltelio.DiscoverClickListener;
import app.daltelio.FavouriteAdapter;
import app.daltelio.FavouriteListCallback;
import app.daltelio.FavouriteRequester;
import app.daltelio.FavouritesClickListener;
import app.daltelio.PlaybackCompleteListener;
import app.daltelio.FilePathHelper;
import app.daltelio.ScrollListener;
import app.daltelio.SearchTextWatcher;
import app.daltelio.SoundCategoryCallback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the favourites adapter's requester and playback listener and as the network monitor's
 * listener, so those objects call back into the public fields and methods here.
 */
public class DalteLio extends AppCompatActivity implements FavouriteRequester, FavouriteAdapter.PlaybackListener, ConnectionListener {
    public LinearLayout selectionLayout;
    public ImageView backbutton;
    public ImageView browse;
    public SoundCategoryAdapter categoryAdapter;
    public RecyclerView favrecy;
    public RecyclerView categoryRecycler;
    public GridLayoutManager gridlayout;
    public LinearLayoutManager layoutManager;
    public RelativeLayout relnetworkError;
    public RelativeLayout relsound;
    public LinearLayout lnnodata;
    public TextView lblmessage;
    public LinearLayout lndis;
    public LinearLayout Rlsearch;
    public LinearLayout lncatsearch;
    public TextView btndiscover;
    public RelativeLayout prog;

    public TextView btnfavourites;
    public EditText edtsearch;
    public EditText edcatsearch;
    public NetworkMonitor networkMonitor;
    public UserService apiservice;
    /**
     * Not read or written by any method shown in this class.
     */
    public JSONObject categoryResponse = new JSONObject();
    public JSONArray categories=new JSONArray();
    public FavouriteAdapter favadapter;
    public ProgressDialog pDialog;
    /**
     * Filled from the session in onCreate; the "id" and "accessToken" entries are read by every
     * API call in this class.
     */
    public HashMap<String, String> user= new HashMap<>();
    public SessionManager sessionManager;
    /**
     * Holds at most one preview player: onPreview releases the old one before creating a new one,
     * and onPause releases it when it is playing.
     */
    public MediaPlayer mediaPlayer;
    public JSONObject favouritesResponse= new JSONObject();
    /**
     * Indexed by adapter position in setFavourite, so its order must match the favourites list on
     * screen.
     */
    public JSONArray favourites=new JSONArray();
    public int REQUEST_CODE_ADD_AUDIO =50000;
    public int scrollpsh;
    public int itemCount, lastVisibleItem;
    public boolean isLoading=false;
    public int favouriteTotal;
    /**
     * One fixed cache file that each AudioDownloadTask overwrites, so only the most recent
     * download is kept.
     */
    public String localSoundPath = "";
    public int favouritePage = 1;

    /**
     * Set by onActivityResult from the picked uri and passed to uploadSound; it stays null when no
     * branch can resolve the uri.
     */
    public String path;

    public boolean isSearch=false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decor = getWindow().getDecorView();
        // Adds the light-status-bar flag to the existing flags so dark icons stay visible on the
        // white status bar set below.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
        setContentView(R.layout.activity_sound);
        backbutton = findViewById(R.id.back);
        browse = findViewById(R.id.browse);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The API service and the user map must be ready before getcategory runs further down,
        // because it reads both.
        apiservice = ApiClient.getUserService(DalteLio.this);
        sessionManager = new SessionManager(DalteLio.this);
        user = sessionManager.getUserDetails();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtsearch, InputMethodManager.SHOW_IMPLICIT);
        // Keeps the keyboard hidden when the screen opens, even though a search field is present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
         // Builds the download target inside the app cache directory, for example
         // "<cacheDir>/admin_sound.mp3".
         localSoundPath = getCacheDir().getAbsolutePath() + "/admin_sound.mp3";
        Log.e("audioFilePath","audioFilePath"+localSoundPath);
        relsound = findViewById(R.id.relsound);
       selectionLayout = findViewById(R.id.selection);
        relnetworkError = findViewById(R.id.relnetworkerror);
        lndis = findViewById(R.id.lndis);
        categoryRecycler = findViewById(R.id.Recy_song);
        lblmessage = findViewById(R.id.lblmessage);
        Rlsearch=findViewById(R.id.Rl_Search);
        lncatsearch=findViewById(R.id.cat_Search);
        favrecy = findViewById(R.id.Recy_fav);
        edtsearch = findViewById(R.id.edit_search);
        edcatsearch = findViewById(R.id.edit_cat_search);
        lnnodata = findViewById(R.id.nodata);
        btndiscover = findViewById(R.id.btn_Discover);
        btnfavourites = findViewById(R.id.btn_Favourites);
        prog = findViewById(R.id.progress_bar);
        // The screen opens in discover mode, with the category grid and its search field visible
        // and the favourites list and its search field hidden.
        favrecy.setVisibility(View.GONE);
        Rlsearch.setVisibility(View.GONE);
        lncatsearch.setVisibility(View.VISIBLE);
        categoryRecycler.setVisibility(View.VISIBLE);
        lndis.setVisibility(View.VISIBLE);
        getcategory();
        btndiscover.setOnClickListener(new DiscoverClickListener(this));
        btnfavourites.setOnClickListener(new FavouritesClickListener(this));
        edtsearch.addTextChangedListener(new SearchTextWatcher(this));
        edcatsearch.addTextChangedListener(new CategoryTextWatcher(this));
        favrecy.setOnScrollChangeListener(new ScrollListener(this));
        // The monitor is a shared instance, so this listener is removed again in onDestroy.
        networkMonitor = NetworkMonitor.getInstance();
        networkMonitor.addListener(this);
        browse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DalteLio.this, Audio_selection.class);
                // Request code 1500 is handled in onActivityResult, which returns the other
                // screen's pick as this activity's own result.
                startActivityForResult(intent,1500);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

            }
        });
        selectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system content picker limited to audio; the uri comes back under
                // REQUEST_CODE_ADD_AUDIO.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/*");
                startActivityForResult(intent, REQUEST_CODE_ADD_AUDIO);
            }
        });

    }
    public final void getcategory() {
        // Lays the categories out in four columns, so twelve categories fill three rows.
        int spanCount = 4;
        gridlayout = new GridLayoutManager(DalteLio.this, spanCount, GridLayoutManager.VERTICAL, false);
        categoryRecycler.setLayoutManager(gridlayout);
        categoryRecycler.setHasFixedSize(true);
        // If the session has no id, JSONObject.put with a null value removes the key, and the body
        // is sent without user_id.
        String user_id=user.get("id");
        try {
            JSONObject params = new JSONObject();
                params.put("user_id",user_id);
                // Always requests the first page, so a reload after an upload restarts the list.
                params.put("page_no",1);
            Log.e("Soundlist","Soundlist"+params);
            prog.setVisibility(View.VISIBLE);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            // The response is handled by SoundCategoryCallback, which is given this activity.
            apiservice.getSoundCategory(user.get("accessToken"),requestBody).enqueue(new SoundCategoryCallback(this));
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    //------------------------------------API UploadSound Call----------------------------------------------
    public JSONObject uploadResponse=new JSONObject();
    public String[] nameParts;
    /**
     * Requires nameParts to have been set from the picked file first, and an "id" and
     * "accessToken" in the session user map. On success the category list is reloaded from page 1.
     */
    public void uploadSound(String audioPath,File imagePath ) {
        // The user id and the name parts are sent as plain form fields next to the two file parts.
        RequestBody userId = RequestBody.create(MultipartBody.FORM, user.get("id"));
        RequestBody fileName = RequestBody.create(MultipartBody.FORM, nameParts[0]);
        RequestBody audioName = RequestBody.create(MultipartBody.FORM, nameParts[0]);
        File audiofile = new File(audioPath);
        Log.e("audiopath",""+audioPath);
        Log.e("getAbsolutePath",""+imagePath.getAbsolutePath());
        RequestBody imageRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), imagePath);
        RequestBody audioRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), audiofile);

        // The server receives the audio under "sound_file" and the image under "cover", and each
        // part keeps its file's own name.
        MultipartBody.Part soundFileBody = MultipartBody.Part.createFormData("sound_file", audiofile.getName(), audioRequestBody);
        MultipartBody.Part coverImageBody = MultipartBody.Part.createFormData("cover", imagePath.getName(), imageRequestBody);

        apiservice.uploadSound(user.get("accessToken"),userId, fileName, audioName, soundFileBody, coverImageBody).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if(response.isSuccessful()){
                    try {
                        uploadResponse = new JSONObject(new Gson().toJson(response.body()));
                        Log.e("editobject","editobject"+uploadResponse);
                        // After a successful upload the spinner is hidden and the categories are
                        // fetched again, so the new sound can appear.
                        if(uploadResponse.getBoolean("success")){
                            prog.setVisibility(View.GONE);
                            getcategory();
                         }else{
                            // When the server reports no success, its message is only logged and
                            // the list is not reloaded.
                            prog.setVisibility(View.GONE);
                            Log.e("editobject","editobject"+uploadResponse.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // On a network failure the spinner is hidden and the error is logged, with nothing
                // shown to the user.
                Log.e("editobject","editobject"+t.getMessage());
                prog.setVisibility(View.GONE);
            }
        });
    }
    public boolean isPick = true;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch uses the presence of data instead of the result code; the four extras are
        // copied into this activity's result, and the activity closes.
        if(requestCode==1500){
            if(data!=null){
                Intent intent =new Intent();
                Log.e("sound_search",data.getStringExtra("audioPath")+"  "+data.getStringExtra("audioName"));
                intent.putExtra("audioPath", data.getStringExtra("audioPath"));
                intent.putExtra("SoundPath", data.getStringExtra("SoundPath"));
                intent.putExtra("audioId", data.getStringExtra("audioId"));
                intent.putExtra("audioName",data.getStringExtra("audioName"));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }else{
                Log.e("sound_search","no data");
            }
        }
       // A picked local audio file is handled here; a missing intent or uri ends the handling
       // quietly.
       if (requestCode == REQUEST_CODE_ADD_AUDIO && resultCode == RESULT_OK) {
               if (data == null || data.getData() == null) {
                   return;
               }
               Uri uri = data.getData();
               // Resolve a local file path for the picked audio uri
               path = null;
               // A document id has the form "type:rest". For example, "primary:Music/a.mp3" gives
               // type "primary" and rest "Music/a.mp3".
               if (DocumentsContract.isDocumentUri(this, uri)) {
                   String docId = DocumentsContract.getDocumentId(uri);
                   String[] split = docId.split(":");
                   String type = split[0];
                   if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                       if ("primary".equalsIgnoreCase(type)) {
                           // For primary external storage the path is built from the storage root
                           // and the rest of the id, for example "<root>/Music/a.mp3".
                           path = Environment.getExternalStorageDirectory().toString() + "/" + split[1];
                       } else if (FilePathHelper.isDriveDocument(uri)) {
                           // FilePathHelper.copyDriveFile returns a File, and its path is used as
                           // the sound path.
                           path = FilePathHelper.copyDriveFile(uri, this).getPath();
                       }
                   } else {
                       // For the downloads provider, the display name is read first and the path
                       // is assumed to be that name inside the Download folder.
                       if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                           String id = DocumentsContract.getDocumentId(uri);
                           Cursor cursor = null;

try {
    String fileName;
    cursor = this.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null);
    if (cursor != null) {
        cursor.moveToNext();
        fileName = cursor.getString(0);
        path = Environment.getExternalStorageDirectory().toString() + "/Download/" + fileName;
    } else {
        path = "";
    }
}finally {
    // The cursor is closed in finally, so it is closed even when reading the name throws.
    if (cursor != null) {
        cursor.close();
    }
}
                           if (TextUtils.isEmpty(path)) {
                               if (id.startsWith("raw:")) {
                                   path = id.replaceFirst("raw:", "");
                               } else {
                                   Uri downloadsUri = Uri.parse("content://downloads");

                                   path = FilePathHelper.getDataColumn(this, ContentUris.withAppendedId(downloadsUri, Long.valueOf(id).longValue()), null, null);
                              }
                           }
                       } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                           Uri contentUri = null;
                           // Each case checks the exact string again with equals, so only "audio",
                           // "image" or "video" selects a collection; any other type leaves
                           // contentUri null.
                           switch(type.hashCode()) {
                               case 93166550:
                                   if (type.equals("audio")) {
                                       contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                                   }
                                   break;
                               case 100313435:
                                   if (type.equals("image")) {
                                       contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                   }
                                   break;
                               case 112202875:
                                   if (type.equals("video")) {
                                       contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                   }
                           }


                           // Looks up the row whose _id is the part after the colon; for example,
                           // "audio:42" selects row 42 of the external audio collection.
                           String selection = "_id=?";
                           String[] selectionArgs = new String[]{split[1]};
                           path = FilePathHelper.getDataColumn(this, contentUri, selection, selectionArgs);
                       } else if (FilePathHelper.isDriveDocument(uri)) {
                           path = FilePathHelper.copyDriveFile(uri, this).getPath();
                       }
                   }
               } else if (FilePathHelper.isDriveDocument(uri)) {
                   path = FilePathHelper.copyDriveFile(uri, this).getPath();


               } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                   // For this photos provider the last path segment is used directly as the path;
                   // other content uris are asked for their data column.
                   if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                       path = uri.getLastPathSegment();
                   } else {
                       path = FilePathHelper.getDataColumn(this, uri, null, null);
                   }
               } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                   // A file uri already carries the path, so it is used as is.
                   path = uri.getPath();
               }

               Log.e("pathvideo","pathvideo"+path);
               // A uri that resolves to no local file (no _data column, another volume) is refused.
               if (path == null) {
                   Toast.makeText(this, "The sound could not be read", Toast.LENGTH_SHORT).show();
                   return;
               }
               Log.e("getDuration","getDuration"+getAudioDuration(new File(path)));
               // The duration is read here, but neither matching branch below changes what happens
               // next.
               String duration = getAudioDuration(new File(path));
               if(duration.equals("01:00")){
               }else if(duration.equals("00:59")){
               }
               // The file name is split on dots, so nameParts[0] is the text before the first
               // dot: "song.mp3" gives "song" and "my.song.mp3" gives "my". uploadSound sends this
               // value as both the file name and the audio name.
               nameParts = new File(path).getName().split("\\.");
        try{
            // Writes the bundled disc drawable as a PNG named soundicon.PNG at the root of
            // external storage, to be used as the upload's cover; PNG ignores the quality value of
            // 100.
            Bitmap cover = BitmapFactory.decodeResource(getResources(),R.drawable.sound_disc);
            String root = Environment.getExternalStorageDirectory().toString();
            File file = new File(root, "soundicon.PNG");
            FileOutputStream out = new FileOutputStream(file);
            cover.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            // nameParts has to be set before this call, which is why it is assigned just above.
            uploadSound(path,file);
            // The spinner is shown after the request is queued, and the upload callbacks hide it
            // again.
            prog.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
   }
    }
    @Override
    public void setFavourite(String userId, String soundId, String status) {

    }
//-----------------------------ADD TO FAVOURITE-----------------------------------------------
    public void setFavourite(String userId,String soundId, int position, String status) {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", userId);
            params.put("sound_id", soundId);
            params.put("status",status);
            Log.e("jsonObjectLike", "jsonObject" + params);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            apiservice.soundFavourite(user.get("accessToken"),requestBody).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    Log.e("jsonObjectLike", "jsonObject" + response.body());
                    if (response.isSuccessful()) {
                        try {
                            JSONObject reply=new JSONObject(new Gson().toJson(response.body()));
                            if(reply.getBoolean("success")) {
                                // JSONArray.remove shifts the later items down: with three
                                // favourites, removing index 1 moves the old index 2 to index 1.
                                favourites.remove(position);
                                // When the last favourite is removed, the spinner is hidden, the
                                // "No Sounds Available" message is shown and the list is hidden.
                                if(favourites.length() == 0){
                                    prog.setVisibility(View.GONE);
                                    lblmessage.setText("No Sounds Available");
                                    lnnodata.setVisibility(View.VISIBLE);
                                    favrecy.setVisibility(View.GONE);
                                }else{
                                    favadapter.adapterList.refresh();
                                }
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    // A network failure shows only the error text as a toast; the local list is
                    // left as it was.
                    Toast.makeText(DalteLio.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
//---------------------------------CLOSE THE ACTIVITY WHILE BACK PRESSED--------------------------------
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // favadapter is not created in onCreate, so every release call in this class is guarded
        // against null.
        if (favadapter != null) {
            favadapter.release();
        }
        // Runs after finish so that the closing slide animation replaces the default one.
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
    }

    @Override
    public void onDestroy() {
        if (favadapter != null) {
            favadapter.release();
        }
        if (networkMonitor != null) {
            // Unregisters from the shared monitor so that it no longer calls into a destroyed
            // activity.
            networkMonitor.removeListener(this);
        }
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Every menu item, including the home arrow, closes the screen with the same slide
        // animation as back.
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (favadapter != null) {
            favadapter.release();
        }
        // The player is stopped and released only while it is playing; it is then set to null so
        // that onPreview will create a new one.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop(); // Stop audio when activity is not visible
            mediaPlayer.reset(); // Reset the media player
            mediaPlayer.release(); // Release resources
            mediaPlayer = null;
        }
    }

    @Override
    public void onSoundSelected(JSONObject obj) {
        try{
           // A missing "sound_path" key throws JSONException here, and nothing is downloaded.
           String soundUrl = obj.getString("sound_path");
            new AudioDownloadTask(obj).execute(soundUrl);
        }catch (JSONException e){
            e.printStackTrace();
        }

    }
    /**
     * Downloads the chosen sound to the single cache file localSoundPath and returns it to the
     * caller. Each download overwrites the previous one; a failed one returns nothing and says so.
     */
    public class AudioDownloadTask extends AsyncTask<String, Void, String> {
        /**
         * Kept so that onPostExecute can put this sound's _id and name into the result.
         */
        public JSONObject sound;
        public AudioDownloadTask( JSONObject obj) {
            sound = obj;
        }
        @Override
        public void onPreExecute() {
            // onPreExecute runs on the main thread, so the dialog can be shown from here.
            super.onPreExecute();
            // Show the progress dialog on the main thread
            showProgressDialog(DalteLio.this, "Processing...");
        }

        @Override
        public String doInBackground(String... urls) {
            // Copies the stream to localSoundPath in chunks of 1024 bytes; a 2500-byte file is
            // written as 1024, 1024 and 452 bytes.
            try {
                URL url = new URL(urls[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(localSoundPath);

                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = input.read(buffer)) != -1) {
                    output.write(buffer, 0, bytesRead);
                }
                output.flush();
                output.close();
                input.close();
                // Returns the cache path on success; onPostExecute treats null as a failed
                // download.
                return localSoundPath;
            } catch (Exception e) {
                e.printStackTrace();
            }
             // Any exception during the download ends up here and returns null.
             return null;
            }

        @Override
        public void onPostExecute(String audioPath) {
            // The dialog is dismissed before the result is checked, so it also closes after a
            // failure.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            if (audioPath == null) {
                Toast.makeText(DalteLio.this, "Download failed", Toast.LENGTH_SHORT).show();
                return;
            }
            try{
                // audioPath and SoundPath both carry the cache path, so the caller gets the same
                // keys as the pass-through case for request 1500.
                Intent intent =new Intent();
                intent.putExtra("audioPath", localSoundPath);
                intent.putExtra("SoundPath", localSoundPath);
                intent.putExtra("audioId", sound.getString("_id"));
                intent.putExtra("audioName",sound.getString("name"));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }catch(Exception e){
                e.printStackTrace();
            }
            }
    }
    /**
     * Stores the new dialog in activity.pDialog so that AudioDownloadTask can dismiss it later;
     * because it is cancelable, the back key can close it before the download ends.
     */
    public static void showProgressDialog(DalteLio activity, String message) {
        activity.pDialog = new ProgressDialog(new ContextThemeWrapper(activity, R.style.AlertDialogCustom));
        activity.pDialog.setMessage(message);
        activity.pDialog.setCancelable(true);
        activity.pDialog.show();
    }
    //-----------Get Duration for the add own Sounds----------------------
    public static String getAudioDuration(File file) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(file.getAbsolutePath());
        long duration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        return ApiClient.formatDuration(duration);
    }
    @Override
    public void onConnectionChanged(boolean isConnected) {
        Log.e("network",String.valueOf(isConnected));
        if (!isConnected) {
            relnetworkError.setVisibility(View.VISIBLE);
            relsound.setVisibility(View.GONE);
        } else {
            ApiClient.onNetworkAvailable();
            relnetworkError.setVisibility(View.GONE);
            relsound.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onPreview(JSONObject obj, boolean status) {
        try{
            if(status){
                String soundPath=obj.getString("sound_path");
                // The old player is stopped and released before the new one is created.
                if(mediaPlayer!=null){
                    if(mediaPlayer.isPlaying()){
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                }
                // MediaPlayer.create prepares the player before returning, so start can be called
                // right away.
                mediaPlayer=MediaPlayer.create(DalteLio.this, Uri.parse(soundPath));
                mediaPlayer.start();
                // Passes this activity to PlaybackCompleteListener when playback ends.
                mediaPlayer.setOnCompletionListener(new PlaybackCompleteListener(this));
            }else{
                // Stopping does not release the player; it is released by the next true preview or
                // by onPause.
                if(mediaPlayer!=null){
                    if(mediaPlayer.isPlaying()){
                        mediaPlayer.stop();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    //------------------------------API List Favourite---------------------------
    public static void loadFavouriteSounds(DalteLio activity, String userId, int pageNo) {
        try{
            JSONObject params=new JSONObject();
            params.put("user_id",userId);
            params.put("list_type","sound");
            params.put("page_no",pageNo);
            Log.e("Soundlist","Soundlist"+params);
            // The spinner is shown before the request is queued.
            activity.prog.setVisibility(View.VISIBLE);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            activity.apiservice.get_favourite_list(activity.user.get("accessToken"),requestBody).enqueue(new FavouriteListCallback(activity,pageNo));
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}

/*
 * Presents a bottom sheet of actions for one video post, given as a JSONObject with keys such as
 * _id, medium_video, sound_path, is_favourite and allow_duet, and routes the tap on each of its
 * fifteen action rows through onClick. Share targets first look for a local copy of the video
 * named after _id; if none exists, ShareDownloadTask fetches medium_video and then sends the file
 * to the target app through a FileProvider content URI. Duet, react and GIF actions chain
 * AsyncTasks: AudioDownloadTask then DuetDownloadTask, ReactDownloadTask alone, or GifDownloadTask
 * then GifConvertTask. onClick sets file paths in shared fields before the first task starts, and
 * the tasks read them later. Favourite goes to the server through UserService, while delete,
 * report and not-interested go to the host's ShareListener with the post id and list position.
 */
package app.share;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.feed.FeedShareListener;
import app.feed.FeedShareListenerAlt;
import app.core.helpers.CacheHelper;
import app.session.SessionManager;
import app.util.AppContext;

import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.DuateVideo.DuetRecordVideo;
import com.Ixteria.R;
import com.Ixteria.ReactVideo.ReactActivity;
import com.Ixteria.ShowmoreActivity.ShoMoreVideoActivityFavVideo;
import com.Ixteria.ShowmoreActivity.ShoMoreVideoActivityGeneres;
import com.Ixteria.ShowmoreActivity.ShoMoreVideoActivityHashTag;
import com.Ixteria.ShowmoreActivity.ShoMoreVideoActivityNew;
import com.Ixteria.ShowmoreActivity.ShoMoreVideoActivitySound;
import com.Ixteria.ShowmoreActivity.ShoMoreVideoActivitySubHashTag;
import com.Ixteria.ShowmoreActivity.ShowMoreNotificationVideo;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;

import common.api.ApiClient;

import es.dmoral.toasty.Toasty;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Bottom sheet with share targets and actions (favourite, duet, react, GIF, report, delete) for a video post.
 */



@SuppressWarnings("RestrictedApi")

public class ShareDialog extends BottomSheetDialogFragment
        implements View.OnClickListener {
    /**
     * One field per action row in R.layout.sharing_view. setupDialog looks each one up by id and
     * registers this fragment as its click listener, and its owner check switches the delete,
     * report, duet and not-interested rows between VISIBLE and GONE.
     */
    public LinearLayout whatsAppStatusLayout,messageLayout,smsLayout,mailLayout,facebookLayout,instagramLayout,whatsAppLayout,copyLinkLayout,favLayout,duetLayout,reactLayout,gifLayout,reportLayout,notLayout,deleteLayout;
    public View lineView;
    /**
     * Holds the last favourite response. It is rebuilt from the Retrofit body on each successful
     * setFavourite call and read only within that callback.
     */
    public JSONObject favouriteResponse = new JSONObject();
    /**
     * The post being acted on. Its _id names every downloaded file and goes with every listener
     * and server call, and medium_video and sound_path are the URLs that the download tasks fetch.
     */
    public JSONObject videoObject = new JSONObject();
    public TextView okButton;
    /**
     * messageDialog, okButton, messageText and titleText are reassigned by every show helper and
     * by showDownloadedDialog, so they refer to the most recently built message dialog.
     */
    public Dialog messageDialog;
    public TextView messageText;
    public TextView titleText;
    /**
     * The host activity from the constructor. GifDownloadTask, GifConvertTask, DuetDownloadTask
     * and ReactDownloadTask build dialogs and start activities through it rather than through the
     * fragment, because their onClick cases dismiss the sheet before the tasks finish.
     */
    public Context context;
    /**
     * Spinner shown by showProgress for the audio, duet and react downloads. Each showProgress
     * call replaces the previous instance.
     */
    public ProgressDialog progressDialog;
    /**
     * Static, so every instance shares it. getVideoDuration stores the raw millisecond string
     * here, and ReactDownloadTask forwards it to ReactActivity.
     */
    public static String duration;
    /**
     * Horizontal bar shared by GifDownloadTask, GifConvertTask and ShareDownloadTask. Each of them
     * creates a new instance, and dismissGifProgress closes whichever one is current.
     */
    public ProgressDialog gifProgressDialog;
    /**
     * Receives delete, report and not-interested actions. Every constructor stores its host
     * listener here, so each listener type passed in must be assignable to ShareListener.
     */
    public ShareListener listener;
    public UserService userService;
    /**
     * Set from _id in setupDialog. A missing key leaves it null.
     */
    public String videoId;
    public File videoDir;
    /**
     * Return code of the last FFmpeg.execute call. GifConvertTask.onPostExecute treats 0 as
     * success.
     */
    public int ffmpegResult;
    /**
     * The local copy used by every share row. onClick points it at storageDir/<_id>.mp4, and
     * ShareDownloadTask writes to the same path, so the existence check and the download agree on
     * one name: for _id abc the file is abc.mp4.
     */
    public File downloadedFile;
    /**
     * Holds only READ_EXTERNAL_STORAGE. Request codes 102 (duet), 103 (react) and 104 (both
     * WhatsApp rows) all ask for this same one-element array.
     */
    public String[] storagePermissions =
            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Built in setupDialog. userInfo comes from getUserDetails, and its keys id and accessToken
     * are used for the owner check and the favourite request.
     */
    public SessionManager sessionManager;
    public HashMap<String, String> userInfo = new HashMap<>();
    /**
     * Holds the duet folder first and is then overwritten with the full path
     * cache/duet/videoduet.mp4, which DuetDownloadTask writes and DuetRecordVideo receives.
     */
    public String duetFilePath = "";
    /**
     * Set by the share rows to a folder under external storage just before ShareDownloadTask
     * starts. The task reads it on its background thread, so it must be assigned before execute.
     */
    public String storageDir = "";
    /**
     * The GIF source folder under external storage, set in the GIF case before GifDownloadTask
     * reads it.
     */
    public String gifDir;
    /**
     * Ends up as cache/audio/<audioId>.mp3. When audioId is null, string concatenation makes the
     * name null.mp3.
     */
    public String audioFilePath = "";

    /**
     * gifVideoFile is the downloaded source video. gifFile is fixed once in onCreate and is both
     * the file ffmpeg writes and the file the chooser shares.
     */
    public File gifVideoFile,gifFile;
    /**
     * Adapter position handed back unchanged with every listener call, so the host can act on the
     * matching list item.
     */
    public int position = 0;
    /**
     * Holds the react folder first and then the full path cache/recat/videorect.mp4, which
     * ReactDownloadTask writes and ReactActivity receives.
     */
    public String reactFilePath;
    /**
     * Only the two FragmentActivity constructors set this. The duet and react screens receive it,
     * and it names the audio file.
     */
    public String audioId;

    /**
     * Each host-specific constructor stores the same four values, using the host both as context
     * and as ShareListener. These constructors leave audioId null.
     */
    public ShareDialog(JSONObject videoObject, ShoMoreVideoActivityGeneres context, ShoMoreVideoActivityGeneres listener, String ownerUserId, int position) {
        this.videoObject = videoObject;
        this.context = context;
        this.listener = listener;
        this.ownerUserId = ownerUserId;
        this.position = position;

    }
    public ShareDialog(JSONObject videoObject, ShoMoreVideoActivityNew context, ShoMoreVideoActivityNew listener, String ownerUserId, int position) {
        this.videoObject = videoObject;
        this.context = context;
        this.listener = listener;
        this.ownerUserId = ownerUserId;
        this.position = position;

    }

    public ShareDialog(JSONObject videoObject, ShoMoreVideoActivityHashTag context, ShoMoreVideoActivityHashTag listener, String ownerUserId, int position) {
        this.videoObject = videoObject;
        this.context = context;
        this.listener = listener;
        this.ownerUserId = ownerUserId;
        this.position = position;

    }
    public ShareDialog(JSONObject videoObject, ShoMoreVideoActivitySubHashTag context, ShoMoreVideoActivitySubHashTag listener, String ownerUserId, int position) {
        this.videoObject = videoObject;
        this.context = context;
        this.listener = listener;
        this.ownerUserId = ownerUserId;
        this.position = position;

    }

    public ShareDialog(JSONObject videoObject, ShoMoreVideoActivityFavVideo context, ShoMoreVideoActivityFavVideo listener, String ownerUserId, int position) {
        this.videoObject = videoObject;
        this.context = context;
        this.listener = listener;
        this.ownerUserId = ownerUserId;
        this.position = position;

    }
    public ShareDialog(JSONObject videoObject, ShoMoreVideoActivitySound context, ShoMoreVideoActivitySound listener, String ownerUserId, int position) {
        this.videoObject = videoObject;
        this.context = context;
        this.listener = listener;
        this.ownerUserId = ownerUserId;
        this.position = position;

    }
    public ShareDialog(JSONObject videoObject, ShowMoreNotificationVideo context, ShowMoreNotificationVideo listener, String ownerUserId, int position) {
        this.videoObject = videoObject;
        this.context = context;
        this.listener = listener;
        this.ownerUserId = ownerUserId;
        this.position = position;

    }



    /**
     * Feed variant: it also takes audioId, which the duet and react actions forward to their
     * screens.
     */
    public ShareDialog(JSONObject videoObject, FragmentActivity context, FeedShareListener listener, String audioId, String ownerUserId, int position) {
        this.videoObject = videoObject;
        this.context = context;
        this.listener = listener;
        this.audioId = audioId;
        this.ownerUserId = ownerUserId;
        this.position = position;

    }



    /**
     * Same as the previous constructor, for the second feed listener type.
     */
    public ShareDialog(JSONObject videoObject, FragmentActivity context, FeedShareListenerAlt listener, String audioId, String ownerUserId, int position) {
        this.videoObject = videoObject;
        this.context = context;
        this.listener = listener;
        this.audioId = audioId;
        this.ownerUserId = ownerUserId;
        this.position = position;

    }
    /**
     * The poster's user id. setupDialog compares it with the session id to choose between the
     * owner rows and the viewer rows.
     */
    public String ownerUserId;










    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect if it is called before the dialog is created, so it runs here
        // rather than in setupDialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogTheme);

        String root = Environment.getExternalStorageDirectory().toString();

        // The GIF path is fixed once per instance in the external storage root, named with the
        // current milliseconds followed by test.gif; for example, 123456 gives 123456test.gif.
        // Each sheet therefore writes a new GIF file.
        gifFile = new File(root,System.currentTimeMillis()+"test.gif");
    }

    /**
     * Inflates the sheet, loads the session, wires every action row to onClick and chooses which
     * rows are shown. onClick relies on userService, userInfo and videoId having been set here.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        // Inflated with a null parent because dialog.setContentView supplies the container.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.sharing_view, null);

        dialog.setContentView(contentView);
        userService = ApiClient.getUserService(getActivity());
        sessionManager = new SessionManager(getActivity());
        userInfo = sessionManager.getUserDetails();
        // Each findViewById result is cast and used at once, so every id looked up here must exist
        // in sharing_view, or this method throws.
        whatsAppStatusLayout = (LinearLayout)dialog.findViewById(R.id.Rl_whatsappstatus);
        whatsAppStatusLayout.setOnClickListener(this);

        whatsAppLayout = (LinearLayout) dialog.findViewById(R.id.Rl_WhatsApp);
        whatsAppLayout.setOnClickListener(this);

        messageLayout = (LinearLayout) dialog.findViewById(R.id.Rl_message);
        instagramLayout = (LinearLayout) dialog.findViewById(R.id.Rl_Instagram);
        messageLayout.setOnClickListener(this);

        mailLayout = (LinearLayout) dialog.findViewById(R.id.Rl_MAIL);
        facebookLayout =(LinearLayout) dialog.findViewById(R.id.Rl_Facebook);
        mailLayout.setOnClickListener(this);

        copyLinkLayout = (LinearLayout) dialog.findViewById(R.id.Rl_Copylink);
        copyLinkLayout.setOnClickListener(this);

        favLayout = (LinearLayout) dialog.findViewById(R.id.Rl_FAV);
        favLayout.setOnClickListener(this);

        reactLayout = (LinearLayout) dialog.findViewById(R.id.Rl_React);
        reactLayout.setOnClickListener(this);

        duetLayout = (LinearLayout) dialog.findViewById(R.id.Rl_Duet);
        duetLayout.setOnClickListener(this);


        reportLayout = (LinearLayout) dialog.findViewById(R.id.Rl_report);
        deleteLayout = (LinearLayout) dialog.findViewById(R.id.Rl_delte);
        notLayout = (LinearLayout) dialog.findViewById(R.id.Rl_Not);
        smsLayout  = (LinearLayout) dialog.findViewById(R.id.Rl_SMS);
        reportLayout.setOnClickListener(this);
        smsLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);

        gifLayout = (LinearLayout) dialog.findViewById(R.id.Rl_Gif);
        gifLayout.setOnClickListener(this);

        notLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        instagramLayout.setOnClickListener(this);

        // Creates the video folder under external storage and reads _id into videoId. A missing
        // _id only prints the stack trace.
        try {
            videoDir = new File(Environment.getExternalStorageDirectory() + "/Namaste/Video");
            if (!videoDir.exists())
                videoDir.mkdirs();
            videoId = videoObject.getString("_id");
            File mediaFile = new File(videoDir, videoId);
            mediaFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Only the owner of the post gets Delete; other users get Duet, Report and Not
            // interested. If ownerUserId is null, equals throws, the catch runs, and the
            // visibility set in the layout stays.
            if (ownerUserId.equals(userInfo.get("id"))) {
                deleteLayout.setVisibility(View.VISIBLE);
                reportLayout.setVisibility(View.GONE);
                duetLayout.setVisibility(View.GONE);
                notLayout.setVisibility(View.GONE);
            } else {
                duetLayout.setVisibility(View.VISIBLE);
                reportLayout.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.GONE);
                notLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            videoObject.getInt("is_post_liked");
        } catch (Exception e) {
            e.printStackTrace();
        }






        // The behaviour is taken from the layout params of the parent the dialog placed the
        // content in. The callback dismisses the fragment when the sheet is swiped down to
        // STATE_HIDDEN.
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams()).getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss();
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            });
        }
        // Tapping the handle line closes the sheet without taking any action.
        lineView = (View) dialog.findViewById(R.id.line_view);
        lineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }





    /**
     * Dispatches on the tapped row's id. Cases ending in break reach the dismiss() at the bottom:
     * favourite, GIF, SMS, copy link, delete, and duet or react once their download has started.
     * Cases that return keep the sheet up, either because they dismiss it themselves or because a
     * later step still needs the fragment attached: a ShareDownloadTask calling the fragment's
     * startActivity, or a pending permission answer.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Works in three stages. First it makes sure the local copy exists; if it does not, it
            // starts ShareDownloadTask and returns. If the file exists and the Facebook app has a
            // launch intent, it shares the file through a chooser; otherwise it starts the
            // download task, which shares when it finishes. An exception in the first stage shows
            // the not-installed message, and one in the later stages opens the store listing,
            // falling back to the message if that fails too.
            case R.id.Rl_Facebook: {

                try {
                    storageDir = Environment.getExternalStorageDirectory() + "/Namaste/";
                    File dir = new File(storageDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // fileName stays null if _id is missing. new File(dir, null) then throws
                    // NullPointerException, which the outer catch turns into the not-installed
                    // message.
                    String fileName = null;
                    try {
                        Log.e("facebook123",(String) videoObject.get("_id"));
                        fileName = videoObject.getString("_id") + ".mp4";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    downloadedFile = new File(storageDir, fileName);
                    if (!downloadedFile.exists()) {
                        Log.e("facebook123",String.valueOf(false));
                        try {
                            // The sheet stays up during the download, and the task's Facebook
                            // branch opens the chooser once the file is written.
                            new ShareDownloadTask("Facebook").execute(videoObject.getString("medium_video"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                } catch(Exception e){
                    showFacebookNotInstalled();
                    return;
                }
                try {
                    Log.e("facebook123",String.valueOf(true));
                    if (context.getPackageManager().getLaunchIntentForPackage("com.facebook.katana")!=null) {
                        dismiss();
                        // Other apps receive a content URI from the provider registered under this
                        // authority rather than a file path.
                        Uri videoURI = FileProvider.getUriForFile(getActivity(), "com.Ixteria.provider", downloadedFile);
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("video/*");
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Title");
                        intent.putExtra(Intent.EXTRA_STREAM, videoURI);
                        startActivity(Intent.createChooser(intent, "share:"));
                    }
                    else {
                        new ShareDownloadTask("Facebook").execute(videoObject.getString("medium_video"));
                    }
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("market://details?id=com.facebook.katana"));
                        startActivity(intent);
                    }
                    catch (Exception marketError)
                    {
                        showFacebookNotInstalled();
                    }
                }
                return;
            }
            // Toggles the favourite. is_favourite "1" sends 0; any other value sends 1 and shows
            // the added message at once, before the server answers. getString turns a numeric 1
            // into "1", so either JSON form compares equal. A missing key throws, and the catch
            // sends nothing before the sheet is dismissed.
            case R.id.Rl_FAV:
                try {
                    if (videoObject.getString("is_favourite").equals("1"))
                    {
                        setFavourite("0");
                    }
                    else
                    {
                        setFavourite("1");
                        showFavouriteAdded();
                    }
                } catch(JSONException e){
                    e.printStackTrace();
                }
                break;
            // Checks the storage permission but does not request it, so without it this case only
            // reaches dismiss(). With it, GifDownloadTask downloads the video and then starts
            // GifConvertTask. Both tasks show their dialogs and start the share through context,
            // so the dismiss after break does not cut them short.
            case R.id.Rl_Gif:

                if (hasPermissions(storagePermissions)) {

                    gifDir = Environment.getExternalStorageDirectory() + "/GIF/video";
                    File dir = new File(gifDir);


                    if (!dir.exists()) {
                        dir.mkdirs();
                    }


                    String fileName = null;
                    try {
                        fileName = videoObject.getString("_id") + ".mp4";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // GifDownloadTask recomputes this same path from gifDir and _id in the
                    // background, so the two must stay in step.
                    gifVideoFile = new File(gifDir, fileName);
                    Log.e("111",new StringBuilder().append("111").append(gifVideoFile.getAbsolutePath()).toString());




                    try {
                        new GifDownloadTask().execute(videoObject.getString("medium_video"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
                break;
            // If the local copy exists and the Instagram app has a launch intent, the video and
            // the fixed share text go straight to that package without a chooser; a missing app
            // opens its store listing instead. Without the local copy, ShareDownloadTask("Insta")
            // downloads the file and repeats the same choice. This row does not check the storage
            // permission.
            case R.id.Rl_Instagram: {
                storageDir = Environment.getExternalStorageDirectory() + "/Namaste/";
                File dir = new File(storageDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String fileName = null;
                try {
                    fileName = videoObject.getString("_id") + ".mp4";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                downloadedFile = new File(storageDir, fileName);
                if (downloadedFile.exists()) {

                    try {
                        if (context.getPackageManager().getLaunchIntentForPackage("com.instagram.android")!=null) {
                            Intent instagramIntent = new Intent();
                            instagramIntent.setAction(Intent.ACTION_SEND);
                            final Uri uri = FileProvider.getUriForFile(
                                    getActivity(),
                                    "com.Ixteria.provider",
                                    downloadedFile);

                            instagramIntent.setPackage("com.instagram.android");
                            try {
                                instagramIntent.putExtra(Intent.EXTRA_TEXT, "Awesome Application for Namaste.\n\n" + "https://play.google.com/store/apps/details?id=com.Ixteria");

                                instagramIntent.putExtra(Intent.EXTRA_STREAM, uri);



                            } catch (Exception e) {
                                e.printStackTrace();
                            }



                            instagramIntent.setType("video/*");
                            startActivity(instagramIntent);

                        }
                        else
                        {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse("market://details?id=com.instagram.android"));
                            startActivity(intent);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        // Reached when the package lookup or the intent launch throws, for example
                        // when the store activity cannot be found either.
                        showInstagramNotInstalled();
                    }

                } else {
                    try {
                        new ShareDownloadTask("Insta").execute(videoObject.getString("medium_video"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                return;
            }
            // Opens the default messaging app with the fixed share text in sms_body. The bare sms:
            // URI names no recipient, so the user picks one. The sheet is dismissed here and again
            // after break.
            case R.id.Rl_SMS:
                try
                {
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                    smsIntent.setData(Uri.parse("sms:"));
                    smsIntent.putExtra("sms_body","Awesome Application for Namaste.\n\n" + "https://play.google.com/store/apps/details?id=com.Ixteria");
                    startActivity(smsIntent);
                    dismiss();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            // Asks for the storage permission with code 104 if it is missing. A grant does not
            // replay the tap, so the user taps again. With the file present, getPackageInfo throws
            // NameNotFoundException when WhatsApp is not installed, and the catch sends the user
            // to the store listing.
            case R.id.Rl_WhatsApp:
                if (hasPermissions(storagePermissions)) {
                    storageDir = Environment.getExternalStorageDirectory() + "/Namaste/";
                    File dir = new File(storageDir);



                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    String fileName = null;
                    try {
                        fileName = videoObject.getString("_id") + ".mp4";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    downloadedFile = new File(storageDir, fileName);
                    if (downloadedFile.exists()) {

                        try {
                            PackageManager pm = getActivity().getPackageManager();
                            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                            whatsappIntent.setType("video/*");
                            final Uri videoUri = FileProvider.getUriForFile(
                                    getActivity(),
                                    "com.Ixteria.provider",
                                    downloadedFile);
                            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
                            whatsappIntent.setPackage("com.whatsapp");

                            try {
                                whatsappIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                                whatsappIntent.putExtra(Intent.EXTRA_TEXT, "Awesome Application for Namaste.\n\n" + "https://play.google.com/store/apps/details?id=com.Ixteria");


                                // Lets the receiving app read the content URI that is passed in
                                // EXTRA_STREAM.
                                whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            // Because setPackage is set, the chooser lists only that package's
                            // activities.
                            startActivity(Intent.createChooser(whatsappIntent, "Share"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse("market://details?id=com.whatsapp"));
                            startActivity(intent);
                        }

                    } else {
                        try {
                            new ShareDownloadTask("Whatsapp").execute(videoObject.getString("medium_video"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                } else {

                    requestPermissions(storagePermissions, 104);
                }
                return;
            // Puts the fixed share text on the clipboard as plain text and shows a confirmation.
            // Any failure only prints, and the sheet is dismissed after break either way.
            case R.id.Rl_Copylink:

                try {
                    ClipboardManager clipboard=(ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("label", "Awesome Application for Namaste.\n\n" + "https://play.google.com/store/apps/details?id=com.Ixteria"));
                    showLinkCopied();
                }catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // Passes the post id and position to the host, which performs the deletion. This row
            // is visible only when the viewer owns the post.
            case R.id.Rl_delte:
                try
                {
                    listener.deletePost(videoObject.getString("_id"),position);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                break;
            // Sends the action string notint to the host with the id and position, then closes the
            // sheet itself and returns.
            case R.id.Rl_Not:
                try
                {
                    listener.submitAction(videoObject.getString("_id"),"notint",position);
                    dismiss();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                return;
            // Runs only when allow_duet is true. It hands the cache dir to CacheHelper.deleteDir,
            // builds the duet and audio paths, and starts AudioDownloadTask with sound_path. That
            // task's onPostExecute starts DuetDownloadTask, whose onPostExecute opens
            // DuetRecordVideo. getBoolean accepts true or the string "true"; a missing key throws,
            // and the catch leaves only the dismiss.
            case R.id.Rl_Duet:
                try
                {

                    if (videoObject.getBoolean("allow_duet")) {
                        // The cache dir goes to CacheHelper before the permission check, so this
                        // happens even when the permission prompt follows. The folders below are
                        // then recreated with mkdirs if they are absent.
                        File storageDir = context.getCacheDir();

                        CacheHelper.deleteDir(new File(storageDir.getAbsolutePath()));

                        if (hasPermissions(storagePermissions)) {
                            duetFilePath = context.getCacheDir().getAbsolutePath() + "/duet";
                            File duetDir = new File(duetFilePath);
                            if (!duetDir.exists()) {
                                duetDir.mkdirs();
                            }
                            File duetVideoFile = new File(duetDir, "videoduet.mp4");
                            duetFilePath = duetVideoFile.getAbsolutePath();

                            audioFilePath = context.getCacheDir().getAbsolutePath() + "/audio";
                            File audioDir = new File(audioFilePath);
                            if (!audioDir.exists()) {
                                audioDir.mkdirs();
                            }
                            // With audioId abc the file is cache/audio/abc.mp3.
                            File audioFile = new File(audioDir, audioId + ".mp3");
                            audioFilePath = audioFile.getAbsolutePath();


                            // The download is skipped for an empty object. An absent sound_path
                            // throws JSONException, and then no task starts.
                            if (videoObject != null && videoObject.length() > 0) {
                                try {
                                    new AudioDownloadTask().execute(videoObject.getString("sound_path"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }


                        } else {
                            // The sheet stays open for the answer, which starts the duet again.
                            requestPermissions(storagePermissions, 102);
                            return;
                        }
                    }
                    else
                    {
                        showDuetNotAllowed();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // Same shape as the duet, without the allow_duet check or the audio step. The video
            // goes to cache/recat/videorect.mp4 through ReactDownloadTask, which then opens
            // ReactActivity. A missing permission requests code 103 and returns, so the sheet
            // stays up for the answer.
            case R.id.Rl_React:
                try {

                    File storageDir = context.getCacheDir();

                    CacheHelper.deleteDir(new File(storageDir.getAbsolutePath()));
                    if (hasPermissions(storagePermissions)) {
                        reactFilePath = context.getCacheDir().getAbsolutePath() + "/recat";
                        File reactDir = new File(reactFilePath);
                        if (!reactDir.exists()) {
                            reactDir.mkdirs();
                        }
                        File reactVideoFile = new File(reactDir, "videorect.mp4");
                        reactFilePath = reactVideoFile.getAbsolutePath();

                        // This getString runs before the check below, so a missing medium_video
                        // ends the case through the outer catch, and no task starts.
                        Log.e("video123", videoObject.getString("medium_video"));

                        if (videoObject != null && videoObject.length() > 0) {
                            try {
                                new ReactDownloadTask().execute(videoObject.getString("medium_video"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                    } else {
                        requestPermissions(storagePermissions, 103);
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            // Sends the action string report with the id and position. Like not-interested, it
            // dismisses the sheet itself and returns.
            case R.id.Rl_report:
                try
                {
                    listener.submitAction(videoObject.getString("_id"),"report",position);
                    dismiss();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return;
            // Same intent as the SMS row; this case dismisses the sheet itself and returns instead
            // of reaching the bottom dismiss.
            case R.id.Rl_message:
                try {
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                    smsIntent.setData(Uri.parse("sms:"));
                    smsIntent.putExtra("sms_body","Awesome Application for Namaste.\n\n" + "https://play.google.com/store/apps/details?id=com.Ixteria");
                    startActivity(smsIntent);
                    dismiss();
                }  catch (Exception e) {
                    e.printStackTrace();
                }
                return;

            // Sends the fixed subject and text as text/plain. setPackage limits the chooser to the
            // one mail app's package named here.
            case R.id.Rl_MAIL:
                try {


                    Intent email = new Intent(Intent.ACTION_SEND);
                    email.putExtra(Intent.EXTRA_SUBJECT, "Check out this post from Namaste");
                    email.putExtra(Intent.EXTRA_TEXT,"Awesome Application for Namaste.\n\n" + "https://play.google.com/store/apps/details?id=com.Ixteria");
                    email.setType("text/plain");

                    email.setPackage("com.google.android.gm");
                    Intent intent=Intent.createChooser(email, "Send mail");

                    startActivity(intent);
                    dismiss();


                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;


            // Identical to the WhatsApp row, including request code 104, the same package and the
            // same chooser.
            case R.id.Rl_whatsappstatus:
                if (hasPermissions(storagePermissions)) {
                    storageDir = Environment.getExternalStorageDirectory() + "/Namaste/";
                    File dir = new File(storageDir);



                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    String fileName = null;
                    try {
                        fileName = videoObject.getString("_id") + ".mp4";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    downloadedFile = new File(storageDir, fileName);
                    if (downloadedFile.exists()) {

                        try {
                            PackageManager pm = getActivity().getPackageManager();
                            Intent whatsappStatusIntent = new Intent(Intent.ACTION_SEND);
                            whatsappStatusIntent.setType("video/*");
                            final Uri videoUri = FileProvider.getUriForFile(
                                    getActivity(),
                                    "com.Ixteria.provider",
                                    downloadedFile);
                            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
                            whatsappStatusIntent.setPackage("com.whatsapp");

                            try {
                                whatsappStatusIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                                whatsappStatusIntent.putExtra(Intent.EXTRA_TEXT, "Awesome Application for Namaste.\n\n" + "https://play.google.com/store/apps/details?id=com.Ixteria");


                                whatsappStatusIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            startActivity(Intent.createChooser(whatsappStatusIntent, "Share"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse("market://details?id=com.whatsapp"));
                            startActivity(intent);
                        }


                    } else {
                        try {
                            new ShareDownloadTask("Whatsapp").execute(videoObject.getString("medium_video"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                } else {

                    requestPermissions(storagePermissions, 104);
                }
                return;

            // Unknown ids leave the sheet open.
            default:
                return;
        }
        // Reached only by cases that end with break.
        dismiss();

    }

    /**
     * Posts {user_id, post_id, status} as JSON, with the session accessToken, to
     * UserService.setFavourite. For example, user u1, post p9 and status 1 give
     * {"user_id":"u1","post_id":"p9","status":"1"}. The Retrofit body arrives as a plain Object,
     * so it is serialized with Gson and reparsed to read success and data. The data array only
     * reaches the log, and videoObject is not changed. A network failure shows the throwable's
     * message in a toast.
     */
    public final void setFavourite(String status) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userInfo.get("id"));
            jsonObject.put("post_id", videoObject.getString("_id"));
            jsonObject.put("status", status);

            Log.e("jsonObjectLike", "jsonObject" + jsonObject);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            userService.setFavourite(userInfo.get("accessToken"), body).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    Log.e("jsonObjectLike", "jsonObject" + response.body());
                    if (response.isSuccessful()) {
                        try {
                            favouriteResponse = new JSONObject(new Gson().toJson(response.body()));
                            if (favouriteResponse.getBoolean("success")) {
                                JSONArray jsonArray = favouriteResponse.getJSONArray("data");
                                Log.e("likeobject", "" + jsonArray);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds a centred, full-width dialog from dialog_comingsoon with a transparent window
     * background and a custom animation, hides the title view and sets the message; OK dismisses
     * it. The other show helpers and showDownloadedDialog repeat these steps and differ only in
     * the message text.
     */
    public final void showDuetNotAllowed() {
        messageDialog = new Dialog(getActivity());
        messageDialog.setContentView(R.layout.dialog_comingsoon);
        messageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        messageDialog.getWindow().getAttributes().windowAnimations = R.style.animationName1;
        Window window = messageDialog.getWindow();
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        windowLayoutParams.gravity = Gravity.CENTER;
        // The dim flag is added to the window's flags; dimAmount 0.8 then darkens what lies behind
        // the dialog.
        windowLayoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowLayoutParams.dimAmount = 0.8f;
        window.setAttributes(windowLayoutParams);
        // setLayout runs after setAttributes, so this width and height are the last ones applied
        // to the window.
        messageDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        okButton = (TextView) messageDialog.findViewById(R.id.ok);
        messageText = (TextView) messageDialog.findViewById(R.id.txtlogoutmsg);
        titleText = (TextView) messageDialog.findViewById(R.id.txt);
        titleText.setVisibility(View.GONE);
        messageText.setText("Not Allow to Duet Video");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        if (!(messageDialog.isShowing())) {
            messageDialog.show();
        }
    }

    /**
     * Confirmation for the copy-link row. The sheet is dismissed right after, while this dialog,
     * built on the activity, stays up.
     */
    public final void showLinkCopied() {
        messageDialog = new Dialog(getActivity());
        messageDialog.setContentView(R.layout.dialog_comingsoon);
        messageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        messageDialog.getWindow().getAttributes().windowAnimations = R.style.animationName1;
        Window window = messageDialog.getWindow();
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        windowLayoutParams.gravity = Gravity.CENTER;
        windowLayoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowLayoutParams.dimAmount = 0.8f;
        window.setAttributes(windowLayoutParams);
        messageDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        okButton = (TextView) messageDialog.findViewById(R.id.ok);
        messageText = (TextView) messageDialog.findViewById(R.id.txtlogoutmsg);
        titleText = (TextView) messageDialog.findViewById(R.id.txt);
        titleText.setVisibility(View.GONE);
        messageText.setText("Link Copied Successfully.");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        if (!(messageDialog.isShowing())) {
            messageDialog.show();
        }
    }
    /**
     * Shown when the Facebook row fails while preparing the local file, or when opening the store
     * listing fails as well.
     */
    public final void showFacebookNotInstalled() {
        messageDialog = new Dialog(getActivity());
        messageDialog.setContentView(R.layout.dialog_comingsoon);
        messageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        messageDialog.getWindow().getAttributes().windowAnimations = R.style.animationName1;
        Window window = messageDialog.getWindow();
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        windowLayoutParams.gravity = Gravity.CENTER;
        windowLayoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowLayoutParams.dimAmount = 0.8f;
        window.setAttributes(windowLayoutParams);
        messageDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        okButton = (TextView) messageDialog.findViewById(R.id.ok);
        messageText = (TextView) messageDialog.findViewById(R.id.txtlogoutmsg);
        titleText = (TextView) messageDialog.findViewById(R.id.txt);
        titleText.setVisibility(View.GONE);
        messageText.setText("Facebook not Installed");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        if (!(messageDialog.isShowing())) {
            messageDialog.show();
        }
    }
    /**
     * Shown from the Instagram row's catch, after the package lookup or the launch has thrown.
     */
    public final void showInstagramNotInstalled() {
        messageDialog = new Dialog(getActivity());
        messageDialog.setContentView(R.layout.dialog_comingsoon);
        messageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        messageDialog.getWindow().getAttributes().windowAnimations = R.style.animationName1;
        Window window = messageDialog.getWindow();
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        windowLayoutParams.gravity = Gravity.CENTER;
        windowLayoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowLayoutParams.dimAmount = 0.8f;
        window.setAttributes(windowLayoutParams);
        messageDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        okButton = (TextView) messageDialog.findViewById(R.id.ok);
        messageText = (TextView) messageDialog.findViewById(R.id.txtlogoutmsg);
        titleText = (TextView) messageDialog.findViewById(R.id.txt);
        titleText.setVisibility(View.GONE);
        messageText.setText("Instagram not Installed");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        if (!(messageDialog.isShowing())) {
            messageDialog.show();
        }
    }






    /**
     * Shown as soon as setFavourite("1") has been queued, not after the server confirms.
     */
    public final void showFavouriteAdded() {
        messageDialog = new Dialog(getActivity());
        messageDialog.setContentView(R.layout.dialog_comingsoon);
        messageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        messageDialog.getWindow().getAttributes().windowAnimations = R.style.animationName1;
        Window window = messageDialog.getWindow();
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        windowLayoutParams.gravity = Gravity.CENTER;
        windowLayoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowLayoutParams.dimAmount = 0.8f;
        window.setAttributes(windowLayoutParams);
        messageDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        okButton = (TextView) messageDialog.findViewById(R.id.ok);
        messageText = (TextView) messageDialog.findViewById(R.id.txtlogoutmsg);
        titleText = (TextView) messageDialog.findViewById(R.id.txt);
        titleText.setVisibility(View.GONE);
        messageText.setText("Add to favourite Successfully.");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        if (!(messageDialog.isShowing())) {
            messageDialog.show();
        }
    }

    /**
     * Second step of the duet chain, started by AudioDownloadTask.onPostExecute with medium_video.
     * It copies the stream to duetFilePath in 1024-byte chunks until read returns -1, then opens
     * DuetRecordVideo with the video path, the audio path from the first step and audioId.
     */
    public class DuetDownloadTask extends AsyncTask {

        public DuetDownloadTask() {
        }

        @Override
        public Object doInBackground(Object[] params) {
            try {
                String fileUrl = (String) params[0];

                URL url = new URL(fileUrl);

                // This connection is only opened. The bytes come from url.openStream(), which
                // opens its own connection.
                URLConnection connection = url.openConnection();
                connection.connect();

                InputStream input = new BufferedInputStream(url.openStream());
                // FileOutputStream truncates any earlier duet video at this path before writing.
                OutputStream output = new FileOutputStream(duetFilePath);

                byte data[] = new byte[1024];

                int count;

                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                output.flush();

                output.close();
                input.close();

            } catch (Exception e) {
                // A failed download only prints. onPostExecute still runs and opens the recorder
                // with whatever is at the path.
                e.printStackTrace();


            }
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            // doInBackground returns null on every path, so this cast cannot fail.
            String s = (String) o;
            try {
                dismissProgress(ShareDialog.this);
                // Started through context because the duet case has already dismissed the sheet by
                // the time the download ends.
                Intent intent = new Intent(context, DuetRecordVideo.class);
                intent.putExtra("videoduet", duetFilePath);
                intent.putExtra("audioPath", audioFilePath);
                intent.putExtra("audioID", audioId);
                context.startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Each task in the chain shows its own spinner. AudioDownloadTask dismisses its
            // spinner before starting this task, so only one spinner is up at a time.
            showProgress(ShareDialog.this, "Processing...");
        }
    }

    /**
     * Returns false at the first permission that is not granted. With a null array or no attached
     * activity, it returns true without checking.
     */
    public final boolean hasPermissions(String... permissions) {
        if (permissions != null && getActivity() != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only the first grant result is checked, which matches the one-element storagePermissions
     * array. A denial, an empty result or a missing context shows a toast and stops. A grant for
     * 104 does nothing more, so the WhatsApp rows need another tap.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (getContext() == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getContext(), "Permission denied", Toast.LENGTH_SHORT).show();
            return;
        }
        if (requestCode == 102 || requestCode == 103) {
            // A grant resumes what asked for it: 102 the duet, 103 the react.
            onClick(requestCode == 102 ? duetLayout : reactLayout);
        }

    }


    /**
     * First step of the duet chain. It writes sound_path to audioFilePath, and its onPostExecute
     * then starts DuetDownloadTask, so the audio download finishes before the video download
     * begins.
     */
    public class AudioDownloadTask extends AsyncTask {

        public AudioDownloadTask() {
        }

        @Override
        public Object doInBackground(Object[] params) {
            try {
                String fileUrl = (String) params[0];

                URL url = new URL(fileUrl);

                URLConnection connection = url.openConnection();
                connection.connect();

                InputStream input = new BufferedInputStream(url.openStream());
                // Truncates and rewrites the audio file at this path.
                OutputStream output = new FileOutputStream(audioFilePath);

                byte data[] = new byte[1024];

                int count;

                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                output.flush();

                output.close();
                input.close();

            } catch (Exception e) {
                e.printStackTrace();


            }
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            String s = (String) o;
            dismissProgress(ShareDialog.this);
            try {
                // The duet video download starts after the audio step whether or not the audio
                // download succeeded.
                new DuetDownloadTask().execute(videoObject.getString("medium_video")
                        .toString());

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgress(ShareDialog.this, "Processing...");
        }
    }


    /**
     * Downloads medium_video into gifDir/<_id>.mp4 while a horizontal bar shows the percentage,
     * then builds the ffmpeg command and hands it to GifConvertTask.
     */
    public class GifDownloadTask extends AsyncTask {

        public GifDownloadTask() {
        }


        @Override
        public Object doInBackground(Object[] params) {
            try {
                String fileUrl = (String) params[0];

                URL url = new URL(fileUrl);

                URLConnection connection = url.openConnection();
                connection.connect();
                // Used only for the percentage. The bytes come from the separate url.openStream()
                // connection.
                int lengthOfFile = connection.getContentLength();

                InputStream input = new BufferedInputStream(url.openStream());
                try {
                    String fileName = videoObject.getString("_id").toString() + ".mp4";
                    Log.e("fileName","fileName"+fileName);
                    gifVideoFile = new File(gifDir, fileName);
                    OutputStream output = new FileOutputStream(gifVideoFile);

                    byte data[] = new byte[1024];

                    long total = 0;

                    int count;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // total is a long, so total*100 cannot overflow. A 30 MB file of 31457280
                        // bytes reaches 3145728000 at the end, above the int limit, and divides to
                        // 100. The String[] is passed as the varargs array itself, so
                        // onProgressUpdate can cast values back to String[].
                        publishProgress(new String[]{"" + (int) ((total * 100) / lengthOfFile)});

                        output.write(data, 0, count);
                    }

                    output.flush();

                    output.close();
                    input.close();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();


            }
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            String s = (String) o;
            dismissGifProgress(ShareDialog.this);
            try {

                // ffmpeg reads the downloaded video starting 2 s in, converts it to rgb24 at 10
                // frames per second for 8 s, and writes to gifFile, whose .gif extension selects
                // the output format. That gives up to 80 frames covering the clip from 2 s to 10
                // s.
                String[] command = {"-i", gifVideoFile.getAbsolutePath(), "-ss", "00:00:02.000", "-pix_fmt", "rgb24", "-r", "10", "-t", "00:00:08.000", String.valueOf(gifFile)};

                // execute(command) passes the String[] itself as the varargs array, so
                // GifConvertTask receives exactly these arguments.
                new GifConvertTask().execute(command);

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Exception","Exception"+e.getMessage());
            }


        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // This bar is dismissed in onPostExecute before GifConvertTask shows its own.
            gifProgressDialog = new ProgressDialog(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
            gifProgressDialog.setMessage("Create GIF...");
            gifProgressDialog.setIndeterminate(false);
            gifProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            gifProgressDialog.setCancelable(false);
            gifProgressDialog.show();
        }

        @Override
        public void onProgressUpdate(Object[] values) {
            // values is the String[] built in doInBackground. Its one element is the percent as
            // text, for example "50".
            String s = ((String[]) values)[0];
            super.onProgressUpdate(values);

            int percent = Integer.parseInt(s);

            if (gifProgressDialog != null && gifProgressDialog.isShowing()) {

                gifProgressDialog.setProgress(percent);

            }
        }

    }
    /**
     * Runs the ffmpeg command off the main thread. FFmpeg.execute blocks until the conversion ends
     * and returns its exit code, 0 on success. onPostExecute then shares gifFile as video/gif
     * through the FileProvider and a chooser, or shows a Fail toast.
     */
    public class GifConvertTask extends AsyncTask {
        private GifConvertTask() {

        }

        @Override
        public Object doInBackground(Object[] params) {
            boolean result = false;
            try {
                String[] command = (String[]) params;
                // An empty argument list skips ffmpeg. The flag only records whether the call was
                // made and returned.
                if (command.length != 0) {
                    ffmpegResult = FFmpeg.execute(command);
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
            return result;
        }
        @Override
        public void onPostExecute(Object o) {
            // The branch below reads the ffmpegResult field, not this flag.
            boolean result = (boolean) o;
            super.onPostExecute(result);
            if (ffmpegResult == 0) {
                dismissGifProgress(ShareDialog.this);
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("video/gif");
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,"com.Ixteria.provider",gifFile.getAbsoluteFile()));
                // Started through context because the GIF row dismissed the sheet when it was
                // tapped.
                context.startActivity(Intent.createChooser(shareIntent,"Share GIF"));
            } else {
                dismissGifProgress(ShareDialog.this);
                Toasty.normal(context, "Fail", Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // This replaces the download dialog already dismissed in
            // GifDownloadTask.onPostExecute; it is dismissed when ffmpeg finishes, either way.
            gifProgressDialog = new ProgressDialog(context);
            gifProgressDialog.setMessage("Create GIF...");
            gifProgressDialog.setIndeterminate(false);
            gifProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            gifProgressDialog.setCancelable(false);
            gifProgressDialog.show();
        }
    }
    /**
     * Static helper that works on the given instance's fields. It creates a cancellable spinner
     * themed with AlertDialogCustom, stores it in progressDialog and shows it, replacing any
     * earlier spinner.
     */
    public static void showProgress(ShareDialog shareDialog, String message) {
        shareDialog.progressDialog = new ProgressDialog(new ContextThemeWrapper(shareDialog.context, R.style.AlertDialogCustom));
        shareDialog.progressDialog.setMessage(message);
        shareDialog.progressDialog.setCancelable(true);
        shareDialog.progressDialog.show();
    }
    /**
     * Dismisses only if a spinner exists and is showing, so a second call, or a call before any
     * show, does nothing.
     */
    public static void dismissProgress(ShareDialog shareDialog) {
        if (shareDialog.progressDialog != null && shareDialog.progressDialog.isShowing()) {
            shareDialog.progressDialog.dismiss();
        }
    }
    /**
     * Non-cancellable horizontal bar with the Downloading text, used only by ShareDownloadTask,
     * whose onProgressUpdate fills in the percentage.
     */
    public static void showGifProgress(ShareDialog shareDialog) {
        shareDialog.gifProgressDialog = new ProgressDialog(new ContextThemeWrapper(shareDialog.context, R.style.AlertDialogCustom1));
        shareDialog.gifProgressDialog.setMessage("Downloading...");
        shareDialog.gifProgressDialog.setIndeterminate(false);
        shareDialog.gifProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        shareDialog.gifProgressDialog.setCancelable(false);
        shareDialog.gifProgressDialog.show();
    }

    /**
     * Like dismissProgress, for whichever bar gifProgressDialog currently holds.
     */
    public static void dismissGifProgress(ShareDialog shareDialog) {
        if (shareDialog.gifProgressDialog != null && shareDialog.gifProgressDialog.isShowing()) {
            shareDialog.gifProgressDialog.dismiss();
        }
    }

    /**
     * Copies medium_video to reactFilePath. It then reads the duration of the first file listed in
     * the react folder and opens ReactActivity with the path, the static duration and audioId.
     */
    public class ReactDownloadTask extends AsyncTask {

        public ReactDownloadTask() {
        }

        @Override
        public Object doInBackground(Object[] params) {

            try {
                String fileUrl = (String) params[0];

                URL url = new URL(fileUrl);
                url.openConnection().connect();

                InputStream input = new BufferedInputStream(url.openStream());
                // Truncates and rewrites the react video at this path.
                OutputStream output = new FileOutputStream(reactFilePath);

                byte data[] = new byte[1024];

                int count;

                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                output.flush();

                output.close();
                input.close();

            } catch (Exception e) {
                e.printStackTrace();


            }
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            String s = (String) o;
            try {
                dismissProgress(ShareDialog.this);
                // AppContext's storage dir is the cache dir, so this is the folder that
                // reactFilePath was downloaded into.
                File reactDir = new File(AppContext.getStorageDir().getAbsolutePath() + "/recat");


                if (reactDir.exists()){
                    File[] files = reactDir.listFiles();
                    // getVideoDuration stores the raw millisecond string in the static duration
                    // field as a side effect; the formatted value it returns only reaches the log.
                    // If it throws, the catch skips starting ReactActivity.
                    Log.e("getAbsolutePath",""+getVideoDuration(files[0].getAbsoluteFile()));
                }
                Intent intent =new Intent(context, ReactActivity.class);
                intent.putExtra("videoreact", reactFilePath);
                // duration is the raw string, for example 15000 for a 15-second clip, not the
                // formatted text.
                intent.putExtra("durationStr", duration);
                intent.putExtra("audioId", audioId);
                context.startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgress(ShareDialog.this, "Processing...");
        }


    }

    /**
     * MediaMetadataRetriever reports METADATA_KEY_DURATION in milliseconds as a string. This
     * method keeps that string in the static duration field and returns ApiClient.formatDuration
     * of the parsed value. A file without the key gives null, and Long.parseLong then throws
     * NumberFormatException to the caller.
     */
    public static String getVideoDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(file.getAbsolutePath());
        duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        Log.e("durationStr", "durationStr" + duration);
        return ApiClient.formatDuration(Long.parseLong(duration));
    }

    /**
     * Downloads medium_video to storageDir/<_id>.mp4 behind a progress bar, then shares the file
     * according to target. Insta sends it straight to that package or opens its store listing.
     * Facebook dismisses the sheet and opens a chooser. Any other value, which is what both
     * WhatsApp rows pass, shows the downloaded message and sends the file to WhatsApp through a
     * chooser.
     */
    public class ShareDownloadTask extends AsyncTask {
        public String target;

        public ShareDownloadTask(String target) {
            this.target = target;
        }


        @Override
        public Object doInBackground(Object[] params) {
            try {
                String fileUrl = (String) params[0];

                URL url = new URL(fileUrl);

                URLConnection connection = url.openConnection();
                connection.connect();
                Log.e("facebook1234_url", fileUrl);
                Log.e("facebook1234_url", String.valueOf(url));
                int lengthOfFile = connection.getContentLength();

                InputStream input = new BufferedInputStream(url.openStream());

                Log.e("facebook1234", "fileName"+videoObject.getString("_id").toString());
                String fileName = videoObject.getString("_id").toString() + ".mp4";
                Log.e("facebook1234", "fileName"+fileName);
                // Reassigned here on the background thread and read in onPostExecute, which
                // AsyncTask runs after doInBackground returns.
                downloadedFile = new File(storageDir, fileName);
                // The output is truncated and rewritten, so a later run replaces any partial file
                // left earlier.
                OutputStream output = new FileOutputStream(downloadedFile);

                byte data[] = new byte[1024];

                long total = 0;

                int count;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Same percentage as in GifDownloadTask: 512000 of 1024000 bytes gives 50.
                    publishProgress(new String[]{"" + (int) ((total * 100) / lengthOfFile)});

                    output.write(data, 0, count);
                }

                output.flush();

                output.close();
                input.close();

            } catch (Exception e) {
                Log.e("facebook123", e.getMessage());
                e.printStackTrace();


            }
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            String s = (String) o;
            // The bar is dismissed only while the fragment still has an activity.
            if (getActivity() != null) {
                dismissGifProgress(ShareDialog.this);

            }

            // target is compared with equals, so onClick must pass exactly Insta or Facebook. Any
            // other string goes to the WhatsApp branch.
            if (target.equals("Insta"))
            {

               try {
                   Intent intent;
                    if (context.getPackageManager().getLaunchIntentForPackage("com.instagram.android")!=null) {

                        intent= new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        final Uri uri = FileProvider.getUriForFile(
                                getActivity(),
                                "com.Ixteria.provider",
                                downloadedFile);

                        intent.setPackage("com.instagram.android");
                        try {
                            intent.putExtra(Intent.EXTRA_TEXT, "Awesome Application for Namaste.\n\n" + "https://play.google.com/store/apps/details?id=com.Ixteria");


                            intent.putExtra(Intent.EXTRA_STREAM, uri);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }








                        intent.setType("video/*");
                    }
                    else {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("market://details?id=com.instagram.android"));
                    }
                    // This is the fragment's startActivity, which needs the sheet still attached.
                    // The Insta, Facebook and WhatsApp rows return without dismissing while the
                    // download runs.
                    startActivity(intent);
               }
               catch (Exception e)
               {
                   e.printStackTrace();
               }
            }
            else if (target.equals("Facebook"))
            {
                try {

                    // Closes the sheet before opening the chooser, as the Facebook row does when
                    // the file already exists.
                    dismiss();
                    Uri videoURI = FileProvider.getUriForFile(getActivity(), "com.Ixteria.provider", downloadedFile);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Title");
                    intent.putExtra(Intent.EXTRA_STREAM, videoURI);
                    startActivity(Intent.createChooser(intent, "share:"));

                }catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
            else {
                // The downloaded message is shown before the share attempt and stays up even when
                // the share below fails.
                showDownloadedDialog(ShareDialog.this);


                try {
                    PackageManager pm = getActivity().getPackageManager();
                    Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                    whatsappIntent.setType("video/*");
                    final Uri videoUri = FileProvider.getUriForFile(
                            getActivity(),
                            "com.Ixteria.provider",
                            downloadedFile);
                    // Throws NameNotFoundException when WhatsApp is absent. Here the catch does
                    // nothing, so only the downloaded message appears.
                    pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
                    whatsappIntent.setPackage("com.whatsapp");

                    try {
                        whatsappIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                        whatsappIntent.putExtra(Intent.EXTRA_TEXT, "Awesome Application for Namaste.\n\n" + "https://play.google.com/store/apps/details?id=com.Ixteria");


                        whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    startActivity(Intent.createChooser(whatsappIntent, "Share"));
                } catch (Exception e) {
                }

            }


        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shows the Downloading bar that onProgressUpdate fills and onPostExecute dismisses.
            showGifProgress(ShareDialog.this);
        }

        @Override
        public void onProgressUpdate(Object[] values) {
            String s = ((String[]) values)[0];
            super.onProgressUpdate(values);

            int percent = Integer.parseInt(s);

            if (gifProgressDialog != null && gifProgressDialog.isShowing()) {

                gifProgressDialog.setProgress(percent);

            }
        }

    }

    /**
     * Static counterpart of the instance show helpers, writing into the given instance's message
     * fields. It is the only message shown after a download, and only for the WhatsApp target.
     */
    public static void showDownloadedDialog(final ShareDialog shareDialog) {
        shareDialog.messageDialog = new Dialog(shareDialog.getActivity());
        shareDialog.messageDialog.setContentView(R.layout.dialog_comingsoon);
        shareDialog.messageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shareDialog.messageDialog.getWindow().getAttributes().windowAnimations = R.style.animationName1;
        Window window = shareDialog.messageDialog.getWindow();
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        windowLayoutParams.gravity = Gravity.CENTER;
        windowLayoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowLayoutParams.dimAmount = 0.8f;
        window.setAttributes(windowLayoutParams);
        shareDialog.messageDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        shareDialog.okButton = (TextView) shareDialog.messageDialog.findViewById(R.id.ok);
        shareDialog.messageText = (TextView) shareDialog.messageDialog.findViewById(R.id.txtlogoutmsg);
        shareDialog.titleText = (TextView) shareDialog.messageDialog.findViewById(R.id.txt);
        shareDialog.titleText.setVisibility(View.GONE);
        shareDialog.messageText.setText("Downloaded successfully!!");
        shareDialog.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.messageDialog.dismiss();
            }
        });
        if (!(shareDialog.messageDialog.isShowing())) {
            shareDialog.messageDialog.show();
        }
    }


    /**
     * Implemented by the host. submitAction carries an action string, report or notint, and
     * deletePost the post to remove; both receive the adapter position that was passed to the
     * constructor.
     */
    public interface ShareListener {
        void submitAction(String postId, String action,int position);
        void  deletePost(String postId,int position);
    }

}

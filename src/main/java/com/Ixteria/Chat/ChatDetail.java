/*
 * Every server action goes through send. The text button and the three pickers build requests from
 * the token and id in userData and the receiverId read in onCreate. A successful send or delete
 * calls loadMessages, whose listing response replaces the adapter's message array and scrolls to
 * the end. The activity passes itself to ChatMessageAdapter as its ChatDetailHost. Picked files
 * are read fully into memory before upload. Downloads run on their own thread and hand progress
 * back to the UI through runOnUiThread.
 */
package com.Ixteria.Chat;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.R;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import app.chat.ChatMessageAdapter;
import app.session.SessionManager;
import common.api.ApiClient;
import de.hdodenhof.circleimageview.CircleImageView;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A conversation with the user in the "Detail" extra (a user JSON with _id): lists the messages,
 * sends text, an image, a video or a document, downloads received media into
 * Namaste/Media/{Image,Video,Document} and deletes a message after asking.
 */
public class ChatDetail extends AppCompatActivity implements ChatMessageAdapter.ChatDetailHost, View.OnClickListener {

    /**
     * Request codes handed to pick; onActivityResult uses them to tell which picker returned and
     * so which message type and upload call to use.
     */
    public static final int PICK_IMAGE = 1, PICK_VIDEO = 2, PICK_DOCUMENT = 3;

    public UserService userService;
    /**
     * Session values: the "accessToken" and "id" entries are read for every request this screen
     * makes.
     */
    public HashMap<String, String> userData;
    /**
     * Set only from the Detail extra in onCreate; it stays null if that extra cannot be parsed.
     */
    public String receiverId;
    public ChatMessageAdapter adapter;
    public RecyclerView recyclerView;
    public EditText messageEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_detail);
        userService = ApiClient.getUserService(this);
        userData = new SessionManager(this).getUserDetails();
        recyclerView = findViewById(R.id.recy_chat);
        messageEdit = findViewById(R.id.edt_message);
        // A missing or malformed Detail extra is only logged, so the screen still opens with an
        // unfilled header and no receiverId.
        try {
            JSONObject detail = new JSONObject(getIntent().getStringExtra("Detail"));
            receiverId = detail.getString("_id");
            ((TextView) findViewById(R.id.txt_username)).setText(detail.getString("username"));
            // profile_pic is optional (optString), and the user drawable shows both while loading
            // and when the load fails.
            Glide.with(this).load(detail.optString("profile_pic")).placeholder(R.drawable.user).error(R.drawable.user)
                    .into((CircleImageView) findViewById(R.id.img_user));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter starts with an empty array; the first listing response in send swaps in the
        // real messages.
        adapter = new ChatMessageAdapter(this, new JSONArray(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.btn_send).setOnClickListener(this);
        findViewById(R.id.btn_image).setOnClickListener(this);
        findViewById(R.id.btn_video).setOnClickListener(this);
        findViewById(R.id.btn_document).setOnClickListener(this);
        loadMessages();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // Trimmed first, so a message of only spaces is never sent.
                String text = messageEdit.getText().toString().trim();
                if (!text.isEmpty()) {
                    // Type 1 marks a text message; listing is false, so a successful send triggers
                    // a fresh listing instead of using this response.
                    send(userService.sendChatMessage(userData.get("accessToken"), text(userData.get("id")), text(receiverId), 1, text(text)), false);
                    // The box is cleared as soon as the request is queued, not when the server
                    // confirms it.
                    messageEdit.setText("");
                }
                break;
            case R.id.btn_image:
                pick("image/*", PICK_IMAGE);
                break;
            case R.id.btn_video:
                pick("video/*", PICK_VIDEO);
                break;
            case R.id.btn_document:
                // Any MIME type is accepted for documents, which are then uploaded as
                // application/octet-stream.
                pick("*/*", PICK_DOCUMENT);
                break;
        }
    }

    public void pick(String type, int requestCode) {
        // ACTION_GET_CONTENT with a MIME filter lets the user choose content from any provider;
        // the chosen Uri comes back to onActivityResult under requestCode.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(type);
        startActivityForResult(intent, requestCode);
    }

    /** Sends the picked file: an image (type 2), a video with a thumbnail (4) or a document (3). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a Uri sends nothing.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        try {
            // The display name is the upload's file name; for documents it is also sent as its own
            // text field.
            String name = fileName(uri);
            String token = userData.get("accessToken");
            if (requestCode == PICK_IMAGE) {
                send(userService.SendMessageWithFile(token, text(userData.get("id")), text(receiverId), 2, part("file", name, "image/*", readAll(uri))), false);
            } else if (requestCode == PICK_VIDEO) {
                // The retriever reads the picked video to take a representative frame as a
                // thumbnail, and it is released before the upload starts.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(this, uri);
                Bitmap frame = retriever.getFrameAtTime();
                retriever.release();
                MultipartBody.Part thumb = null;
                // If no frame can be taken, thumb stays null and the video is sent without a
                // thumbnail part.
                if (frame != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // JPEG at quality 80 keeps the thumbnail small compared with the video itself.
                    frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    thumb = part("thumb", "thumb.jpg", "image/jpeg", out.toByteArray());
                }
                send(userService.SendMessageWithThumb(token, text(userData.get("id")), text(receiverId), 4, part("file", name, "video/*", readAll(uri)), thumb), false);
            } else if (requestCode == PICK_DOCUMENT) {
                send(userService.SendMessageWithPdf(token, text(userData.get("id")), text(receiverId), 3, text(name), part("file", name, "application/octet-stream", readAll(uri))), false);
            }
        } catch (Exception e) {
            // Any failure while reading the file or building the request is shown as a toast with
            // the exception's message.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wraps a plain string as a text/plain multipart field, the form in which ids, types and names
     * are sent.
     */
    public static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /**
     * Builds a file field: name is the form key ("file" or "thumb"), fileName the name the server
     * receives, type its MIME type.
     */
    public static MultipartBody.Part part(String name, String fileName, String type, byte[] data) {
        return MultipartBody.Part.createFormData(name, fileName, RequestBody.create(MediaType.parse(type), data));
    }

    /**
     * Starts from the Uri's last path segment and replaces it with the provider's DISPLAY_NAME
     * when the query returns a row.
     */
    public String fileName(Uri uri) {
        String name = uri.getLastPathSegment();
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            }
            cursor.close();
        }
        return name;
    }

    /**
     * Copies the whole stream into memory in 8 KB chunks, so a large video is held in full as one
     * byte array.
     */
    public byte[] readAll(Uri uri) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    /** Enqueues a listing, which shows the messages, or a send or a delete, after which they are listed again. */
    public void send(Call<Object> call, final boolean listing) {
        // Retrofit on Android delivers these callbacks on the main thread, so the toasts and
        // adapter updates below need no thread switch.
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                try {
                    // The body arrives as a generic Object, so it is written back to JSON with
                    // Gson and reparsed; a body such as {"success":true,"data":[...]} becomes a
                    // JSONObject.
                    JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                    // The server reports failures through success false plus a message, which is
                    // shown as is.
                    if (!object.getBoolean("success")) {
                        Toast.makeText(ChatDetail.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                    } else if (listing) {
                        // A listing response replaces the whole message array; nothing is merged.
                        adapter.messages = object.getJSONArray("data");
                        adapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    } else {
                        // After a send or delete the conversation is fetched again rather than
                        // patched locally.
                        loadMessages();
                    }
                } catch (Exception e) {
                    // An error response has a null body; Gson then writes "null", which JSONObject
                    // rejects, so that case is only logged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Network-level failures reach here and show the throwable's message.
                Toast.makeText(ChatDetail.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The user/receiver pair that identifies the conversation, shared by the listing and delete
     * bodies.
     */
    public JSONObject params() throws JSONException {
        return new JSONObject().put("user_id", userData.get("id")).put("receiver_id", receiverId);
    }

    public void loadMessages() {
        try {
            // listing true makes the response fill the adapter instead of triggering another
            // reload.
            send(userService.listChatMessage(userData.get("accessToken"), RequestBody.create(MediaType.parse("application/json"), params().toString())), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showDeleteDialog(final String msgId, String action) {
        // Nothing is sent until Delete is pressed; Cancel just dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage("Delete this message?")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The delete body is the conversation pair plus message_id; on success
                            // send reloads the list.
                            send(userService.deleteChatMessage(userData.get("accessToken"),
                                    RequestBody.create(MediaType.parse("application/json"), params().put("message_id", msgId).toString())), false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Downloads url into Namaste/Media/<Kind>/<the url's last segment>, the file ChatMessageAdapter
     * looks for, showing the percentage; the download button goes once the file is complete.
     */
    public void downloadMedia(final String url, final ImageView blur, String kind, final RelativeLayout downloadLayout, final TextView percentText) {
        // The kind's first letter is upper-cased to name the folder, e.g. "video" becomes Video.
        final File dir = new File(Environment.getExternalStorageDirectory() + "/Namaste/Media/" + Character.toUpperCase(kind.charAt(0)) + kind.substring(1));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // e.g. a url ending in /abc123.mp4 gives the file abc123.mp4.
                File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
                // Bytes go to a .part file first, so the final name only exists once the download
                // is complete.
                File part = new File(dir, file.getName() + ".part");
                try {
                    // Creates the media folders on first use.
                    dir.mkdirs();
                    URLConnection connection = new URL(url).openConnection();
                    // Total size in bytes from the response header, used as the divisor for the
                    // percentage.
                    long length = connection.getContentLength();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        long total = 0;
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            total += n;
                            // e.g. 500,000 bytes read of 2,000,000 gives 500,000 * 100 / 2,000,000
                            // = 25.
                            final long percent = total * 100 / length;
                            // Views may only be changed on the main thread, so each chunk posts
                            // its percentage there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    percentText.setText(percent + "%");
                                }
                            });
                        }
                    }
                    // Runs after try-with-resources has closed both streams, so the renamed file
                    // is fully written.
                    part.renameTo(file);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Hides the download controls and the blur overlay, revealing the
                            // media.
                            downloadLayout.setVisibility(View.GONE);
                            blur.setVisibility(View.GONE);
                        }
                    });
                } catch (final Exception e) {
                    // The partial file is removed so a later attempt starts from nothing.
                    part.delete();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the percentage text is hidden on failure; the download layout
                            // stays visible.
                            percentText.setVisibility(View.GONE);
                            Toast.makeText(ChatDetail.this, "Download failed", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }
}

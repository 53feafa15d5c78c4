/*
 * Binds a JSONArray of chat messages to a RecyclerView. It picks a sent or received layout from
 * each message's "sent_by_me" flag, then configures the bubble by its "type" string: "1" text, "4"
 * video, "3" document, and any other value an image. For received media it checks whether the
 * first file's name already exists in a media folder on external storage, and shows the download
 * overlay only when it does not. Each bind attaches menu items and click listeners that capture
 * this adapter and the row position, and read messages and listener back through the public
 * fields.
 */
package app.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class ChatMessageAdapter extends RecyclerView.Adapter {
    /**
     * Shared with the menu items and click listeners, which index it by row position; the
     * constructor replaces this empty initial array.
     */
    public JSONArray messages = new JSONArray();
    private HashMap<String, String> resultp = new HashMap<String, String>();
    public Context context;
    /**
     * Host screen; the item and listener classes cast it to ChatDetail before calling
     * showDeleteDialog or downloadMedia.
     */
    public ChatDetailHost listener;

    @Override
    public int getItemViewType(int position) {
        // If the message lacks "sent_by_me", the exception is logged and 0 is returned, which
        // equals SENT_MESSAGE, so the row gets the sent layout.
        int viewType = 0;
        try {
            // Only the value 1 counts as sent; 0, 2 or any other integer gives RECEIVED_MESSAGE.
            viewType = messages.getJSONObject(position).getInt("sent_by_me") == 1 ?
                    SENT_MESSAGE : RECEIVED_MESSAGE;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return viewType;
    }

    /**
     * Marker type with no methods; callers cast the listener to its concrete screen class.
     */
    public interface ChatDetailHost {
    }

    public ChatMessageAdapter(Context context, JSONArray messages,ChatDetailHost listener) {
        this.context = context;
        this.messages = messages;
        this.listener = listener;
    }


    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder;
     * SENT_MESSAGE doubles as the fallback value 0.
     */
    private static final int SENT_MESSAGE = 0;
    private static final int RECEIVED_MESSAGE = 1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = null;
        // getItemViewType only returns these two values, so view is always assigned here.
        switch (viewType) {
            case SENT_MESSAGE:
                view = inflater.inflate(R.layout.item_msg_send, parent, false);
                break;
            case RECEIVED_MESSAGE:
                view = inflater.inflate(R.layout.item_msg_receive, parent, false);
                break;
        }
        return new MessageViewHolder(view);



    }

    @Override
    public int getItemCount() {
        return messages.length();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
        // A JSONException in any branch stops the bind midway, leaving the holder with whatever
        // visibility and listeners it had from its previous row.
        try {

            // getString coerces a numeric JSON value to text, so a type of 1 stored as a number
            // still matches "1".
            if (messages.getJSONObject(position).getString("type").equals("1")) {

                messageViewHolder.downloadLayout.setVisibility(View.GONE);
                messageViewHolder.blurImage.setVisibility(View.GONE);
                messageViewHolder.imageLayout.setVisibility(View.GONE);
                messageViewHolder.pdfLayout.setVisibility(View.GONE);
                messageViewHolder.messageText.setVisibility(View.VISIBLE);
                // Text bubbles restore the background saved in the holder, since a recycled media
                // row may have cleared it.
                messageViewHolder.deleteLayout.setBackground(messageViewHolder.bubble);
                messageViewHolder.messageText.setText(messages.getJSONObject(position).getString("message"));
                // White time text sits on the bubble background; image and video rows, which clear
                // the bubble, use black instead.
                messageViewHolder.timeText.setTextColor(context.getResources().getColor(R.color.white));
            } else if (messages.getJSONObject(position).getString("type").equals("4")) {
                messageViewHolder.deleteLayout.setBackground(null);

                // A received message without files has nothing to download.
                if (messages.getJSONObject(position).getInt("sent_by_me") != 1 && messages.getJSONObject(position).getJSONArray("files").length() > 0) {
                    // The local file name is the URL's last path segment: for ".../v/clip.mp4",
                    // lastIndexOf('/') + 1 starts after the final slash and yields "clip.mp4";
                    // with no slash it is -1 + 1 = 0 and the whole string is used.
                    final boolean hasVideoFile = hasVideoFile(messages.getJSONObject(position).getJSONArray("files").getJSONObject(0).getString("chat_video")
                            .substring(messages.getJSONObject(position).getJSONArray("files").getJSONObject(0).getString("chat_video").lastIndexOf('/') + 1,
                                    messages.getJSONObject(position).getJSONArray("files").getJSONObject(0).getString("chat_video").length()));
                    // A file already saved locally hides the download overlay; otherwise the
                    // overlay is shown. blurImage is hidden either way.
                    if (hasVideoFile) {
                        messageViewHolder.blurImage.setVisibility(View.GONE);
                        messageViewHolder.downloadLayout.setVisibility(View.GONE);
                    } else {
                        messageViewHolder.blurImage.setVisibility(View.GONE);
                        messageViewHolder.downloadLayout.setVisibility(View.VISIBLE);
                    }
                    messageViewHolder.deleteLayout.setBackground(null);

                }

                // Sent video rows skip the check above, so downloadLayout and blurImage keep
                // whatever state this holder last had.
                messageViewHolder.imageLayout.setVisibility(View.VISIBLE);
                messageViewHolder.pdfLayout.setVisibility(View.GONE);
                messageViewHolder.timeText.setTextColor(context.getResources().getColor(R.color.black));

                // Here the "files" length is checked as for received messages above, so an empty
                // array shows no thumbnail.
                if (messages.getJSONObject(position).getJSONArray("files").length() > 0) {
                                // The thumbnail is loaded from the "chat_video" URL itself; Glide
                                // falls back to the logo drawable on error, and ImageLoadListener
                                // receives the load callbacks together with the holder.
                                Glide.with(context).load(messages.getJSONObject(position).getJSONArray("files").getJSONObject(0).getString("chat_video"))
                                        .listener(new ImageLoadListener(this, messageViewHolder))
                                        .error(R.drawable.logo).into(messageViewHolder.image);
                    messageViewHolder.messageText.setVisibility(View.GONE);
                    messageViewHolder.playImage.setVisibility(View.VISIBLE);
                }
                // The video menu is attached to the play icon whether or not the message has
                // files.
                messageViewHolder.playImage.setOnTouchListener(new ChatVideoMenuItem(this, context, position));
                messageViewHolder.downloadButton.setOnClickListener(new VideoClickListener(this, messageViewHolder, position));
            } else if (messages.getJSONObject(position).getString("type").equals("3")) {
                // Same downloaded-or-not check as for video, but against the "chat_file" name and
                // the document folder, toggling the document download overlay.
                if (messages.getJSONObject(position).getInt("sent_by_me") != 1 && messages.getJSONObject(position).getJSONArray("files").length() > 0) {
                    final boolean hasFile = hasDocumentFile(messages.getJSONObject(position).getJSONArray("files").getJSONObject(0).getString("chat_file")
                            .substring(messages.getJSONObject(position).getJSONArray("files").getJSONObject(0).getString("chat_file").lastIndexOf('/') + 1,
                                    messages.getJSONObject(position).getJSONArray("files").getJSONObject(0).getString("chat_file").length()));
                    if (hasFile) {
                        messageViewHolder.blurImage.setVisibility(View.GONE);
                        messageViewHolder.pdfDownloadLayout.setVisibility(View.GONE);
                    } else {
                        messageViewHolder.blurImage.setVisibility(View.GONE);
                        messageViewHolder.pdfDownloadLayout.setVisibility(View.VISIBLE);
                    }
                }
                // After the check, every media view is hidden; blurImage is set GONE here even
                // when the check was skipped.
                messageViewHolder.messageText.setVisibility(View.GONE);
                messageViewHolder.downloadLayout.setVisibility(View.GONE);
                messageViewHolder.blurImage.setVisibility(View.GONE);
                messageViewHolder.imageLayout.setVisibility(View.GONE);
                messageViewHolder.deleteLayout.setBackground(messageViewHolder.bubble);
                messageViewHolder.timeText.setTextColor(context.getResources().getColor(R.color.white));
                messageViewHolder.pdfLayout.setVisibility(View.VISIBLE);


                // An empty "files" array shows an empty name instead of throwing.
                messageViewHolder.pdfNameText.setText(messages.getJSONObject(position).getJSONArray("files").length() > 0
                        ? messages.getJSONObject(position).getJSONArray("files").getJSONObject(0).getString("file_name") : "");

                // The document menu listens on the whole document layout rather than a single
                // icon.
                messageViewHolder.pdfLayout.setOnTouchListener(new ChatDocumentMenuItem(this, context, position));
                messageViewHolder.pdfDownloadButton.setOnClickListener(new DocumentClickListener(this, messageViewHolder, position));

            } else {
                // Every type other than "1", "4" and "3" is handled as an image, including unknown
                // values.
                if (messages.getJSONObject(position).getInt("sent_by_me") != 1 && messages.getJSONObject(position).getJSONArray("files").length() > 0) {
                    final boolean hasImageFile = hasImageFile(messages.getJSONObject(position).getJSONArray("files").getJSONObject(0).getString("chat_image").
                            substring(messages.getJSONObject(position).getJSONArray("files").getJSONObject(0).getString("chat_image").lastIndexOf('/') + 1,
                                    messages.getJSONObject(position).getJSONArray("files").getJSONObject(0).getString("chat_image").length()));
                    if (hasImageFile) {
                        messageViewHolder.blurImage.setVisibility(View.GONE);
                        messageViewHolder.downloadLayout.setVisibility(View.GONE);
                    } else {
                        messageViewHolder.blurImage.setVisibility(View.GONE);
                        messageViewHolder.downloadLayout.setVisibility(View.VISIBLE);
                    }
                }
                messageViewHolder.timeText.setTextColor(context.getResources().getColor(R.color.black));
                messageViewHolder.deleteLayout.setBackground(null);
                messageViewHolder.imageLayout.setVisibility(View.VISIBLE);
                messageViewHolder.pdfLayout.setVisibility(View.GONE);
                // The thumbnail, image menu and download listener are set up only when at least
                // one file exists.
                if (messages.getJSONObject(position).getJSONArray("files").length() > 0) {
                    Glide.with(context).load(messages.getJSONObject(position).getJSONArray("files").getJSONObject(0).getString("chat_image"))
                            .listener(new ImageLoadListener(this, messageViewHolder))
                            .error(R.drawable.logo).into(messageViewHolder.image);
                    messageViewHolder.messageText.setVisibility(View.GONE);
                    // Image rows share the video views, so the play icon is hidden here.
                    messageViewHolder.playImage.setVisibility(View.GONE);
                    messageViewHolder.image.setOnTouchListener(new ChatImageMenuItem(this, context, position));
                    messageViewHolder.downloadButton.setOnClickListener(new ImageClickListener(this, messageViewHolder, position));
                }
            }

            // Runs after every branch; a JSON error earlier skips the time text and the delete
            // listener as well.
            messageViewHolder.timeText.setText(messages.getJSONObject(position).getString("time_ago"));
            // Every successfully bound row gets the delete menu on deleteLayout, whatever its
            // type.
            messageViewHolder.deleteLayout.setOnTouchListener(new ChatDeleteMenuItem(this, context, position));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does an exact, case-sensitive name match against the entries of the app's Media/Image folder
     * on external storage. It returns false when the folder is missing or unreadable, because
     * listFiles then returns null.
     */
    public boolean hasImageFile(String filename) {
        Boolean isExistFile = false;
        String path = Environment.getExternalStorageDirectory() + "/Namaste/Media/Image/"; // look for image file
        File dir = new File(path);
        Log.d("Files", "Path: " + path);
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                Log.d("Files", "FileName:" + files[i].getName());
                Log.d("api_fil", filename);
                // The loop stops at the first match; a false set in the else branch holds only
                // until a later entry matches.
                if (files[i].getName().equals(filename)) {
                    isExistFile = true;
                    break;
                } else {
                    isExistFile = false;

                }
            }
        }
        return isExistFile;
    }

    /**
     * Same lookup as hasImageFile, against the Media/Document folder.
     */
    public boolean hasDocumentFile(String filename) {
        Boolean isExistFile = false;
        String path = Environment.getExternalStorageDirectory() + "/Namaste/Media/Document/";
        File dir = new File(path);
        Log.d("Files", "Path: " + path);
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                Log.d("Files", "FileName:" + files[i].getName());
                Log.d("api_fil", filename);
                if (files[i].getName().equals(filename)) {
                    isExistFile = true;
                    break;
                } else {
                    isExistFile = false;

                }
            }
        }
        return isExistFile;
    }

    /**
     * Same lookup as hasImageFile, against the Media/Video folder.
     */
    public boolean hasVideoFile(String filename) {
        Boolean isExistFile = false;
        String path = Environment.getExternalStorageDirectory() + "/Namaste/Media/Video/";
        File dir = new File(path);
        Log.d("Files", "Path: " + path);
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                Log.d("Files", "FileName:" + files[i].getName());
                Log.d("api_fil", filename);
                if (files[i].getName().equals(filename)) {
                    isExistFile = true;
                    break;
                } else {
                    isExistFile = false;

                }
            }
        }
        return isExistFile;
    }


    /**
     * Caches every child view used by both message layouts so that each bind avoids repeated
     * lookups.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView messageText;
        public LinearLayout deleteLayout;
        public TextView timeText;
        public ImageView image;
        public ImageView playImage;
        public ImageView blurImage;
        public RelativeLayout imageLayout;
        public RelativeLayout downloadLayout;
        public ProgressBar progressBar;
        public ImageView downloadButton;
        public TextView percentageText;
        public RelativeLayout pdfLayout;
        public TextView pdfNameText;
        public RelativeLayout pdfDownloadLayout;
        public TextView pdfPercentText;
        public ImageView pdfDownloadButton;
        // The bubble drawn behind text and documents; media bubbles clear it.
        public Drawable bubble;

        /**
         * Both layouts must contain all these ids; a missing one leaves its field null, and
         * binding a branch that uses it then fails.
         */
        public MessageViewHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.msg);
            deleteLayout = itemView.findViewById(R.id.delete);
            timeText = itemView.findViewById(R.id.time);
            image = itemView.findViewById(R.id.image);
            playImage = itemView.findViewById(R.id.playimage);
            imageLayout = itemView.findViewById(R.id.layout_image);
            progressBar = itemView.findViewById(R.id.progressBar);
            downloadButton = itemView.findViewById(R.id.downloadBtn);
            blurImage = itemView.findViewById(R.id.blur);
            downloadLayout = itemView.findViewById(R.id.downloadRealtive);
            percentageText = itemView.findViewById(R.id.txtPercentage1);
            pdfLayout = itemView.findViewById(R.id.pdfRelative);
            pdfNameText = itemView.findViewById(R.id.tvPdfName);
            pdfDownloadLayout = itemView.findViewById(R.id.pdfDownloadRelative);
            pdfPercentText = itemView.findViewById(R.id.pdfPercentage);
            pdfDownloadButton = itemView.findViewById(R.id.DownloadPdfBtn);
            // Captures the layout's original background before any bind can set it to null, so
            // text and document rows can restore it.
            bubble = deleteLayout.getBackground();
        }
    }
}

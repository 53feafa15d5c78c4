/*
 * Binds each JSON object in chats to a chat list row that shows the username, last message,
 * relative time and profile picture. The row's touches go to a ChatListMenuItem built with this
 * adapter and the row position, which handles the row's gestures.
 */
package app.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.R;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Rows of the chat list (ChatingActivity): the other user and the last message; a tap opens the
 * conversation and a long press deletes it (ChatListMenuItem).
 */
public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ChatHolder> {
    public JSONArray chats;
    public Object listHolder;
    public Context context;
    public SharedPreferences.Editor prefsEditor;

    public ChatListAdapter(Context context, JSONArray chats, Object listHolder) {
        this.context = context;
        this.chats = chats;
        this.listHolder = listHolder;
        // The editor is opened once, on the private Chat preferences file, when the adapter is
        // built.
        prefsEditor = context.getSharedPreferences("Chat", Context.MODE_PRIVATE).edit();
    }

    @Override
    public ChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChatHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_list, parent, false));
    }

    @Override
    public int getItemCount() {
        return chats.length();
    }

    @Override
    public void onBindViewHolder(ChatHolder holder, int position) {
        try {
            // getString throws on a missing key. The row then stops filling at that field and
            // keeps any text left from the view's earlier use. The touch listener below sits
            // outside the try and is still set.
            JSONObject chat = chats.getJSONObject(position);
            holder.nameText.setText(chat.getString("username"));
            holder.messageText.setText(chat.getString("message"));
            holder.timeText.setText(chat.getString("time_ago"));
            // The user drawable shows while the picture loads and again if the load fails.
            Glide.with(context).load(chat.getString("profile_pic")).placeholder(R.drawable.user).error(R.drawable.user).into(holder.profileImage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A new ChatListMenuItem is made on every bind with the current position, so a recycled
        // row acts on the message it now shows.
        holder.itemView.setOnTouchListener(new ChatListMenuItem(this, context, position));
    }

    /**
     * Holds the four row views, looked up once per inflated row.
     */
    public static class ChatHolder extends RecyclerView.ViewHolder {
        public CircleImageView profileImage;
        public TextView nameText;
        public TextView messageText;
        public TextView timeText;

        public ChatHolder(View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.img_user);
            nameText = itemView.findViewById(R.id.txt_username);
            messageText = itemView.findViewById(R.id.txt_message);
            timeText = itemView.findViewById(R.id.txt_time);
        }
    }
}

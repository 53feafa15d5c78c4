/*
 * Binds each notification object to a row that shows the user's name and picture, the message, the
 * relative time and, if there is one, a post thumbnail. A tap chooses a screen in a fixed order:
 * the post, then the chat for a message, and otherwise the user's profile. updateData swaps in a
 * new array and redraws the whole list.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.Chat.ChatDetail;
import com.Ixteria.R;
import com.Ixteria.ShowmoreActivity.ShowMoreNotificationVideo;
import com.Ixteria.Profile.OtherProfile;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Rows of the notifications tab: who, what and when. A row opens its post, the chat for a
 * message, or else the profile of the user who caused it.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationHolder> {
    public Context context;
    public JSONArray notifications;

    public NotificationAdapter(Context context, JSONArray notifications) {
        this.context = context;
        this.notifications = notifications;
    }

    /**
     * The array is replaced, not merged. notifyDataSetChanged rebinds every row, because the
     * adapter cannot tell which items changed.
     */
    public void updateData(JSONArray notifications) {
        this.notifications = notifications;
        notifyDataSetChanged();
    }

    @Override
    public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotificationHolder(LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false));
    }

    @Override
    public int getItemCount() {
        return notifications.length();
    }

    @Override
    public void onBindViewHolder(NotificationHolder holder, int position) {
        try {
            final JSONObject notification = notifications.getJSONObject(position);
            // user is required: if it or any read field is missing, the rest of this bind,
            // including the click listener, is skipped and the exception is only logged.
            final JSONObject user = notification.getJSONObject("user");
            holder.nameText.setText(user.getString("username"));
            holder.messageText.setText(notification.getString("message"));
            holder.timeText.setText(notification.getString("time_ago"));
            Glide.with(context).load(user.getString("profile_pic")).placeholder(R.drawable.user).error(R.drawable.user).into(holder.profileImage);
            // The thumbnail is shown only when a post key exists and is hidden otherwise, so a
            // recycled row does not keep an earlier post's image.
            holder.postImage.setVisibility(notification.has("post") ? View.VISIBLE : View.GONE);
            if (notification.has("post")) {
                // If the thumbnail fails to load, the logo drawable is shown.
                Glide.with(context).load(notification.getJSONObject("post").getString("thumb_img")).error(R.drawable.logo).into(holder.postImage);
            }
            // The order of checks matters. A message notification that carries a post still opens
            // the post screen. type is read only when there is no post, and a missing type throws,
            // is caught, and nothing opens.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent;
                        if (notification.has("post")) {
                            intent = new Intent(context, ShowMoreNotificationVideo.class);
                            intent.putExtra("post_id", notification.getJSONObject("post").getString("_id"));
                        } else if (notification.getString("type").equals("message")) {
                            intent = new Intent(context, ChatDetail.class);
                            // The chat screen gets the whole user object as JSON text; the profile
                            // screen below gets only its _id.
                            intent.putExtra("Detail", user.toString());
                        } else {
                            intent = new Intent(context, OtherProfile.class);
                            intent.putExtra("OtherProfile", user.getString("_id"));
                        }
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the five row views, looked up once per inflated row.
     */
    public static class NotificationHolder extends RecyclerView.ViewHolder {
        public CircleImageView profileImage;
        public TextView nameText;
        public TextView messageText;
        public TextView timeText;
        public ImageView postImage;

        public NotificationHolder(View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.img_user);
            nameText = itemView.findViewById(R.id.txt_username);
            messageText = itemView.findViewById(R.id.txt_message);
            timeText = itemView.findViewById(R.id.txt_time);
            postImage = itemView.findViewById(R.id.img_post);
        }
    }
}

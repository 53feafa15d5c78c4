/*
 * A swipe-menu item attached to an image message's thumbnail. Opening it launches
 * ViewImageActivity with the first attached file's image and video URLs as extras, flagged as an
 * image. Deleting asks the ChatDetail host to confirm removal of the message by its "id". Both
 * actions read adapter.messages at the position captured when the row was bound.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.Ixteria.Chat.ChatDetail;
import com.Ixteria.Chat.ViewImageActivity;

import app.core.gesture.SwipeMenuItem;

import org.json.JSONException;

public class ChatImageMenuItem extends SwipeMenuItem {

    public final ChatMessageAdapter adapter;
    public final int position;

    public ChatImageMenuItem(ChatMessageAdapter adapter, Context context, int position) {
        super(context);
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroyItem() {
        super.onDestroyItem();

    }

    @Override
    public void deleteItem() {
        String id = null;
        // Same confirmation flow as the delete item: the message "id" goes to showDeleteDialog
        // with the "delete" action.
        try {
            id = adapter.messages.getJSONObject(position).getString("id");
            ((ChatDetail) adapter.listener).showDeleteDialog(id,"delete");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void openItem() {

        // Any failure, such as an empty "files" array or a missing key, is caught and logged, and
        // no activity starts.
        try {


            Log.e("logggg",adapter.messages.getJSONObject(position).getJSONArray("files").getJSONObject(0).getString("chat_image")
                    .toString());
            Intent i = new Intent(adapter.context, ViewImageActivity.class);
            i.putExtra("Image", adapter.messages.getJSONObject(position).getJSONArray("files").getJSONObject(0).getString("chat_image"));
            // "chat_video" must be present on files[0] even for an image; getString throws if it
            // is absent, which skips the launch.
            i.putExtra("Video", adapter.messages.getJSONObject(position).getJSONArray("files").getJSONObject(0).getString("chat_video"));
            i.putExtra("IsImage", true);
            i.putExtra("IsVideo", false);
            adapter.context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

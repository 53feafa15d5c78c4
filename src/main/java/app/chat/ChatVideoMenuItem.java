/*
 * A swipe menu item tied to one video message of a ChatMessageAdapter, found by its position in
 * the adapter's messages array. Opening shows the message in ViewImageActivity; deleting hands the
 * message id to ChatDetail's delete dialog.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;

import com.Ixteria.Chat.ChatDetail;
import com.Ixteria.Chat.ViewImageActivity;

import app.core.gesture.SwipeMenuItem;

import org.json.JSONException;

/**
 * Swipe menu item for a video bubble: open plays chat_video in ViewImageActivity, delete asks
 * ChatDetail for the delete dialog.
 */
public class ChatVideoMenuItem extends SwipeMenuItem {

    public final ChatMessageAdapter adapter;
    public final int position;

    public ChatVideoMenuItem(ChatMessageAdapter adapter, Context context, int position) {
        super(context);
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * The three lifecycle hooks do nothing for this item.
     */
    @Override
    public void onOpen() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void deleteItem() {
        // This works only when the adapter's listener is a ChatDetail. A message without an id is
        // only logged.
        try {
            ((ChatDetail) adapter.listener).showDeleteDialog(adapter.messages.getJSONObject(position).getString("id"), "delete");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openItem() {
        try {
            Intent i = new Intent(adapter.context, ViewImageActivity.class);
            // Both extras come from the first entry of files: Image gets chat_image and Video gets
            // chat_video. The two flags below set the screen to video.
            i.putExtra("Image", adapter.messages.getJSONObject(position).getJSONArray("files").getJSONObject(0).getString("chat_image"));
            i.putExtra("Video", adapter.messages.getJSONObject(position).getJSONArray("files").getJSONObject(0).getString("chat_video"));
            i.putExtra("IsImage", false);
            i.putExtra("IsVideo", true);
            adapter.context.startActivity(i);
        } catch (Exception e) {
            // A missing key, an empty files array or a failed start is caught and only logged, so
            // nothing opens.
            e.printStackTrace();
        }
    }
}

/*
 * A swipe menu item tied to one document message of a ChatMessageAdapter, found by its position in
 * the adapter's messages array. Opening hands the first file's URL to another app; deleting hands
 * the message id to ChatDetail's delete dialog.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.Ixteria.Chat.ChatDetail;

import app.core.gesture.SwipeMenuItem;

import org.json.JSONException;

/**
 * Swipe menu item for a document bubble: open views chat_file in another app, delete asks
 * ChatDetail for the delete dialog.
 */
public class ChatDocumentMenuItem extends SwipeMenuItem {

    public final ChatMessageAdapter adapter;
    public final int position;

    public ChatDocumentMenuItem(ChatMessageAdapter adapter, Context context, int position) {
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
        // The cast means this item works only when the adapter's listener is a ChatDetail. A
        // message without an id is only logged.
        try {
            ((ChatDetail) adapter.listener).showDeleteDialog(adapter.messages.getJSONObject(position).getString("id"), "delete");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openItem() {
        try {
            // ACTION_VIEW gets the chat_file URL of the first entry in files. A missing key, an
            // empty files array or no app to open it are all caught and only logged.
            adapter.context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(adapter.messages.getJSONObject(position).getJSONArray("files").getJSONObject(0).getString("chat_file"))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

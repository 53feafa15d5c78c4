/*
 * A swipe-menu item bound to one message row whose only working action is delete: it reads that
 * message's "id" from the adapter's messages array and asks the host screen to show a delete
 * confirmation. Its other lifecycle hooks add nothing to the superclass.
 */
package app.chat;

import android.content.Context;

import com.Ixteria.Chat.ChatDetail;

import app.core.gesture.SwipeMenuItem;

import org.json.JSONException;

public class ChatDeleteMenuItem extends SwipeMenuItem {

    public final ChatMessageAdapter adapter;
    /**
     * Row index fixed when the row is bound; deleteItem reads the message at this index whenever
     * it fires.
     */
    public final int position;
    public ChatDeleteMenuItem(ChatMessageAdapter adapter, Context context, int position) {
        super(context);
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void openItem() {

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
        // A missing "id" key throws JSONException, which is only logged, so no dialog appears; the
        // listener must be a ChatDetail for the cast to succeed.
        try {
            id = adapter.messages.getJSONObject(position).getString("id");
            ((ChatDetail) adapter.listener).showDeleteDialog(id,"delete");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}

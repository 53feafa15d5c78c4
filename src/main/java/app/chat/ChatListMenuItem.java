/*
 * A swipe-menu item for one row of the chat list. Delete reads the chat's "_id" and asks the
 * ChatingActivity holding the list to confirm removal. Open stores that "_id" as "receiverID" in
 * the adapter's preferences, then starts ChatDetail for a result with the whole chat object as a
 * JSON string extra and a slide transition.
 */
package app.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.Ixteria.Chat.ChatDetail;
import com.Ixteria.Chat.ChatingActivity;
import com.Ixteria.R;

import app.core.gesture.SwipeMenuItem;

public class ChatListMenuItem extends SwipeMenuItem {

    public final ChatListAdapter adapter;
    public final int position;

    public ChatListMenuItem(ChatListAdapter adapter, Context context,  int position) {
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
        String chatId = null;
        try {
            // The broad catch covers both a missing "_id" and a listHolder that is not a
            // ChatingActivity.
            chatId = adapter.chats.getJSONObject(position).getString("_id");
            ((ChatingActivity) adapter.listHolder).showDeleteDialog(chatId,"delete");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openItem() {
        // The activity starts even if building the extras failed, in which case ChatDetail
        // receives no "Detail" extra.
        Intent intent = new Intent(adapter.context, ChatDetail.class);
        try {
            intent.putExtra("Detail", adapter.chats.getJSONObject(position).toString());
            Log.e("chatli",adapter.chats.getJSONObject(position).toString());
            adapter.prefsEditor.putString("receiverID", adapter.chats.getJSONObject(position).getString("_id"));
            // apply writes to disk asynchronously, but the new value is visible to later reads of
            // the same preferences at once.
            adapter.prefsEditor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((Activity) adapter.context).startActivityForResult(intent, 5000);
        ((Activity) adapter.context).overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

    }
}

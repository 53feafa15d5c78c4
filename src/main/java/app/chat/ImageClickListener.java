/*
 * Click handler for an image message's download button. It reveals the holder's percentage text,
 * then asks the ChatDetail host to download the first attached file's "chat_image" URL as "image",
 * passing the blur image, download layout and percentage views for it to update.
 */
package app.chat;

import android.view.View;

import com.Ixteria.Chat.ChatDetail;

import org.json.JSONException;

public class ImageClickListener implements View.OnClickListener {
    public final ChatMessageAdapter adapter;
    public final ChatMessageAdapter.MessageViewHolder holder;
    public final int position;
    public ImageClickListener(ChatMessageAdapter adapter, ChatMessageAdapter.MessageViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;

    }

    @Override
    public void onClick(View view) {

        // Made visible before the request; it stays visible even if the JSON lookup below fails.
        holder.percentageText.setVisibility(View.VISIBLE);
        try {
            ((ChatDetail) adapter.listener).downloadMedia(adapter.messages.getJSONObject(position)
                            .getJSONArray("files")
                            .getJSONObject(0)
                            .getString("chat_image"), holder.blurImage, "image", holder.downloadLayout,
                    holder.percentageText);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

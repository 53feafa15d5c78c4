package app.chat;

import android.view.View;

import com.Ixteria.Chat.ChatDetail;

import org.json.JSONException;

/**
 * Download tap on a document bubble; it shows the percentage text and asks ChatDetail to fetch
 * chat_file from the first file.
 */
public class DocumentClickListener implements View.OnClickListener {
    public final ChatMessageAdapter adapter;
    public final ChatMessageAdapter.MessageViewHolder holder;
    public final int position;

    public DocumentClickListener(ChatMessageAdapter adapter, ChatMessageAdapter.MessageViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The percentage text is shown before the lookup and stays visible if the lookup fails.
        holder.pdfPercentText.setVisibility(View.VISIBLE);
        // downloadMedia gets the first file's chat_file, the kind "document" and the bubble's
        // views. The listener must be a ChatDetail.
        try {
            ((ChatDetail) adapter.listener).downloadMedia(adapter.messages.getJSONObject(position).getJSONArray("files")
                    .getJSONObject(0).getString("chat_file"), holder.blurImage, "document", holder.pdfDownloadLayout, holder.pdfPercentText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Lists the video drafts saved for the signed-in user, newest first, as a three-column grid, and
 * reopens a tapped draft in the video editor. onCreate fills the drafts array once from the user's
 * draft folder, and the inline adapter reads that same array for both the item count and each
 * cell.
 */
package com.Ixteria.Draft;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.CameraVideo.VideoViewPerview;
import com.Ixteria.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import app.gallery.adapter.PostsAdapter.PostHolder;
import app.session.SessionManager;

/**
 * The drafts the post screen saved (external storage, .<user id>NDraftVideo/), newest first; a tap
 * opens the draft in the video editor again.
 */
public class DraftActivity extends AppCompatActivity {
    /**
     * Starts empty so the count and the empty-state check still work when the folder cannot be
     * listed.
     */
    public File[] drafts = new File[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The folder name is built from the session user's id, so each account reads its own
        // folder.
        File folder = new File(Environment.getExternalStorageDirectory(), "." + new SessionManager(this).getUserDetails().get("id") + "NDraftVideo");
        File[] files = folder.listFiles();
        // listFiles returns null when the folder does not exist or cannot be read; drafts then
        // stays empty.
        if (files != null) {
            drafts = files;
            Arrays.sort(drafts, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // The arguments are swapped to sort descending: a file modified at 2000 comes
                    // before one modified at 1000.
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
        }
        // The empty-state view is shown only when no draft was found.
        findViewById(R.id.nodata).setVisibility(drafts.length == 0 ? View.VISIBLE : View.GONE);
        RecyclerView recycler = findViewById(R.id.Recy_draft);
        recycler.setLayoutManager(new GridLayoutManager(this, 3));
        recycler.setAdapter(new RecyclerView.Adapter<PostHolder>() {
            @Override
            public PostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new PostHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_grid, parent, false));
            }

            @Override
            public void onBindViewHolder(PostHolder holder, final int position) {
                // The label is the file name with ".mp4" removed, so "clip1.mp4" shows as "clip1".
                holder.viewsText.setText(drafts[position].getName().replace(".mp4", ""));
                // The thumbnail comes from the local file itself, with user_rect shown until it
                // loads.
                Glide.with(DraftActivity.this).load(Uri.fromFile(drafts[position])).placeholder(R.drawable.user_rect).into(holder.thumbImage);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The editor gets the draft's absolute path as videotrim, with Trim true,
                        // img_flag false and an empty audioId.
                        Intent intent = new Intent(DraftActivity.this, VideoViewPerview.class);
                        intent.putExtra("Trim", true);
                        intent.putExtra("videotrim", drafts[position].getAbsolutePath());
                        intent.putExtra("img_flag", false);
                        intent.putExtra("audioId", "");
                        startActivity(intent);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return drafts.length;
            }
        });
    }
}

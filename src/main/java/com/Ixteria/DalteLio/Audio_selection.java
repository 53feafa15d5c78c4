/*
 * Lists the device's audio files by title and returns the tapped one's path and title to the
 * caller as the activity result. Reading starts once storage read permission is held, either at
 * once or after the permission prompt answers; the two parallel lists that loadAudio fills are
 * what the row tap reads from.
 */
package com.Ixteria.DalteLio;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.Ixteria.R;

import java.util.ArrayList;

import app.search.BackClickListener;

/**
 * The device's audio files (MediaStore); the one tapped goes back to the picker as its sound:
 * audioPath and SoundPath are the file's path, audioName its title, audioId empty (no server sound).
 */
public class Audio_selection extends AppCompatActivity {

    public ListView audioList;
    public ImageView backButton;
    /**
     * Filled together in loadAudio, so names and paths share indexes with the list rows.
     */
    public ArrayList<String> names = new ArrayList<>();
    public ArrayList<String> paths = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_selection);
        audioList = findViewById(R.id.list_audio);
        audioList.setEmptyView(findViewById(R.id.nodata));
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new BackClickListener(this));
        audioList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The same path goes out under two keys, with an empty audioId beside it.
                intent.putExtra("audioPath", paths.get(position));
                intent.putExtra("SoundPath", paths.get(position));
                intent.putExtra("audioId", "");
                intent.putExtra("audioName", names.get(position));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadAudio();
        } else {
            // Request code 1; the answer comes back in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs whatever the grant results and the request code are.
        loadAudio();
    }

    public void loadAudio() {
        // The projection order fixes the column indexes read below: 0 is the title, 1 is the file
        // path, and rows come sorted by title. try-with-resources closes the cursor, and a null
        // cursor is skipped by both the close and the loop guard.
        try (Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA}, null, null,
                MediaStore.Audio.Media.TITLE)) {
            while (cursor != null && cursor.moveToNext()) {
                names.add(cursor.getString(0));
                paths.add(cursor.getString(1));
            }
        }
        // With no rows the list shows the nodata view set in onCreate.
        audioList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}

/*
 * Lets the user build a list of hashtags for a post, from server suggestions or from typed text,
 * and keeps that list in shared preferences between visits. The saved string is split back into
 * selected on open; select adds to it and writes it back each time; load refreshes the suggestion
 * rows and the parallel hashtags names that row taps read.
 */
package com.Ixteria.PostHashTag;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.R;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.session.SessionManager;
import common.api.ApiClient;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hashtags for the post: the ones in use (post/getHashtagList) that hold what is typed, or the typed
 * one itself (Add). The choice is kept in the SelectedHashTag prefs until PostActivity clears them;
 * Done returns it as "hash" ("#one #two"), or nothing when none is chosen.
 */
public class PostHashTagActivity extends AppCompatActivity {

    public EditText hashtagEdit;
    public ListView hashtagList;
    public TextView selectedText;
    /**
     * Names without the leading "#", in the same order as the list rows, so a tap's position picks
     * the name.
     */
    public List<String> hashtags = new ArrayList<>();
    /**
     * Entries carry the "#"; select refuses duplicates.
     */
    public List<String> selected = new ArrayList<>();
    public SharedPreferences hashTagPrefs;
    public UserService userService;
    public HashMap<String, String> userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_hashtag);
        hashtagEdit = findViewById(R.id.edit_hashtag);
        hashtagList = findViewById(R.id.list_hashtag);
        selectedText = findViewById(R.id.txt_selected);
        userService = ApiClient.getUserService(this);
        userInfo = new SessionManager(this).getUserDetails();
        hashTagPrefs = getSharedPreferences("SelectedHashTag", MODE_PRIVATE);
        String saved = hashTagPrefs.getString("hash", "");
        // The saved string is the space-joined list, so "#one #two" splits back into two entries;
        // an empty string is skipped so no blank entry is added.
        if (!saved.isEmpty()) {
            selected.addAll(Arrays.asList(saved.split(" ")));
        }
        selectedText.setText(saved);
        hashtagEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // "#" and whitespace are stripped, so typing "# sum mer" searches for "summer".
                load(s.toString().replaceAll("[#\\s]", ""));
            }
        });
        hashtagList.setOnItemClickListener((parent, view, position, id) -> select(hashtags.get(position)));
        // Add uses the same stripping, so typed text becomes a hashtag without "#" or spaces;
        // empty text adds nothing.
        findViewById(R.id.txt_add).setOnClickListener(v -> select(hashtagEdit.getText().toString().replaceAll("[#\\s]", "")));
        findViewById(R.id.txt_done).setOnClickListener(v -> {
            // With nothing selected, no result is set and the caller sees a cancel.
            if (!selected.isEmpty()) {
                setResult(RESULT_OK, new Intent().putExtra("hash", TextUtils.join(" ", selected)));
            }
            finish();
        });
        load("");
    }

    public void select(String hashtag) {
        // A tag is added at most once and never removed here; each addition rewrites the prefs so
        // a later visit starts with it.
        if (!hashtag.isEmpty() && !selected.contains("#" + hashtag)) {
            selected.add("#" + hashtag);
            hashTagPrefs.edit().putString("hash", TextUtils.join(" ", selected)).apply();
            selectedText.setText(TextUtils.join(" ", selected));
        }
    }

    /** Lists the hashtags in use that hold the keyword, with their post counts. */
    public void load(String keyword) {
        try {
            // page_no is the string "1", so only the first page of matches is listed.
            JSONObject params = new JSONObject().put("user_id", userInfo.get("id")).put("search_keyword", keyword).put("page_no", "1");
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), params.toString());
            userService.getHashtagList(userInfo.get("accessToken"), body).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    try {
                        // A null body or a missing data array throws JSONException before hashtags
                        // is replaced; it is logged and the list stays as it was.
                        JSONArray data = new JSONObject(new Gson().toJson(response.body())).getJSONArray("data");
                        hashtags = new ArrayList<>();
                        List<String> rows = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            // Both lists grow together, so hashtags.get(i) is this row's name; a
                            // name "summer" with total_posts 12 shows as "#summer   12 posts".
                            hashtags.add(data.getJSONObject(i).getString("name"));
                            rows.add("#" + hashtags.get(i) + "   " + data.getJSONObject(i).getString("total_posts") + " posts");
                        }
                        hashtagList.setAdapter(new ArrayAdapter<>(PostHashTagActivity.this, android.R.layout.simple_list_item_1, rows));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Searches people as the user types, lists the matching accounts, and toggles a tag for each
 * tapped row, showing the current tags above the list. Each edit calls search, whose reply
 * rebuilds users and the list rows in the same order, so a row's position indexes users; tagged
 * holds the tag strings that Done joins into the result.
 */
package com.Ixteria.Post;

import android.content.Intent;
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
 * Finds people by name (post/global_search) to tag in the post; a tap on one tags or untags them.
 * Done returns the tags as "stringtag" ("@one @two"), or nothing when none is chosen.
 */
public class TagUserActivity extends AppCompatActivity {

    public EditText searchEdit;
    public ListView userList;
    public TextView selectedText;
    /**
     * Parallel to the list's rows: row i shows users entry i.
     */
    public JSONArray users = new JSONArray();
    /**
     * Tags in the order first tapped, each as "@" plus the username.
     */
    public List<String> tagged = new ArrayList<>();
    public UserService userService;
    public HashMap<String, String> userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_user);
        searchEdit = findViewById(R.id.edit_search);
        userList = findViewById(R.id.list_users);
        selectedText = findViewById(R.id.txt_selected);
        userService = ApiClient.getUserService(this);
        userInfo = new SessionManager(this).getUserDetails();
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit sends a request; the keyword is trimmed to match the comparison in
                // onResponse.
                search(s.toString().trim());
            }
        });
        userList.setOnItemClickListener((parent, view, position, id) -> {
            String tag = "@" + users.optJSONObject(position).optString("username");
            // remove returns false when the tag is absent, so a tap toggles: tapping alice adds
            // "@alice", tapping again removes it.
            if (!tagged.remove(tag)) {
                tagged.add(tag);
            }
            selectedText.setText(TextUtils.join(" ", tagged));
        });
        findViewById(R.id.txt_done).setOnClickListener(v -> {
            // With no tags the activity finishes without setting a result, which the caller sees
            // as a cancel.
            if (!tagged.isEmpty()) {
                setResult(RESULT_OK, new Intent().putExtra("stringtag", TextUtils.join(" ", tagged)));
            }
            finish();
        });
        // An empty keyword fills the list before anything is typed; the edit is empty then, so the
        // reply passes the late-reply check.
        search("");
    }

    /** Shows the people (not the hashtags) whose name or username holds the keyword, less the user. */
    public void search(String keyword) {
        try {
            // page_no is sent as the string "1", so only the first page of matches is asked for.
            JSONObject params = new JSONObject().put("user_id", userInfo.get("id")).put("search_keyword", keyword).put("page_no", "1");
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), params.toString());
            userService.global_search(userInfo.get("accessToken"), body).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    // A reply to an earlier keyword that arrives late is dropped.
                    if (!keyword.equals(searchEdit.getText().toString().trim())) {
                        return;
                    }
                    try {
                        // The body is turned back into JSON text through Gson and parsed; a null
                        // body or a reply with no data array throws JSONException, which is logged
                        // and leaves the list as it was.
                        JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                        JSONArray data = object.getJSONArray("data");
                        users = new JSONArray();
                        List<String> rows = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.getJSONObject(i);
                            // Rows from hashtags and the user's own account are left out, so the
                            // user cannot tag themself.
                            if (!"hashtags".equals(item.optString("from")) && !item.optString("_id").equals(userInfo.get("id"))) {
                                users.put(item);
                                rows.add("@" + item.optString("username") + "   " + item.optString("name"));
                            }
                        }
                        // A new adapter replaces the old rows at once, in step with the new users
                        // array.
                        userList.setAdapter(new ArrayAdapter<>(TagUserActivity.this, android.R.layout.simple_list_item_1, rows));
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

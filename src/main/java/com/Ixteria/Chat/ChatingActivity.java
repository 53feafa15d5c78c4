/*
 * Conversations are fetched page by page through loadChatList, which appends to the chats array
 * or, for page 1, replaces it. The adapter reads from the same array object, so a new array must
 * also be handed to the adapter. Fetches start on creation, on every change to the search text
 * (back to page 1), and on reaching the bottom while fewer rows than totalRecords are loaded. The
 * loading flag stops duplicate page requests. An activity result with request code 5000 reloads
 * page 1 with the current search.
 */
package com.Ixteria.Chat;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.R;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import app.chat.ChatListAdapter;
import app.chat.SendMessageCallback;
import app.session.SessionManager;
import common.api.ApiClient;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The chat list: one row per user the signed-in user has chatted with, newest first, searchable
 * by name; paged as it is scrolled.
 */
public class ChatingActivity extends AppCompatActivity {

    public UserService userService;
    public HashMap<String, String> userData;
    public JSONObject responseObject;
    /**
     * Shared with the adapter; pages are appended into this array, which is replaced whenever page
     * 1 is loaded.
     */
    public JSONArray chats = new JSONArray();
    public ChatListAdapter adapter;
    public RecyclerView recyclerView;
    public EditText searchEdit;
    public TextView emptyText;
    /**
     * The last page that loaded successfully; the scroll listener asks for the one after it.
     */
    public int currentPage = 1;
    /**
     * The server's total of conversations for the current search; it is 0 until the first
     * response, so scrolling fetches nothing before then.
     */
    public int totalRecords;
    /**
     * True while a request is in flight, so repeated scroll events at the bottom fire only one
     * request.
     */
    public boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chating);
        userService = ApiClient.getUserService(this);
        userData = new SessionManager(this).getUserDetails();
        recyclerView = findViewById(R.id.recy_chat);
        searchEdit = findViewById(R.id.edt_search);
        emptyText = findViewById(R.id.txt_empty);
        adapter = new ChatListAdapter(this, chats, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // canScrollVertically(1) is false at the bottom; e.g. 20 of 45 rows loaded with
                // page 1 current requests page 2.
                if (!view.canScrollVertically(1) && !loading && chats.length() < totalRecords) {
                    loadChatList(currentPage + 1, searchEdit.getText().toString());
                }
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit restarts the list from page 1 with the new text.
                loadChatList(1, s.toString());
            }
        });
        loadChatList(1, "");
    }

    /** Page pageNo of the conversations whose user matches search; page 1 starts the list over. */
    public void loadChatList(final int pageNo, String search) {
        try {
            // Cleared in both callbacks, so the next page can be requested once this one answers.
            loading = true;
            JSONObject params = new JSONObject();
            params.put("user_id", userData.get("id"));
            params.put("page_no", pageNo);
            params.put("search", search);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), params.toString());
            userService.chatUserListing(userData.get("accessToken"), body).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    loading = false;
                    try {
                        JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                        if (object.getBoolean("success")) {
                            // Page 1 starts over with a fresh array, and the adapter is pointed at
                            // it, since it otherwise still holds the old one.
                            if (pageNo == 1) {
                                chats = new JSONArray();
                                adapter.chats = chats;
                            }
                            JSONArray data = object.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                // Later pages are appended after the rows already shown.
                                chats.put(data.get(i));
                            }
                            currentPage = pageNo;
                            // The total is read as a string from the first object of the
                            // pagination array.
                            totalRecords = Integer.parseInt(object.getJSONArray("pagination").getJSONObject(0).getString("total_records"));
                            // The empty message shows only when no conversation matches at all.
                            emptyText.setVisibility(chats.length() == 0 ? View.VISIBLE : View.GONE);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    // A failed request leaves the list as it was and clears the flag, so scrolling
                    // can try again.
                    loading = false;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Asks, then deletes the whole conversation with chatId; the list reloads (SendMessageCallback). */
    public void showDeleteDialog(final String chatId, String action) {
        new AlertDialog.Builder(this)
                .setMessage("Delete this chat?")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            JSONObject params = new JSONObject();
                            params.put("user_id", userData.get("id"));
                            // The conversation is identified by the other user's id, sent as
                            // receiver_id.
                            params.put("receiver_id", chatId);
                            RequestBody body = RequestBody.create(MediaType.parse("application/json"), params.toString());
                            userService.deleteChatUser(userData.get("accessToken"), body).enqueue(new SendMessageCallback(ChatingActivity.this));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 5000 refresh page 1 and keep the current search text.
        if (requestCode == 5000) {
            loadChatList(1, searchEdit.getText().toString());
        }
    }
}

/*
 * Lists blocked accounts and lets the user unblock each one. Rows are bound from a JSONArray of
 * user objects. A tap on a row's unblock control posts a JSON body built from that user's _id and
 * the session's id and token. On a reply with success true, the adapter deletes that same object
 * from both arrays it holds and redraws. Deletion matches by object identity, so it depends on the
 * bound row objects being the very instances held in those arrays.
 */
package com.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.R;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import app.session.SessionManager;
import common.api.ApiClient;
import es.dmoral.toasty.Toasty;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The blocked accounts: name, @username and an Unblock button (user/blockUnblock with status
 * "0"); an unblocked user leaves the shown rows and the loaded list handed in first.
 */
public class BlockedUserAdapter extends RecyclerView.Adapter<BlockedUserAdapter.Holder> {

    /** The list's screen; the rows call nothing on it. */
    public interface ItemListener {
    }

    public Context context;
    public ItemListener listener;
    /**
     * items is what the rows show, and loadedItems is the array given to the constructor. Both
     * start as the same array. After setItems they can differ, so unblock removes the user from
     * each.
     */
    public JSONArray items, loadedItems;

    public BlockedUserAdapter(Context context, ItemListener listener, JSONArray items) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        this.loadedItems = items;
    }

    /**
     * Replaces only the shown array, leaving loadedItems as it was, and redraws every row.
     */
    public void setItems(JSONArray items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_blocked_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // This object is the instance stored in items, which is what remove later compares against
        // by reference.
        final JSONObject user = items.optJSONObject(position);
        holder.nameText.setText(user.optString("name"));
        // A username of "sam" shows as "@sam". A missing username gives "@" followed by
        // optString's empty default.
        holder.usernameText.setText("@" + user.optString("username"));
        holder.unblockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unblock(user);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.length();
    }

    /**
     * If the user has no "_id", getString throws, the catch below logs it, and no request is sent.
     */
    public void unblock(final JSONObject user) {
        HashMap<String, String> userData = new SessionManager(context).getUserDetails();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", user.getString("_id"));
            jsonObject.put("blockedBy", userData.get("id"));
            jsonObject.put("status", "0");
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            ApiClient.getUserService(context).blockUnblock(userData.get("accessToken"), body).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    try {
                        // The body arrives as a Gson object tree, so it is written back to JSON
                        // text for org.json to read. A null body becomes "null", which is not a
                        // JSON object, so the catch handles it.
                        JSONObject reply = new JSONObject(new Gson().toJson(response.body()));
                        if (reply.getBoolean("success")) {
                            remove(items, user);
                            remove(loadedItems, user);
                            // A row has gone and every later position shifts, so the whole list is
                            // redrawn.
                            notifyDataSetChanged();
                        }
                        // The server's message is shown whether or not success is true. If either
                        // key is missing, the catch skips the toast.
                        Toasty.normal(context, reply.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    Toasty.error(context, String.valueOf(t.getMessage()), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes at most one element, the first that is the very same object (==, not equals), and
     * leaves the array alone if none is. While items and loadedItems are still one array, the
     * first call removes the user and the second finds nothing.
     */
    public static void remove(JSONArray array, JSONObject row) {
        for (int i = 0; i < array.length(); i++) {
            if (array.opt(i) == row) {
                array.remove(i);
                return;
            }
        }
    }

    /**
     * Looks up the three row views once per holder, so binding does not search the layout again.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public TextView nameText, usernameText, unblockButton;

        public Holder(View view) {
            super(view);
            nameText = view.findViewById(R.id.txtname);
            usernameText = view.findViewById(R.id.txtusername);
            unblockButton = view.findViewById(R.id.txtunblock);
        }
    }
}

/*
 * Handles the notifications reply. On an HTTP success with "success" true, it empties the static
 * notificationList, copies each "data" entry into it in order, and then sets
 * NotificationFragment.totalRecords from the first "pagination" entry. A JSONException is only
 * printed, and a failed call changes nothing.
 */
package app.callbacks;

import android.util.Log;

import com.Ixteria.Activity.MainActivity;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.chat.NotificationFragment;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Puts the notifications of a successful response in MainActivity.notificationList, in place of
 * what it held.
 */
public class NotificationCallback implements Callback<Object> {

    public final MainActivity activity;

    public NotificationCallback(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        if (response.isSuccessful()) {
            try {
                JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                // The whole reply is logged at error level before the success check, so replies
                // with "success" false are logged as well.
                Log.e("objectnoti", "objectnoti" + object);
                if (object.getBoolean("success")) {
                    JSONArray jsonArray = object.getJSONArray("data");
                    MainActivity.empty(MainActivity.notificationList);
                    // Entries are copied one by one in server order and are not checked for
                    // duplicates.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MainActivity.notificationList.put(jsonArray.get(i));
                    }
                    // The notifications tab pages on from this total.
                    NotificationFragment.totalRecords = Integer.parseInt(object.getJSONArray("pagination").getJSONObject(0).getString("total_records"));
                }
            } catch (JSONException e) {
                // If "pagination" is missing or empty, the exception comes after the list has been
                // refilled, so the list is new while totalRecords keeps its old value.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        //nothing to do
    }
}

/*
 * Stores the server's reply to a hashtag bookmark change on the hashtag screen, or shows a toast
 * with the error when the call itself fails. The parsed reply goes into the activity's
 * favouriteResponse field, where other code on that screen can read it.
 */
package app.search;

import android.view.View;
import android.widget.Toast;

import com.Ixteria.Search.HashActivity;
import com.google.gson.Gson;

import org.json.JSONObject;

import common.util.LogHelper;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HashtagFavouriteCallback implements Callback<Object> {

    public final HashActivity activity;

    public HashtagFavouriteCallback(HashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // Parsing runs only when LogHelper's check on the body and response passes; otherwise the
        // reply is dropped and nothing on screen changes.
        if (LogHelper.isValidResponse(LogHelper.startMessage("jsonObject"), response.body(), "jsonObjectLike", response)) {
            try {
                this.activity.favouriteResponse = new JSONObject(new Gson().toJson(response.body()));
                this.activity.favouriteResponse.getBoolean("success");
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Used for network or conversion errors, not HTTP error codes: the spinner is hidden and the
     * throwable's message is shown briefly.
     */
    @Override
    public void onFailure(Call<Object> call, Throwable throwable) {
        this.activity.progressBar.setVisibility(View.GONE);
        Toast.makeText(this.activity, throwable.getMessage(), Toast.LENGTH_SHORT).show();
    }
}

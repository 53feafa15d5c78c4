package app.core.sound;

import android.view.View;
import android.widget.Toast;

import com.Ixteria.DalteLio.Sound_Cat_Select;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Search hits of a category (post/getSoundList with a keyword): shown in the list while the search
 * text is there; the pages loaded in songs stay as they are.
 */
public class SearchResponseCallback implements Callback<Object> {

    public final Sound_Cat_Select activity;

    public SearchResponseCallback(Sound_Cat_Select activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // Hidden on every reply, whether it succeeded or not.
        activity.progressBar.setVisibility(View.GONE);
        // searching is rechecked because the text may have been cleared while the request ran. A
        // late reply then leaves the list alone.
        if (response.isSuccessful() && activity.searching) {
            try {
                JSONObject result = new JSONObject(new Gson().toJson(response.body()));
                if (result.getBoolean("success")) {
                    activity.adapter.updateList(result.getJSONArray("data"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        // The list keeps what it showed before the request.
        activity.progressBar.setVisibility(View.GONE);
        Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
    }
}

/*
 * Handles the reply to the sound category request. When a successful reply's success flag is true,
 * it keeps the whole data array as the picker's categories and puts a new SoundCategoryAdapter on
 * the grid. A failure hides the spinner and shows the error text in a toast.
 */
package app.daltelio;

import android.view.View;
import android.widget.Toast;

import com.Ixteria.DalteLio.DalteLio;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The picker's sound categories (post/getSoundCategory), shown in the category grid.
 */
public class SoundCategoryCallback implements Callback<Object> {

    public final DalteLio activity;

    public SoundCategoryCallback(DalteLio activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        activity.prog.setVisibility(View.GONE);
        if (response.isSuccessful()) {
            try {
                // Gson's generic body is serialised back to JSON text and parsed again.
                activity.categoryResponse = new JSONObject(new Gson().toJson(response.body()));
                if (activity.categoryResponse.getBoolean("success")) {
                    // The same array feeds both the adapter and the search, which filters from it.
                    activity.categories = activity.categoryResponse.getJSONArray("data");
                    activity.categoryAdapter = new SoundCategoryAdapter(activity, activity.categories);
                    activity.categoryRecycler.setAdapter(activity.categoryAdapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        activity.prog.setVisibility(View.GONE);
        Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
    }
}

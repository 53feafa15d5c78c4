/*
 * Handles the trends reply. On an HTTP success with "success" true, it replaces the static
 * MainActivity.genresArray with the reply's "data" array; otherwise the array keeps its previous
 * value. The raw reply and the stored array are both logged at error level, a JSONException is
 * only printed, and a failed call does nothing.
 */
package app.callbacks;

import android.util.Log;

import com.Ixteria.Activity.MainActivity;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrendCallback implements Callback<Object> {

    public final MainActivity activity;

    public TrendCallback(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        if (response.isSuccessful()) {
            try {
                JSONObject objecttrend = new JSONObject(new Gson().toJson(response.body()));
                Log.e("trnd", "trend2222" + objecttrend);
                if (objecttrend.getBoolean("success")) {
                    // The array is taken from the reply object as it is, without copying its
                    // entries.
                    MainActivity.genresArray = objecttrend.getJSONArray("data");
                    Log.e("trnd", "trend" + MainActivity.genresArray);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        //nothing to do
    }
}

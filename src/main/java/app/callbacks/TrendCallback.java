package app.callbacks;

import android.util.Log;

import com.Ixteria.Activity.MainActivity;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import v.x;

/**
 * Stores the "data" array of a successful trend response in MainActivity.genresArray.
 */
public class TrendCallback implements v.d_2<Object> {

    public final MainActivity activity;

    public TrendCallback(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void b(v.b<Object> call, x<Object> response) {
        if (response.a()) {
            try {
                JSONObject objecttrend = new JSONObject(new Gson().toJson(response.b));
                Log.e("trnd", "trend2222" + objecttrend);
                if (objecttrend.getBoolean("success")) {
                    // Replaces the whole array on each success; a failed response leaves the
                    // previous value.
                    MainActivity.genresArray = objecttrend.getJSONArray("data");
                    Log.e("trnd", "trend" + MainActivity.genresArray);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void a(v.b<Object> call, Throwable t) {
        //nothing to do
    }
}

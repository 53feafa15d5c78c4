/*
 * Handles the Retrofit reply that lists ad plans. Either way it first hides the advertise screen's
 * progress bar. On success it stores the data array on the screen and shows it through a new
 * AdsAdapter; on failure it shows the error message as a toast.
 */
package app.ads;

import android.view.View;
import android.widget.Toast;

import com.Ixteria.Settings.AdvertiseWithUs;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import es.dmoral.toasty.Toasty;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The reply to user/getAdsPlan: the plans fill the advertise screen's list. */
public class AdsPlanCallback implements Callback<Object> {

    public AdvertiseWithUs activity;

    public AdsPlanCallback(AdvertiseWithUs activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        activity.progressBar.setVisibility(View.GONE);
        try {
            // Gson turns the untyped body back into JSON text so org.json can read it. A reply
            // without success or data throws JSONException, which is only logged, and the list
            // stays as it was.
            JSONObject reply = new JSONObject(new Gson().toJson(response.body()));
            if (reply.getBoolean("success")) {
                activity.adsList = reply.getJSONArray("data");
                activity.adsAdapter = new AdsAdapter(activity, activity.adsList);
                activity.adsRecyclerView.setAdapter(activity.adsAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        activity.progressBar.setVisibility(View.GONE);
        // String.valueOf turns a null message into the text null instead of throwing.
        Toasty.error(activity, String.valueOf(t.getMessage()), Toast.LENGTH_SHORT).show();
    }
}

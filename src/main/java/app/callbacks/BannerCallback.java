/*
 * Handles the banner request's reply. On an HTTP success whose body has "success" true, it stores
 * the "data" array in activity.banners and has Glide load the first banner's "cover" URL into the
 * given ImageView, with one drawable shown while loading and another on error. Any exception is
 * printed, and a failed call shows its message in a short toast.
 */
package app.callbacks;

import android.widget.ImageView;
import android.widget.Toast;

import com.Ixteria.Activity.MainActivity;
import com.Ixteria.R;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BannerCallback implements Callback<Object> {

    public final MainActivity activity;
    public final ImageView imageView;

    public BannerCallback(MainActivity activity, ImageView view){
        this.activity = activity;
        this.imageView = view;
    }
    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        if (response.isSuccessful()) {
            try {
                JSONObject bannerObject;
                // Gson turns the untyped body back into JSON text so that org.json can read it. An
                // empty "data" array throws at getJSONObject(0) and leaves the image unloaded.
                bannerObject = new JSONObject(new Gson().toJson(response.body()));
                if (bannerObject.getBoolean("success")) {
                    activity.banners = bannerObject.getJSONArray("data");
                    Glide.with(activity)
                            .load(activity.banners.getJSONObject(0).getString("cover"))
                            .placeholder(R.drawable.adsmain)
                            .error(R.drawable.banner)
                            .into(imageView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
    }
}

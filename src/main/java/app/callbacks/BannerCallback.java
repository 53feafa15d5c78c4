package app.callbacks;

import android.widget.ImageView;
import android.widget.Toast;

import com.Ixteria.Activity.MainActivity;
import com.Ixteria.R;
import com.google.gson.Gson;

import org.json.JSONObject;

import v.x;

/**
 * Loads the first banner's cover image into the given ImageView.
 */
public class BannerCallback implements v.d_2<Object> {

    public final MainActivity activity;
    public final ImageView imageView;

    public BannerCallback(MainActivity activity, ImageView view){
        this.activity = activity;
        this.imageView = view;
    }
    @Override
    public void b(v.b<Object> call, x<Object> response) {
        if (response.a()) {
            try {
                JSONObject bannerObject;
                bannerObject = new JSONObject(new Gson().toJson(response.b));
                if (bannerObject.getBoolean("success")) {
                    // Only index 0 is used; an empty "data" array throws and is caught below,
                    // leaving the view unchanged.
                    activity.pendingArray = bannerObject.getJSONArray("data");
                    h.f.a.b.g(activity)
                            .m(activity.pendingArray.getJSONObject(0).getString("cover"))
                            .m(R.drawable.adsmain)
                            .h(R.drawable.banner)
                            .A(imageView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void a(v.b<Object> call, Throwable t) {
        // Network failure shows the throwable's message in a toast.
        Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
    }
}

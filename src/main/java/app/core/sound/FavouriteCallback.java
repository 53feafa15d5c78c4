/*
 * Any HTTP reply, successful or not, is only logged with its body. A failed request shows its
 * message in a short toast. Neither path changes the icon.
 */
package app.core.sound;

import android.util.Log;
import android.widget.Toast;

import com.Ixteria.Sound.SongActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reply to the sound page's bookmark (post/soundFavourite). The icon already shows the new state.
 */
public class FavouriteCallback implements Callback<Object> {

    public final SongActivity activity;

    public FavouriteCallback(SongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        Log.e("soundFavourite", "soundFavourite" + response.body());
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
    }
}

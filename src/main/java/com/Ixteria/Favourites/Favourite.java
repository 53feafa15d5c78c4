/*
 * Hosts a paged grid of the signed-in user's favourite videos, reusing the uploaded-posts fragment
 * with its request swapped for the favourites call and its pager target set to the favourites
 * video pager.
 */
package com.Ixteria.Favourites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.Ixteria.R;
import com.Ixteria.ShowmoreActivity.ShoMoreVideoActivityFavVideo;

import app.posts.UploadedPostsFragment;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;

/** The videos the signed-in user marked as favourites, in a grid that opens the favourites pager. */
public class Favourite extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // On recreation the fragment manager restores the existing fragment, so adding one only on
        // a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new VideosFragment()).commit();
        }
    }

    /** The paged grid of user/get_favourite_list_new (list_type "video"). */
    public static class VideosFragment extends UploadedPostsFragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            // adapter is read only after super.onCreateView has run, so taps in the grid open the
            // favourites pager.
            adapter.pager = ShoMoreVideoActivityFavVideo.class;
            return view;
        }

        @Override
        public Call<Object> postList(RequestBody body) {
            // The JSON body carries the user id, the fixed list type and the fragment's current
            // pageNumber; a JSONException is only logged, and the body is sent with whatever
            // fields were put.
            JSONObject page = new JSONObject();
            try {
                page.put("user_id", userData.get("id"));
                page.put("list_type", "video");
                page.put("page_no", pageNumber);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return userService.get_favourite_list(userData.get("accessToken"), RequestBody.create(MediaType.parse("application/json"), page.toString()));
        }
    }
}

package core.app.profile.tabs;

import app.posts.UploadedPostsFragment;

import okhttp3.RequestBody;
import retrofit2.Call;

/** The own profile's third tab: the videos you liked. */
public class LikedVideosFragment extends UploadedPostsFragment {

    @Override
    public Call<Object> postList(RequestBody body) {
        return userService.getLikedPostList(userData.get("accessToken"), body);
    }
}

package core.app.profile.tabs;

import app.posts.UploadedPostsFragment;

/** The own profile's first tab: your videos that are not private (the second tab has those). */
public class FeedFragment extends UploadedPostsFragment {

    public FeedFragment() {
        // Set in the constructor, so it is in place before the list loads.
        visibility = "public";
    }
}

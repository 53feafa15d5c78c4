package com.Ixteria.Friends;

import static com.Ixteria.Home.UserProfileTest.click;
import static com.Ixteria.Home.UserProfileTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Ixteria.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.following.FollowingFragment;
import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
public class FollowUnfollowTest {

    @Test
    public void followersPageSearchFollowBackRefreshAndOpenAProfile() throws Exception {
        TestHost.start();
        String me = TestHost.signIn("maria"), tag = "x" + System.nanoTime();
        for (int i = 0; i < 12; i++) {
            Object fan = Store.insert("users", Store.rec("name", "Fan " + i, "username", "fan" + i + tag, "profile_pic", "")).get("_id");
            Store.insert("follows", Store.rec("user_id", me, "followed_by", fan));
        }
        FollowUnfollow lists = Robolectric.buildActivity(FollowUnfollow.class,
                new Intent().putExtra("Follow", true).putExtra("uname", "maria")).setup().get();
        assertEquals(0, lists.viewPager.getCurrentItem());
        FollowingFragment followers = (FollowingFragment) lists.tabs[0], following = (FollowingFragment) lists.tabs[1];
        TestHost.waitFor(() -> followers.dataArray.length() == 10 && following.noDataLayout.getVisibility() == View.VISIBLE);
        assertEquals(12, followers.totalRecords);
        assertEquals("fan11" + tag, followers.dataArray.getJSONObject(0).getString("username"));
        followers.recyclerView.scrollToPosition(9);
        TestHost.waitFor(() -> followers.dataArray.length() == 12);

        followers.searchEditText.setText("Fan 1");
        TestHost.waitFor(() -> followers.adapter.getItemCount() == 3);
        assertEquals(12, followers.totalRecords);
        followers.searchEditText.setText("nobody" + tag);
        TestHost.waitFor(() -> followers.noDataLayout.getVisibility() == View.VISIBLE);
        followers.searchEditText.setText("");
        assertEquals(12, followers.adapter.getItemCount());
        assertEquals(View.VISIBLE, followers.recyclerView.getVisibility());

        click(followers.recyclerView, 0);
        assertEquals(followers.dataArray.getJSONObject(0).getString("_id"),
                started(lists, "com.Ixteria.Profile.OtherProfile").getStringExtra("OtherProfile"));
        followers.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(com.Ixteria.R.id.Li_follower).performClick();
        TestHost.waitFor(() -> Store.count("follows", "followed_by", me) == 1 && followers.dataArray.length() == 10);
        TestHost.waitFor(() -> "UnFollow".equals(((TextView) followers.recyclerView.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(com.Ixteria.R.id.txtfollower)).getText().toString()));

        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(following.swipeRefresh, "mListener");
        refresh.onRefresh();
        TestHost.waitFor(() -> following.dataArray.length() == 1);
        assertTrue(following.recyclerView.getVisibility() == View.VISIBLE);
    }
}

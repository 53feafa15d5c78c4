/*
 * Robolectric tests for the follower and following lists. Each test seeds users and follow rows in
 * the stub server's Store, opens FollowUnfollow (or a bare FragmentActivity hosting
 * app.follow.FollowingFragment), then uses TestHost.waitFor until the fragments' loaded arrays,
 * adapters and view visibilities reach the expected state. A follows row means followed_by follows
 * user_id, so the owner's followers are the rows that name the owner in user_id. Between them the
 * tests cover a first page of ten, local search, follow-back, pull to refresh, a page that is
 * asked for again, and fragments coming back after the activity is recreated.
 */
package com.Ixteria.Friends;

import static com.Ixteria.Home.UserProfileTest.click;
import static com.Ixteria.Home.UserProfileTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Ixteria.R;
import com.Ixteria.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import app.following.FollowingFragment;
import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
public class FollowUnfollowTest {

    @Test
    public void followersPageSearchFollowBackRefreshAndOpenAProfile() throws Exception {
        TestHost.start();
        // The nanoTime tag keeps this run's usernames distinct, so the username assert and the
        // "nobody" search match only users made here.
        String me = TestHost.signIn("maria"), tag = "x" + System.nanoTime();
        for (int i = 0; i < 12; i++) {
            Object fan = Store.insert("users", Store.rec("name", "Fan " + i, "username", "fan" + i + tag, "profile_pic", "")).get("_id");
            // Each fan follows maria, which makes all 12 fans her followers.
            Store.insert("follows", Store.rec("user_id", me, "followed_by", fan));
        }
        FollowUnfollow lists = Robolectric.buildActivity(FollowUnfollow.class,
                new Intent().putExtra("Follow", true).putExtra("uname", "maria")).setup().get();
        // With the "Follow" extra set, the pager opens on tab 0, the followers list.
        assertEquals(0, lists.viewPager.getCurrentItem());
        FollowingFragment followers = (FollowingFragment) lists.tabs[0], following = (FollowingFragment) lists.tabs[1];
        // Only 10 of the 12 followers arrive in the first page, and maria follows nobody, so the
        // following tab shows its no-data layout.
        TestHost.waitFor(() -> followers.dataArray.length() == 10 && following.noDataLayout.getVisibility() == View.VISIBLE);
        assertEquals(12, followers.totalRecords);
        // Fans were inserted 0 to 11, and the last inserted (fan11) comes first, so the list is
        // newest first.
        assertEquals("fan11" + tag, followers.dataArray.getJSONObject(0).getString("username"));
        // Scrolling to the last loaded row (index 9) asks for the next page, which brings the
        // remaining 2 for a total of 12.
        followers.recyclerView.scrollToPosition(9);
        TestHost.waitFor(() -> followers.dataArray.length() == 12);

        followers.searchEditText.setText("Fan 1");
        // "Fan 1" matches "Fan 1", "Fan 10" and "Fan 11", giving 3 rows, while totalRecords stays
        // at the server's 12.
        TestHost.waitFor(() -> followers.adapter.getItemCount() == 3);
        assertEquals(12, followers.totalRecords);
        followers.searchEditText.setText("nobody" + tag);
        TestHost.waitFor(() -> followers.noDataLayout.getVisibility() == View.VISIBLE);
        followers.searchEditText.setText("");
        // No wait is needed here: clearing the search restores all 12 rows at once.
        assertEquals(12, followers.adapter.getItemCount());
        assertEquals(View.VISIBLE, followers.recyclerView.getVisibility());

        click(followers.recyclerView, 0);
        assertEquals(followers.dataArray.getJSONObject(0).getString("_id"),
                started(lists, "com.Ixteria.Profile.OtherProfile").getStringExtra("OtherProfile"));
        followers.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(com.Ixteria.R.id.Li_follower).performClick();
        // After following back, exactly one follows row has maria as follower, and the followers
        // list reloads from its first page of 10.
        TestHost.waitFor(() -> Store.count("follows", "followed_by", me) == 1 && followers.dataArray.length() == 10);
        TestHost.waitFor(() -> "UnFollow".equals(((TextView) followers.recyclerView.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(com.Ixteria.R.id.txtfollower)).getText().toString()));

        // The refresh listener is read from SwipeRefreshLayout's private mListener field, so
        // calling onRefresh here stands in for a pull gesture.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(following.swipeRefresh, "mListener");
        refresh.onRefresh();
        // The following tab now lists the one fan maria followed back.
        TestHost.waitFor(() -> following.dataArray.length() == 1);
        assertTrue(following.recyclerView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFailedPageIsAskedForAgainAndTheTabsComeBackWhenRecreated() throws Exception {
        TestHost.start();
        String bob = TestHost.signIn("bob");
        TestHost.signIn("maria");
        // These 12 fans follow bob, and the screen shows bob's followers through the "other"
        // extra.
        for (int i = 0; i < 12; i++) {
            Object fan = Store.insert("users", Store.rec("name", "Fan " + i, "username", "fan" + i + System.nanoTime(), "profile_pic", "")).get("_id");
            Store.insert("follows", Store.rec("user_id", bob, "followed_by", fan));
        }
        ActivityController<FollowUnfollow> screen = Robolectric.buildActivity(FollowUnfollow.class, new Intent().putExtra("other", bob).putExtra("Follow", true)).setup();
        FollowingFragment followers = (FollowingFragment) screen.get().tabs[0];
        TestHost.waitFor(() -> followers.dataArray.length() == 10);
        // While TestHost holds the request this scroll triggers, the next page does not arrive and
        // the list stays at 10.
        TestHost.held(() -> followers.recyclerView.scrollToPosition(9), true);
        assertEquals(10, followers.dataArray.length());
        // A small scroll back up asks for the failed page again, and this time all 12 arrive.
        followers.recyclerView.scrollBy(0, -10);
        TestHost.waitFor(() -> followers.dataArray.length() == 12);

        screen.recreate();
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // position 0 finds the restored followers fragment after recreate.
        FollowingFragment again = (FollowingFragment) screen.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        TestHost.waitFor(() -> again.dataArray.length() > 0);
        assertEquals(12, again.totalRecords);
    }

    @Test
    public void olderFollowingListResetsRecycledRowsShowsNoMatchAndComesBackWhenRecreated() throws Exception {
        TestHost.start();
        String ann = TestHost.signIn("ann"), carl = TestHost.signIn("carl"), bob = TestHost.signIn("bob"), me = TestHost.signIn("maria");
        // Bob follows ann, carl and maria, so his following list has 3 entries.
        for (String followed : new String[]{ann, carl, me}) Store.insert("follows", Store.rec("user_id", followed, "followed_by", bob));
        // Maria follows ann only, so ann's row shows "UnFollow" and carl's shows "Follow".
        Store.insert("follows", Store.rec("user_id", ann, "followed_by", me));
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new app.follow.FollowingFragment(bob)).commitNow();
        // Recreating right after the commit checks that the fragment, built with bob's id, is
        // restored and still loads bob's list.
        host.recreate();
        app.follow.FollowingFragment list = (app.follow.FollowingFragment) host.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        TestHost.waitFor(() -> list.followingList.length() == 3);

        // Rows: maria herself, carl (not followed), ann (followed), bound in turn to one holder.
        app.follow.FollowingFragment.FollowAdapter.FollowViewHolder row =
                (app.follow.FollowingFragment.FollowAdapter.FollowViewHolder) list.adapter.onCreateViewHolder(list.recyclerView, 0);
        // Binding positions 2, 1, 0, 1 to one holder checks that each bind resets what the
        // previous one left. For example, position 1 after position 0 must show the follow button
        // again, although maria's own row hid it.
        for (int position : new int[]{2, 1, 0, 1}) {
            list.adapter.onBindViewHolder(row, position);
            assertEquals(position == 0 ? View.GONE : View.VISIBLE, row.followButtonContainer.getVisibility());
            if (position > 0) assertEquals(position == 2 ? "UnFollow" : "Follow", row.followButtonText.getText().toString());
        }

        list.searchEdit.setText("nobody");
        // A search with no match hides the list and shows the no-data layout; clearing it brings
        // the list back without a wait.
        TestHost.waitFor(() -> list.noDataLayout.getVisibility() == View.VISIBLE && list.recyclerView.getVisibility() == View.GONE);
        list.searchEdit.setText("");
        assertEquals(View.VISIBLE, list.recyclerView.getVisibility());
        assertEquals(View.GONE, list.noDataLayout.getVisibility());
    }
}

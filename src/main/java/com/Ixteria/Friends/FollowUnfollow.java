/*
 * Shows two tabs of user lists for one user id, followers first and following second, with the
 * starting tab chosen by an intent flag. The id comes from the intent or else the session, and
 * both fragments are built once in onCreate and held in tabs, which the pager adapter hands out by
 * position.
 */
package com.Ixteria.Friends;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.Ixteria.R;
import com.google.android.material.tabs.TabLayout;

import app.following.FollowingFragment;
import app.session.SessionManager;

/**
 * The followers and the following of a user (extra "other", else the signed-in user) in two tabs;
 * extra "Follow" true opens on the followers, "uname" is the title.
 */
public class FollowUnfollow extends AppCompatActivity {
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public String userId;
    /**
     * Index 0 is the followers list and index 1 the following list; getPageTitle's labels follow
     * the same order.
     */
    public final Fragment[] tabs = new Fragment[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_unfollow);
        userId = getIntent().getStringExtra("other");
        if (userId == null) {
            userId = new SessionManager(this).getUserDetails().get("id");
        }
        ((TextView) findViewById(R.id.txttitle)).setText(getIntent().getStringExtra("uname"));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        FollowingFragment followers = new FollowingFragment(userId);
        // This flag is what sets the first fragment apart from the second, which gets the same id.
        followers.followers = true;
        tabs[0] = followers;
        tabs[1] = new FollowingFragment(userId);
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);
        // With this behaviour only the visible tab is resumed; the other stays at most started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return tabs[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Followers" : "Following";
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        // The flag defaults to true, so an intent without it opens on Followers.
        viewPager.setCurrentItem(getIntent().getBooleanExtra("Follow", true) ? 0 : 1);
    }
}

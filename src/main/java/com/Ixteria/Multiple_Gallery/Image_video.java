package com.Ixteria.Multiple_Gallery;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.Ixteria.R;
import com.google.android.material.tabs.TabLayout;

import app.gallery.merge.MediaTabFragment;

/** The multi-pick gallery: the image and video tabs and the done button that merges the picks. */
public class Image_video extends AppCompatActivity {

    /** Shown while something is picked; each tab sets what it does. */
    public static View doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_video);
        // Every visit starts with nothing picked.
        MediaTabFragment.clearPrefs(this);
        MediaTabFragment.selectedCount = 0;
        doneButton = findViewById(R.id.done);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the image tab and 1 is the video tab, matching the titles below.
                return MediaTabFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Images" : "Videos";
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }
}

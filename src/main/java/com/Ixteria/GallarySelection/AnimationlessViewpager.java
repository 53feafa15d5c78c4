/*
 * ViewPager whose page changes always land instantly: both setCurrentItem overloads pass false for
 * smoothScroll to the parent, so calls from code or from a linked TabLayout's tab taps skip the
 * slide. The scroll, hover and touch overrides only delegate to ViewPager and change nothing.
 */
package com.Ixteria.GallarySelection;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class AnimationlessViewpager extends ViewPager {
    // Page changes always jump straight to the target page, without smooth scrolling.
    @Override
    public void setCurrentItem(int position) {
        super.setCurrentItem(position, false);
    }

    @Override
    public void setCurrentItem(int position, boolean smoothScroll) {
        super.setCurrentItem(position, false);
    }

    /**
     * Only the layout-inflation constructor exists, so this pager is meant to be declared in XML.
     */
    public AnimationlessViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean canScrollVertically(int direction) {
        return super.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        return super.onInterceptHoverEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
}

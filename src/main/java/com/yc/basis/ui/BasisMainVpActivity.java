/*
 * Base for a tabbed main screen. Subclasses fill pager, mData, textViews, both drawable lists and
 * both colors in initView. initData then sets a FragmentPagerAdapter over mData and keeps the tab
 * styling in step with the selected page. A tab click moves the pager, which fires onPageSelected,
 * so both ways of changing pages end in selectTab.
 */
package com.yc.basis.ui;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.widget.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

public abstract class BasisMainVpActivity extends BasisBaseActivity {
    protected ViewPagerFixed pager;
    /**
     * Index i in mData, textViews, drawablesY and drawablesN must describe the same tab. selectTab
     * reads the drawable lists by tab position, so each needs at least as many entries as
     * textViews.
     */
    protected List<Fragment> mData = new ArrayList<>();
    protected List<TextView> textViews = new ArrayList<>();
    protected List<Drawable> drawablesY = new ArrayList<>();
    protected List<Drawable> drawablesN = new ArrayList<>();
    protected int colorY, colorN;

    @Override
    protected void initData() {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT caps off-screen fragments at STARTED, so only the
        // visible fragment reaches onResume.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return mData.get(position);
            }

            @Override
            public int getCount() {
                return mData.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (int i = 0; i < textViews.size(); i++) {
            // Copies i into a final local so the lambda can capture it.
            final int index = i;
            textViews.get(i).setOnClickListener(v -> pager.setCurrentItem(index));
        }
        // Setting the adapter fires no page-change event for the first page, so the initial tab is
        // styled here explicitly.
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < textViews.size(); i++) {
            boolean selected = i == position;
            // setCompoundDrawables draws each drawable using its own bounds, so these drawables
            // need bounds set, as DrawableUtil.getDrawable does. Example: for position 1 of 3
            // tabs, tab 1 gets drawablesY[1] and colorY, while tabs 0 and 2 get their drawablesN
            // entries and colorN.
            textViews.get(i).setCompoundDrawables(null, (selected ? drawablesY : drawablesN).get(i), null, null);
            textViews.get(i).setTextColor(selected ? colorY : colorN);
        }
    }
}

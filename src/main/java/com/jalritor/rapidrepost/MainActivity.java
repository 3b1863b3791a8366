/*
 * Builds the home screen's tab bar in code and keeps it in step with the pager. One TextView tab
 * is made per adapter page, with the page title and the page icon drawn above the text. A tap
 * moves the pager, and the pager's page-change listener then refades the tabs, so a swipe and a
 * tap both end in selectTab.
 */
package com.jalritor.rapidrepost;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritor.rapidrepost.adapters.ViewPagerAdapter;

/**
 * Home: the four pages of ViewPagerAdapter, with a tab under them for each.
 */
public class MainActivity extends BaseActivity {

    ViewPager pager;
    LinearLayout tabs;

    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initGui(Bundle savedInstanceState) {
        pager = findViewById(R.id.pager);
        tabs = findViewById(R.id.tabs);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), this);
        pager.setAdapter(adapter);
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy is needed because the loop counter keeps changing, while each click
            // listener must remember its own page.
            final int position = i;
            TextView tab = new TextView(this);
            tab.setText(adapter.getSuppPageTitle(i));
            tab.setCompoundDrawablesWithIntrinsicBounds(null, adapter.getIcon(i), null, null);
            tab.setGravity(Gravity.CENTER);
            // Padding is in pixels, not density-independent units.
            tab.setPadding(0, 8, 0, 8);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 shares the row evenly: with four pages, each tab gets a
            // quarter.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // The listener reports only later changes, so the starting page, normally 0, is marked
        // here.
        selectTab(pager.getCurrentItem());
    }

    /**
     * The selected tab is drawn solid, the others faded.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // For example, with position 2 of four, the third tab stays at alpha 1 and the rest
            // drop to 0.4.
            tabs.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
        }
    }
}

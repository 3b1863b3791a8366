/*
 * Supplies the four pages of the home pager: the own feed grid, the liked-posts grid, the search
 * page and the "more" page. FragmentStatePagerAdapter calls getItem for a new fragment at each
 * position and saves the state of pages that leave the screen. getPageTitle returns null, so the
 * pager supplies no titles. Callers read each position's label and icon from getSuppPageTitle and
 * getIcon instead, and these follow getItem's order.
 */
package com.jalritor.rapidrepost.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.res.ResourcesCompat;

import com.jalritor.rapidrepost.R;
import com.jalritor.rapidrepost.fragments.ExploreFragment;
import com.jalritor.rapidrepost.fragments.HomeFragment;
import com.jalritor.rapidrepost.fragments.MoreFragment;
import com.jalritor.rapidrepost.fragments.RRepostFragment;
import com.jalritor.rapidrepost.utils.Type;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The page count; the pager asks only for positions 0 to 3.
     */
    static final int TOTAL_FRAGMENTS_HOME = 4;

    private Context context;
    private Resources res;

    public ViewPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        res = context.getResources();
    }

    @Override
    public Fragment getItem(int num) {
        Fragment fragment;
        // Positions 0 and 1 both use RRepostFragment for the signed-in user ("self") and differ
        // only in Type.
        switch (num) {
            case 0:
                fragment = RRepostFragment.newInstance("self", Type.FEED);
                break;
            case 1:
                fragment = RRepostFragment.newInstance("self", Type.LIKED);
                break;
            case 2:
                fragment = new ExploreFragment();
                break;
            case 3:
                fragment = new MoreFragment();
                break;
            default:
                // With getCount fixed at 4, this fallback is not reached by the pager.
                fragment = HomeFragment.newInstance("", "");
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return TOTAL_FRAGMENTS_HOME;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returning null leaves the pager without titles.
        return null;
    }

    public CharSequence getSuppPageTitle(int position) {
        // Reads the label from the navItems string array, which must have an entry at each
        // requested position.
        return res.getStringArray(R.array.navItems)[position];
    }

    /**
     * Follows getItem's order: home for the feed, thumb-up for liked, search for explore and
     * headline for more. Any other position reuses the home icon.
     */
    public Drawable getIcon(int position) {
        Drawable drawable;
        switch (position) {
            case 0:
                drawable = ResourcesCompat.getDrawable(res, R.drawable.ic_home_black_24dp, null);
                break;
            case 1:
                drawable = ResourcesCompat.getDrawable(res, R.drawable.ic_thumb_up_black_24dp, null);
                break;
            case 2:
                drawable = ResourcesCompat.getDrawable(res, R.drawable.ic_search_black_24dp, null);
                break;
            case 3:
                drawable = ResourcesCompat.getDrawable(res, R.drawable.ic_view_headline_black_24dp, null);
                break;
            default:
                drawable = ResourcesCompat.getDrawable(res, R.drawable.ic_home_black_24dp, null);
                break;
        }
        return  drawable;
    }

}

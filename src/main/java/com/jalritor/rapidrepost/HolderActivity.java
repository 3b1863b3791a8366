/*
 * Single-fragment host whose content is chosen by the integer KPARAM extra, with LPARAM carrying
 * the tag or search text where a mode needs one. initGui builds the matching fragment and sets the
 * title, then adds the fragment to R.id.container only on first creation. The toolbar's home
 * button acts as Back.
 */
package com.jalritor.rapidrepost;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.jalritor.rapidrepost.fragments.RRepostFragment;
import com.jalritor.rapidrepost.fragments.RapidRepostLFragment;
import com.jalritor.rapidrepost.fragments.RapidRepostLocalFragment;
import com.jalritor.rapidrepost.fragments.TagListFragment;
import com.jalritor.rapidrepost.fragments.UserListFragment;
import com.jalritor.rapidrepost.utils.Constants;
import com.jalritor.rapidrepost.utils.Type;

public class HolderActivity extends BaseActivity {



    /**
     * Intent keys for the display mode and its string argument.
     */
    public static final String KPARAM = "kparam";
    public static final String LPARAM = "lparam";
    /**
     * Values for KPARAM, matched in initGui. BaseActivity sends 0 to 2 from onMoreItemClick and
     * TAG_BASED from loadTags.
     */
    public static final int FAVORITES = 1;
    public static final int POPULAR = 2;
    public static final int HOME_FEED_LINEAR = 0;
    public static final int TAG_BASED = 3;
    public static final int SEARCH_USERS = 4;
    public static final int SEARCH_TAGS = 5;

    private int param;

    @Override
    protected int getLayout() {
        return R.layout.activity_holder;
    }

    @Override
    protected void initGui(Bundle savedInstanceState) {
        // Yields -1 when the extra is absent. That matches no case, so no fragment is added and
        // the container stays empty.
        param = getIntent().getIntExtra(KPARAM,-1);
        Fragment fragment = null;
        switch (param){
            case HOME_FEED_LINEAR:
                fragment = new RapidRepostLFragment();
                setTitle(R.string.feed);
                break;
            case FAVORITES:
                fragment = new RapidRepostLocalFragment();
                setTitle(getString(R.string.favorites));
                break;
            case POPULAR:
                // The popular list takes no argument, so null is passed.
                fragment = RRepostFragment.newInstance(null, Type.POPULAR);
                setTitle(R.string.popular);
                break;
            case TAG_BASED:
                fragment = RRepostFragment.newInstance(getIntent().getStringExtra(LPARAM), Type.MEDIATAG);
                // For example, a tag extra of sunset gives the title #sunset.
                setTitle("#" + getIntent().getStringExtra(LPARAM));
                break;
            case SEARCH_USERS:
                fragment = UserListFragment.getInstance(Constants.getUsersByQuery(getIntent().getStringExtra(LPARAM)));
                setTitle(getIntent().getStringExtra(LPARAM));
                break;
            case SEARCH_TAGS:
                fragment = TagListFragment.getInstance(Constants.getRelatedTags(getIntent().getStringExtra(LPARAM)));
                setTitle("#" + getIntent().getStringExtra(LPARAM));
                break;
        }

        // On recreation the fragment manager restores the earlier fragment, so adding again would
        // stack a second copy. The instance built above is then simply discarded.
        if(fragment!=null && savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container,fragment).commit();
        }


    }
    @Override
    protected int getToolbarIcon(){
        // Back-arrow icon, which fits the home button handling in onOptionsItemSelected.
        return R.drawable.abc_ic_ab_back_material;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;
        // Home/up closes this screen as Back does, instead of navigating to a parent intent.
        if(item.getItemId() == android.R.id.home){
            super.onBackPressed();
            res = true;
        }else{
            res = super.onOptionsItemSelected(item);
        }
        return  res;
    }
}

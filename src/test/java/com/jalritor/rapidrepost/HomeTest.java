/*
 * Robolectric tests of the home screen: the tab bar, the feed grid paging to its end, the liked
 * tab, and a cell tap opening the post. The grid helper, reused by the other test classes, finds
 * the RRepostFragment whose param2 argument is the given Type. On each poll it scrolls that grid
 * to its last cell, so the grid keeps asking for pages until it holds enough posts.
 */
package com.jalritor.rapidrepost;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalritor.rapidrepost.fragments.RRepostFragment;
import com.jalritor.rapidrepost.models.FeedModel;
import com.jalritor.rapidrepost.utils.Type;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        Host.start();
    }

    /** The grid of the given kind that the activity shows, once its posts have arrived. */
    static RecyclerView grid(BaseActivity activity, Type type, int posts) throws Exception {
        RecyclerView[] grid = new RecyclerView[1];
        Host.waitFor(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // One activity can hold several RRepostFragments, so only the one whose param2
                // matches the requested type counts.
                if (fragment instanceof RRepostFragment && fragment.getArguments().get("param2") == type) {
                    grid[0] = fragment.getView().findViewById(R.id.recycler_view);
                    // scrolling to the last cell asks for the next page
                    grid[0].scrollToPosition(grid[0].getAdapter().getItemCount() - 1);
                    // The check is at least, not exactly; tests that care, such as the feed test,
                    // assert the exact count afterwards to prove no extra page arrives.
                    return grid[0].getAdapter().getItemCount() >= posts;
                }
            }
            // No matching fragment yet, so polling goes on.
            return false;
        });
        return grid[0];
    }

    @Test
    public void feedGridShowsTheTimelinePageByPageToTheEnd() throws Exception {
        MainActivity main = Host.signIn("alice");
        ViewGroup tabs = main.findViewById(R.id.tabs);
        // Four tabs, the last labelled More with an icon above its text, index 1 of the compound
        // drawables being the top one.
        assertEquals(4, tabs.getChildCount());
        assertEquals("More", ((TextView) tabs.getChildAt(3)).getText());
        assertNotNull(((TextView) tabs.getChildAt(3)).getCompoundDrawables()[1]);

        // Waiting for 8 and then asserting exactly 8 checks that paging stops at the end of the
        // timeline.
        RecyclerView grid = grid(main, Type.FEED, 8);
        assertEquals(8, grid.getAdapter().getItemCount());
    }

    @Test
    public void likedTabShowsTheLikedPosts() throws Exception {
        MainActivity main = Host.signIn("alice");
        ((TextView) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(1)).performClick();
        // Tapping the second tab must move the pager to page 1.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        RecyclerView grid = grid(main, Type.LIKED, 5);
        assertEquals(5, grid.getAdapter().getItemCount());
        // each grid hides its own progress once its posts are in
        assertEquals(View.GONE, ((View) grid.getParent().getParent()).findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void aCellTapOpensThePost() throws Exception {
        MainActivity main = Host.signIn("alice");
        RecyclerView grid = grid(main, Type.FEED, 1);
        // Scrolls back to the top because the grid helper left the list at its last cell.
        grid.scrollToPosition(0);
        Host.waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        RepostActivity repost = Host.next(main, RepostActivity.class);
        // The post reaches the repost screen as a parcelable under the key kfeed.
        FeedModel post = repost.getIntent().getParcelableExtra("kfeed");
        // Up leads back to the screen that opened the post
        assertEquals(MainActivity.class.getName(), repost.getSupportParentActivityIntent().getComponent().getClassName());
        // Media urls are rooted at the test server, so its root is the prefix.
        assertEquals(Host.server.getRoot() + "media/p1012_640.jpg", post.getImage_url());
        assertEquals("frank", post.getUsername());
    }
}

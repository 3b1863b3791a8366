/*
 * Robolectric tests of the More tab's rows and of shareVia. tapMoreRow opens the tab, waits until
 * the MoreFragment's list has seven rows laid out, then clicks the row at the given position;
 * RepostTest reuses it for row 2, the favourites. Rows 0 and 1 open list screens whose content is
 * checked through HomeTest.grid, while rows 3 to 5 start outside intents that are read off the
 * main activity's shadow.
 */
package com.jalritor.rapidrepost;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritor.rapidrepost.fragments.MoreFragment;
import com.jalritor.rapidrepost.models.FeedModel;
import com.jalritor.rapidrepost.utils.Type;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    @Before
    public void setUp() {
        Host.start();
    }

    /** Taps the row of the more tab at the given position. */
    static void tapMoreRow(MainActivity main, int position) throws Exception {
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(3).performClick();
        ListView[] rows = new ListView[1];
        Host.waitFor(() -> {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                // The fragment's root view is the list itself; the null check skips the fragment
                // until it is inflated.
                if (fragment instanceof MoreFragment && fragment.getView() != null) {
                    rows[0] = (ListView) fragment.getView();
                }
            }
            // Seven laid-out rows, so positions passed in must be below 7.
            return rows[0] != null && rows[0].getChildCount() == 7;
        });
        // The click goes through the list's item-click listener just as a tap on that row would.
        rows[0].performItemClick(rows[0].getChildAt(position), position, 0);
    }

    @Test
    public void linearFeedPagesAndItsRowsOpenThePostAndTheProfile() throws Exception {
        MainActivity main = Host.signIn("alice");
        tapMoreRow(main, 0);
        // Row 0 opens a list screen titled with the feed string.
        HolderActivity feed = Host.next(main, HolderActivity.class);
        assertEquals(feed.getString(R.string.feed), feed.getTitle());
        // The linear feed is found the same way as the home grid, by its fragment's FEED type, and
        // must reach eight posts.
        RecyclerView rows = HomeTest.grid(feed, Type.FEED, 8);
        rows.scrollToPosition(0);
        Host.waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        // The first row's avatar opens its author's profile, key 6; the same row's repost button
        // then opens the post screen.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.profile_image).performClick();
        assertEquals("6", Host.next(feed, ProfileActivity.class).getIntent().getStringExtra(ProfileActivity.TAGUSER));
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_repost).performClick();
        Host.next(feed, RepostActivity.class);
    }

    @Test
    public void aReusedRowShowsItsOwnPostAndReposts() throws Exception {
        MainActivity main = Host.signIn("erin");
        tapMoreRow(main, 0);
        HolderActivity feed = Host.next(main, HolderActivity.class);
        RecyclerView list = HomeTest.grid(feed, Type.FEED, 3);
        RecyclerView.Adapter rows = list.getAdapter();
        // dave's oldest post has no caption and comes in two sizes alone
        RecyclerView.ViewHolder row = rows.createViewHolder(list, 0);
        // Binding position 0 and then 2 to one holder mimics recycling, so the second bind must
        // overwrite everything the first one set.
        rows.bindViewHolder(row, 0);
        rows.bindViewHolder(row, 2);
        // The empty caption of the later post must clear the text left by the earlier bind.
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.textComments)).getText().toString());
        row.itemView.findViewById(R.id.btn_repost).performClick();
        FeedModel post = Host.next(feed, RepostActivity.class).getIntent().getParcelableExtra("kfeed");
        // The repost carries the post bound last, not the one bound first.
        assertEquals(Host.server.getRoot() + "media/p1004_150.jpg", post.getImage_url());
    }

    @Test
    public void popularGridPagesThroughAllPublicPosts() throws Exception {
        MainActivity main = Host.signIn("alice");
        tapMoreRow(main, 1);
        HolderActivity popular = Host.next(main, HolderActivity.class);
        // Twelve posts span more than one page; the grid helper keeps scrolling until all of them
        // arrive.
        assertEquals(12, HomeTest.grid(popular, Type.POPULAR, 12).getAdapter().getItemCount());
    }

    @Test
    public void shareRateAndPrivacyRowsStartTheirIntents() throws Exception {
        MainActivity main = Host.signIn("alice");
        // Both the share text and the rate intent must point at this store listing for the app's
        // package.
        String store = "https://play.google.com/store/apps/details?id=com.jalritor.rapidrepost";
        tapMoreRow(main, 3);
        // Row 3 starts a send intent whose text ends with the store link and whose stream is the
        // app icon copied out of the assets.
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));
        File icon = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // Only lengths are compared: the copied file must be as long as the asset it came from.
        assertEquals(icon.length(), main.getAssets().open("icon_new.png").available());
        tapMoreRow(main, 4);
        // Row 4 opens the market link and row 5 the privacy policy url.
        assertEquals("market://details?id=com.jalritor.rapidrepost", shadowOf(main).getNextStartedActivity().getDataString());
        tapMoreRow(main, 5);
        assertEquals(BaseActivity.PRIVACY_POLICY_URL, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareViaSendsTheIconAndLinkToThatAppAlone() throws Exception {
        MainActivity main = Host.signIn("alice");
        // shareVia must target the one package given, attach a non-empty file and finish the
        // activity.
        main.shareVia("com.example.chat");
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals("com.example.chat", share.getPackage());
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
        assertTrue(main.isFinishing());
    }
}

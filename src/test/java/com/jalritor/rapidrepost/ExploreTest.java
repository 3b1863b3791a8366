/*
 * Robolectric tests of the explore tab's searches: a user search and a tag search each open a list
 * screen whose row leads on to a profile or to that tag's grid, and an empty query opens nothing.
 * The helpers explore and list poll the main looper through Host.waitFor until a fragment's view,
 * or a list with the expected number of rows, exists; other test classes reuse list. Each test
 * signs in through Host first.
 */
package com.jalritor.rapidrepost;

import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritor.rapidrepost.fragments.ExploreFragment;
import com.jalritor.rapidrepost.utils.Type;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {

    @Before
    public void setUp() {
        // Points the service property at the shared server before each test, so every URL the app
        // builds goes there.
        Host.start();
    }

    /** The explore tab's view, once the tab is tapped. */
    static View explore(MainActivity main) throws Exception {
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(2).performClick();
        // A one-element array lets the lambda hand the found view out, since the locals it
        // captures must be effectively final.
        View[] view = new View[1];
        Host.waitFor(() -> {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ExploreFragment) {
                    view[0] = fragment.getView();
                }
            }
            // Keeps polling until the explore fragment exists and has inflated its view.
            return view[0] != null;
        });
        return view[0];
    }

    /** The list that a holder screen shows, once it has the given number of rows. */
    static ListView list(BaseActivity activity, int rows) throws Exception {
        // Waits for the container's first child to be a list whose adapter reports exactly the
        // given row count; any other count keeps polling until the timeout.
        Host.waitFor(() -> activity.findViewById(R.id.container) != null
                && ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0) instanceof ListView
                && ((ListView) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0)).getCount() == rows);
        ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
        // The adapter count alone is not enough: rows must also be laid out as child views before
        // tests can read or tap them.
        Host.waitFor(() -> list.getChildCount() == rows);
        return list;
    }

    @Test
    public void usersSearchOpensTheProfileOfTheUserTapped() throws Exception {
        MainActivity main = Host.signIn("alice");
        View explore = explore(main);
        ((SearchView) explore.findViewById(R.id.searchView1)).setQuery("CAR", true);
        // Submitting the query starts a list screen titled with the query exactly as typed.
        HolderActivity holder = Host.next(main, HolderActivity.class);
        assertEquals("CAR", holder.getTitle());
        ListView users = list(holder, 1);
        assertEquals("Carol Chen", ((TextView) users.getChildAt(0).findViewById(R.id.text2)).getText());
        // Tapping the only row must start the profile screen with that user's key, 3, as the
        // extra.
        users.performItemClick(users.getChildAt(0), 0, 0);
        ProfileActivity profile = Host.next(holder, ProfileActivity.class);
        assertEquals("3", profile.getIntent().getStringExtra(ProfileActivity.TAGUSER));
    }

    @Test
    public void hashtagSearchOpensTheGridOfTheTagTapped() throws Exception {
        MainActivity main = Host.signIn("alice");
        View explore = explore(main);
        ((SearchView) explore.findViewById(R.id.searchView1)).setQuery("su", false);
        // Here the query is set without submitting, and the second button runs the tag search; the
        // title gains a leading #.
        explore.findViewById(R.id.button22).performClick();
        HolderActivity holder = Host.next(main, HolderActivity.class);
        assertEquals("#su", holder.getTitle());
        ListView tags = list(holder, 1);
        assertEquals("#sunset", ((TextView) tags.getChildAt(0).findViewById(android.R.id.text1)).getText());
        tags.performItemClick(tags.getChildAt(0), 0, 0);
        // The tag row opens a further list screen of the same class, this time showing that tag's
        // grid.
        HolderActivity tag = Host.next(holder, HolderActivity.class);
        assertEquals("#sunset", tag.getTitle());
        // three ranked posts, then the two others that alice may see
        HomeTest.grid(tag, Type.MEDIATAG, 5);
    }

    @Test
    public void anEmptyQueryOpensNothing() throws Exception {
        MainActivity main = Host.signIn("alice");
        View explore = explore(main);
        // With an empty query neither the button nor a submit may start any activity.
        explore.findViewById(R.id.button22).performClick();
        ((SearchView) explore.findViewById(R.id.searchView1)).setQuery("", true);
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}

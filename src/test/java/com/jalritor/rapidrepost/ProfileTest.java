package com.jalritor.rapidrepost;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritor.dialogs.MessageDialog;
import com.jalritor.rapidrepost.utils.Type;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        Host.start();
    }

    static String text(BaseActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void ownProfileShowsTheHeaderAndThePosts() throws Exception {
        Host.signIn("alice");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        Host.waitFor(() -> text(profile, R.id.text1).equals("Alice Archer"));
        assertEquals("alice", text(profile, R.id.text2));
        assertEquals("1", text(profile, R.id.tv_posts_count));
        assertEquals("3", text(profile, R.id.tv_followers_count));
        assertEquals("3", text(profile, R.id.tv_following_count));
        assertEquals(1, HomeTest.grid(profile, Type.MEDIA, 1).getAdapter().getItemCount());
        assertNull(profile.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void followingTabListsUsersAndATapLoadsTheirProfile() throws Exception {
        MainActivity main = Host.signIn("alice");
        main.loadProfile("2");
        ProfileActivity profile = Host.next(main, ProfileActivity.class);
        Host.waitFor(() -> text(profile, R.id.text2).equals("bob"));
        ((View) profile.findViewById(R.id.tv_following).getParent()).performClick();
        ListView following = ExploreTest.list(profile, 2);
        assertEquals("carol", ((TextView) following.getChildAt(1).findViewById(R.id.text1)).getText());
        following.performItemClick(following.getChildAt(1), 1, 0);
        Host.waitFor(() -> text(profile, R.id.text2).equals("carol"));
        // carol follows alice alone
        ListView carolFollows = ExploreTest.list(profile, 1);
        assertEquals("alice", ((TextView) carolFollows.getChildAt(0).findViewById(R.id.text1)).getText());
    }

    @Test
    public void privateProfileShowsItsHeaderAndSaysItIsProtected() throws Exception {
        MainActivity main = Host.signIn("alice");
        main.loadProfile("5");
        ProfileActivity profile = Host.next(main, ProfileActivity.class);
        Host.waitFor(() -> profile.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        MessageDialog dialog = (MessageDialog) profile.getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals(profile.getString(R.string.profile_is_protected), dialog.getMessage());
        assertEquals("erin", text(profile, R.id.text2));
        assertTrue(HomeTest.grid(profile, Type.MEDIA, 0).getAdapter().getItemCount() == 0);
    }
}

/*
 * Robolectric tests of the profile screen: the signed-in user's own header and posts, another user
 * loaded in place, the following list, a private profile, and a service that answers only with an
 * error page. The error test moves the service property to a local HttpServer that counts requests
 * and always returns a 502 HTML page, then checks the exact number of requests and that loading
 * ends, also once that server is stopped.
 */
package com.jalritor.rapidrepost;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritor.dialogs.MessageDialog;
import com.jalritor.rapidrepost.utils.Constants;
import com.jalritor.rapidrepost.utils.Type;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        // Built without extras, the profile screen shows the signed-in user.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Waits on the full name because the header fills in asynchronously.
        Host.waitFor(() -> text(profile, R.id.text1).equals("Alice Archer"));
        assertEquals("alice", text(profile, R.id.text2));
        assertEquals("1", text(profile, R.id.tv_posts_count));
        assertEquals("3", text(profile, R.id.tv_followers_count));
        assertEquals("3", text(profile, R.id.tv_following_count));
        assertEquals(1, HomeTest.grid(profile, Type.MEDIA, 1).getAdapter().getItemCount());
        // A public profile raises no dialog.
        assertNull(profile.getSupportFragmentManager().findFragmentByTag("dialog"));

        // another user's profile, asked for on the posts tab, brings that user's posts
        profile.loadProfile("3");
        // loadProfile reuses this screen: the header switches user and the MEDIA grid refills with
        // that user's three posts.
        Host.waitFor(() -> text(profile, R.id.text2).equals("carol"));
        assertEquals(3, HomeTest.grid(profile, Type.MEDIA, 3).getAdapter().getItemCount());
    }

    @Test
    public void anErrorPageIsAskedForAFewTimesAndNoAnswerEndsTheLoading() throws Exception {
        Host.signIn("alice");
        AtomicInteger asked = new AtomicInteger();
        // Port 0 lets the system pick a free port, read back later through getAddress.
        HttpServer errors = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        errors.createContext("/", exchange -> {
            asked.incrementAndGet();
            byte[] page = "<html><body>Bad gateway</body></html>".getBytes(StandardCharsets.UTF_8);
            // Status 502 with an HTML body, so no answer is readable by the app.
            exchange.sendResponseHeaders(502, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        errors.start();
        // From here every URL the app builds points at the error server; Host.start in the next
        // test's setUp points it back at the shared server.
        System.setProperty(Constants.SERVICE_PROPERTY, "http://127.0.0.1:" + errors.getAddress().getPort() + "/");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // the header and the posts each ask once, then MAX_RETRIES times more
        int limit = 2 * (1 + Constants.MAX_RETRIES);
        Host.waitFor(() -> asked.get() >= limit && profile.findViewById(R.id.progress).getVisibility() == View.GONE);
        // Runs the looper a while longer so that any request beyond the limit would be counted
        // before the exact check.
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Exactly the limit: the retries must stop, not go on.
        assertEquals(limit, asked.get());

        // With the server stopped, connections fail outright, and a new screen must still hide its
        // progress.
        errors.stop(0);
        ProfileActivity offline = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        Host.waitFor(() -> offline.findViewById(R.id.progress).getVisibility() == View.GONE);
    }

    @Test
    public void followingTabListsUsersAndATapLoadsTheirProfile() throws Exception {
        MainActivity main = Host.signIn("alice");
        // From the home screen, loadProfile starts a separate profile activity for key 2.
        main.loadProfile("2");
        ProfileActivity profile = Host.next(main, ProfileActivity.class);
        Host.waitFor(() -> text(profile, R.id.text2).equals("bob"));
        ((View) profile.findViewById(R.id.tv_following).getParent()).performClick();
        // Two users are followed; the second row is the one then tapped.
        ListView following = ExploreTest.list(profile, 2);
        assertEquals("carol", ((TextView) following.getChildAt(1).findViewById(R.id.text1)).getText());
        // Tapping a row loads that user into this same screen's header and lists whom that user
        // follows.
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
        // A private profile shows a MessageDialog tagged dialog with the protected message, while
        // the header still fills in.
        Host.waitFor(() -> profile.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        MessageDialog dialog = (MessageDialog) profile.getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals(profile.getString(R.string.profile_is_protected), dialog.getMessage());
        assertEquals("erin", text(profile, R.id.text2));
        // Waiting for zero posts returns as soon as the MEDIA grid exists, since any count is at
        // least 0.
        assertTrue(HomeTest.grid(profile, Type.MEDIA, 0).getAdapter().getItemCount() == 0);
    }
}

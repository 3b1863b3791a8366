/*
 * Drives the welcome, web login and home screens under Robolectric, checking where each one
 * navigates, what RapidRepostManager keeps in preferences and how the logout question behaves.
 * Each test starts from Host.start(). Sign-in goes through Host.signIn, which hands back the
 * opened MainActivity, and every check of the stored token reads it through a fresh
 * RapidRepostManager.
 */
package com.jalritor.rapidrepost;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalritor.rapidrepost.utils.Constants;
import com.jalritor.rapidrepost.utils.RapidRepostManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Before
    public void setUp() {
        Host.start();
    }

    @Test
    public void signedOutStartStaysOnWelcomeWithTheGlobalTypeface() {
        // setup() runs create, start, resume and visible, so a redirect made in any of those would
        // already show here as finishing or as a started activity.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertFalse(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        // assertSame demands the very typeface object the application holds, not merely an equal
        // one.
        assertSame(RapidRepost.getInstance().getGlobalTypeface(),
                ((TextView) welcome.findViewById(R.id.sign_in)).getTypeface());
        // the theme's button style centres the label
        assertEquals(Gravity.CENTER, ((TextView) welcome.findViewById(R.id.sign_in)).getGravity());
    }

    @Test
    public void signInStoresTheSessionAndOpensHome() throws Exception {
        MainActivity main = Host.signIn("bob");
        RapidRepostManager preference = new RapidRepostManager(main);
        assertEquals("2", preference.getId());
        // For bob the stored id is 2, and the stored token begins with that id and a colon.
        assertTrue(preference.getAccessToken().startsWith("2:"));
        // The application keeps the encoded form of the token, so a comparison against the raw
        // preference value would fail.
        assertEquals(Constants.encode(preference.getAccessToken()), RapidRepost.getInstance().getAccessToken());
    }

    @Test
    public void loginPageWithoutCookiesStaysUp() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView webView = web.findViewById(R.id.webView);
        assertEquals(Constants.getLoginUrl(), shadowOf(webView).getLastLoadedUrl());
        // Robolectric's WebView loads nothing, so the page-finished callback is called by hand;
        // with no session cookie present the screen must stay open and save no token.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, Constants.getLoginUrl());
        assertFalse(web.isFinishing());
        assertNull(new RapidRepostManager(web).getAccessToken());
    }

    @Test
    public void storedSessionSkipsWelcome() throws Exception {
        String cookie = Host.loginCookies("alice").get(0);
        // Keeps only the value of the first cookie, between its first '=' and first ';': for
        // "sessionid=abc; Path=/" it stores "abc".
        new RapidRepostManager(RapidRepost.getInstance()).setAccessToken(cookie.substring(cookie.indexOf('=') + 1, cookie.indexOf(';')));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(welcome.isFinishing());
        Host.next(welcome, MainActivity.class);
    }

    @Test
    public void logoutAsksAndOnlyYesSignsOut() throws Exception {
        MainActivity main = Host.signIn("alice");
        main.onMoreItemClick(6);
        // Item 6 raises the logout question; the test waits for the dialog rather than reading it
        // at once.
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work posted by the click before the asserts.
        shadowOf(getMainLooper()).idle();
        assertFalse(main.isFinishing());
        assertTrue(new RapidRepostManager(main).getAccessToken() != null);

        main.onMoreItemClick(6);
        // Waits for isShowing rather than non-null, because the dismissed dialog from the first
        // round stays the latest one until the new dialog appears.
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.confirm_logout), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertNull(new RapidRepostManager(main).getAccessToken());
        WelcomeActivity welcome = Host.next(main, WelcomeActivity.class);
        assertFalse(welcome.isFinishing());
    }

    @Test
    public void logoutQuestionOutlivesARecreatedScreen() throws Exception {
        Host.signIn("alice");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().onMoreItemClick(6);
        // Idling puts the question up before recreate() tears the activity down and builds a new
        // one; the latest dialog must then still be showing with the same message.
        shadowOf(getMainLooper()).idle();
        home.recreate();
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.get().getString(R.string.confirm_logout), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(new RapidRepostManager(home.get()).getAccessToken());
    }
}

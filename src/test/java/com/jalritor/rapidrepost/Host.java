package com.jalritor.rapidrepost;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.jalritor.rapidrepost.utils.Constants;
import com.jalritor.standin.StandInServer;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's and the user's part around the app: the stand-in server, the content provider
 * Android would create, the login page in the WebView, and starting the activities that the app
 * asks for.
 */
class Host {

    static StandInServer server;

    static void start() {
        if (server == null) {
            server = StandInServer.start(0);
        }
        System.setProperty(Constants.SERVICE_PROPERTY, server.getRoot());
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** The Set-Cookie headers of the login page after the user submits it. */
    static java.util.List<String> loginCookies(String user) throws Exception {
        Request request = new Request.Builder().url(Constants.getLoginUrl())
                .post(new FormBody.Builder().add("username", user).add("password", user).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.headers("Set-Cookie");
        }
    }

    /** Signs in from the launcher through the login page and returns the home screen. */
    static MainActivity signIn(String user) throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.sign_in).performClick();
        WebActivity web = next(welcome, WebActivity.class);
        for (String cookie : loginCookies(user)) {
            CookieManager.getInstance().setCookie(Constants.getLoginUrl(), cookie);
        }
        WebView webView = web.findViewById(R.id.webView);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, Constants.getLoginUrl());
        return next(web, MainActivity.class);
    }

    /** Starts the activity that the given one started last, which must be of that class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main thread until the condition holds, as the app's answers arrive. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}

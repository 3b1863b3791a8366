/*
 * Checks, under Robolectric, that the own-feed request, rewritten by Constants.requestreformer and
 * sent through the app's shared OkHttp client, answers ok with three items for a signed-in user,
 * and answers with a fail status once the token is blanked and logout has run.
 */
package com.jalritor.rapidrepost;

import com.jalritor.rapidrepost.privateapi.FeedUtil;
import com.jalritor.rapidrepost.utils.Constants;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    @Before
    public void setUp() {
        Host.start();
    }

    static FeedUtil timeline() throws Exception {
        Request request = Constants.requestreformer(new Request.Builder().url(Constants.getSelfFeedUrl()).build());
        // Try-with-resources closes each OkHttp response after its body is read, as OkHttp
        // requires.
        try (Response response = RapidRepost.getInstance().getHttpClient().newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), FeedUtil.class);
        }
    }

    @Test
    public void requestsCarryTheSessionAndAreRefusedOnceItIsGone() throws Exception {
        Host.signIn("alice");
        assertEquals("ok", timeline().getStatus());
        assertEquals(3, timeline().getItems().size());
        RapidRepost.getInstance().setAccessToken("");
        RapidRepost.getInstance().logout();
        assertEquals("fail", timeline().getStatus());
    }
}

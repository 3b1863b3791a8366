package com.jalritor.rapidrepost;

import android.app.Application;
import android.graphics.Typeface;
import android.webkit.CookieManager;

import com.jalritor.rapidrepost.persistance.DataProvider;

import okhttp3.OkHttpClient;

/**
 * The application: one instance, holding the shared HTTP client, the global typeface, the saved
 * posts' database and the session token that every request carries.
 */
public class RapidRepost extends Application {

    private static RapidRepost instance;
    private OkHttpClient httpClient;
    private Typeface globalTypeface;
    private String accessToken;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        httpClient = new OkHttpClient();
        globalTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        DataProvider._sharedInstance = new DataProvider(this);
    }

    public static RapidRepost getInstance() {
        return instance;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public Typeface getGlobalTypeface() {
        return globalTypeface;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Drops the shared client and the cookies that the login page left.
     */
    public void logout() {
        httpClient = new OkHttpClient();
        CookieManager.getInstance().removeAllCookies(null);
    }
}

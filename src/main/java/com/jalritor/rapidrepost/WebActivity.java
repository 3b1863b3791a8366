package com.jalritor.rapidrepost;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalritor.rapidrepost.utils.Constants;
import com.jalritor.rapidrepost.utils.RapidRepostManager;

/**
 * The service's login page. Once a page has set the session cookies, the token and the user id
 * are stored and the app goes home; until then the page stays.
 */
public class WebActivity extends BaseActivity {

    static final String COOKIE_TOKEN = "sessionid";
    static final String COOKIE_USER_ID = "ds_user_id";

    @Override
    protected int getLayout() {
        return R.layout.activity_web;
    }

    @Override
    protected void initGui(Bundle savedInstanceState) {
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                String cookies = CookieManager.getInstance().getCookie(url);
                String token = getCookie(cookies, COOKIE_TOKEN);
                String id = getCookie(cookies, COOKIE_USER_ID);
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(id)) {
                    RapidRepostManager preference = new RapidRepostManager(WebActivity.this);
                    preference.setAccessToken(token);
                    preference.setId(id);
                    movetohome();
                }
            }
        });
        webView.loadUrl(Constants.getLoginUrl());
    }

    /**
     * The value of one cookie in a "name=value; name2=value2" header, or null.
     */
    static String getCookie(String cookies, String name) {
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                cookie = cookie.trim();
                if (cookie.startsWith(name + "=")) {
                    return cookie.substring(name.length() + 1);
                }
            }
        }
        return null;
    }
}

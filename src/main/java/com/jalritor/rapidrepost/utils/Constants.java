package com.jalritor.rapidrepost.utils;

import com.jalritor.rapidrepost.RapidRepost;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Request;

/**
 * URLs of the photo service's private API and login page. The service's root is the system
 * property SERVICE_PROPERTY, the real service when it is not set.
 */
public class Constants {

    public static final String SERVICE_PROPERTY = "rapidrepost.service";
    static final String DEFAULT_SERVICE = "https://i.instagram.com/";
    static final String USER_AGENT = "Instagram 10.26.0 Android";
    /** Unreadable answers in a row after which a screen stops asking again. */
    public static final int MAX_RETRIES = 3;

    private static String api(String path) {
        return System.getProperty(SERVICE_PROPERTY, DEFAULT_SERVICE) + "api/v1/" + path;
    }

    public static String getLoginUrl() {
        return System.getProperty(SERVICE_PROPERTY, DEFAULT_SERVICE) + "accounts/login/";
    }

    public static String getSelfFeedUrl() {
        return api("feed/timeline/");
    }

    public static String getSelfLikedUrl() {
        return api("feed/liked/");
    }

    public static String getUserMediaUrl(String user) {
        return api("feed/user/" + user + "/");
    }

    /**
     * Already holds a query, so the next page's cursor follows an &.
     */
    public static String getPopular() {
        return api("feed/popular/?people_teaser_supported=1");
    }

    public static String getMediaByTag(String tag) {
        return api("feed/tag/" + encode(tag) + "/");
    }

    public static String getUserAboutUrl(String user) {
        return api("users/" + user + "/info/");
    }

    public static String getUserFollowsUrl(String user) {
        return api("friendships/" + user + "/following/");
    }

    public static String getUserFollowedUrl(String user) {
        return api("friendships/" + user + "/followers/");
    }

    public static String getUsersByQuery(String query) {
        return api("users/search/?query=" + encode(query));
    }

    public static String getRelatedTags(String query) {
        return api("tags/search/?q=" + encode(query));
    }

    /**
     * URL-encodes a value for a query, a path segment or a cookie.
     */
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Adds the session cookie of the signed-in user and the headers the service wants.
     */
    public static Request requestreformer(Request request) {
        return request.newBuilder()
                .header("Cookie", "sessionid=" + RapidRepost.getInstance().getAccessToken())
                .header("User-Agent", USER_AGENT)
                .build();
    }
}

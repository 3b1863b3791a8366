/*
 * Gson model of one account as the service's answers describe it: a numeric key, the names, the
 * picture links, the privacy flag and three counts. Every field is boxed, so a value the answer
 * omits stays null and callers must check before unboxing. The picture getter prefers the HD link
 * object and falls back to the plain link only when that object is absent.
 */
package com.jalritor.rapidrepost.privateapi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName("pk")
    @Expose
    private Long pk;

    @SerializedName("username")
    @Expose
    private String username;

    @SerializedName("full_name")
    @Expose
    private String fullName;

    @SerializedName("profile_pic_url")
    @Expose
    private String profilePicUrl;

    @SerializedName("hd_profile_pic_url_info")
    @Expose
    private HdProfilePicUrlInfo hdProfilePicUrlInfo;

    @SerializedName("is_private")
    @Expose
    private Boolean isPrivate;

    @SerializedName("media_count")
    @Expose
    private Long mediaCount;

    @SerializedName("follower_count")
    @Expose
    private Long followerCount;

    @SerializedName("following_count")
    @Expose
    private Long followingCount;

    public Long getPk() {
        return pk;
    }

    public String getUsername() {
        return username;
    }

    public String getFullName() {
        return fullName;
    }

    /**
     * The HD picture where the answer carries one (user info does, lists and feeds don't).
     */
    public String getProfilePicUrl() {
        // If the HD object is present but carries no url, this returns null instead of the plain
        // link.
        return hdProfilePicUrlInfo != null ? hdProfilePicUrlInfo.url : profilePicUrl;
    }

    public Boolean getIsPrivate() {
        return isPrivate;
    }

    public Long getMediaCount() {
        return mediaCount;
    }

    public Long getFollowerCount() {
        return followerCount;
    }

    public Long getFollowingCount() {
        return followingCount;
    }
}

/*
 * Gson model of one feed post as the API returns it, mapping snake_case keys to fields for time,
 * media type, likes, owner, caption, image versions and video versions. FeedAdapter wraps an Item
 * in a FeedModel for display.
 */
package com.jalritor.rapidrepost.privateapi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Item {

    /**
     * Boxed like the other numbers here, so a missing key reads as null, not 0.
     */
    @SerializedName("taken_at")
    @Expose
    private Long takenAt;

    @SerializedName("media_type")
    @Expose
    private Integer mediaType;

    @SerializedName("like_count")
    @Expose
    private Long likeCount;

    @SerializedName("user")
    @Expose
    private User user;

    @SerializedName("caption")
    @Expose
    private Caption caption;

    @SerializedName("image_versions2")
    @Expose
    private ImageVersions2 imageVersions2;

    /**
     * Starts empty, so a post without the key keeps an empty list rather than null.
     */
    @SerializedName("video_versions")
    @Expose
    private List<VideoVersion> videoVersions = new ArrayList<VideoVersion>();

    public Long getTakenAt() {
        return takenAt;
    }

    public Integer getMediaType() {
        return mediaType;
    }

    public Long getLikeCount() {
        return likeCount;
    }

    public User getUser() {
        return user;
    }

    public Caption getCaption() {
        return caption;
    }

    public ImageVersions2 getImageVersions2() {
        return imageVersions2;
    }

    public List<VideoVersion> getVideoVersions() {
        return videoVersions;
    }
}

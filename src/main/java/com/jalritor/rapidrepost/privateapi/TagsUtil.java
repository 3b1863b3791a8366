/*
 * Gson model of a tag search answer: the results array becomes a list of Tag objects, each with a
 * name and a boxed media count. The list starts empty, so an answer that omits results still
 * yields a list rather than null.
 */
package com.jalritor.rapidrepost.privateapi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the tag search: the matching tags under "results".
 */
public class TagsUtil {

    @SerializedName("results")
    @Expose
    private List<Tag> results = new ArrayList<Tag>();

    public List<Tag> getResults() {
        return results;
    }

    public static class Tag {

        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("media_count")
        @Expose
        private Long mediaCount;

        public String getName() {
            return name;
        }

        public Long getMediaCount() {
            return mediaCount;
        }
    }
}

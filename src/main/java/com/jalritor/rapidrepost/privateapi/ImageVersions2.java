/*
 * Gson model of image_versions2, holding the candidate images. The list starts empty, so JSON
 * without the key leaves an empty list, not null.
 */
package com.jalritor.rapidrepost.privateapi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ImageVersions2 {

    @SerializedName("candidates")
    @Expose
    private List<Candidate> candidates = new ArrayList<Candidate>();

    public List<Candidate> getCandidates() {
        return candidates;
    }
}

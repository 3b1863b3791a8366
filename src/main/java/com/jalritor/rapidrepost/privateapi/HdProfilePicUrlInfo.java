package com.jalritor.rapidrepost.privateapi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped image URL with its width and height, read directly through public fields with no
 * accessors.
 */
public class HdProfilePicUrlInfo {

    @SerializedName("url")
    @Expose
    public String url;
    @SerializedName("width")
    @Expose
    public Long width;
    @SerializedName("height")
    @Expose
    public Long height;

}

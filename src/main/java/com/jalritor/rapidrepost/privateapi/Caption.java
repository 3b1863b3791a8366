/*
 * Gson model of a post's caption: the text, and the user object nested under "user".
 */
package com.jalritor.rapidrepost.privateapi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Caption {

    @SerializedName("text")
    @Expose
    private String text;

    @SerializedName("user")
    @Expose
    private User user;

    public String getText() {
        return text;
    }

    public User getUser() {
        return user;
    }
}

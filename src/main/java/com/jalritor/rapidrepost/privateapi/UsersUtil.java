/*
 * Gson model of a user list answer; the users array becomes a list that stays empty when the
 * answer omits it.
 */
package com.jalritor.rapidrepost.privateapi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UsersUtil {

    @SerializedName("users")
    @Expose
    private List<User> users = new ArrayList<User>();

    public List<User> getUsers() {
        return users;
    }
}

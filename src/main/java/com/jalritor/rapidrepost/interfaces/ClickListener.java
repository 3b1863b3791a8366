/*
 * Declares five callbacks that receive a feed item, a share package name, a tag, a list position
 * or a user.
 */
package com.jalritor.rapidrepost.interfaces;

import com.jalritor.rapidrepost.models.FeedModel;

public interface ClickListener {

    void onItemClick(FeedModel model);

    void shareVia(String packagename);

    void loadTags(String tag);

    void onMoreItemClick(int position);

    void loadProfile(String user);
}

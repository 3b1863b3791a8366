/*
 * Reuses UserListFragment's request, threading and error handling, and replaces only show. Here
 * show reads the answer as TagsUtil, lists each tag in a two-line row and passes a tapped tag's
 * name to the activity's loadTags.
 */
package com.jalritor.rapidrepost.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalritor.rapidrepost.interfaces.ClickListener;
import com.jalritor.rapidrepost.privateapi.TagsUtil;
import com.google.gson.Gson;

import java.util.List;

/**
 * The tags that a tag search answers, with their post counts; a tap opens that tag's posts.
 */
public class TagListFragment extends UserListFragment {

    public static TagListFragment getInstance(String url) {
        return withUrl(new TagListFragment(), url);
    }

    @Override
    protected void show(String body) {
        // Malformed JSON throws JsonSyntaxException here, which the caller catches and logs.
        final List<TagsUtil.Tag> tags = new Gson().fromJson(body, TagsUtil.class).getResults();
        listView.setAdapter(new ArrayAdapter<TagsUtil.Tag>(getActivity(), android.R.layout.simple_list_item_2,
                android.R.id.text1, tags) {
            @Override
            public View getView(int position, View row, ViewGroup parent) {
                // The base row comes from simple_list_item_2, with text1 filled from toString.
                // Both lines are then overwritten: a tag named "sunset" with 120 posts shows
                // "#sunset" and "120 posts".
                row = super.getView(position, row, parent);
                TagsUtil.Tag tag = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText("#" + tag.getName());
                ((TextView) row.findViewById(android.R.id.text2)).setText(tag.getMediaCount() + " posts");
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((ClickListener) getActivity()).loadTags(tags.get(position).getName());
            }
        });
    }
}

package com.jalritor.rapidrepost.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritor.rapidrepost.RapidRepost;
import com.jalritor.rapidrepost.interfaces.ClickListener;
import com.jalritor.rapidrepost.privateapi.TagsUtil;
import com.jalritor.rapidrepost.utils.Constants;
import com.jalritor.rapidrepost.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The tags that a tag search answers, with their post counts; a tap opens that tag's posts.
 */
public class TagListFragment extends Fragment {

    private static final String ARG_URL = "url";
    private static final String TAG = "TagListFragment";
    private ListView listView;

    public static TagListFragment getInstance(String url) {
        TagListFragment fragment = new TagListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        makeRequest();
        return listView;
    }

    private void makeRequest() {
        Request request = new Request.Builder().url(getArguments().getString(ARG_URL)).get().build();
        request = Constants.requestreformer(request);
        RapidRepost.getInstance().getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e(TAG, "tags not loaded", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final TagsUtil tagsUtil = new Gson().fromJson(response.body().string(), TagsUtil.class);
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showTags(tagsUtil.getResults());
                            }
                        });
                    }
                } catch (JsonSyntaxException e) {
                    Logger.e(TAG, "tags not read", e);
                }
            }
        });
    }

    private void showTags(final List<TagsUtil.Tag> tags) {
        listView.setAdapter(new ArrayAdapter<TagsUtil.Tag>(getActivity(), android.R.layout.simple_list_item_2,
                android.R.id.text1, tags) {
            @Override
            public View getView(int position, View row, ViewGroup parent) {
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

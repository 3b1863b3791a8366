/*
 * Turns RRepostFragment into a vertical list: the constructor fixes the type argument to
 * Type.FEED, and the two hooks supply a LinearLayoutManager and a LinearFeedAdapter over the
 * loaded items.
 */
package com.jalritor.rapidrepost.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.jalritor.rapidrepost.BaseActivity;
import com.jalritor.rapidrepost.adapters.LinearFeedAdapter;
import com.jalritor.rapidrepost.privateapi.Item;
import com.jalritor.rapidrepost.utils.Type;

import java.util.List;

/**
 * The signed-in user's timeline as rows of cell_list, paged as the grid is.
 */
public class RapidRepostLFragment extends RRepostFragment {

    /**
     * Arguments are set in the no-argument constructor, which the system also uses when it
     * recreates the fragment.
     */
    public RapidRepostLFragment() {
        Bundle args = new Bundle();
        args.putSerializable(ARG_TYPE, Type.FEED);
        setArguments(args);
    }

    @Override
    protected LinearLayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected RecyclerView.Adapter createAdapter(List<Item> data) {
        // The host must be a BaseActivity; it is passed twice, cast as BaseActivity and as the
        // context.
        return new LinearFeedAdapter((BaseActivity) getActivity(), data, getActivity());
    }
}

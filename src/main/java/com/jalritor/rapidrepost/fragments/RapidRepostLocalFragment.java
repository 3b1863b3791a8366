/*
 * Builds a three-column grid of saved posts in code. A new adapter over DataProvider's saved
 * models is made in each onResume, so favourites added or removed on another screen appear on
 * return.
 */
package com.jalritor.rapidrepost.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalritor.rapidrepost.BaseActivity;
import com.jalritor.rapidrepost.adapters.FeedAdapter;
import com.jalritor.rapidrepost.persistance.DataProvider;

/**
 * The saved posts in a three-column grid, read again from the database each time it shows.
 */
public class RapidRepostLocalFragment extends Fragment {

    private RecyclerView mRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRecyclerView = new RecyclerView(getActivity());
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        return mRecyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on DataProvider's shared instance, which the application sets in onCreate, and on
        // the host being a BaseActivity, which receives the taps.
        mRecyclerView.setAdapter(new FeedAdapter((BaseActivity) getActivity(),
                DataProvider.getSharedInstance().getAllSavedModels(), getActivity()));
    }
}

/*
 * Builds the More page in code as a plain ListView, one simple_list_item_1 row per string of
 * R.array.moreItems. No layout is inflated and the container is not used.
 */
package com.jalritor.rapidrepost.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalritor.rapidrepost.R;
import com.jalritor.rapidrepost.interfaces.ClickListener;

/**
 * The rows of R.array.moreItems; a tap hands the row's position to the activity's
 * onMoreItemClick.
 */
public class MoreFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.moreItems)));
        // The host activity must implement ClickListener, or the cast fails on the first tap.
        // Positions follow the array order, so the third string gives 2.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((ClickListener) getActivity()).onMoreItemClick(position);
            }
        });
        return listView;
    }
}

/*
 * Search screen with a query field and a two-segment choice between users and hashtags. Submitting
 * the query, or switching segments while the field holds text, starts HolderActivity. KPARAM tells
 * that activity which search to run, and LPARAM carries the query text. The field's hint follows
 * the chosen segment. An empty query starts nothing.
 */
package com.jalritor.rapidrepost.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.jalritor.rapidrepost.HolderActivity;
import com.jalritor.rapidrepost.R;

import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * A simple {@link Fragment} subclass.
 */
public class ExploreFragment extends Fragment {
    /**
     * The users segment; its checked state decides whether a search goes to users or
     * hashtags.
     */
    RadioButton  usersButton;
    /**
     * Kept as a field because the click listener, the query listener and search() all read it
     * after onCreateView returns.
     */
    SearchView searchView;
    /**
     * The two segments button21 (users) and button22 (hashtags).
     */
    SegmentedGroup segmentedGroup;
    /**
     * Root layout that takes focus in place of the search field.
     */
    RelativeLayout rl;
    public ExploreFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_explore, container, false);
        rl = v.findViewById(R.id.rl);
        usersButton = v.findViewById(R.id.button21);
        // The users segment is checked first, so the default search is for users.
        usersButton.setChecked(true);
        searchView = v.findViewById(R.id.searchView1);
        segmentedGroup = v.findViewById(R.id.segmented2);
        segmentedGroup.setTintColor(getResources().getColor(R.color.colorPrimaryDark));
        // No hint shows until the field is tapped or a segment is chosen.
        searchView.setQueryHint("");
        // The field stays expanded instead of collapsing to an icon, while clearFocus and
        // rl.requestFocus leave it unfocused when the screen appears.
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
        searchView.clearFocus();
        rl.requestFocus();
        // A tap sets the hint to match the segment that is checked at that moment.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (usersButton.isChecked()){
                    searchView.setQueryHint(getString(R.string.search_users));
                } else {
                    searchView.setQueryHint(getString(R.string.searh_hashtags));
                }
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true marks the submit as handled, so SearchView does not run its own
                // default action.
                search();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves text changes to SearchView; nothing is searched while
                // typing.
                return false;
            }
        });
        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Switching segments updates the hint and also reruns search() with the text
                // already typed, so the same query goes to the other kind of search.
                switch (checkedId) {
                    case R.id.button21:
                        searchView.setQueryHint(getString(R.string.search_users));
                        search();
                        break;
                    case R.id.button22:
                        searchView.setQueryHint(getString(R.string.searh_hashtags));
                        search();
                        break;
                }
            }
        });
        return v;
    }
    private void search() {
        // A null or empty query does nothing.
        if (! TextUtils.isEmpty(searchView.getQuery())) {
            Intent intent = new Intent(getActivity(), HolderActivity.class);
            // The users segment's checked state alone picks SEARCH_USERS; anything else searches
            // tags.
            if (usersButton.isChecked()){
                intent.putExtra(HolderActivity.KPARAM, HolderActivity.SEARCH_USERS);
            } else {
                intent.putExtra(HolderActivity.KPARAM, HolderActivity.SEARCH_TAGS);
            }
            // The query is passed as a plain String copy of the field's text.
            intent.putExtra(HolderActivity.LPARAM, searchView.getQuery().toString());
            startActivity(intent);
        }
    }
}

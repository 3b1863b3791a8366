package com.jalritor.rapidrepost.fragments;

import android.support.v4.app.Fragment;

/**
 * The pager's fallback page for a position past the four tabs; it shows nothing.
 */
public class HomeFragment extends Fragment {

    public static HomeFragment newInstance(String param1, String param2) {
        return new HomeFragment();
    }
}

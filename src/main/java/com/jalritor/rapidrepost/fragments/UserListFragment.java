/*
 * Lists the users found at the URL stored in the fragment's arguments. onCreateView makes an empty
 * ListView and starts the request at once. OkHttp delivers the answer on a background thread,
 * where the body is read; show then runs on the UI thread to parse it with Gson and fill the list.
 * Subclasses keep the request and threading and override show to read another answer shape. Taps
 * call into the host activity, which must implement ClickListener.
 */
package com.jalritor.rapidrepost.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritor.rapidrepost.R;
import com.jalritor.rapidrepost.RapidRepost;
import com.jalritor.rapidrepost.interfaces.ClickListener;
import com.jalritor.rapidrepost.privateapi.User;
import com.jalritor.rapidrepost.privateapi.UsersUtil;
import com.jalritor.rapidrepost.utils.Constants;
import com.jalritor.rapidrepost.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The users that a URL answers (a search, a following or followers list), one row each; a tap
 * loads that user's profile. TagListFragment lists tags the same way.
 */
public class UserListFragment extends Fragment {

    private static final String ARG_URL = "url";
    private static final String TAG = "UserListFragment";
    ListView listView;

    public static UserListFragment getInstance(String url) {
        return withUrl(new UserListFragment(), url);
    }

    /**
     * Sets the URL whose answer the fragment lists; TagListFragment.getInstance uses it too.
     */
    static <T extends UserListFragment> T withUrl(T fragment, String url) {
        // setArguments has to run before the fragment is added, so the URL is set right after
        // construction.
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
        // A fragment made without withUrl has no arguments, so getArguments() is null here.
        Request request = new Request.Builder().url(getArguments().getString(ARG_URL)).get().build();
        // The request actually sent is the one Constants.requestreformer returns.
        request = Constants.requestreformer(request);
        RapidRepost.getInstance().getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request is only logged, and the list stays empty.
                Logger.e(TAG, "list not loaded", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read on the callback thread, because string() blocks on the network and the body
                // can be read only once.
                final String body = response.body().string();
                // The fragment may be detached by the time the answer arrives; the answer is then
                // dropped.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                show(body);
                            } catch (JsonSyntaxException e) {
                                // Only a JSON syntax error is caught here, and the list then stays
                                // empty.
                                Logger.e(TAG, "list not read", e);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows the rows of the answer; a subclass that lists something else reads its own answer.
     */
    protected void show(String body) {
        // Kept final so the click listener can map a row position back to its user.
        final List<User> users = new Gson().fromJson(body, UsersUtil.class).getUsers();
        // getView is fully overridden, so row_user here only satisfies the constructor.
        listView.setAdapter(new ArrayAdapter<User>(getActivity(), R.layout.row_user, users) {
            @Override
            public View getView(int position, View row, ViewGroup parent) {
                // A recycled row is reused; a row is inflated only when none is passed in.
                if (row == null) {
                    row = LayoutInflater.from(getContext()).inflate(R.layout.row_user, parent, false);
                }
                User user = getItem(position);
                Picasso.get().load(user.getProfilePicUrl()).placeholder(R.drawable.anonymoususer)
                        .into((ImageView) row.findViewById(R.id.profile_image));
                ((TextView) row.findViewById(R.id.text1)).setText(user.getUsername());
                ((TextView) row.findViewById(R.id.text2)).setText(user.getFullName());
                return row;
            }
        });
        // The user's pk is turned into a string, so 123 gives "123".
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((ClickListener) getActivity()).loadProfile("" + users.get(position).getPk());
            }
        });
    }
}

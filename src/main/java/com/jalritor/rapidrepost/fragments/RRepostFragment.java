/*
 * Shows a paged list of posts fetched over HTTP with OkHttp, as a 3-column grid by default. The
 * Type argument picks the endpoint. The first page is requested in onCreate and again on every
 * swipe refresh. Gson parses each body into FeedUtil, and on the UI thread the list is refilled
 * with ranked items then items and the next-page cursor is stored. While a cursor exists, a scroll
 * listener calls makeMoreRequest, which appends the next page; a null cursor removes the listener
 * and ends paging. Subclasses may override createLayoutManager and createAdapter to show the same
 * data differently.
 */
package com.jalritor.rapidrepost.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalritor.rapidrepost.BaseActivity;
import com.jalritor.rapidrepost.R;
import com.jalritor.rapidrepost.RapidRepost;
import com.jalritor.rapidrepost.adapters.FeedAdapter;
import com.jalritor.rapidrepost.listener.CustomRecyclerOnScrollListener;
import com.jalritor.rapidrepost.privateapi.FeedUtil;
import com.jalritor.rapidrepost.privateapi.Item;
import com.jalritor.rapidrepost.utils.Constants;
import com.jalritor.rapidrepost.utils.Type;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RRepostFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Bundle keys for the newInstance arguments.
     */
    private static final String ARG_USER = "param1";
    static final String ARG_TYPE = "param2";
    private static final String TAG = "InstagramFragment";

    /**
     * The user id or tag given to newInstance.
     */
    String user;
    Type type;
    /**
     * The first-page URL from the last makeRequest, which makeMoreRequest extends with the cursor.
     */
    String url ;
    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView mRecyclerView ;
    /**
     * One list object for the fragment's whole life; a full load clears and refills it in place,
     * and later pages are appended.
     */
    private List<Item> mDataList = new ArrayList<>();
    private RecyclerView.Adapter mAdapter;
    /**
     * Cursor for the next page from the last response; null means no more pages.
     */
    private String mNextMaxID;
    /**
     * True from onCreate until the first load ends or stops.
     */
    private boolean reloadingData;
    /**
     * Count of unparseable first-page responses in a row; set back to 0 on success or when loading
     * stops.
     */
    private int retries;
    /**
     * Non-null only while attached to mRecyclerView; set to null once paging ends.
     */
    RecyclerView.OnScrollListener scrollListener;

    /**
     * user is the user id for MEDIA or the tag for MEDIATAG; type picks the URL.
     */
    public static RRepostFragment newInstance(String user, Type type) {
        // The arguments go into a Bundle, so they survive when the system recreates the fragment.
        RRepostFragment fragment = new RRepostFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER, user);
        args.putSerializable(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            user = getArguments().getString(ARG_USER);
            type = (Type)getArguments().get(ARG_TYPE);
        }
        reloadingData = true;
        // The request starts before the view exists; its result is handled later on the UI thread.
        makeRequest();
        setHasOptionsMenu(true);
    }

    private void makeRequest(){

        // The URL is stored in the field so later pages can reuse it.
        switch (type) {
            case FEED:
                url = Constants.getSelfFeedUrl();
                break;
            case LIKED:
                url = Constants.getSelfLikedUrl();
                break;
            case MEDIA:
                url = Constants.getUserMediaUrl(user);
                break;
            case POPULAR:
                url = Constants.getPopular();
                break;
            case MEDIATAG:
                url = Constants.getMediaByTag(user);
                break;
        }

        Request request = new Request.Builder().
                url(url). get().build();
        // The built request is replaced by the one Constants.requestreformer returns before
        // sending.
        request = Constants.requestreformer(request);
        OkHttpClient client = RapidRepost.getInstance().getHttpClient();
        // enqueue runs the callbacks on an OkHttp background thread, so each callback moves to the
        // UI thread with runOnUiThread before touching views. A null activity means the fragment
        // is detached, and the result is dropped.
        client.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // no answer: stop the spinners, so a swipe can ask again
                        if (getActivity() != null)
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stopLoading();
                            }
                        });
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Gson gson = new Gson();

                        try {
                            // A body that does not parse as FeedUtil reaches the catch, which
                            // sends the same request again, up to MAX_RETRIES times in a row.
                            final FeedUtil feedUtil = gson.fromJson(response.body().string(), FeedUtil.class);

                            if(getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            processResponse(feedUtil);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                        catch (JsonSyntaxException e){
                            // unreadable response: retry the request, then give up as on a failure
                            if (getActivity() != null)
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Post-increment compares before counting; if MAX_RETRIES were
                                    // 3, retries 0, 1 and 2 resend, and the fourth failure, at
                                    // retries 3, stops loading.
                                    if (retries++ < Constants.MAX_RETRIES)
                                        makeRequest();
                                    else
                                        stopLoading();
                                }
                            });

                        }
                    }
                });
    }

    private void makeMoreRequest() {
        // Keeps the base URL if no case matches.
        String newurl = url;
        switch (type) {
            case FEED:
            case LIKED:
            case MEDIA:
            case MEDIATAG:
                // These URLs get the cursor as their first query parameter, passed through
                // Constants.encode. POPULAR adds max_id with "&" and sends the cursor as is.
                newurl = url + "?max_id=" + Constants.encode(mNextMaxID);
                break;
            case POPULAR:
                newurl = url + "&max_id=" + (mNextMaxID);
                break;
        }
        Request request = new Request.Builder().
                url(newurl). get().build();
        request = Constants.requestreformer(request);
        OkHttpClient client = RapidRepost.getInstance().getHttpClient();
        client.newCall(request)
                .enqueue(new Callback() {
                    // A failed later page leaves the list and cursor as they were.
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Gson gson = new Gson();

                        try {
                            final FeedUtil feedUtil = gson.fromJson(response.body().string(), FeedUtil.class);
                            if(getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            processMoreResponse(feedUtil);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                        catch (JsonSyntaxException e){
                        }
                    }
                });

    }

    private void processResponse(FeedUtil feedUtil) throws IOException {
        if (getActivity() != null) {
            // Hides the first-load progress view in the layout.
            getView().findViewById(R.id.progress).setVisibility(View.GONE);
            // Clearing and refilling in place keeps the same list object that the adapters were
            // built on; ranked items come before plain items.
            mDataList.clear();
            mDataList.addAll(feedUtil.getRanked_items());
            mDataList.addAll(feedUtil.getItems());
            mNextMaxID = feedUtil.getNextMaxId();
            // With no cursor the listener is removed, so scrolling to the end asks for nothing
            // more; otherwise one is added if none exists yet.
            if (mNextMaxID == null) {
                if (scrollListener != null)
                    mRecyclerView.removeOnScrollListener(scrollListener);
                scrollListener = null;
            }
            else {
                updateScrollListener();
            }
            // Each full load builds and sets a new adapter on the refilled list.
            updateListAdapter();
            mAdapter.notifyDataSetChanged();
            mSwipeLayout.setRefreshing(false);
            reloadingData = false;
            // A successful load clears the retry count, so the next refresh gets the full number
            // of retries again.
            retries = 0;
        }
    }

    /**
     * Ends a failed first load without touching the list, so the rows already shown remain.
     */
    private void stopLoading() {
        getView().findViewById(R.id.progress).setVisibility(View.GONE);
        mSwipeLayout.setRefreshing(false);
        reloadingData = false;
        retries = 0;
    }

    /**
     * Appends to the list the current adapter already holds and notifies it; no new adapter is
     * made.
     */
    private void processMoreResponse(FeedUtil feedUtil) throws IOException {
        mDataList.addAll(feedUtil.getRanked_items());
        mDataList.addAll(feedUtil.getItems());
        mNextMaxID = feedUtil.getNextMaxId();
        if (mNextMaxID == null) {
            if (scrollListener != null)
                mRecyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
        mAdapter.notifyDataSetChanged();
        // Also ends a swipe spinner that is still running.
        mSwipeLayout.setRefreshing(false);
    }

    private void updateListAdapter() {
        // The adapter needs the host activity, so nothing is built while the fragment is detached.
        if (mDataList != null && getActivity() != null) {
            mAdapter = createAdapter(mDataList);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * The grid's layout and cells; RapidRepostLFragment shows the same feed as rows instead.
     */
    protected LinearLayoutManager createLayoutManager() {
        // GridLayoutManager extends LinearLayoutManager, so a 3-column grid fits this return type.
        return new GridLayoutManager(getActivity(), 3);
    }

    protected RecyclerView.Adapter createAdapter(List<Item> data) {
        // The host activity must be a BaseActivity, or the cast throws ClassCastException.
        return new FeedAdapter((BaseActivity) getActivity(), data, getActivity());
    }

    private void updateScrollListener() {
        // Adds at most one listener at a time.
        if (scrollListener == null) {
            // onHide and onShow forward to BaseActivity's hideViews and showViews. onLoadMore
            // ignores current_page, because the next page comes from mNextMaxID.
            scrollListener = new CustomRecyclerOnScrollListener(mLayoutManager) {
                @Override
                public void onHide() {
                    ((BaseActivity) getActivity()).hideViews();

                }

                @Override
                public void onShow() {
                    ((BaseActivity) getActivity()).showViews();

                }

                @Override
                public void onLoadMore(int current_page) {
                    makeMoreRequest();
                }
            };
            mRecyclerView.addOnScrollListener(scrollListener);
        }
    }


    public RRepostFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_rapidrepost, container, false);
        mSwipeLayout = view.findViewById(R.id.instagram_swipe_container);
        // A swipe calls onRefresh on this fragment.
        mSwipeLayout.setOnRefreshListener(RRepostFragment.this);
        mRecyclerView = view.findViewById(R.id.recycler_view);

        //grid view
        mLayoutManager = createLayoutManager();
        mRecyclerView.setLayoutManager(mLayoutManager);
        // If the view is recreated, the list may already hold items and is shown at once from a
        // new adapter.
        updateListAdapter();
        // a listener left from an earlier view belongs to that view's list
        scrollListener = null;
        // The listener is attached at once and removed later if the first response brings no
        // cursor.
        updateScrollListener();
        return view;
    }


    @Override
    public void onRefresh() {
        // Refresh reloads the first page, which replaces the list and resets paging from the new
        // cursor.
        makeRequest();
    }
}

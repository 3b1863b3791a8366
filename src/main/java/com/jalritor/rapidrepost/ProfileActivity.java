/*
 * Profile screen for one user. The user id comes from the TAGUSER extra, or from the stored id of
 * the signed-in account when the extra is absent. initGui binds the header views, then starts an
 * OkHttp request for the profile and, at the same time, loads the user's media into
 * R.id.container; the header fills in on the UI thread when the reply arrives. Tapping one of
 * three header areas switches the container between media, follows and followers lists, tracked by
 * currenttab. loadProfile reuses the same screen for another user.
 */
package com.jalritor.rapidrepost;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.jalritor.rapidrepost.fragments.RRepostFragment;
import com.jalritor.rapidrepost.fragments.UserListFragment;
import com.jalritor.rapidrepost.privateapi.User;
import com.jalritor.rapidrepost.privateapi.UserInfo;
import com.jalritor.rapidrepost.utils.Constants;
import com.jalritor.rapidrepost.utils.RapidRepostManager;
import com.jalritor.rapidrepost.utils.Type;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ProfileActivity extends BaseActivity {

    /**
     * Intent extra key carrying the user id; BaseActivity.loadProfile sets it.
     */
    public static final String TAGUSER = "kuser";
    public static final String TAGUSERREQUEST = "kuserrequest";
    /**
     * Id used by the profile request and the list fragments; loadProfile replaces it.
     */
    String user;
    TextView profileTitle;
    TextView profileId;
    TextView tv_posts;
    TextView tv_posts_count;
    TextView tv_following;
    TextView tv_following_count;
    CircleImageView avatar;
    TextView tv_follower;
    TextView tv_followers_count;


    /**
     * Last profile returned by the server; null until the first successful parse.
     */
    User user_ob;
    /**
     * Counts consecutive malformed responses and is reset to 0 after any successful parse.
     */
    int retries;


    @Override
    protected int getLayout() {
        return R.layout.activity_profile;
    }

    enum TABType{
        TAB_MEDIA,
        TAB_FOLLOWS,
        TAB_FOLLOWED
    }

    /**
     * Starts on media because initGui calls loadPosts.
     */
    TABType currenttab = TABType.TAB_MEDIA;

    @Override
    protected int getToolbarIcon() {
        return R.drawable.abc_ic_ab_back_material;
    }

    @Override
    protected void initGui(Bundle savedInstanceState) {
        user = getIntent().getStringExtra(TAGUSER);
        // Falls back to the signed-in user when the screen is opened without an extra.
        if (user == null) {
            RapidRepostManager preference = new RapidRepostManager(this);
            user = preference.getId();
        }
        avatar = findViewById(R.id.avatar);
        profileTitle = findViewById(R.id.text1);
        profileId = findViewById(R.id.text2);
        tv_posts = findViewById(R.id.tv_posts);
        tv_posts_count = findViewById(R.id.tv_posts_count);
        tv_follower = findViewById(R.id.tv_followers);
        tv_followers_count= findViewById(R.id.tv_followers_count);
        tv_following = findViewById(R.id.tv_following);
        tv_following_count = findViewById(R.id.tv_following_count);
        // The header request and the media list start together, and the media does not wait for
        // the header.
        makeUserRequest();
        loadPosts();
    }

    private void makeUserRequest() {
        String url = Constants.getUserAboutUrl(user);
        Request request = new Request.Builder().url(url).get().build();
        // The request built above is replaced by the one Constants.requestreformer returns, and
        // that one is sent.
        request = Constants.requestreformer(request);
        OkHttpClient client = RapidRepost.getInstance().getHttpClient();

        // enqueue runs the callbacks off the main thread, so view work is posted back with
        // runOnUiThread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Gson gson = new Gson();
                final String s = response.body().string();
                try {

                final UserInfo userInfo = gson.fromJson(s, UserInfo.class);
                retries = 0;

                    // A reply that parses to null or has a status other than ok is dropped without
                    // a retry.
                    if (userInfo != null && userInfo.getStatus().equals("ok")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadUser(userInfo.getUser());
                            }
                        });
                    }

                }catch (JsonSyntaxException e1){
                    // malformed response: request the profile again, up to MAX_RETRIES times in a row
                    if (retries++ < Constants.MAX_RETRIES)
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The retry runs on the UI thread and issues a fresh call for the
                            // current user id.
                            makeUserRequest();
                        }
                    });
                }

            }
        });
    }

    private void loadUser(final User userobj) {
        // Picasso fetches the picture asynchronously into the avatar view.
        Picasso.get().load(userobj.getProfilePicUrl()).into(avatar);
        profileTitle.setText(userobj.getFullName());
        profileId.setText(userobj.getUsername());
        // Counts are shown exactly as received with no abbreviation; for example, 1520 followers
        // shows as 1520.
        tv_posts_count.setText(""+userobj.getMediaCount());
        tv_followers_count.setText(String.format("%d",userobj.getFollowerCount()));
        tv_following_count.setText(String.format("%d",userobj.getFollowingCount()));
        user_ob = userobj;


        // A private profile still fills the header, then shows an informational dialog.
        if(user_ob.getIsPrivate()){
            showDialogMessage(getString(R.string.profile_is_protected));
        }

        // The media tab needs no reload here; loadPosts already loaded it by user id, and
        // loadProfile reloads it for another user.
        switch (currenttab){
            case TAB_MEDIA:
                break;
            case TAB_FOLLOWS:
                // A follows or followers tab that is open when the profile arrives is reloaded now
                // that user_ob is set.
                loadFollows();
                break;
            case TAB_FOLLOWED:
                loadFollowed();
                break;
        }

    }

    private void loadPosts() {
        // color3 marks the active tab's label and count, and white marks the other two;
        // loadFollows and loadFollowed use the same pattern.
        tv_posts.setTextColor(getResources().getColor(R.color.color3));
        tv_posts_count.setTextColor(getResources().getColor(R.color.color3));
        tv_following.setTextColor(getResources().getColor(R.color.white));
        tv_following_count.setTextColor(getResources().getColor(R.color.white));
        tv_follower.setTextColor(getResources().getColor(R.color.white));
        tv_followers_count.setTextColor(getResources().getColor(R.color.white));

        // Media is loaded by the id string in user, not from user_ob.
        loadFragment(RRepostFragment.newInstance(user,Type.MEDIA));

    }

    private void loadFollows() {
        tv_posts.setTextColor(getResources().getColor(R.color.white));
        tv_posts_count.setTextColor(getResources().getColor(R.color.white));
        tv_following.setTextColor(getResources().getColor(R.color.color3));
        tv_following_count.setTextColor(getResources().getColor(R.color.color3));
        tv_follower.setTextColor(getResources().getColor(R.color.white));
        tv_followers_count.setTextColor(getResources().getColor(R.color.white));

        // user is set in initGui or loadProfile, so the user_ob pk fallback applies only when user
        // is null, for example when there is no extra and no stored id.
        if(user != null) {
            loadFragment(UserListFragment.getInstance(Constants.getUserFollowsUrl(user)));
        }else if(user_ob != null){
            loadFragment(UserListFragment.getInstance(Constants.getUserFollowsUrl(""+user_ob.getPk())));
        }

    }

    private void loadFollowed() {
        tv_posts.setTextColor(getResources().getColor(R.color.white));
        tv_posts_count.setTextColor(getResources().getColor(R.color.white));
        tv_following.setTextColor(getResources().getColor(R.color.white));
        tv_following_count.setTextColor(getResources().getColor(R.color.white));
        tv_follower.setTextColor(getResources().getColor(R.color.color3));
        tv_followers_count.setTextColor(getResources().getColor(R.color.color3));


        if(user != null) {
            loadFragment(UserListFragment.getInstance(Constants.getUserFollowedUrl(user)));
        }else if(user_ob != null){
            loadFragment(UserListFragment.getInstance(Constants.getUserFollowedUrl(""+user_ob.getPk())));
        }

    }

    public void posts_click(View view) {
        // Tapping the tab that is already active does nothing. Otherwise the list reloads and
        // currenttab is updated afterwards; the other two tabs work the same way.
        if(currenttab != TABType.TAB_MEDIA){
            loadPosts();
            currenttab = TABType.TAB_MEDIA;
        }
    }


    public void following_click(View view) {
        if(currenttab != TABType.TAB_FOLLOWS){
            loadFollows();
            currenttab = TABType.TAB_FOLLOWS;
        }
    }

    public void followers_click(View view) {
        if(currenttab != TABType.TAB_FOLLOWED){
            loadFollowed();
            currenttab = TABType.TAB_FOLLOWED;
        }
    }


    private void loadFragment(Fragment fragment) {
        // replace drops the current list fragment. Nothing goes onto the back stack, so Back
        // leaves the screen instead of returning to the previous tab.
        getSupportFragmentManager().beginTransaction().replace(R.id.container,fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;
        // Home/up closes the screen as Back does.
        if(item.getItemId() == android.R.id.home){
            super.onBackPressed();
            res = true;
        }else{
            res = super.onOptionsItemSelected(item);
        }
        return  res;
    }

    @Override
    public void loadProfile(String user) {
        // Reuses this screen for another user: it clears the header text and requests the new
        // profile. Media reloads at once only when the media tab is open; the other tabs reload
        // from loadUser once the new profile arrives. The avatar keeps the old picture until
        // Picasso loads the new one.
        this.user = user;
        profileTitle.setText("");
        profileId.setText("");
        tv_following_count.setText("");
        tv_followers_count.setText("");
        tv_posts_count.setText("");
        makeUserRequest();
        if (currenttab == TABType.TAB_MEDIA)
            loadPosts();
    }



}

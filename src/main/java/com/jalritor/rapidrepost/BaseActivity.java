/*
 * Base for the app's screens. onCreate runs a fixed sequence: preload, setContentView with the
 * subclass layout, initGui, banner ad setup, then toolbar styling. The banner ad view it finds is
 * paused, resumed and destroyed along with the activity. The class also implements the
 * ClickListener callbacks, turning feed, profile, tag and menu clicks into intents for
 * RepostActivity, ProfileActivity and HolderActivity, and it handles app sharing, rating, the
 * privacy page and logout. The KPARENT extra placed on repost intents lets
 * getSupportParentActivityIntent return to whichever activity opened the screen.
 */
package com.jalritor.rapidrepost;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalritor.dialogs.DialogDelegate;
import com.jalritor.dialogs.MessageDialog;
import com.jalritor.dialogs.YesNoDialogFragment;
import com.jalritor.rapidrepost.interfaces.ClickListener;
import com.jalritor.rapidrepost.models.FeedModel;
import com.jalritor.rapidrepost.utils.Constants;
import com.jalritor.rapidrepost.utils.RapidRepostManager;
import com.jalritor.shareactionprovider.ContentItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class BaseActivity extends AppCompatActivity implements ClickListener {

    public static final String PRIVACY_POLICY_URL ="http://privacy.example/RapidRepost_privacy_policy.html";
    /**
     * getUrl appends the package name to this prefix to build the store page link, which is used
     * as share text, subject and title.
     */
    static final String BASE_URL = "https://play.google.com/store/apps/details?id=";
    /**
     * Path relative to the public external storage root; share() writes the icon copy into this
     * folder.
     */
    public static final String IMAGE_FILE_DIR = "rapidrepost/images";
    private Toolbar toolbar;
    /**
     * Layout resource given to setContentView in onCreate, before initGui runs.
     */
    protected abstract int getLayout();
    /**
     * Hook run first in onCreate, before any layout exists; empty by default.
     */
    protected void preload(){}

    /**
     * Runs after setContentView, so subclasses can look up their views here. savedInstanceState is
     * null on first creation and non-null when the activity is recreated.
     */
    protected abstract void initGui(Bundle savedInstanceState);
    /**
     * Extra key holding the fully qualified class name of the activity that opened a screen;
     * getSupportParentActivityIntent reads it.
     */
    public static final String KPARENT = "kparent";
    /**
     * Stays null unless the layout has an AdView with id adView; the lifecycle methods below check
     * for that.
     */
    AdView adView;
    /**
     * Navigation icon applied in configureToolbar; subclasses that show a back arrow override
     * this.
     */
    protected int getToolbarIcon(){
        return  R.drawable.ic_cached_black_48dp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar field is found only in postload, which runs last. getToolbar,
        // setActionBarIcon, setToolbarTitle and the progress helpers must therefore not be used
        // from preload or initGui.
        preload();
        setContentView(getLayout());
        initGui(savedInstanceState);
        configureAds();
        postload();
    }

    private void postload() {
        // The font is loaded from assets on every creation, so fonts/Roboto-Light.ttf must ship
        // under assets.
        configureToolbar(getToolbarIcon(), Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf"));
    }

    /**
     * Goes to MainActivity only when a stored access token exists. Otherwise it does nothing and
     * the current screen stays.
     */
    protected void movetohome() {
        RapidRepostManager preference = new RapidRepostManager(this);
        if(preference.getAccessToken() != null){
            // The stored token passes through Constants.encode before it is set on the app
            // singleton.
            RapidRepost.getInstance().setAccessToken(Constants.encode(preference.getAccessToken()));
            pushActivity(MainActivity.class);
            finish();
        }
    }

    /**
     * Returns null before postload has run, or when the layout has no toolbar view.
     */
    protected Toolbar getToolbar(){
        return toolbar;
    }

    protected void setActionBarIcon(int iconRes) {
        toolbar.setNavigationIcon(iconRes);
    }

    protected void setToolbarTitle(CharSequence title) {
        toolbar.setTitle(title);
    }

    private void configureToolbar(int resIcon, Typeface typeface) {
        TextView textView= null;
        // A layout without an R.id.toolbar view leaves the field null and skips all the styling
        // below.
        toolbar = findViewById(R.id.toolbar);
        if(toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(resIcon);
            // the first TextView child of the toolbar is its title
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                View view = toolbar.getChildAt(i);
                if (view instanceof TextView) {
                    textView = (TextView) view;
                    break;
                }
            }
            if (textView != null)
                textView.setTypeface(typeface);

        }
    }


    protected void showMessage(String message) {
        Toast.makeText(this , message ,Toast.LENGTH_SHORT).show();
    }

    public void showDialogMessage(String message) {
        // show() throws IllegalStateException once the activity has saved its state. The exception
        // is swallowed, so in that case no dialog appears and nothing is reported.
        try {
            MessageDialog newFragment = new MessageDialog();
            newFragment.setPositiveindicator(getString(R.string.positive_indicator));
            newFragment.setTitle(getString(R.string.app_name));
            newFragment.setMessage(message);
            newFragment.show(getSupportFragmentManager(), "dialog");
        }catch (IllegalStateException ise){

        }
    }

    public void showWebActivity() {
        pushActivity(WebActivity.class);
    }


    protected void setProgressVisible(){
        // Assumes the toolbar contains a progress_spinner view. GONE removes the spinner from the
        // layout instead of only hiding it.
        toolbar.findViewById(R.id.progress_spinner).setVisibility(View.VISIBLE);
    }

    protected void setProgressInVisible(){
        toolbar.findViewById(R.id.progress_spinner).setVisibility(View.GONE);
    }

    /**
     * The other two pushActivity overloads build their intent and end here.
     */
    protected void pushActivity(Intent intent) {
        startActivity(intent);
    }
    protected void pushActivity(Context c,Class<? extends Object> activity) {
        Intent intent = new Intent(c,activity);
        pushActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP means that if the target is already in the task, the activities
     * above it are closed and it is brought forward instead of a new copy being stacked.
     */
    protected void pushActivity(Class<? extends Object> activity) {
        Intent intent = new Intent(getApplicationContext(),activity);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        pushActivity(intent);
    }

    /**
     * Unlike pushActivity(Class), this sets no flags, so the launch stacks a new instance. Callers
     * add their extras before pushing.
     */
    protected Intent getPushIntent(Class<? extends Object> activity) {
       return new Intent(getApplicationContext(),activity);
    }

    /**
     * The request code is always 0, so onActivityResult cannot tell these launches apart by code.
     */
    protected void pushActivityForResult(Class<? extends Object> activity) {
        Intent intent = new Intent(getApplicationContext(),activity);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent,0);
    }


    /**
     * The View parameter fits an XML android:onClick handler. Calling super here bypasses any
     * onBackPressed override in subclasses of this class.
     */
    public void implicit_back(View view) {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // The ad is paused, resumed and destroyed with the activity only when configureAds found
        // one.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }





    @Override
    public void onItemClick(FeedModel model) {
        Intent intent = getPushIntent(RepostActivity.class);
        // The cast means FeedModel instances must be Parcelable, or this line throws
        // ClassCastException.
        intent.putExtra("kfeed",(Parcelable) model);
        // Records the concrete subclass name so that up navigation from RepostActivity returns to
        // this screen.
        intent.putExtra(KPARENT ,  getClass().getName());
        pushActivity(intent);
    }

    @Override
    public void loadProfile(String user) {
        Intent intent = getPushIntent(ProfileActivity.class);
        intent.putExtra(ProfileActivity.TAGUSER,user);
        pushActivity(intent);
    }

    @Override
    public void loadTags(String tag) {
        Intent intent  = getPushIntent(HolderActivity.class);
        intent.putExtra(HolderActivity.KPARAM,HolderActivity.TAG_BASED);
        intent.putExtra(HolderActivity.LPARAM,tag);
        pushActivity(intent);
    }




    public void hideViews() {

    }

    public void showViews() {
    }

    @Override
    public void onMoreItemClick(int position){
        // Mapping: 0 home feed, 1 popular, 2 favorites (each opening HolderActivity), 3 share app,
        // 4 rate, 5 privacy policy, 6 logout. Any other position does nothing.
        switch (position){
            case 0:
                Intent intent = getPushIntent(HolderActivity.class);
                intent.putExtra(HolderActivity.KPARAM,HolderActivity.HOME_FEED_LINEAR);
                pushActivity(intent);
                break;
            case 1:
                // Reuses the intent variable declared under case 0, since all switch cases share
                // one scope.
                intent = getPushIntent(HolderActivity.class);
                intent.putExtra(HolderActivity.KPARAM,HolderActivity.POPULAR);
                pushActivity(intent);
                break;
            case 2:
                intent = getPushIntent(HolderActivity.class);
                intent.putExtra(HolderActivity.KPARAM,HolderActivity.FAVORITES);
                pushActivity(intent);
                break;
            case 3:
                share_app();
                break;
            case 4:
                rateApp();
                break;
            case 5:
                privacy_policy();
                break;
            case 6:
                logout();
                break;
        }
    }
    private void privacy_policy(){
        // ACTION_VIEW on a web URI lets the system choose a browser; if no app can handle it,
        // startActivity throws ActivityNotFoundException.
        Intent intent  = new Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_POLICY_URL));
        startActivity(intent);
    }

    @Override
    public void shareVia(String packagename) {
        share(packagename);
    }

    private void share_app() {
        ContentItem contentItem = new ContentItem(0,"icon_new.png");
        Intent sendIntent = contentItem.getShareIntent(this);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getUrl());
        // The message body is the app name, a newline, and then the store link from getUrl.
        sendIntent.putExtra(Intent.EXTRA_TEXT , getString(R.string.app_name)+"\n"+getUrl());
        pushActivity(sendIntent);
    }

    private void share(String packagename) {
        // The launcher icon is decoded on every call but written to disk only when the file is
        // missing. It is recycled after the share intent starts.
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
         String imagefilename = "newicon.png";
        String subPath = Environment.getExternalStoragePublicDirectory(IMAGE_FILE_DIR).getAbsolutePath();
        String fullPath = subPath+"/"+imagefilename;
        File f = new File(fullPath);
        // write the launcher icon to external storage once so it can be attached
        if (!f.exists()) {
            FileOutputStream fileOutPutStream;
            try {
                File dir = new File(subPath);
                if (!dir.exists()) {
                    // The result of mkdirs is not checked, so a failure to create the folder
                    // surfaces as an IOException from FileOutputStream.
                    dir.mkdirs();
                }

                fileOutPutStream = new FileOutputStream(f);
                // PNG is lossless, so the quality value of 80 is ignored.
                icon.compress(Bitmap.CompressFormat.PNG, 80, fileOutPutStream);
                fileOutPutStream.flush();
                fileOutPutStream.close();
            } catch (IOException e) {
                // On a write failure the method returns without sharing or finishing, and the
                // decoded icon is not recycled.
                return;
            }
        }
        Uri uri = Uri.parse("file://" + fullPath);

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.putExtra(Intent.EXTRA_TITLE, getUrl());
                share.putExtra(Intent.EXTRA_TEXT,getUrl());
                share.putExtra(Intent.EXTRA_SUBJECT, getUrl());
                // setPackage limits delivery to the one app named by the packagename passed from
                // shareVia.
                share.setPackage(packagename);
                startActivity(share);
        try {
            icon.recycle();
        }catch (Exception e){}

        // This activity finishes right after the share is handed off.
        finish();
    }

    private void rateApp() {
        String marketLink = "market://details?id="+getAppPackageName();
        Uri uri = Uri.parse(marketLink);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(goToMarket);
    }

    private void logout() {
        YesNoDialogFragment dialogFrag = new YesNoDialogFragment();
        dialogFrag.setPositiveindicator(getString(R.string.yes));
        dialogFrag.setNegativeindicator(getString(R.string.no));
        dialogFrag.setTitle(getString(R.string.app_name));
        dialogFrag.setMessage(getString(R.string.confirm_logout));
        // On confirm, the stored token is cleared, the singleton's token is set to empty, the
        // singleton logs out, and WelcomeActivity opens with CLEAR_TOP before this activity
        // finishes. Cancel does nothing.
        dialogFrag.setListener(new DialogDelegate() {
            @Override
            public void onDone() {
                RapidRepostManager preference = new RapidRepostManager(BaseActivity.this);
                preference.resetAccessToken();
                RapidRepost.getInstance().setAccessToken("");
                RapidRepost.getInstance().logout();
                pushActivity(WelcomeActivity.class);
                finish();


            }
            @Override
            public void onCancel() {

            }
        });
        dialogFrag.show(getSupportFragmentManager() , "tag");
    }

    protected String getUrl() {
        // For example, package name p produces BASE_URL followed by p, that is, the store details
        // link ending in id=p.
        return String.format("%s%s",BASE_URL,getAppPackageName());
    }

    private String getAppPackageName() {
        String pkgName;
        try {
            // Looking up the app's own package returns that same name, so the fallback below is
            // used only if the lookup fails.
            pkgName = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            pkgName = "com.appskottage.rapidrepost";
            e.printStackTrace();
        }
        return pkgName;
    }


    protected void configureAds() {
        View view = findViewById(R.id.adView);
        if (view != null && view instanceof AdView) {
            adView = (AdView) view;
            // Request for Ads
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            // Load ads into Banner Ads
            adView.loadAd(adRequest);
        }
    }


    @Override
    public Intent getSupportParentActivityIntent() {
        Intent newIntent;
        // Uses the class named in KPARENT when present; otherwise it falls back to the
        // manifest-declared parent from super.
        String className = getIntent().getStringExtra(KPARENT);
        if(className != null && !TextUtils.isEmpty(className)){
            newIntent = null;
            try {
                // If the named class cannot be loaded, the exception is printed and null is
                // returned.
                newIntent = new Intent(this,Class.forName(className));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        }else{
            newIntent = super.getSupportParentActivityIntent();
        }
        return newIntent;
    }
}

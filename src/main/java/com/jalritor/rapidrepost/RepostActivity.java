/*
 * Shows one post passed in by intent and offers two actions. Repost downloads the media on
 * OkHttp's background thread into a public directory. Back on the UI thread, it copies the caption
 * to the clipboard and sends the file to one app package, with a progress indicator shown before
 * the request and hidden on success and failure alike. Favourite toggles the post in the shared
 * DataProvider, keyed by image URL, and updateFavorite rereads the database for the button's label
 * after each change.
 */
package com.jalritor.rapidrepost;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritor.rapidrepost.models.FeedModel;
import com.jalritor.rapidrepost.persistance.DataProvider;
import com.jalritor.rapidrepost.utils.Logger;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * One post (the "kfeed" extra): its image, owner and caption. Repost downloads the media and hands
 * it, with the caption on the clipboard, to the service's own app; favourite saves or removes the
 * post.
 */
public class RepostActivity extends BaseActivity {

    static final String SERVICE_APP_PACKAGE = "com.instagram.android";
    private static final String TAG = "RepostActivity";
    FeedModel model;
    Button btn_favorite;

    @Override
    protected int getLayout() {
        return R.layout.activity_repost;
    }

    @Override
    protected int getToolbarIcon() {
        return R.drawable.abc_ic_ab_back_material;
    }

    @Override
    protected void initGui(Bundle savedInstanceState) {
        // The launching intent must carry a FeedModel under "kfeed"; without it, model is null and
        // the next line throws.
        model = getIntent().getParcelableExtra("kfeed");
        Picasso.get().load(model.getImage_url()).placeholder(R.mipmap.ic_launcher)
                .into((ImageView) findViewById(R.id.shared_image));
        Picasso.get().load(model.getProfile_image_url()).placeholder(R.drawable.anonymoususer)
                .into((ImageView) findViewById(R.id.profile_image));
        ((TextView) findViewById(R.id.tv_profile_title)).setText(model.getUsername());
        ((TextView) findViewById(R.id.tv_like_count)).setText(model.getCount() + " like(s)");
        ((TextView) findViewById(R.id.textComments)).setText(model.getCaption());
        findViewById(R.id.btn_repost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                repost();
            }
        });
        btn_favorite = findViewById(R.id.btn_favorite);
        btn_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataProvider provider = DataProvider.getSharedInstance();
                // Posts are matched by image URL, so two posts sharing one URL count as a single
                // saved entry.
                if (provider.ispresent(model.getImage_url())) {
                    provider.delete(model.getImage_url());
                } else {
                    provider.insert(model);
                }
                updateFavorite();
            }
        });
        updateFavorite();
    }

    private void updateFavorite() {
        boolean saved = DataProvider.getSharedInstance().ispresent(model.getImage_url());
        btn_favorite.setText(saved ? R.string.unfavorite : R.string.favorite);
    }

    /**
     * Downloads the picture, or a video's low-bandwidth version, into IMAGE_FILE_DIR, then shares it.
     */
    private void repost() {
        // A null or any other type counts as a picture, because the literal is the receiver of
        // equals.
        final boolean video = "video".equals(model.getType());
        String url = video ? model.getLow_bandwidth_url() : model.getImage_url();
        File dir = Environment.getExternalStoragePublicDirectory(IMAGE_FILE_DIR);
        dir.mkdirs();
        // The name is the URL path's last segment, and a query is not part of it. So
        // ".../p/photo.jpg?x=1" saves as photo.jpg, and a later post with the same name overwrites
        // it.
        final File file = new File(dir, Uri.parse(url).getLastPathSegment());
        setProgressVisible();
        Request request = new Request.Builder().url(url).get().build();
        // The request is sent as built, without Constants.requestreformer. Callbacks arrive off
        // the UI thread, hence runOnUiThread for every view change.
        RapidRepost.getInstance().getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e(TAG, "download failed: " + call.request().url(), e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setProgressInVisible();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx answer is closed and routed into onFailure, so a 404 is logged as
                // "HTTP 404" and the progress is hidden as for a network error.
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // Streams the body into the file, replacing earlier content; share runs only after
                // the sink is closed, so the other app gets the whole file.
                BufferedSink sink = Okio.buffer(Okio.sink(file));
                sink.writeAll(response.body().source());
                sink.close();
                response.close();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setProgressInVisible();
                        share(file, video);
                    }
                });
            }
        });
    }

    private void share(File file, boolean video) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The intent carries only the file, so the caption travels on the clipboard, labelled with
        // the app's name.
        clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.app_name), model.getCaptionForShare()));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(video ? "video/*" : "image/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        // Only that package can receive the intent; if none of its activities accepts it,
        // startActivity throws ActivityNotFoundException.
        share.setPackage(SERVICE_APP_PACKAGE);
        startActivity(share);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;
        // The toolbar's up icon acts as back; other items go to the base class.
        if(item.getItemId() == android.R.id.home){
            super.onBackPressed();
            res = true;
        }else{
            res = super.onOptionsItemSelected(item);
        }
        return  res;
    }
}

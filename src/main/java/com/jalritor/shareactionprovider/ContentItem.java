package com.jalritor.shareactionprovider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.jalritor.rapidrepost.BaseActivity;
import com.jalritor.rapidrepost.utils.Logger;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Content to share: an asset of the app, handed to other apps as a file on external storage.
 */
public class ContentItem {

    /**
     * The kind of content as the caller names it; only images are shared.
     */
    public final int contentType;
    public final String contentAssetFilePath;

    public ContentItem(int contentType, String contentAssetFilePath) {
        this.contentType = contentType;
        this.contentAssetFilePath = contentAssetFilePath;
    }

    /**
     * A send intent carrying the asset; without the stream if the asset can't be copied.
     */
    public Intent getShareIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        File dir = Environment.getExternalStoragePublicDirectory(BaseActivity.IMAGE_FILE_DIR);
        File file = new File(dir, contentAssetFilePath);
        try {
            dir.mkdirs();
            BufferedSink sink = Okio.buffer(Okio.sink(file));
            Source asset = Okio.source(context.getAssets().open(contentAssetFilePath));
            sink.writeAll(asset);
            asset.close();
            sink.close();
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        } catch (IOException e) {
            Logger.e("ContentItem", "asset not copied: " + contentAssetFilePath, e);
        }
        return intent;
    }
}

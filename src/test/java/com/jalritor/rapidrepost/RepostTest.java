/*
 * Robolectric tests of the post screen: reposting a picture, reposting a video, and adding then
 * removing a favourite. open waits until a grid holds the wanted cell, scrolls to it, taps it and
 * starts the post screen. repostSends taps repost, then checks the started intent, the saved file
 * byte for byte against the server's media, the caption on the clipboard and the hidden spinner.
 * favourites opens row 2 of the More tab and waits for its grid's adapter.
 */
package com.jalritor.rapidrepost;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalritor.rapidrepost.models.FeedModel;
import com.jalritor.rapidrepost.utils.Type;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RepostTest {

    @Before
    public void setUp() {
        Host.start();
    }

    /** Taps the cell at the given position of a grid and returns the post screen it opens. */
    static RepostActivity open(BaseActivity activity, Type type, int position) throws Exception {
        // Position + 1 posts must have arrived before the cell at that position exists; position 4
        // waits for 5.
        RecyclerView grid = HomeTest.grid(activity, type, position + 1);
        grid.scrollToPosition(position);
        // A view holder exists only once the cell is laid out after the scroll.
        Host.waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        return Host.next(activity, RepostActivity.class);
    }

    /** Reposts and checks the file, the caption on the clipboard and the intent to the service's app. */
    static void repostSends(RepostActivity post, String media, String type, String caption) throws Exception {
        post.findViewById(R.id.btn_repost).performClick();
        // The intent starts only after the media is saved, so this polls; peek looks at it without
        // consuming it.
        Host.waitFor(() -> shadowOf(post).peekNextStartedActivity() != null);
        Intent share = shadowOf(post).getNextStartedActivity();
        // The intent must target the service's own app package and carry the given media type.
        assertEquals("com.instagram.android", share.getPackage());
        assertEquals(type, share.getType());
        File file = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The file lands in the public image directory under the media's own name.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(BaseActivity.IMAGE_FILE_DIR), media), file);
        // Downloads the same media again to compare every byte with the saved file.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(Host.server.getRoot() + "media/" + media).build()).execute()) {
            assertArrayEquals(response.body().bytes(), Files.readAllBytes(file.toPath()));
        }
        ClipboardManager clipboard = (ClipboardManager) post.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard caption is #Repost, the author, a colon and the caption, as the picture
        // test's expected text shows.
        assertEquals(caption, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(View.GONE, post.findViewById(R.id.progress_spinner).getVisibility());
    }

    /** Opens the favourites from the more tab and returns their grid. */
    static RecyclerView favourites(MainActivity main) throws Exception {
        MoreTest.tapMoreRow(main, 2);
        HolderActivity favourites = Host.next(main, HolderActivity.class);
        // The favourites grid is the container's first child and is read directly, not through
        // HomeTest.grid.
        RecyclerView grid = (RecyclerView) ((ViewGroup) favourites.findViewById(R.id.container)).getChildAt(0);
        // Waits only for an adapter, since an empty favourites grid is a valid result.
        Host.waitFor(() -> grid.getAdapter() != null);
        return grid;
    }

    @Test
    public void repostOfAPictureSendsTheImageWithTheCaption() throws Exception {
        RepostActivity post = open(Host.signIn("alice"), Type.FEED, 0);
        assertEquals("Summit reached #hiking", ((TextView) post.findViewById(R.id.textComments)).getText().toString());
        repostSends(post, "p1012_640.jpg", "image/*", "#Repost frank: Summit reached #hiking");
    }

    @Test
    public void repostOfAVideoSendsItsLowBandwidthVersion() throws Exception {
        // Cell 4 of the feed is a video, so the repost must send its low-bandwidth file with the
        // video type.
        RepostActivity post = open(Host.signIn("alice"), Type.FEED, 4);
        repostSends(post, "v1005_low.mp4", "video/*", "#Repost carol: Waves in motion #beach #sunset");
    }

    @Test
    public void favouriteSavesThePostForTheFavouritesAndRemovesItAgain() throws Exception {
        MainActivity main = Host.signIn("alice");
        RepostActivity post = open(main, Type.FEED, 1);
        TextView favorite = post.findViewById(R.id.btn_favorite);
        favorite.performClick();
        // Once the post is saved, the button's label flips to unfavorite.
        assertEquals(post.getString(R.string.unfavorite), favorite.getText().toString());

        RecyclerView grid = favourites(main);
        Host.waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The grid's context is the favourites screen, which must be the one that starts the post
        // screen.
        FeedModel saved = Host.next((BaseActivity) grid.getContext(), RepostActivity.class).getIntent().getParcelableExtra("kfeed");
        assertEquals(Host.server.getRoot() + "media/p1011_640.jpg", saved.getImage_url());

        favorite.performClick();
        assertEquals(post.getString(R.string.favorite), favorite.getText().toString());
        // Reopening the favourites after removal must show an empty grid.
        assertEquals(0, favourites(main).getAdapter().getItemCount());
    }
}

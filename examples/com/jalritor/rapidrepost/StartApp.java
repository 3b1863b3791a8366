package com.jalritor.rapidrepost;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalritor.rapidrepost.utils.Constants;
import com.jalritor.standin.StandInServer;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android does, with Robolectric as the host: the stand-in server on
 * 127.0.0.1, the service setting pointed at it, then the Application from the manifest and the
 * launcher activity through its lifecycle. Saves target/start.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(0);
        System.setProperty(Constants.SERVICE_PROPERTY, server.getRoot());
        // Picasso.get() takes its context from this provider, so it is in place before any screen
        // loads an image.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // setup() drives the activity through create, start, resume and visible, so its views are
        // attached and sized.
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Runs the tasks that start-up posted to the main looper before the screen is drawn.
        shadowOf(getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's size at 4 bytes per pixel; a zero width or height
        // makes createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist; the stream is closed even if compress fails.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Service: " + server.getRoot() + "\nScreen: " + activity.getLocalClassName() + " (target/start.png)");
        printTexts(screen);
        server.stop();
    }

    /**
     * Walks depth-first, parent before children. isShown is false when the view or any ancestor is
     * not visible, so hidden groups are still walked but nothing inside them prints; buttons print
     * too, being TextViews. The mark compares by identity, so only the very Typeface object the
     * application holds is marked.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText()
                    + (((TextView) view).getTypeface() == RapidRepost.getInstance().getGlobalTypeface() ? " [global typeface]" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

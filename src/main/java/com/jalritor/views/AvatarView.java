/*
 * Shows an image with two thin translucent rings drawn over it, a dark one at the edge and a light
 * one just inside. Every constructor builds both paints first, so onDraw can use them, and the
 * rings are drawn after the image so they sit on top.
 */
package com.jalritor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class AvatarView extends AppCompatImageView {

    private Paint outer;
    private Paint inner;

    public AvatarView(Context context) {
        super(context);
        createPaints();
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createPaints();
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        createPaints();
    }

    private void createPaints() {
        // define border paints for avatar (one paint for the inner border, one for the outer)
        outer = new Paint(Paint.ANTI_ALIAS_FLAG);
        outer.setColor(Color.parseColor("#38000000"));
        outer.setStyle(Paint.Style.STROKE);
        outer.setStrokeWidth(2);

        inner = new Paint(Paint.ANTI_ALIAS_FLAG);
        inner.setColor(Color.parseColor("#38ffffff"));
        inner.setStyle(Paint.Style.STROKE);
        inner.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both centre coordinates come from the width, so the rings are only centred when the view
        // is square; a width of 100 puts the centre at (50,50).
        int x = getWidth() / 2;
        // A 2-pixel stroke straddles its path, so radius x-1 spans x-2 to x and just touches the
        // edge; the inner ring at x-3 spans x-4 to x-2, directly inside it.
        canvas.drawCircle(x, x, x - 1, outer);
        canvas.drawCircle(x, x, x - 3, inner);
    }
}

/*
 * Image view whose height always equals its measured width, so a grid cell's width alone sets its
 * size.
 */
package com.jalritor.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image view as tall as it is wide.
 */
public class SquaredImageView extends AppCompatImageView {

    public SquaredImageView(Context context) {
        super(context);
    }

    public SquaredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super runs first so getMeasuredWidth holds this pass's width; the height it measured is
        // then discarded.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}

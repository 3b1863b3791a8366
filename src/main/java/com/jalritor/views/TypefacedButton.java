/*
 * A button that takes the app-wide typeface from the RapidRepost instance when it is built; the
 * shorter constructors pass no attributes and the AppCompat button style down to the full one.
 */
package com.jalritor.views;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.jalritor.rapidrepost.RapidRepost;

public class TypefacedButton extends AppCompatButton {

	public TypefacedButton(Context context) {
		this(context, null);
	}

	public TypefacedButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.support.v7.appcompat.R.attr.buttonStyle);
	}

	public TypefacedButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setTypeface(RapidRepost.getInstance().getGlobalTypeface());
	}
}

/*
 * Adds nothing to AppCompatButton; its only constructor takes layout attributes, so instances come
 * from inflation.
 */
package com.zalvovel.views;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The app's Button, inflated from layouts.
 */
public class QuralButton extends AppCompatButton {

    public QuralButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Adds nothing to AppCompatTextView; its only constructor takes layout attributes, so instances
 * come from inflation.
 */
package com.zalvovel.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The app's TextView, inflated from layouts.
 */
public class TextViewPlus extends AppCompatTextView {

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

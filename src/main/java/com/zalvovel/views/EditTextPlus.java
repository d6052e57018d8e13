/*
 * Adds nothing to AppCompatEditText; its only constructor takes layout attributes, so instances
 * come from inflation.
 */
package com.zalvovel.views;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The app's EditText, inflated from layouts.
 */
public class EditTextPlus extends AppCompatEditText {

    public EditTextPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

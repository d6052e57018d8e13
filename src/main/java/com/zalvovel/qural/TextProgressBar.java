/*
 * A ProgressBar that draws a text label on top of itself. onDraw reads the label, colour and size
 * fields, and each setter calls postInvalidate so the bar redraws. The two XML constructors seed
 * the colour and size from the TextProgressBar styleable.
 */
package com.zalvovel.qural;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class TextProgressBar extends ProgressBar {

    /**
     * Never null, because setText turns null into an empty string; onDraw measures this value.
     */
    private String text = "";
    private int textColor = Color.BLACK;
    private float textSize = 17;

    public TextProgressBar(Context context) {
        super(context);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttrs(attrs);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAttrs(attrs);
    }

    private void setAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.TextProgressBar, 0, 0);

            // When unset, the colour falls back to black and the size to 17.
            setTextColor(a.getColor(R.styleable.TextProgressBar_progressTextColor, Color.BLACK));
            setTextSize(a.getDimension(R.styleable.TextProgressBar_progressTextSize, 17));

            // recycle returns the TypedArray to the framework's pool, so it must not be read after
            // this line.
            a.recycle();
        }
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);

        // Subtracting the text bounds' centre centres the text on the view. bounds.centerY is
        // usually negative because glyphs sit above the baseline, so y moves down. The drawn x is
        // then pushed right: a width of 200 and a centerX of 20 give x = 80, so the text is drawn
        // at 80 + 40 + 10 = 130.
        int x = (getWidth() / 2) - bounds.centerX();
        int y = (getHeight() / 2) - bounds.centerY();

        canvas.drawText(text, (x+x/2)+10, y, textPaint);
    }

    /**
     * synchronized shares one lock with onDraw and the other setters. postInvalidate may be called
     * from any thread.
     */
    public synchronized void setText(String text) {
        if (text == null) {
            text = "";
        }
        this.text = text;

        drawableStateChanged();
        postInvalidate();
    }

    public synchronized void setTextColor(int color) {
        this.textColor = color;
        postInvalidate();
    }

    public synchronized void setTextSize(float textSize) {
        this.textSize = textSize;
        postInvalidate();
    }

}

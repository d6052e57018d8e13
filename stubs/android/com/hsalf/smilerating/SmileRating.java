// Stand-in for the SmileRating library (not served by any registry here): five faces from sad
// (0) to happy (4), each with a name under it, optionally joined by a line. A tap selects the
// face under the finger, highlights it and reports it to the OnSmileySelectionListener.
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SmileRating extends View {

    public interface OnSmileySelectionListener {
        void onSmileySelected(int smiley, boolean reselected);
    }

    private static final int COUNT = 5;

    private final String[] names = {"Terrible", "Bad", "Okay", "Good", "Great"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mouth = new Path();
    private final float density;
    private boolean showLine = true;
    private int selected = -1;
    private OnSmileySelectionListener listener;

    public SmileRating(Context context) {
        this(context, null);
    }

    public SmileRating(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmileRating(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * density);
    }

    public void setOnSmileySelectionListener(OnSmileySelectionListener listener) {
        this.listener = listener;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
        invalidate();
    }

    public void setNameForSmile(int smiley, String name) {
        names[smiley] = name;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(Math.round(COUNT * 64 * density), widthMeasureSpec);
        int height = resolveSize(Math.round(80 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * The library also lets the user drag the face along the row; this stub acts only when the
     * finger is lifted, and takes the face under that point.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int smiley = (int) (event.getX() / (getWidth() / (float) COUNT));
            smiley = Math.max(0, Math.min(COUNT - 1, smiley));
            boolean reselected = smiley == selected;
            selected = smiley;
            invalidate();
            if (listener != null) {
                listener.onSmileySelected(smiley, reselected);
            }
            performClick();
        }
        return true;
    }

    /**
     * The library animates the faces as the selection changes; this stub draws each face fixed,
     * and marks the selected one only by its yellow fill and black name.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) COUNT;
        float radius = Math.min(cell, getHeight() * 0.6f) * 0.4f;
        float cy = radius + 4 * density;
        if (showLine) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * density);
            paint.setColor(Color.LTGRAY);
            canvas.drawLine(cell / 2, cy, getWidth() - cell / 2, cy, paint);
        }
        for (int i = 0; i < COUNT; i++) {
            float cx = cell * i + cell / 2;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(i == selected ? Color.rgb(255, 205, 60) : Color.rgb(200, 200, 200));
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawCircle(cx - radius * 0.35f, cy - radius * 0.25f, radius * 0.1f, paint);
            canvas.drawCircle(cx + radius * 0.35f, cy - radius * 0.25f, radius * 0.1f, paint);
            // The mouth bends from a frown (0) to a smile (4).
            float bend = (i - 2) / 2f * radius * 0.35f;
            mouth.reset();
            mouth.moveTo(cx - radius * 0.45f, cy + radius * 0.35f);
            mouth.quadTo(cx, cy + radius * 0.35f + 2 * bend, cx + radius * 0.45f, cy + radius * 0.35f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * density);
            canvas.drawPath(mouth, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(i == selected ? Color.BLACK : Color.GRAY);
            canvas.drawText(names[i], cx, cy + radius + 16 * density, paint);
        }
    }
}

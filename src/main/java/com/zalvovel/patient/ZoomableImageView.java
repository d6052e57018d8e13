/*
 * One Matrix is shared: the pinch listener scales it about the fingers' focus and the touch
 * handler pans it, each then handing it to the view, while zoom tracks the matrix's overall scale
 * so the clamp can work from it.
 */
package com.zalvovel.patient;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ImageView whose picture can be pinched to zoom (1x to 4x) and dragged. It starts as the
 * layout's scale type lays it out; the first touch takes over that placement.
 */
public class ZoomableImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f;
    private float lastX, lastY;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps each step so zoom stays from 1 to MAX_ZOOM: at zoom 3 a factor of 1.5
                // becomes min(1.5, 4/3) = 1.33, ending at 4; at zoom 1 a factor of 0.8 becomes
                // max(1, 0.8) = 1.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                zoom *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) return super.onTouchEvent(event);
        if (getScaleType() != ScaleType.MATRIX) {
            // Starting from the layout's own matrix keeps the picture where it was when the scale
            // type switches.
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A pinch moves the fingers too, so panning is skipped while one is in progress.
                if (!scaleDetector.isInProgress() && zoom > 1f) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                // The position is updated even on skipped moves, so the next pan step doesn't leap
                // by the distance covered meanwhile.
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        return true;
    }
}

// Stand-in for the AnyChart Android library (not served by any registry here): the view showing a
// chart. It keeps the circular gauge it was given and draws its ranges as coloured arcs along the
// first axis, with a needle at the gauge's value.
package com.anychart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.anychart.charts.CircularGauge;

public class AnyChartView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private CircularGauge chart;

    public AnyChartView(Context context) {
        this(context, null);
    }

    public AnyChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnyChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChart(CircularGauge chart) {
        this.chart = chart;
        invalidate();
    }

    public CircularGauge getChart() {
        return chart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (chart == null) {
            return;
        }
        CircularGauge.Axis axis = chart.getAxis();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = (float) (Math.min(cx, cy) * axis.getRadius() / 100);
        float band = radius * 0.2f;
        oval.set(cx - radius + band / 2, cy - radius + band / 2, cx + radius - band / 2, cy + radius - band / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(band);
        for (CircularGauge.Range range : chart.getRanges()) {
            float start = angle(axis, range.from);
            paint.setColor(range.color);
            canvas.drawArc(oval, start, angle(axis, range.to) - start, false, paint);
        }
        Double value = chart.getValue();
        if (value != null) {
            double needle = Math.toRadians(angle(axis, value));
            paint.setColor(Color.DKGRAY);
            paint.setStrokeWidth(radius * 0.04f);
            canvas.drawLine(cx, cy, cx + (float) (0.75 * radius * Math.cos(needle)),
                    cy + (float) (0.75 * radius * Math.sin(needle)), paint);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, radius * 0.1f, paint);
        }
    }

    /** Canvas angle of a scale value: the axis counts degrees clockwise from 12 o'clock. */
    private static float angle(CircularGauge.Axis axis, double value) {
        double min = axis.scale().getMinimum();
        double max = axis.scale().getMaximum();
        return (float) (axis.getStartAngle() - 90 + (value - min) / (max - min) * axis.getSweepAngle());
    }
}

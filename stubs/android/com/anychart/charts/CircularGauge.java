// Stand-in for the AnyChart Android library (not served by any registry here): a circular gauge.
// The real one is rendered by a JavaScript library; this one accepts the same settings and keeps
// those that place the drawing (the needle's value, the first axis' angles, radius and scale, and
// the coloured ranges) for AnyChartView to draw. Look settings are accepted and not kept.
package com.anychart.charts;

import android.graphics.Color;

import com.anychart.chart.common.dataentry.SingleValueDataSet;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CircularGauge {

    private final Map<Integer, Axis> axes = new TreeMap<>();
    private final Map<Integer, Range> ranges = new TreeMap<>();
    private final Needle needle = new Needle();
    private final Cap cap = new Cap();
    private SingleValueDataSet data;

    /**
     * Accepted and not kept, unlike AnyChart, whose gauge applies the fill to the chart it
     * renders; the same holds for stroke, padding, margin and animation below.
     */
    public CircularGauge fill(String color) {
        return this;
    }

    public CircularGauge stroke(String stroke) {
        return this;
    }

    public CircularGauge padding(Number top, Number right, Number bottom, Number left) {
        return this;
    }

    public CircularGauge margin(Number top, Number right, Number bottom, Number left) {
        return this;
    }

    /**
     * Gauge-level start and sweep angles are ignored here, unlike AnyChart, which applies them.
     * Only the axis' own angles reach AnyChartView.
     */
    public CircularGauge startAngle(Number degrees) {
        return this;
    }

    public CircularGauge sweepAngle(Number degrees) {
        return this;
    }

    public CircularGauge animation(boolean enabled, Number durationMillis) {
        return this;
    }

    public void data(SingleValueDataSet data) {
        this.data = data;
    }

    public Axis axis(int index) {
        Axis axis = axes.get(index);
        if (axis == null) {
            axis = new Axis();
            axes.put(index, axis);
        }
        return axis;
    }

    /**
     * The index is ignored and every call returns the one shared Needle, whose settings are not
     * kept either. AnyChart keeps a separate needle per index.
     */
    public Needle needle(int index) {
        return needle;
    }

    public Cap cap() {
        return cap;
    }

    /** A band of the scale given as a JSON-like object with from, to and fill. */
    public void range(int index, String settings) {
        try {
            JSONObject json = new JSONObject(settings);
            ranges.put(index, new Range(json.getDouble("from"), json.getDouble("to"),
                    Color.parseColor(json.getString("fill"))));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad range settings: " + settings, e);
        }
    }

    /** The needle's value, or null when no data was given. */
    public Double getValue() {
        return data == null ? null : data.getValue(0).doubleValue();
    }

    public List<Range> getRanges() {
        return new ArrayList<>(ranges.values());
    }

    public Axis getAxis() {
        return axis(0);
    }

    public static class Axis {
        private double startAngle;
        private double sweepAngle = 360;
        private double radius = 100;
        private final Scale scale = new Scale();
        private final Labels labels = new Labels();

        public Axis startAngle(Number degrees) {
            startAngle = degrees.doubleValue();
            return this;
        }

        public Axis sweepAngle(Number degrees) {
            sweepAngle = degrees.doubleValue();
            return this;
        }

        /** Radius in percent of the gauge's. */
        public Axis radius(Number percent) {
            radius = percent.doubleValue();
            return this;
        }

        public Axis width(Number width) {
            return this;
        }

        public Axis ticks(String settings) {
            return this;
        }

        public Labels labels() {
            return labels;
        }

        public Scale scale() {
            return scale;
        }

        public double getStartAngle() {
            return startAngle;
        }

        public double getSweepAngle() {
            return sweepAngle;
        }

        public double getRadius() {
            return radius;
        }
    }

    public static class Scale {
        private double minimum;
        private double maximum = 100;

        public Scale minimum(Number value) {
            minimum = value.doubleValue();
            return this;
        }

        public Scale maximum(Number value) {
            maximum = value.doubleValue();
            return this;
        }

        public Scale ticks(String settings) {
            return this;
        }

        public Scale minorTicks(String settings) {
            return this;
        }

        public double getMinimum() {
            return minimum;
        }

        public double getMaximum() {
            return maximum;
        }
    }

    public static class Labels {
        public Labels position(String position) {
            return this;
        }
    }

    public static class Needle {
        public Needle stroke(String stroke) {
            return this;
        }

        public Needle startRadius(String radius) {
            return this;
        }

        public Needle endRadius(String radius) {
            return this;
        }

        public Needle startWidth(String width) {
            return this;
        }

        public Needle endWidth(Number width) {
            return this;
        }
    }

    public static class Cap {
        public Cap radius(String radius) {
            return this;
        }

        public Cap enabled(boolean enabled) {
            return this;
        }

        public Cap stroke(String stroke) {
            return this;
        }
    }

    public static class Range {
        public final double from;
        public final double to;
        public final int color;

        Range(double from, double to, int color) {
            this.from = from;
            this.to = to;
            this.color = color;
        }
    }
}

// Stand-in for the AnyChart Android library (not served by any registry here): makes the charts
// an AnyChartView shows. Only the circular gauge is used.
package com.anychart;

import com.anychart.charts.CircularGauge;

public final class AnyChart {

    private AnyChart() {
    }

    public static CircularGauge circular() {
        return new CircularGauge();
    }
}

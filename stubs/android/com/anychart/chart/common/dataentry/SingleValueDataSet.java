// Stand-in for the AnyChart Android library (not served by any registry here): the values of a
// single-value chart such as a gauge's needle.
package com.anychart.chart.common.dataentry;

public class SingleValueDataSet {

    private final Number[] values;

    public SingleValueDataSet(Number[] values) {
        this.values = values.clone();
    }

    public Number getValue(int index) {
        return values[index];
    }
}

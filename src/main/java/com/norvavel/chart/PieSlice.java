/*
 * Mutable holder for one slice's color, legend label and value, which the chart sums, turns into
 * an arc and prints in its row.
 */
package com.norvavel.chart;

public class PieSlice {

    private int color;

    private String label;

    private double value;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}

/*
 * Stand-in for a class of the Umeng share SDK (not served by Maven Central): the line segment
 * (x1, y1)-(x2, y2) that the SDK's spinner classes SegmentGeometry and SpinnerView build and draw.
 */
package com.umeng.socialize.view.a.a;

public class Segment {

    private final float x1;
    private final float y1;
    private final float x2;
    private final float y2;

    public Segment(int x1, int y1, int x2, int y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    public float getStartX() {
        return x1;
    }

    public float getStartY() {
        return y1;
    }

    public float getEndX() {
        return x2;
    }

    public float getEndY() {
        return y2;
    }
}

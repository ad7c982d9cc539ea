/*
 * Reports whether a point lies strictly inside a circle, so a point exactly on the edge returns
 * false.
 */
package com.norvavel.gesturepwd;

public class CircleHitTest {
    public static boolean isPointInCircle(float px, float py, float r, float cx, float cy) {
        double dis = Math.sqrt((px - cx) * (px - cx) + (py - cy) * (py - cy));

        if (dis < r) return true;
        return false;
    }
}

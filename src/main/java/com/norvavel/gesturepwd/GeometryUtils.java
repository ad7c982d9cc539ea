/*
 * Static planar geometry helpers: the Euclidean distance between two points, and a vector's
 * direction from atan2, taking y before x, in degrees from -180 to 180.
 */
package com.norvavel.gesturepwd;

public class GeometryUtils {
    public static double distance(double x1, double y1, double x2, double y2) {
        double d = Math.sqrt(Math.abs(x1 - x2) * Math.abs(x1 - x2) + Math.abs(y1 - y2) * Math.abs(y1 - y2));
        return d;
    }

    // atan2 result in degrees
    public static double angleDegrees(double y, double x) {
        double a = Math.atan2(y, x);
        double degree = Math.toDegrees(a);
        return degree;
    }
}

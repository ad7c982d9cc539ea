/*
 * Plane geometry: Euclidean distance between two points, and the direction of a displacement in
 * degrees.
 */
package com.velrenor.xksdk.util;

public class GeometryUtils {

    /**
     * <p>功能描述：根据坐标点，计算两点之间的距离。</p>
     *
     * @param x1 第1个点的x坐标
     * @param y1 第1个点的y坐标
     * @param x2 第2个点的x坐标
     * @param y2 第2个点的y坐标
     */
    public static double distance(double x1, double y1, double x2, double y2) {
        // Squaring makes the abs calls irrelevant; (0,0) to (3,4) gives 5.
        return Math.sqrt(((Math.abs(x1 - x2)) * (Math.abs(x1 - x2))) + ((Math.abs(y1 - y2)) * (Math.abs(y1 - y2))));
    }

    /**
     * <p>功能描述：根据坐标点，计算两点之间的夹角。利用反正切函数求出弧度，再换算成角度。</p>
     *
     * @param deltaY y方向坐标的差值
     * @param deltaX x方向坐标的差值
     */
    public static double angle(double deltaY, double deltaX) {
        // atan2 takes y first and spans -180 to 180 degrees; (1, 0) gives 90.
        double radian = Math.atan2(deltaY, deltaX);

        // 将弧度换算成角度
        return Math.toDegrees(radian);
    }
}

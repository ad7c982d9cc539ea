/*
 * Mutable record of one gesture-grid point, holding its position, its index and a state taken from
 * the three constants, which starts at 0 (the normal state).
 */
package com.norvavel.gesturepwd;

public class GesturePoint {
    // 状态
    public static int STATE_NORMAL = 0;         // 默认未被选中状态
    public static int STATE_SELECTED = 1;       // 划过选中状态
    public static int STATE_ERROR = 2;          // 错误状态

    public float posX;
    public float posY;
    public int index = 0;
    public int state = 0;

    public GesturePoint() {
    }

    public GesturePoint(float x, float y) {
        this.posX = x;
        this.posY = y;
    }
}

/*
 * Turns touches and animated scrolls into horizontal pixel distances for a RuleScrollListener.
 * Drags are reported directly from ACTION_MOVE deltas. Flings and animateTo drive a Scroller,
 * which a Handler message loop polls, reporting each step and calling onScrollEnd when it stops.
 * The dragging and pendingValue fields tell the listener whether the movement was user-driven and
 * which exact value an animation targets.
 */
package com.norvavel.ruleview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * 负责rule滑动相关操作
 */
public class RuleTouchHandler {

    /**
     * Drag anchor; it moves only after a whole-pixel change is reported, so smaller movements add
     * up.
     */
    private int touchStartX;
    private int lastScrollX;
    private boolean dragging;
    private Context context;
    private GestureDetector gestureDetector;
    private Scroller scroller;
    /**
     * Value that animateTo should end on; null for user scrolls.
     */
    private Double pendingValue = null;

    private RuleScrollListener listener;

    /**
     * 动画：距离变化过程scroll监听事件
     * 停止时调用onScrollEnd方法
     */
    private Handler scrollHandler;
    private final int scrollMessage = 1;
    {
        scrollHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case scrollMessage:
                        // Read before computeScrollOffset advances the Scroller, so each message
                        // reports the step computed by the previous one.
                        int newX = scroller.getCurrX();
                        int distance = lastScrollX - newX;

                        if (listener != null) {
                            listener.onScroll(distance, dragging);
                        }

                        lastScrollX = newX;

                        // Reposts itself until the Scroller finishes, then ends the scroll with
                        // pendingValue.
                        if(scroller.computeScrollOffset()) {
                            scrollHandler.sendEmptyMessage(scrollMessage);
                        } else {
                            if (listener != null) {
                                listener.onScrollEnd(pendingValue, dragging);
                            }
                        }
                        break;
                }
            }
        };
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Only consumes the callback; drag distance comes from ACTION_MOVE in handleTouch.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            scroller.forceFinished(true);
            lastScrollX = scroller.getCurrX();
            // Negated velocity makes a rightward fling yield positive distances, like a rightward
            // drag; bounds are left open because RuleView clamps values itself.
            scroller.fling(lastScrollX, 0, (int) -velocityX, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE, 0, 0);
            // Clearing queued messages keeps only one polling loop running.
            scrollHandler.removeMessages(scrollMessage);
            scrollHandler.sendEmptyMessage(scrollMessage);
            return true;
        }
    };

    public RuleTouchHandler(Context context, RuleScrollListener listener) {
        this.context = context;
        this.listener = listener;

        // init gesture detector
        initGestures();
    }


    /**
     * gesture init
     */
    private void initGestures() {
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context, new DecelerateInterpolator());
    }

    /**
     * 处理rule触摸事件
     * @param event 触摸事件
     * @return      返回true
     */
    public boolean handleTouch(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                pendingValue = null;
                touchStartX = (int) event.getX();
                // Stops any fling or animation so the finger takes over at once.
                scroller.forceFinished(true);
                break;

            case MotionEvent.ACTION_MOVE:
                dragging = true;
                pendingValue = null;
                int currentX = (int) event.getX();
                int deltaScrollX = currentX - touchStartX;
                if (deltaScrollX != 0) {
                    if (listener != null) {
                        listener.onScroll(deltaScrollX, dragging);
                    }
                    touchStartX = currentX;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            // Release ends the scroll at once without a target; a fling detected afterwards ends
            // again when its Scroller stops.
            case MotionEvent.ACTION_UP:
                dragging = true;
                pendingValue = null;
                if (listener != null) {
                    listener.onScrollEnd(pendingValue, dragging);
                }
                break;
        }

        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * 滑动距离到指定位置
     * @param target   想要滑动的距离
     * @param abTarget 滑动结束时的目标数值
     */
    public void animateTo(int target, double abTarget) {
        dragging = false;
        pendingValue = abTarget;
        lastScrollX = scroller.getFinalX();
        scroller.forceFinished(true);
        // Moves the Scroller x by target pixels over 600 ms; the listener receives the negated
        // distance in steps.
        scroller.startScroll(lastScrollX, 0, target, 0, 600);
        scrollHandler.removeMessages(scrollMessage);
        scrollHandler.sendEmptyMessage(scrollMessage);
    }
}

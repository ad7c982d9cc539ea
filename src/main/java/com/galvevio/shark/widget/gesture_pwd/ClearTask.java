/*
 * A TimerTask that resets the gesture board when it fires, running on the Timer's own thread.
 */
package com.galvevio.shark.widget.gesture_pwd;

import java.util.TimerTask;

/**
 * 延迟擦除任务：到时后重置九宫格（清除已选的点和连线，重新允许触摸）
 */
class ClearTask extends TimerTask {

    private final GesturePwdBoardView boardView;

    ClearTask(GesturePwdBoardView boardView) {
        this.boardView = boardView;
    }

    @Override
    public void run() {
        boardView.reset();
    }
}

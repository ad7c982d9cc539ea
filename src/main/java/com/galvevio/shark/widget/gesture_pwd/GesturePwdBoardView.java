/*
 * Draws a 3×3 gesture-password grid on a transparent SurfaceView and turns a finger stroke into a
 * pattern. Touch events hit-test the nine cells, add each newly hit one to the selected list and
 * mark it selected. Every event then redraws through drawToSurface, drawFrame and drawContent, and
 * the first frame that runs builds the cell layout and bitmaps. When the finger lifts, the
 * listener gets the selection order and a grid-order digit string. Callers can then mark the
 * stroke as an error and schedule a timed reset on a Timer thread, which dims the lines until the
 * grid is cleared.
 */
package com.galvevio.shark.widget.gesture_pwd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galvevio.shark.R;
import com.galvevio.shark.utils.BitmapUtils;
import com.norvavel.gesturepwd.CircleHitTest;
import com.norvavel.gesturepwd.GeometryUtils;
import com.norvavel.gesturepwd.GesturePoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GesturePwdBoardView extends SurfaceView implements
        SurfaceHolder.Callback {


    private Context context;
    /**
     * 绘制区域宽度
     */
    private float width = 0;

    /**
     * 绘制区域高度
     */
    private float height = 0;

    /**
     * 画笔
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 每个圆的半径
     */
    private float cellRadius = 0;

    /**
     * 圆圈可选大小
     */
    private float rPadding = 4;

    /**
     * 按键
     */
    private GesturePoint[][] cells = new GesturePoint[][]{
            {null, null, null},
            {null, null, null},
            {null, null, null}
    };

    /**
     * 已经选择的按键
     */
    private List<GesturePoint> selected = new ArrayList<>();

    /**
     * 是否绘制到触碰点的连线
     */
    private boolean drawingLine = false;

    /**
     * 是否追踪手势位置
     */
    private boolean tracking = false;

    /**
     * 事件监听句柄
     */
    private OnCompleteListener listener;

    /**
     * 位图元素
     */
    private Bitmap normalBitmap, clickBitmap, clickErrorBitmap, lineBitmap, arrowBitmap, lineErrorBitmap;

    /**
     * 控制器
     */
    private long clearDelay = 2000;
    /**
     * Checked first in onTouchEvent; reset turns it back on and disableTouch turns it off, and
     * while it is off touches are not consumed.
     */
    private boolean enabled = true;
    /**
     * Shared by drawLine to stretch and place the line bitmap; setScale rebuilds it on each call,
     * so nothing carries over between lines.
     */
    private Matrix matrix = new Matrix();


    /**
     * 初始化
     */
    private boolean layoutReady = false;
    /**
     * Alpha for the connecting lines: 100 at start and 130 after scheduleClear; drawContent
     * applies it while drawing lines and then copies the paint's restored alpha back into it.
     */
    private int alpha = 100;

    /**
     * 触碰点信息
     */
    private float touchX, touchY;

    /**
     * 是否显示指示箭头
     */
    private boolean showArrow = false;

    /**
     * 错误消息
     */
    private String tooShortText = "最少连接4个点，请重新输入";

    /**
     * java.util.Timer runs its tasks on its own background thread, not on the UI thread.
     */
    private Timer timer = new Timer();
    /**
     * At most one pending clear exists; a new schedule or a new touch-down cancels it first.
     */
    private TimerTask clearTask = null;

    private SurfaceHolder holder;

    public GesturePwdBoardView(Context context) {
        super(context);
        holder = getHolder();
        // Putting the surface on top with a translucent format, together with the CLEAR fill in
        // drawFrame, lets the window behind show through wherever nothing is painted.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        holder.addCallback(this);
        init(context);
    }

    public GesturePwdBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder = getHolder();
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        holder.addCallback(this);
        this.init(context);
    }

    public GesturePwdBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        holder = getHolder();
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        holder.addCallback(this);
        this.init(context);
    }

    /**
     * Draws the whole bitmap scaled into the dstWidth×dstHeight box whose top-left corner is (x,
     * y).
     */
    public static void drawScaledBitmap(Canvas canvas, Bitmap bitmap, int x,
                                        int y, int dstWidth, int dstHeight, int orignX, int orignY) {
        Rect src = new Rect();// 图片 >>原始尺寸
        Rect dst = new Rect();// 屏幕 >> 目标区域
        src.left = orignX;
        src.top = orignY;
        src.right = orignX + dstWidth;
        src.bottom = orignY + dstHeight;

        dst.left = x;
        dst.top = y;
        dst.right = dst.left + dstWidth;
        dst.bottom = dst.top + dstHeight;
        canvas.drawBitmap(bitmap, null, dst, null);

    }

    /**
     * Locks the surface canvas, paints one frame and posts it; lockCanvas gives null when no
     * surface exists, so any exception, such as a draw before surfaceCreated, is swallowed and
     * that frame is skipped.
     */
    public void drawToSurface() {
        try {
            Canvas canvas = holder.lockCanvas();
            drawFrame(canvas);
            holder.unlockCanvasAndPost(canvas);
        } catch (Exception ex) {

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.width = widthMeasureSpec;
        this.height = heightMeasureSpec;
        super.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {


    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The first draw happens here: reset clears any selection and calls drawToSurface, and its
        // first drawFrame builds the layout.
        reset();

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    public void init(Context context) {
        this.context = context;
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // Shrinks the circle that drawLine uses, so lines start and end cellRadius minus this
        // padding from each center.
        rPadding = getResources().getDimension(R.dimen.locus_r_padding);
    }


    public void drawFrame(Canvas canvas) {
        // Clears to fully transparent every frame, so no pixels from an earlier frame stay
        // visible.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (!layoutReady) {
            // The layout is built here because it needs getWidth and getHeight, which are known
            // only after layout; it runs once, since layoutReady stays true afterwards.
            initLayout();
        }
        drawContent(canvas);
    }

    public float getR_padding() {
        return rPadding;
    }

    public void setR_padding(float r_padding) {
        this.rPadding = r_padding;
    }

    /**
     * Builds the pattern as digits in grid order, not stroke order: every cell that is not normal
     * adds its digit, so a stroke 8→0→4 gives "048".
     */
    private String getLinks() {
        String links = "";
        try {
            for (int i = 0; i < cells.length; i++) {
                for (int j = 0; j < cells[i].length; j++) {
                    if (cells[i][j].state != GesturePoint.STATE_NORMAL) {
                        links += cellDigit(i, j);
                    }
                }
            }
        } catch (Exception ex) {

        }
        return links;
    }

    public String getTooShort() {
        return tooShortText;
    }

    public void setTooShort(String value) {
        this.tooShortText = value;
    }


    /**
     * Maps row and column to row*3+col as a string, e.g. (2,1) gives "7". This is the same
     * numbering as GesturePoint.index; anything outside the grid yields an empty string.
     */
    private String cellDigit(int i, int j) {
        String digit = "";
        if (i == 0 && j == 0) {
            digit = "0";
        } else if (i == 0 && j == 1) {
            digit = "1";
        } else if (i == 0 && j == 2) {
            digit = "2";
        } else if (i == 1 && j == 0) {
            digit = "3";
        } else if (i == 1 && j == 1) {
            digit = "4";
        } else if (i == 1 && j == 2) {
            digit = "5";
        } else if (i == 2 && j == 0) {
            digit = "6";
        } else if (i == 2 && j == 1) {
            digit = "7";
        } else if (i == 2 && j == 2) {
            digit = "8";
        }
        return digit;
    }


    private void drawContent(Canvas canvas) {

        // Lines are drawn first, so the circle bitmaps drawn afterwards cover the line ends.
        if (selected.size() > 0) {
            int alpha = paint.getAlpha();
            paint.setAlpha(this.alpha);
            GesturePoint last, c = selected.get(0);
            // Joins consecutive selected cells in stroke order.
            for (int i = 1; i < selected.size(); i++) {
                last = selected.get(i);
                // 绘制连线
                drawLine(canvas, c, last);
                c = last;
            }
            // Rubber-band segment from the last selected cell to the finger, drawn to a temporary
            // GesturePoint built from the touch point.
            if (drawingLine) {
                drawLine(canvas, c, new GesturePoint((int) touchX, (int) touchY));
            }
            // Restores the paint's own alpha for the circles, then copies it into the field, so a
            // lower value set by scheduleClear applies only to the next frame that draws lines.
            paint.setAlpha(alpha);
            this.alpha = paint.getAlpha();
        }


        // Each bitmap is centered on its cell point by offsetting it by cellRadius.
        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[i].length; j++) {
                GesturePoint cell = cells[i][j];
                // 绘制按钮
                if (cell.state == GesturePoint.STATE_SELECTED) {
                    // 绘制选中后的圆圈
                    canvas.drawBitmap(clickBitmap,
                            cell.posX - cellRadius, cell.posY - cellRadius, paint);
                } else if (cell.state == GesturePoint.STATE_ERROR) {
                    // 绘制错误的圆圈
                    canvas.drawBitmap(clickErrorBitmap,
                            cell.posX - cellRadius, cell.posY - cellRadius, paint);
                } else {
                    canvas.drawBitmap(normalBitmap,
                            cell.posX - cellRadius, cell.posY - cellRadius, paint);
                }

            }
        }

    }

    /**
     * 创建空的背景以及手势九宫格布局
     */
    private void initLayout() {
        height = getHeight();
        width = getWidth();
        float l = 0;
        float t = 0;
        // Makes the drawing area square: the longer side is trimmed to the shorter and half the
        // spare length goes into l or t. Example: a 1080×1500 view gives t = 210 and a 1080
        // square.
        if (width > height) {
            l = (width - height) / 2;
            width = height;
        } else {
            t = (height - width) / 2;
            height = width;
        }

        // 初始化 资源
        normalBitmap = BitmapFactory.decodeResource(
                getResources(), R.mipmap.locus_round_original);
        clickBitmap = BitmapFactory.decodeResource(
                getResources(), R.mipmap.locus_round_click);
        clickErrorBitmap = BitmapFactory.decodeResource(
                getResources(), R.mipmap.locus_round_click_error);
        lineBitmap = BitmapFactory.decodeResource(
                getResources(), R.mipmap.locus_line);
        lineErrorBitmap = BitmapFactory.decodeResource(
                getResources(), R.mipmap.locus_line_error);
        arrowBitmap = BitmapFactory.decodeResource(
                getResources(), R.mipmap.locus_arrow);


        // 手势密码区域宽高
        float w = width;
        if (width > height) {
            w = height;
        }
        // Each cell gets a quarter of the side: for w = 1080, w_pan = 270 and r = 135.
        float w_pan = w / 8 * 2;
        float l_pad = 0;
        float r = w_pan / 2;

        // Shifts the grid by the remainder against a multiple of 16: 1080 % 16 = 8, so l_pad = 4
        // and l becomes 0 + 4 + 4 = 8 when the view is taller than wide.
        l_pad = (w % (4 * 4)) / 2;

        l = l_pad + (l + l_pad);

        // 根据屏幕大小调整 九个点 大小
        if (normalBitmap.getWidth() > w_pan) {
            // Bitmaps wider than a cell slot are shrunk by one shared factor, so all six keep
            // their relative sizes; smaller bitmaps stay as decoded and keep r from w_pan.
            float scale = (1 * w_pan) / normalBitmap.getWidth();
            normalBitmap = BitmapUtils.scale(normalBitmap, scale);
            clickBitmap = BitmapUtils.scale(clickBitmap, scale);
            clickErrorBitmap = BitmapUtils.scale(clickErrorBitmap, scale);
            lineBitmap = BitmapUtils.scale(lineBitmap, scale);
            lineErrorBitmap = BitmapUtils.scale(lineErrorBitmap, scale);
            arrowBitmap = BitmapUtils.scale(arrowBitmap, scale);

            // Integer halving of the scaled width: a 269 px bitmap gives r = 134.
            r = normalBitmap.getWidth() / 2;

        }

        // 初始化 九个点坐标
        cells[0][0] = new GesturePoint(l + r, t + r); // 第一行
        // Columns sit at l+r, at the center and at width+l−r, and rows likewise from t. With the
        // 1080×1500 example and r = 135, the x values are 143, 548 and 953 and the y values 345,
        // 750 and 1155.
        cells[0][1] = new GesturePoint(width / 2 + l, t + r);
        cells[0][2] = new GesturePoint(width + l - r, t + r);
        cells[1][0] = new GesturePoint(l + r, height / 2 + t); // 第二行
        cells[1][1] = new GesturePoint(width / 2 + l, height / 2 + t);
        cells[1][2] = new GesturePoint(width + l - r, height / 2 + t);
        cells[2][0] = new GesturePoint(l + r, height + t - r); // 第三行
        cells[2][1] = new GesturePoint(width / 2 + l, height + t - r);
        cells[2][2] = new GesturePoint(l + width - r, t + height - r);


        // 九宫格图案坐标
        int index = 0;
        // Indexes run 0–8 row by row, matching cellDigit and the index list sent to the listener.
        for (GesturePoint[] cs : cells) {
            for (GesturePoint cell : cs) {
                cell.index = index;
                index++;
            }
        }
        // Integer half of the normal bitmap's height; it is both the hit-test radius and the
        // offset that centers every bitmap.
        cellRadius = normalBitmap.getHeight() / 2;
        layoutReady = true;
    }

    // 绘制连线
    private void drawLine(Canvas canvas, GesturePoint a, GesturePoint b) {
        float dist = (float) GeometryUtils.distance(a.posX, a.posY, b.posX, b.posY);
        // r1 keeps the line ends just inside each circle; cells closer than 2·r1 would give a zero
        // or negative length, so no line is drawn.
        float r1 = cellRadius - rPadding;
        if (dist < (r1 * 2)) {//给定的两点，距离没达到要求
            return;
        }

        float angle = angleBetween(a, b);
        // Rotating the canvas about a lets the line bitmap be laid out horizontally to the right
        // of a and still reach b.
        canvas.rotate(angle, a.posX, a.posY);
        // The error look follows the starting cell's state, so after showError every segment,
        // including the one to the finger, uses the error bitmap.
        if (a.state == GesturePoint.STATE_ERROR) {
            // 绘制连接有错误，绘制显示红色的连接线
            float sx = a.posX + r1;
            float sy = a.posY - lineErrorBitmap.getHeight() / 2f;
            // The horizontal scale stretches the bitmap over the gap between the circles: with
            // cellRadius 135, rPadding 4 and centers 405 apart, the line is 405 − 262 = 143 px
            // long and starts 131 px right of a.
            float sc = (dist - 2 * r1) / lineErrorBitmap.getWidth();
            matrix.setScale(sc, 1);
            matrix.postTranslate(sx, sy);
            canvas.drawBitmap(lineErrorBitmap, matrix, paint);
        } else {
            float sx = a.posX + r1;
            float sy = a.posY - lineBitmap.getHeight() / 2f;
            float sc = (dist - 2 * r1) / lineBitmap.getWidth();
            matrix.setScale(sc, 1);
            matrix.postTranslate(sx, sy);
            canvas.drawBitmap(lineBitmap, matrix, paint);
        }

        if (showArrow) {
            // 绘制箭头
            float px = a.posX;
            // The arrow starts at a's center and is vertically centered on the line, so it turns
            // with the line.
            float py = a.posY - arrowBitmap.getHeight() / 2f;
            canvas.drawBitmap(arrowBitmap, px, py, paint);
        }

        // 还原原来的角度
        canvas.rotate(-angle, a.posX, a.posY);
    }


    /**
     * 计算a,b两点之间组成的角度
     */
    public float angleBetween(GesturePoint fromCell, GesturePoint toCell) {
        // Returns degrees in canvas coordinates, where y grows downward: straight down is 90, left
        // 180 and up 270. Diagonals start from a base of 0, 90, 270 or 360 and add or subtract the
        // angle GeometryUtils.angleDegrees returns for the absolute deltas; identical points fall
        // through to 0.
        float x1 = fromCell.posX;
        float y1 = fromCell.posY;
        float x2 = toCell.posX;
        float y2 = toCell.posY;
        // >>||
        if (x2 == x1) {
            if (y2 > y1) { // ||
                return 90f;
            } else if (y2 < y1) { // ||
                return 270f;
            }
        }// //||
        else if (y2 == y1) {
            if (x2 > x1) { // >>
                return 0f;
            } else if (x2 < x1) { // <<
                return 180f;
            }
        }
        // |\
        else if (x2 > x1) {
            if (y2 > y1) {
                return 0 + distance(Math.abs(y2 - y1), Math.abs(x2 - x1));
            } else if (y2 < y1) { // |/
                return 360f - distance(Math.abs(y2 - y1), Math.abs(x2 - x1));
            }
        }
        // \|
        else if (x2 < x1) {
            if (y2 > y1) {
                return 90f + distance(Math.abs(x2 - x1), Math.abs(y2 - y1));
            } else if (y2 < y1) { // /|
                return 270f - distance(Math.abs(x2 - x1), Math.abs(y2 - y1));
            }
        }
        return 0;
    }

    private float distance(float a, float b) {
        return (float) GeometryUtils.angleDegrees(a, b);
    }

    /**
     * Splits a 0–8 index into row and column: 7 gives {2, 1}.
     */
    public int[] toRowCol(int index) {
        return new int[]{index / 3, index % 3};
    }

    /**
     * 查找当前触碰处对应的九宫格元素
     */
    private GesturePoint findCellAt(float x, float y) {
        // Returns the first cell whose hit test with radius cellRadius accepts the touch point
        // truncated to int, or null when the point lies between cells.
        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[i].length; j++) {
                GesturePoint cell = cells[i][j];
                if (CircleHitTest.isPointInCircle((int) x, (int) y, cellRadius,
                        cell.posX, cell.posY)) {
                    return cell;
                }

            }
        }
        return null;

    }

    /**
     * 重置九宫格内容
     */
    final void reset() {
        // Only selected cells can be non-normal, so resetting them returns the whole grid to
        // normal; touch is then re-enabled and the empty grid redrawn.
        for (GesturePoint cell : selected) {
            cell.state = GesturePoint.STATE_NORMAL;
        }
        selected.clear();
        enableTouch();
        drawToSurface();
    }

    /*
     * 获取点在已选列表中的状态
     */
    private int getSelectState(GesturePoint cell) {
        // 0 means not chosen yet; 1 means already chosen and either it is the last cell or at most
        // two are chosen; 2 means an earlier cell is revisited in a longer stroke. Neither 1 nor 2
        // adds the cell again, so each cell appears in a stroke at most once.
        if (selected.contains(cell)) {
            // 点已经被选择过，判断是否可以直接跳过
            return selected.size() > 2
                    && selected.get(selected.size() - 1).index != cell.index ? 2 : 1;
        } else {
            return 0;
        }
    }

    /**
     * 增加选择
     */
    private void addSelected(GesturePoint cell) {
        selected.add(cell);
    }

    /**
     * 得到选择的坐标编号
     */
    private String getSelectedIndexes() {
        // Comma-joined indexes in stroke order, e.g. "8,0,4"; the loop writes a leading comma,
        // which deleteCharAt(0) drops.
        StringBuffer sb = new StringBuffer();
        for (GesturePoint cell : selected) {
            sb.append(",");
            sb.append(cell.index);
        }
        return sb.deleteCharAt(0).toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // While disabled the event is not consumed and nothing is redrawn.
            if (!enabled) {
                return false;
            }
            boolean complete = false;
            // Cleared on every event, so the finger segment shows only during moves that are off a
            // cell or on a revisited one.
            drawingLine = false;

            float moveX = event.getX();
            float moveY = event.getY();
            GesturePoint node = null;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:// 按下
                    // A new stroke cancels any pending clear and resets the grid before
                    // hit-testing.
                    if (clearTask != null) {
                        clearTask.cancel();
                        clearTask = null;
                    }
                    reset();
                    node = findCellAt(moveX, moveY);
                    // A stroke is tracked only if it starts on a cell; that first cell is then
                    // added by the block below.
                    if (node != null) {
                        tracking = true;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // Lifting the finger ends tracking; the cell under it is not added, because
                    // complete skips the selection block.
                    tracking = false;
                    complete = true;
                    node = findCellAt(moveX, moveY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (tracking) {
                        node = findCellAt(moveX, moveY);
                        if (node == null) {
                            // 点没有命中，则保持落点
                            drawingLine = true;
                            touchX = moveX;
                            touchY = moveY;
                        }
                    }
            }
            if (!complete && tracking && node != null) {
                //判断是否可以跳
                int state = getSelectState(node);
                // A revisited cell is not added again; only the segment to the finger is drawn.
                if (state == 2) {
                    // 略过当前点,该点已经被选择过，直接取中间点
                    drawingLine = true;
                    touchX = moveX;
                    touchY = moveY;
                } else if (state == 0) {
                    // 没有被选择
                    node.state = GesturePoint.STATE_SELECTED;
                    addSelected(node);
                }
            }

            // The listener gets the stroke-order indexes and the grid-order digits; any exception
            // in this method, including one from the listener, is swallowed and the redraw still
            // happens.
            if (complete && listener != null) {
                listener.onComplete(getSelectedIndexes(), getLinks());
            }
        } catch (Exception ex) {

        }
        drawToSurface();
        // Events are consumed while enabled, so move and up events keep arriving.
        return true;
    }


    /**
     * 将已选择的点标记为错误
     */
    private void markAllError() {
        for (GesturePoint c : selected) {
            c.state = GesturePoint.STATE_ERROR;
        }
    }


    /**
     * 显示错误信息,并且在默认延迟后擦除选择器
     */
    public void showErrorDefault() {

        // Uses clearDelay, 2000 ms by default.
        showError(clearDelay);
    }

    /**
     * 显示错误信息,并且延迟后再擦除选择器
     */
    public void showError(long delay) {
        // Marks the stroke as an error; scheduleClear then redraws it for delays above 1, or
        // resets at once otherwise.
        for (GesturePoint c : selected) {
            c.state = GesturePoint.STATE_ERROR;
        }
        // 等待一会儿，清除九宫格
        scheduleClear(delay);
    }


    public void scheduleClearDefault() {
        scheduleClear(clearDelay);

    }

    /**
     * 擦除选择器
     */
    public void scheduleClear(long delay) {
        // A delay of 1 ms or less resets at once. Longer delays dim the lines to alpha 130,
        // redraw, and replace any pending task with a new one due after delay ms.
        if (delay > 1) {
            if (clearTask != null) {
                clearTask.cancel();// 取消之前的擦除任务
            }

            this.alpha = 130;
            drawToSurface();
            clearTask = new ClearTask(this);
            if (timer == null) {
                timer = new Timer();
            }
            timer.schedule(clearTask, delay);
        } else {
            // 移除
            reset();
        }
    }


    /**
     * 是否显示指示箭头, 不设置时默认为false
     */
    public void setShow_arrow(boolean show_arrow) {
        this.showArrow = show_arrow;
    }

    /**
     * 设置选择事件句柄
     */
    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }


    /**
     * 启用
     */
    public void enableTouch() {
        enabled = true;
    }

    /**
     * 禁用
     */
    public void disableTouch() {
        // Only touch handling stops; drawing and scheduled clears go on.
        enabled = false;
    }

    /**
     * 事件监听器
     */
    public interface OnCompleteListener {
        /**
         * indexs is the comma list in stroke order; links is the digit string in grid order.
         */
        void onComplete(String indexs, String links);
    }

}

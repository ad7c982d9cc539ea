/*
 * Animates a number shown in a TextView from a start value to an end value over the given time,
 * using an accelerate-decelerate curve. Each frame is formatted with a DecimalFormat pattern.
 */
package com.galvevio.shark.utils;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.nineoldandroids.animation.TypeEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

import java.text.DecimalFormat;

public class NumberAnimator {

    /**
     * 数字变动动画
     * @param textView：需要执行动画的TextView
     * @param duration：执行时间(ms)
     * @param pattern：数字格式
     * @param startNumber：起始数字
     * @param endNumber：结束数字
     */
    public static void animateNumber(final TextView textView, long duration, final String pattern, double startNumber, double endNumber) {
        // The evaluator ignores startValue. Both ends travel inside the single double array passed
        // as the animated value, and the result is linear interpolation on the interpolated
        // fraction. Example: start 0, end 100 and an interpolated fraction of 0.25 give 25.0.
        ValueAnimator animator = ValueAnimator.ofObject(new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                double[] value = (double[]) endValue;
                return value[0] + fraction * (value[1] - value[0]);
            }
        }, (Object) new double[]{startNumber, endNumber});
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The evaluator returns a boxed Double, so toString followed by parseDouble
                // recovers the number.
                double value = Double.parseDouble(animation.getAnimatedValue().toString());
                // The pattern follows DecimalFormat rules, for example "#,##0.00" shows 1234.5 as
                // "1,234.50". Grouping and decimal signs follow the default locale.
                DecimalFormat format = new DecimalFormat(pattern);
                textView.setText(format.format(value));
            }
        });
        animator.start();
    }

}

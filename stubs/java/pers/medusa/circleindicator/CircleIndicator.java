/*
 * Stand-in for CircleIndicator (the library is not served by Maven Central; members under the
 * names the app calls): a row of dots, one per page of the ViewPager it follows, the current page's
 * dot filled.
 */
package pers.medusa.circleindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CircleIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        float density = getResources().getDisplayMetrics().density;
        float radius = 4 * density;
        float gap = 10 * density;
        float startX = getWidth() / 2f - (count - 1) * (2 * radius + gap) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == viewPager.getCurrentItem() ? Color.parseColor("#00B2FA") : Color.parseColor("#CCCCCC"));
            canvas.drawCircle(startX + i * (2 * radius + gap), y, radius, paint);
        }
    }
}

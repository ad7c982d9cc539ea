/*
 * Stand-in for GuideView's GuideBuilder (the library is not served by Maven Central; members under
 * the names the app calls): collects the target view, the mask's alpha, the highlight's corner and
 * padding, the touch rule, the components and the visibility listener, and a() makes the guide.
 */
package com.blog.www.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {

    View targetView;
    int alpha = 255;
    int corner;
    int padding;
    boolean overlayTarget;
    boolean outsideTouchable;
    a_2 listener;
    final List<d> components = new ArrayList<>();

    /**
     * The view to highlight.
     */
    public GuideBuilder a(View targetView) {
        this.targetView = targetView;
        return this;
    }

    /**
     * The mask's alpha, 0 to 255.
     */
    public GuideBuilder a(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /**
     * The corner radius of the highlight, in px.
     */
    public GuideBuilder d(int corner) {
        this.corner = corner;
        return this;
    }

    /**
     * How far the highlight reaches beyond the target, in px.
     */
    public GuideBuilder m(int padding) {
        this.padding = padding;
        return this;
    }

    /**
     * True covers the target with the mask too; false leaves it clear.
     */
    public GuideBuilder b(boolean overlayTarget) {
        this.overlayTarget = overlayTarget;
        return this;
    }

    /**
     * True lets a touch that closes the guide go on to the views below; false keeps it.
     */
    public GuideBuilder c(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    public GuideBuilder a(a_2 listener) {
        this.listener = listener;
        return this;
    }

    public GuideBuilder a(d component) {
        components.add(component);
        return this;
    }

    public e a() {
        return new e(this);
    }

    /**
     * Told when the guide has been shown (a()) and dismissed (b()).
     */
    public interface a_2 {

        void a();

        void b();
    }
}

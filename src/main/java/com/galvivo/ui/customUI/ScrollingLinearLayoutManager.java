/*
 * A LinearLayoutManager with a custom smooth-scroll speed, a switch for horizontal scrolling, no
 * extra off-screen layout space and no predictive item animations.
 */
package com.galvivo.ui.customUI;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class ScrollingLinearLayoutManager extends LinearLayoutManager {

    private boolean canScroll;
	private boolean enabled = false;
    
    public ScrollingLinearLayoutManager(Context context) {
        super(context);

    }

    public ScrollingLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // reverseLayout is not passed on, so this constructor never reverses the layout; it also
        // turns auto-measure off.
        super(context, orientation, false);
        setAutoMeasureEnabled(false);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(android.support.design.b.a_2.appContext) {
                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        return ScrollingLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                    }

                    @Override
                    protected float calculateSpeedPerPixel
                            (DisplayMetrics displayMetrics) {
                        // This value is milliseconds per pixel. At 480 dpi it is about 0.104 ms,
                        // so a 1000 px scroll takes about 104 ms.
                        return 50f / displayMetrics.densityDpi;
                    }
                };

        // -1 (RecyclerView.NO_POSITION) starts no scroll.
        if (position != -1) {
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }
    }

    public final void setCanScrollHorizontally(boolean can) {
        canScroll = can;
    }

    @Override
    public boolean canScrollHorizontally() {
        // Horizontal scrolling is allowed only after setCanScrollHorizontally(true); the flag
        // starts false.
        return canScroll;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        return 0;
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}

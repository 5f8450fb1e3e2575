/*
 * Grid layout manager that, on tablets, raises the column count so columns stay near the width the
 * requested count would give across the full screen. The caller's count is kept in
 * requestedSpanCount, and each recomputation starts from it and applies its result through
 * super.setSpanCount. Attaching stores a weak reference to the RecyclerView and recomputes. If the
 * view has no width yet, SpanCountUpdater recomputes once layout has happened.
 */
package com.garvivio.mathematicalphysics;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager{
    /**
     * Count last passed to setSpanCount; every computation starts from it, while computed counts
     * are applied without changing it.
     */
    protected int requestedSpanCount;
    /**
     * Weak, so this reference alone does not keep the view alive; get() gives null before attach
     * and after detach.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Returns spanCount unchanged when no view is attached, when the view has no width yet, or
     * when DeviceUtils does not report a tablet; only the tablet branch can return a different
     * count.
     */
    protected final int computeSpanCount(int spanCount) {
        RecyclerView recyclerView = this.recyclerViewRef.get();
        if (recyclerView == null) {
            return spanCount;
        }
        if (recyclerView.getWidth() == 0) {
            // A width of 0 means layout hasn't happened yet; the listener recomputes once it has.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
            return spanCount;
        }
        Context context = recyclerView.getContext();
        if (DeviceUtils.isTablet(context)) {
            int width = recyclerView.getWidth();
            int targetColumnWidth = DeviceUtils.getScreenWidth(context) / spanCount;
            int bestSpanCount = spanCount;
            int previousDiff = Integer.MAX_VALUE;
            int bestDiff = Integer.MAX_VALUE;
            // Pick the span count whose column width comes closest to the target width,
            // stopping as soon as the difference starts growing again.
            for (int offset = 0; offset < 9; offset++) {
                // Example: with spanCount 2, a 1200 screen and a 1800 view, the target is 600.
                // Offset 0 gives 900, diff 300; offset 1 gives 600, diff 0, best 3; offset 2 gives
                // 450, diff 150, which is above the previous 0, so the loop stops and 3 is
                // returned. At most spanCount to spanCount+8 are tried.
                int diff = Math.abs((width / (spanCount + offset)) - targetColumnWidth);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    bestSpanCount = spanCount + offset;
                } else if (diff > previousDiff) {
                    break;
                }
                previousDiff = diff;
            }
            return bestSpanCount;
        }
        recyclerView.getWidth();
        return spanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        this.recyclerViewRef = new WeakReference<>(recyclerView);
        // Applied through super so requestedSpanCount keeps the caller's value.
        super.setSpanCount(computeSpanCount(this.requestedSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        // Until the next attach, computations return the request unchanged.
        this.recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // The argument is stored as well as applied, so the next computation starts from the count
        // last requested. A computed count is applied through super and is not stored.
        this.requestedSpanCount = spanCount;
    }

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // Removed first so the listener runs only once; the removal method took its current
            // name at API 16.
            if (Build.VERSION.SDK_INT < 16) {
                this.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ColumnGridLayoutManager.super.setSpanCount(ColumnGridLayoutManager.this.computeSpanCount(ColumnGridLayoutManager.this.requestedSpanCount));
        }
    }
}

/*
 * A WebView that takes part in nested scrolling as a child and reports its vertical scroll offset
 * to a listener. onTouchEvent starts a vertical nested scroll on touch down, offers each move to
 * the parent around the WebView's own handling, and stops on up or cancel. Each
 * NestedScrollingChild method forwards to one NestedScrollingChildHelper. totalOffset and
 * lastTouchY carry state through one gesture, so a parent that moves this view does not make the
 * move look like finger travel.
 */
package ru.quavetia.pregnancy.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

public class NotifyingWebView extends WebView implements NestedScrollingChild {
    private ValueSelectedListener scrollListener;
    private NestedScrollingChildHelper nestedScrollHelper;
    /**
     * These are buffers the helper fills on each dispatch and that are reused between calls. Index
     * 1 holds the vertical value.
     */
    private final int[] offset = new int[2];
    private final int[] consumed = new int[2];
    /**
     * lastTouchY is the last finger y in view coordinates. totalOffset sums how far the view has
     * shifted in its window since touch down.
     */
    private int lastTouchY;
    private int totalOffset;

    /**
     * Each constructor creates the helper before enabling nested scrolling, because
     * setNestedScrollingEnabled forwards to the helper.
     */
    public NotifyingWebView(Context context) {
        super(context);
        nestedScrollHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    public NotifyingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        nestedScrollHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    public NotifyingWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        nestedScrollHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }


    public final void setScrollListener(ValueSelectedListener listener) {
        scrollListener = listener;
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollHelper.isNestedScrollingEnabled();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Passes the new top scroll offset t to onScrolled; nothing is reported when no
        // listener is set.
        if (scrollListener != null)
            scrollListener.onScrolled(t);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        // The handler works on a copy of the event, so it can shift the location without changing
        // the caller's event.
        MotionEvent trackedEvent = MotionEvent.obtain(event);
        int action = MotionEventCompat.getActionMasked(trackedEvent);
        if (action == MotionEvent.ACTION_DOWN) {
            // Each gesture starts with zero accumulated offset.
            totalOffset = 0;
        }
        int eventY = (int) trackedEvent.getY();
        // Shifting the copy by the accumulated offset keeps the coordinates the WebView sees
        // steady while the view itself moves on screen.
        trackedEvent.offsetLocation(0, totalOffset);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                result = super.onTouchEvent(trackedEvent);
                lastTouchY = eventY;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;

            case MotionEvent.ACTION_MOVE:
                // A positive delta means the finger moved up: going from y 300 to 280 gives a
                // delta of 20.
                int deltaY = lastTouchY - eventY;
                // The parent may take part of the delta first, and whatever it consumes is
                // removed. If the parent moved this view, the last finger position, the event and
                // totalOffset are all corrected by that shift.
                if (dispatchNestedPreScroll(0, deltaY, consumed, offset)) {
                    deltaY -= consumed[1];
                    lastTouchY = eventY - offset[1];
                    trackedEvent.offsetLocation(0, -offset[1]);
                    totalOffset += offset[1];
                }
                result = super.onTouchEvent(trackedEvent);
                // If the parent moves this view again after the WebView's own handling, that shift
                // is folded into the event, totalOffset and lastTouchY as well.
                if (dispatchNestedScroll(0, offset[1], 0, deltaY, offset)) {
                    trackedEvent.offsetLocation(0, offset[1]);
                    totalOffset += offset[1];
                    lastTouchY -= offset[1];
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                result = super.onTouchEvent(trackedEvent);
                // Both up and cancel end the nested scroll, so the parent is told the gesture is
                // over.
                stopNestedScroll();
        }
        return result;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedScrollHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedScrollHelper.stopNestedScroll();
    }
}

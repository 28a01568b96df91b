/*
 * Hides a floating action button while content scrolls down and shows it again on scrolling up, as
 * a CoordinatorLayout behavior. onStartNestedScroll accepts vertical nested scrolls. For each
 * accepted scroll, onNestedScroll receives the consumed distance and picks hide or show.
 */
package ru.quavetia.pregnancy.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FABBehavior extends FloatingActionButton.Behavior {
    public FABBehavior() {
        super();
    }

    /**
     * Layout inflation builds the behavior through this two-argument constructor when the behavior
     * is named in XML.
     */
    public FABBehavior(Context context, AttributeSet attrs) {
    }

    @Override
    public void onNestedScroll(CoordinatorLayout cl, FloatingActionButton view, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        FloatingActionButton fab = (FloatingActionButton) view;
        super.onNestedScroll(cl, fab, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        StringBuilder s = new StringBuilder();
        s.append("dyConsumed=");
        s.append(dyConsumed);
        s.append(", getVisibility=");
        s.append(fab.getVisibility());
        // Positive dyConsumed hides the button with a FabHideListener, negative shows it, and zero
        // leaves the button as it is.
        if (dyConsumed > 0)
            fab.hide(new FabHideListener(this));
        else if (dyConsumed < 0)
            fab.show();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout cl, FloatingActionButton view, View directTargetChild, View target, int nestedScrollAxes) {
        FloatingActionButton fab = (FloatingActionButton) view;
        // Returns true when the axes are exactly vertical. Any other axis value falls back to the
        // base behavior's decision.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL ||
                super.onStartNestedScroll(cl, fab, directTargetChild, target, nestedScrollAxes);
    }
}

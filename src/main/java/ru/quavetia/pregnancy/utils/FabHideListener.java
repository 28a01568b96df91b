package ru.quavetia.pregnancy.utils;

import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The override of onHidden sets the button INVISIBLE, so it keeps its layout space.
 */
final class FabHideListener extends FloatingActionButton.OnVisibilityChangedListener {
    final FABBehavior behavior;

    FabHideListener(FABBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public final void onHidden(FloatingActionButton fab) {
        fab.setVisibility(View.INVISIBLE);
    }
}

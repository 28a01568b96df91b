/*
 * Keeps BSAddDataActivity's dateButton animating: whenever an animation this listens to ends, the
 * stored animation starts again on that button.
 */
package ru.quavetia.pregnancy.bellysize;

import android.view.animation.Animation;

final class LoopAnimationListener implements Animation.AnimationListener {

    LoopAnimationListener(BSAddDataActivity activity, Animation animation) {
        this.activity = activity;
        this.animation = animation;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Uses the stored animation rather than the one passed in, so the loop always repeats that
        // animation.
        activity.dateButton.startAnimation(this.animation);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {}

    @Override
    public final void onAnimationStart(Animation animation) {}


    final BSAddDataActivity activity;
    final Animation animation;
}

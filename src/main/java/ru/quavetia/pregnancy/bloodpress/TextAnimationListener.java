/*
 * Chains two animations on the week label: when the animation this listens to ends, the label
 * takes the activity's current weekString and the held animation starts, so the text changes
 * between the two.
 */
package ru.quavetia.pregnancy.bloodpress;

import android.view.animation.Animation;

final class TextAnimationListener implements Animation.AnimationListener {
    /**
     * The animation started at the end, which need not be the one passed to onAnimationEnd.
     */
    final Animation animation;
    final BPAddDataActivity activity;

    TextAnimationListener(final BPAddDataActivity a, final Animation anim) {
        activity = a;
        animation = anim;
    }

    @Override
    public final void onAnimationStart(final Animation animation) {

    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        activity.weekText.setText(activity.weekString);
        activity.weekText.startAnimation(this.animation);
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {

    }
}

/*
 * When the watched animation ends, puts the activity's current weekText on the week button and
 * then starts the stored animation on it, so the new text appears as that animation plays. Start
 * and repeat events do nothing.
 */
package ru.quavetia.pregnancy.wdata;

import android.view.animation.Animation;

final class AnimationTextRestarter implements Animation.AnimationListener 
{
  final AddDataActivity activity;
  final Animation animation;

  AnimationTextRestarter(final AddDataActivity outer, final Animation anim) 
  {
    this.activity = outer;
    this.animation = anim;
  }

  @Override
  public final void onAnimationEnd(Animation ainm) 
  {
	activity.weekButton.setText(activity.weekText);
    activity.weekButton.startAnimation(this.animation);
  }

  @Override
  public final void onAnimationRepeat(Animation ainm) 
  {}

  @Override
  public final void onAnimationStart(Animation anim) 
  {}
}

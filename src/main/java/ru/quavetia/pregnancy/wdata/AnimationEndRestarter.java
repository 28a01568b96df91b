/*
 * Each time the watched animation ends, starts the animation given at construction on the
 * activity's date button. Start and repeat events do nothing, and if that animation carries this
 * listener the button loops.
 */
package ru.quavetia.pregnancy.wdata;

import android.view.animation.Animation;

final class AnimationEndRestarter implements Animation.AnimationListener 
{
  final AddDataActivity activity;
  final Animation animation;

  AnimationEndRestarter(final AddDataActivity outer, final Animation anim) 
  {
    this.activity = outer;
    this.animation = anim;
  }

  @Override
  public final void onAnimationEnd(Animation ainm) 
  {
    activity.dateButton.startAnimation(this.animation);
  }

  @Override
  public final void onAnimationRepeat(Animation ainm) 
  {}

  @Override
  public final void onAnimationStart(Animation anim) 
  {}
}

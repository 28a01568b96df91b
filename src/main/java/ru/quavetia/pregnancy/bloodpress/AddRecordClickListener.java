/*
 * Click handler that first clears the adapter's selection with -1, then calls launchAddActivity
 * with id -1L and short 0.
 */
package ru.quavetia.pregnancy.bloodpress;

import android.view.View;

final class AddRecordClickListener implements View.OnClickListener {

  final BloodPressActivity activity;

  AddRecordClickListener(BloodPressActivity mainActivity) {
    activity = mainActivity;
  }

  @Override
  public final void onClick(View v) {
    activity.adapter.setSelected(-1);
    activity.launchAddActivity(-1L, (short) 0);
  }
}

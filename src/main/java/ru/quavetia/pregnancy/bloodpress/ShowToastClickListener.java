/*
 * Click handler that shows the back_message string as a short toast, using the application context
 * rather than the activity.
 */
package ru.quavetia.pregnancy.bloodpress;

import android.view.View;
import android.widget.Toast;

import ru.quavetia.pregnancy.R;

final class ShowToastClickListener implements View.OnClickListener {

  final BloodPressActivity activity;

  ShowToastClickListener(BloodPressActivity mainActivity) {
    activity = mainActivity;
  }

  @Override
  public final void onClick(View v) {
    Toast.makeText(activity.getApplicationContext(), R.string.back_message, Toast.LENGTH_SHORT).show();
  }
}

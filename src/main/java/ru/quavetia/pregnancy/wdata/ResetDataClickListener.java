/*
 * Confirm handler that empties the weight table, clears the not-empty flag and resets recordCount.
 * It then relaunches the same activity with its own intent, with setdatagr set false and no
 * transition animation.
 */
package ru.quavetia.pregnancy.wdata;

import android.content.DialogInterface;
import android.content.Intent;

import ru.quavetia.pregnancy.AppPreferences;

final class ResetDataClickListener implements  DialogInterface.OnClickListener 
{
  final GetWomanDataActivity activity;

  ResetDataClickListener(final GetWomanDataActivity outer) 
  {
    this.activity = outer;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) 
  {
    activity.recordCount = 0;
    GetWomanDataActivity.clearWeightTable();
    GetWomanDataActivity.prefs.saveBoolean(AppPreferences.keyNotEmptyCw, Boolean.FALSE);
    dialog.cancel();
	// restart the activity without animation
	Intent restart = activity.getIntent();
  	activity.overridePendingTransition(0,0);
  	restart.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
  	activity.finish();
  	// Calling overridePendingTransition(0,0) on both sides of finish suppresses the closing
  	// transition, and FLAG_ACTIVITY_NO_ANIMATION covers the opening one.
  	activity.overridePendingTransition(0,0);
  	restart.putExtra("setdatagr", false);
  	activity.startActivity(restart);
  }
}

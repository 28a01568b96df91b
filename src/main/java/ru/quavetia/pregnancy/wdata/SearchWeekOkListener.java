/*
 * OK handler that returns the choice to the caller. num_week is weekIndex plus one, so index 0
 * becomes week 1, and ldate carries selectedMillis. The activity then finishes with RESULT_OK.
 */
package ru.quavetia.pregnancy.wdata;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class SearchWeekOkListener implements View.OnClickListener 
{
  final SearchWeekActivity activity;

  SearchWeekOkListener(final SearchWeekActivity outer) 
  {
    this.activity = outer;
  }

  @Override
  public final void onClick(View view) 
  {
    Intent result = new Intent();
    result.putExtra("num_week", (activity.weekIndex+1));
    result.putExtra("ldate", activity.selectedMillis);
	activity.setResult(Activity.RESULT_OK, result);
	activity.finish();
  }
}

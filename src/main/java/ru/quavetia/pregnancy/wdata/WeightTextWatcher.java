/*
 * Watches the weight input. After each edit it marks the form as changed and shows in extraInput
 * the difference from savedWeight, rounded with the activity's scale and followed by the weight
 * unit.
 */
package ru.quavetia.pregnancy.wdata;

import android.text.Editable;
import android.text.TextWatcher;

import ru.quavetia.pregnancy.utils.CalendarMediaUtils;

final class WeightTextWatcher implements TextWatcher 
{
  final AddDataActivity activity;

  private WeightTextWatcher(final AddDataActivity outer) 
  {
    this.activity = outer;
  }

  WeightTextWatcher(final AddDataActivity outer, byte unused) 
  {
    this(outer);
  }

  @Override
  public final void afterTextChanged(Editable s) 
  {
	float weightVal;  
	activity.changed = true;
	weightVal = CalendarMediaUtils.parseFloatOrDefault(s.toString(), 0f);
	double rawDiff = weightVal - activity.savedWeight;
	// With scale 100, for example, 62.34 minus 60.0 gives about 2.34000015, which becomes 234 and
	// then 2.34.
	double roundDiff = Math.round(rawDiff*activity.scale)/activity.scale;
	activity.extraInput.setText(String.valueOf(roundDiff)+" "+activity.weightUnit);
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) 
  {}

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) 
  {}
}

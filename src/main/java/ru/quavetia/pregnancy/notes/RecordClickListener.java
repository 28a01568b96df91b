/*
 * Opens the values popup menu anchored at the tapped view.
 */
package ru.quavetia.pregnancy.notes;

import android.view.View;

final class RecordClickListener implements View.OnClickListener  {
	
	@Override
	public final void onClick(View v) {
		AddRecord.showValuesMenu(v);
		
	}
}

/*
 * Widget provider for the mini widget that keeps each instance's saved PregMiniWidgetModel in step
 * with the host. Updates load the model for each id and hand it to
 * AddFuncClass.updateMiniAppWidget. Deletions, including a delete broadcast caught in onReceive,
 * remove each model's stored preferences, and onDisabled calls PregMiniWidgetModel.refresh.
 */
package ru.quavetia.pregnancy;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PregMiniWidgetProvider extends AppWidgetProvider {    
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// Should delete each of the preferences for each of the deleted
		// widgets.
		final int length = appWidgetIds.length;
		for (int i = 0; i < length; i++) {
			// Ids with no saved model are skipped.
			final PregMiniWidgetModel appWidgetModel = PregMiniWidgetModel.load(context, appWidgetIds[i]);
			if (appWidgetModel != null) {
				appWidgetModel.removePreferences(context);
			}
		}
	}
	@Override
	public void onDisabled(Context context) {
		// The framework calls onDisabled once the last instance of this widget is removed.
		PregMiniWidgetModel.refresh(context);
	}
	
	@Override
	public void onEnabled(Context context) {
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// The delete broadcast is handled here and routed to onDeleted for its single id; every
		// other action goes to the base class, which dispatches onUpdate and the other callbacks.
		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			final Bundle extras = intent.getExtras();
			final int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,AppWidgetManager.INVALID_APPWIDGET_ID);
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				this.onDeleted(context, new int[] { appWidgetId });
			}
	} else {
		super.onReceive(context, intent);
	}
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds) {
		final int length = appWidgetIds.length;
		for (int i = 0; i < length; i++) {
			final int widgetId = appWidgetIds[i];
			// Widgets without a saved model are not redrawn.
			final PregMiniWidgetModel appWidgetModel = PregMiniWidgetModel.load(context,widgetId);
			if (appWidgetModel != null) {
				AddFuncClass.updateMiniAppWidget(context, appWidgetManager,appWidgetModel);
			}
		}
	}
}

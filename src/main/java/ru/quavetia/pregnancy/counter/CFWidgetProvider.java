/*
 * A home-screen widget whose button opens CounterActivity. On each update it inflates the dialog_k
 * layout for every widget id. It attaches a PendingIntent that starts CounterActivity with
 * is_widget set to true and the widget id, then pushes the views through AppWidgetManager.
 * CounterActivity reads is_widget to take its language and theme from stored preferences instead
 * of from intent extras. The delete, enable and disable callbacks only defer to the superclass.
 */
package ru.quavetia.pregnancy.counter;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.util.Arrays;

import ru.quavetia.pregnancy.R;

public class CFWidgetProvider extends AppWidgetProvider {
	
	public CFWidgetProvider() {  
	    }



	public void onDeleted(Context context, int[] appWidgetIds) {
		
	    super.onDeleted(context, appWidgetIds);
	    
	    StringBuilder sb = new StringBuilder();
	    sb
	      .append("onDeleted ")
	      .append(Arrays.toString(appWidgetIds));
	  }

	  public void onDisabled(Context context) {
	    super.onDisabled(context);
	    
	  }

	  public void onEnabled(Context context) {
	    super.onEnabled(context);
	    
	  }

	  public void onUpdate(
	      Context context,
	      AppWidgetManager appWidgetManager,
	      int[] appWidgetIds) {
		  
	    super.onUpdate(context, appWidgetManager, appWidgetIds);

	    for (int appWidgetId : appWidgetIds) {
	    	
	    	
	      RemoteViews views = new RemoteViews(
	          context.getPackageName(),
	          
	          R.layout.dialog_k);
	      
	      
	      Intent intent = new Intent(context, CounterActivity.class);
	      intent.putExtra("is_widget", true);
	      intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		 
	      views.setOnClickPendingIntent(
	    		  R.id.buttonCFWidget,
		    PendingIntent
		      .getActivity(context, 0, intent, 0 /* no flags */ ));

	      appWidgetManager.updateAppWidget(appWidgetId, views);
	    }
	  }
}

/*
 * Widget configuration entry point that hands the work to ConfigPregActivity and passes its
 * outcome back. On first creation it starts ConfigPregActivity with request code 4, typeParent 2,
 * the update flag and the widget id. The result for code 4 becomes this activity's own result, and
 * the activity finishes. showStartDialog is kept in the saved state so that a recreated instance
 * does not start a second configuration screen.
 */
package ru.quavetia.pregnancy;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class ConfigMiniPregWidgetActivity extends Activity {
    // Fields

    private static String tag = "ConfigMiniPregWidgetActivity";
    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent has no extras, and is forwarded as that
     * value.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    boolean showStartDialog = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 4 is relayed; resultCode and data pass through unchanged to whoever
        // started this activity.
        switch (requestCode) {
            case 4:
                setResult(resultCode, data);
                finish();

                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent;
        boolean update = false;
        setContentView(2131492929);
        super.onCreate(savedInstanceState);

        // Get the Intent that started this activity and extract the field
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            update = extras.getBoolean("update", false);
        }
        new StringBuilder("mAppWidgetId=").append(appWidgetId);

        if (savedInstanceState != null) {
            showStartDialog = savedInstanceState.getBoolean(
                    "show_start_dialog"
            );
        }

        // The flag is set before launch and saved in onSaveInstanceState, so after recreation this
        // check fails and no second ConfigPregActivity starts.
        if (!showStartDialog) {
            showStartDialog = true;
            intent = new Intent(getApplicationContext(), ConfigPregActivity.class);
            intent.putExtra("typeParent", 2);
            intent.putExtra("update", update);
            // Per-widget data URI, built the same way as in the widget redraw code.
            Uri idData = Uri.withAppendedPath(Uri.parse(getPackageName() + "://widget/id/"), String.valueOf(appWidgetId));
            intent.setData(idData);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            startActivityForResult(intent, 4);
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            showStartDialog = savedInstanceState.getBoolean(
                    "show_start_dialog"
            );
        } catch (Exception e) {
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putBoolean(
                    "show_start_dialog",
                    showStartDialog
            );
        } catch (Exception e) {
        }
    }
}

/*
 * Decline button of the privacy policy screen: it saves nothing and returns policy 0.
 */
package ru.quavetia.pregnancy;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class PrivPolDeclineClickListener implements View.OnClickListener {
    final PrivPolActivity activity;

    PrivPolDeclineClickListener(PrivPolActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("policy", 0);
        // RESULT_OK is used for declining too; only the "policy" extra tells the outcome.
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }
}

/*
 * Shows a short toast with the undo-removal result text whenever the clicked view fires, using the
 * owning activity's application context.
 */
package ru.quavetia.pregnancy.wdata;

import android.view.View;
import android.widget.Toast;

import ru.quavetia.pregnancy.R;

final class ToastOnClickListener implements View.OnClickListener {
    final ControlWeightActivity activity;

    ToastOnClickListener(ControlWeightActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Toast.makeText(activity.getApplicationContext(), R.string.undo_rem_result_text, Toast.LENGTH_SHORT).show();
    }
}

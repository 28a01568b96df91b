/*
 * Click handler that shows a short toast with the belly-size plot hint, built from the activity's
 * application context; the clicked view is ignored.
 */
package ru.quavetia.pregnancy.bellysize;

import android.view.View;
import android.widget.Toast;

import ru.quavetia.pregnancy.R;

final class ShowMessageClickListener implements View.OnClickListener {
    final BellySizeActivity activity;

    ShowMessageClickListener(BellySizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Toast.makeText(this.activity.getApplicationContext(), R.string.toast_bellysize_plot, Toast.LENGTH_SHORT).show();
    }
}

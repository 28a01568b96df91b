/*
 * When clicked, shows CycleSettingsFragment's babyCountLabel text in a long toast centred on
 * screen.
 */
package ru.quavetia.pregnancy;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

final class HintToastClickListener implements View.OnClickListener {
    final CycleSettingsFragment fragment;

    HintToastClickListener(CycleSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Needs an attached fragment, since getActivity() is null when it is detached.
        Context context = fragment.getActivity().getApplicationContext();
        CharSequence text = fragment.babyCountLabel;
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}

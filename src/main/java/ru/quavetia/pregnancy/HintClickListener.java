/*
 * When the hint button is clicked, shows the date page's week hint text in a long toast centred on
 * screen.
 */
package ru.quavetia.pregnancy;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

final class HintClickListener implements View.OnClickListener {
    final DatePageFragment fragment;

    HintClickListener(DatePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The fragment must be attached, because getActivity() returns null otherwise and this
        // line would throw.
        Context context = fragment.getActivity().getApplicationContext();
        CharSequence text = fragment.hintText;
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}

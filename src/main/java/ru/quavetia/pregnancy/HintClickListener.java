package ru.quavetia.pregnancy;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

final class HintClickListener implements View.OnClickListener {
    final DatePageFragment fragment;

    HintClickListener(DatePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int toastDuration = 1;
        // getActivity() is null after the fragment detaches, so this listener only works while the
        // fragment is attached.
        Context context = fragment.getActivity().getApplicationContext();
        CharSequence text = fragment.hintText;
        Toast toast = Toast.makeText(context, text, toastDuration);
        toast.setGravity(17, 0, 0);
        toast.show();
    }
}

/*
 * Shows a short toast with the deleted-info message; the fragment keeps one instance, and
 * ItemMenuClickListener sets it as the deletion snackbar's action.
 */
package ru.quavetia.pregnancy.notes;

import android.view.View;
import android.widget.Toast;

import ru.quavetia.pregnancy.R;

final class InfoClickListener implements View.OnClickListener {
    final NotesFragment f;
    InfoClickListener(NotesFragment f) { this.f = f; }
        @Override
        public final void onClick(View view) {
            Toast toast = Toast.makeText(f.getActivity().getApplicationContext(),
                    R.string.deleted_info_message, Toast.LENGTH_SHORT);
            toast.show();
        }
}

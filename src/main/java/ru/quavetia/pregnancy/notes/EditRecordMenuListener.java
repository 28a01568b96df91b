/*
 * Handles the note detail screen's popup menu: its one recognised item stops any playing shared
 * audio, then opens the record editor in mode 1 for a result, prefilled with the current record's
 * fields.
 */
package ru.quavetia.pregnancy.notes;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import ru.quavetia.pregnancy.R;

final class EditRecordMenuListener implements PopupMenu.OnMenuItemClickListener {

    final FullInfoItem item;

    EditRecordMenuListener(FullInfoItem item) {
        this.item=item;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        boolean handled = true;
        switch (menuItem.getItemId()) {
            case R.id.menu_item1: {
                FullInfoItem activity = item;
                long recordId = item.recordId;
                String title = item.title;
                long date = item.date;
                String text = item.text;
                // The media spec comes from the static field shared by all FullInfoItem instances,
                // not from this item.
                String mediaSpec = FullInfoItem.mediaSpec;
                float weight = item.weight;
                int growth = item.growth;
                MediaPlayer player = MediaListAdapter.getPlayer();
                if (player != null && player.isPlaying()) {
                    // Playback is stopped before the editor opens; the player is shared through
                    // MediaListAdapter.
                    player.stop();
                }
                Intent addIntent = new Intent(activity.getApplicationContext(), AddRecord.class);
                // These extra keys are the same ones FullInfoItem reads in onCreate and in
                // onActivityResult.
                addIntent.putExtra("mode", 1);
                addIntent.putExtra("mid", recordId);
                addIntent.putExtra("mtitle", title);
                addIntent.putExtra("mdate", date);
                addIntent.putExtra("mtext", text);
                addIntent.putExtra("mmedia", mediaSpec);
                addIntent.putExtra("mweight", weight);
                addIntent.putExtra("mgrowth", growth);
                addIntent.putExtra("theme_app", activity.themeId);
                // Request code 12 is the value FullInfoItem.onActivityResult switches on, so the
                // edited fields come back there.
                activity.startActivityForResult(addIntent, 12);
            }
            break;
            default: {
                // Unrecognised items report false so they are left to default handling.
                handled=false;
                break;
            }
        }
        return handled;
    }
}

/*
 * Opens VideoActivity for the tapped video row, passing the row position as "num_vid" and
 * AddRecord.mediaData as "mmedia". The button's tag must be the row's ViewHolder.
 * FLAG_ACTIVITY_NEW_TASK lets the start succeed even when AddRecord.appContext isn't an Activity.
 */
package ru.quavetia.pregnancy.notes;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

final class VideoClickListener implements View.OnClickListener {

    VideoClickListener() {
    }

    @Override
    public void onClick(View v) {
        ImageButton buttonCur = (ImageButton) v;
        ViewHolder vh = (ViewHolder) buttonCur.getTag();
        int num_vid = vh.position;
        Intent cIntent = new Intent(AddRecord.appContext, VideoActivity.class);
        cIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cIntent.putExtra("num_vid", num_vid);
        cIntent.putExtra("mmedia", AddRecord.mediaData);
        AddRecord.appContext.startActivity(cIntent);
    }
}

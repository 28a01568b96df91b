package ru.quavetia.pregnancy;

import android.view.View;
import android.widget.SeekBar;

/**
 * The week seek bar of ViewMiniActivity: progress 0..41 stands for weeks 1..42. While dragging, the label
 * above the thumb shows the week; on release the week is shown on every page and the week buttons
 * are set as butPrevClick / butNextClick set them.
 */
final class ViewMiniActivityWeekSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ViewMiniActivity activity;

    ViewMiniActivityWeekSeekBarListener(ViewMiniActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) return;
        activity.weekLabel4.setText((progress + 1) + " " + activity.weekWord);
        activity.weekLabel4.setTranslationX(seekBar.getLeft() + activity.weekSeekBar.getThumbCenterX() - activity.halfButtonSize);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        activity.weekLabel4.setText((seekBar.getProgress() + 1) + " " + activity.weekWord);
        activity.weekLabel4.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        activity.weekLabel4.setVisibility(View.INVISIBLE);
        activity.numWeek = seekBar.getProgress() + 1;
        if (activity.numWeek < 2) {
            activity.prevWeekButton.setEnabled(false);
            activity.prevWeekButton.setText("");
        } else {
            activity.prevWeekButton.setEnabled(true);
            activity.prevWeekButton.setText("< " + (activity.numWeek - 1));
        }
        if (activity.numWeek > activity.maxWeek) {
            activity.nextWeekButton.setEnabled(false);
            activity.nextWeekButton.setText("");
        } else {
            activity.nextWeekButton.setEnabled(true);
            activity.nextWeekButton.setText((activity.numWeek + 1) + " >");
        }
        if (activity.numWeek != activity.itsWeek)
            activity.itsWeekButton.setVisibility(View.VISIBLE);
        else
            activity.itsWeekButton.setVisibility(View.GONE);
        activity.setWeek();
    }
}

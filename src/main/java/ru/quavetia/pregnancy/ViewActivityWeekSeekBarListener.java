package ru.quavetia.pregnancy;

import android.view.View;
import android.widget.SeekBar;

/**
 * The week seek bar of ViewActivity: progress 0..41 stands for weeks 1..42. While dragging, the label
 * above the thumb shows the week; on release the week is shown on every page and the week buttons
 * are set as butPrevClick / butNextClick set them.
 */
final class ViewActivityWeekSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ViewActivity activity;

    ViewActivityWeekSeekBarListener(ViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) return;
        activity.weekLabel2.setText((progress + 1) + " " + activity.titleText);
        activity.weekLabel2.setTranslationX(seekBar.getLeft() + activity.weekSeekBar.getThumbCenterX() - activity.halfIconSize);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        activity.weekLabel2.setText((seekBar.getProgress() + 1) + " " + activity.titleText);
        activity.weekLabel2.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        activity.weekLabel2.setVisibility(View.INVISIBLE);
        activity.numWeek = seekBar.getProgress() + 1;
        if (activity.numWeek < 2) {
            activity.prevButton.setEnabled(false);
            activity.prevButton.setText("");
        } else {
            activity.prevButton.setEnabled(true);
            activity.prevButton.setText("< " + (activity.numWeek - 1));
        }
        if (activity.numWeek > activity.maxWeek) {
            activity.nextButton.setEnabled(false);
            activity.nextButton.setText("");
        } else {
            activity.nextButton.setEnabled(true);
            activity.nextButton.setText((activity.numWeek + 1) + " >");
        }
        if (activity.numWeek != activity.itsWeek)
            activity.itsWeekButton.setVisibility(View.VISIBLE);
        else
            activity.itsWeekButton.setVisibility(View.GONE);
        activity.setWeek();
    }
}

/*
 * Holds the views of one row in the blood pressure list. create finds the label, subtitle and note
 * texts, three number fields and a rating bar in an inflated row. bind writes a record's values
 * into them and stores the listener, position and record. Because bind sets the holder as the
 * row's tag and click handler, a tap reaches ItemClickListener.clickItem with the row view. The
 * listener can then reach this holder through the tag and read the record with getItem.
 */
package ru.quavetia.pregnancy.bloodpress;

import android.graphics.Color;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.quavetia.pregnancy.R;

public final class BloodPressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

  private final View itemView;
  private final TextView labelView;
  private final TextView subtitleView;
  private final TextView noteView;
  private final TextView firstValueView;
  private final TextView secondValueView;
  private final TextView thirdValueView;
  private final RatingBar ratingBar;
  private int position;
  private ItemClickListener listener;
  private BloodPressRecord item;

  private BloodPressViewHolder(View itemView, TextView labelView, TextView subtitleView,
      TextView noteView, TextView firstValueView, TextView secondValueView,
      TextView thirdValueView,
      RatingBar ratingBar) {
    super(itemView);
    this.itemView = itemView;
    this.labelView = labelView;
    this.subtitleView = subtitleView;
    this.noteView = noteView;
    this.firstValueView = firstValueView;
    this.secondValueView = secondValueView;
    this.thirdValueView = thirdValueView;
    this.ratingBar = ratingBar;
  }

  /**
   * Each view is looked up by id once here, so bind does not search the layout every time the row
   * is recycled.
   */
  public static BloodPressViewHolder create(View itemView) {
    BloodPressViewHolder viewHolder = new BloodPressViewHolder(itemView,
        (TextView) itemView.findViewById(R.id.textviewDate1),
        (TextView) itemView.findViewById(R.id.textviewTime1),
        (TextView) itemView.findViewById(R.id.textviewNote),
        (TextView) itemView.findViewById(R.id.f_value), (TextView) itemView.findViewById(R.id.s_value),
        (TextView) itemView.findViewById(R.id.t_value),
        (RatingBar) itemView.findViewById(R.id.ratingBar));
    return viewHolder;
  }

  /**
   * Called again each time the row is recycled, so every view and stored field is overwritten. The
   * three ints are shown as decimal text, so 120 becomes "120", and rvalue goes to the rating bar
   * unchanged.
   */
  public final void bind(ItemClickListener listener, int position,
      BloodPressRecord record, CharSequence week, CharSequence date,
      CharSequence time, int fvalue, int svalue, int tvalue, float rvalue, boolean selected,
      boolean checked) {
    this.listener = listener;
    this.position = position;
    this.item = record;

    // The tag lets code that holds only the clicked view find this holder and its record.
    itemView.setTag(this);
    itemView.setOnClickListener(this);

    labelView.setText(week);
    subtitleView.setText(date);
    noteView.setText(time);
    firstValueView.setText(String.valueOf(fvalue));
    secondValueView.setText(String.valueOf(svalue));
    thirdValueView.setText(String.valueOf(tvalue));
    ratingBar.setRating(rvalue);

    // Selected wins over checked. Each branch sets a color, so no color from an earlier row
    // survives recycling.
    if (selected) {
      itemView.setBackgroundColor(Color.LTGRAY);
    } else if (checked) {
      itemView.setBackgroundColor(Color.CYAN);
    } else {
      itemView.setBackgroundColor(Color.WHITE);
    }
  }

  @Override
  public final void onClick(View v) {
    listener.clickItem(v);
  }

  public final BloodPressRecord getItem() {
    return item;
  }
}

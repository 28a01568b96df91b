/*
 * Binds the shared list of BloodPressRecord objects to item_record_bp rows and keeps one selected
 * row. The selection is kept both in selectedIndex and in the selected flag on each record. The
 * insert and remove methods shift selectedIndex so that it keeps pointing at the same record. Each
 * row is bound through BloodPressViewHolder with the click listener, the week as text and the
 * timestamp formatted by the date and time flags.
 */
package ru.quavetia.pregnancy.bloodpress;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.quavetia.pregnancy.R;

public final class BloodPressAdapter extends RecyclerView.Adapter {

    /**
     * Static, so the most recent constructor call sets the context that every adapter uses for
     * date formatting.
     */
    private static Context context;
    /**
     * Position of the selected row, or -1 when nothing is selected.
     */
    int selectedIndex = -1;
    private ItemClickListener listener;
    private ArrayList records;
    private boolean enMode;
    public BloodPressAdapter(final Context context, final ArrayList records, boolean enmode) {
        BloodPressAdapter.context = context;
        context.getResources();

        this.records = records;
        this.enMode = enmode;
    }

    /**
     * Items at or after position move down one, so a selection there moves with them: with row 3
     * selected, inserting at 2 or 3 makes it 4.
     */
    public final int insertItem(int position, BloodPressRecord item) {
        this.records.add(position, item);
        if (selectedIndex >= position) selectedIndex++;
        this.notifyItemInserted(position);
        return position;
    }

    public final void clearItems() {
        this.records.clear();
        selectedIndex = -1;
        this.notifyDataSetChanged();
    }

    int dateFlags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH;
    int timeFlags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_TIME | DateUtils.FORMAT_ABBREV_WEEKDAY;

    /**
     * Removing the selected row clears the selection, and a selection after it moves up one, so
     * with row 5 selected, removing row 2 makes it 4. The range change rebinds the following rows
     * with their new positions.
     */
    public final void removeItem(final int position) {

        this.records.remove(position);
        if (selectedIndex == position) selectedIndex = -1;
        else if (selectedIndex > position) selectedIndex--;
        this.notifyItemRemoved(position);
        this.notifyItemRangeChanged(position, records.size() - position);
    }

    /**
     * New records go to the top, so any selection moves down one, and the whole range is rebound
     * because every position shifted.
     */
    public final void addItem(final BloodPressRecord record){
        this.records.add(0, record);
        if (selectedIndex >= 0) selectedIndex++;
        notifyItemInserted(0);
        notifyItemRangeChanged(0, records.size());
    }


    //Setting the onItemClickListener
    public final void setClickListener(ItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    public final BloodPressRecord getItem(int position) {
        return (BloodPressRecord) records.get(position);
    }

    /**
     * The old selected record's flag is cleared first. Passing the selected index again toggles it
     * off, a negative pos clears the selection, and any other pos flags that record. An exception,
     * such as an index outside the list, is printed and stops the method where it happened.
     */
    public final void setSelected(int pos) {

        try {
            if (selectedIndex >= 0) {
                ((BloodPressRecord)records.get(selectedIndex)).selected = false;
            }
            if (pos >= 0) {
                if (selectedIndex != pos) {
                    ((BloodPressRecord)records.get(pos)).selected = true;
                    selectedIndex = pos;
                } else {
                    selectedIndex = -1;
                }
            } else {
                selectedIndex = -1;
            }

            notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public final int getItemCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final BloodPressViewHolder vh = (BloodPressViewHolder) holder;
        final BloodPressRecord record = (BloodPressRecord)records.get(position);
        final String week = String.valueOf(record.getWeek());

        final int syst = record.getSyst();
        final int diast = record.getDiast();
        final int pulse = record.getPulse();
        String date = "";
        String time = "";

        // A timestamp of 0 or less shows empty date and time strings.
        if(record.getDate() > 0){
            date = DateUtils.formatDateTime(context, record.getDate(), dateFlags);
            time = DateUtils.formatDateTime(context, record.getDate(), timeFlags);
        }

        final float rate = record.getRate();

        final boolean isSelected = ((BloodPressRecord) records.get(position)).selected;
        final boolean isChecked = ((BloodPressRecord) records.get(position)).checked;

        vh.bind(listener, position, record, week, date, time, syst, diast, pulse, rate, isSelected, isChecked);

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {

        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.item_record_bp, viewGroup, false);

        return BloodPressViewHolder.create(view);

    }

}

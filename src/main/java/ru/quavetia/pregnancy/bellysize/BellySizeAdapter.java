/*
 * Binds belly-size records to week cards in a RecyclerView. For each record it turns the week,
 * date, belly size and fundal height into display strings, and adds a reference range looked up by
 * week in BellySizeActivity's bsPerc and hfPerc tables. Units follow the inchMode flag given at
 * construction. Selection is single-choice: setSelectedPosition flips the selected flag on items
 * and redraws every row. onBindViewHolder then passes that flag, the item's highlighted flag and
 * the click listener to WeekViewHolder.bindBellySize.
 */
package ru.quavetia.pregnancy.bellysize;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.wdata.ItemClickListener;
import ru.quavetia.pregnancy.wdata.WeekViewHolder;

public final class BellySizeAdapter extends RecyclerView.Adapter{
    /**
     * Static, so each new adapter replaces the context that every instance uses for date
     * formatting. The application context is stored, not the caller's context.
     */
    private static Context appContext;
    private ArrayList items;

    private String cmUnit;
    private String inchUnit;
    private String unknownLabel;

    private boolean inchMode;
    /**
     * Index of the item marked selected, or -1 when none is.
     */
    int selectedPosition = -1;

    /**
     * Multiplier for rounding to two decimals: 33.456 * 100 = 3345.6, which rounds to 3346 and
     * divides back to 33.46.
     */
    double roundFactor = Math.pow(10, 2);
    float cmToInch = 0.39370078f;

    private ItemClickListener listener;

    int dateFlags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR |
            DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH;

    public BellySizeAdapter(Context context, ArrayList list, boolean inchMode) {
        appContext = context.getApplicationContext();
        final Resources res = context.getResources();
        cmUnit = res.getString(R.string.unit_cm);
        inchUnit = res.getString(R.string.unit_inch);
        unknownLabel = res.getString(R.string.unknown_label);
        items = list;
        this.inchMode = inchMode;
    }

    public final BellySizeItem getItem(int position){
        return (BellySizeItem) items.get(position);
    }

    public final void setListener(ItemClickListener listener){
        this.listener = listener;
    }

    /**
     * Single-choice toggle. The old selection is cleared first, then the new position is selected
     * unless it equals the old one. With 2 selected, calling 5 selects 5, while calling 2 again
     * leaves nothing selected. A negative position only clears. An out-of-range index throws,
     * which is printed and skips the redraw.
     */
    public final void setSelectedPosition(int position){
        try{
            if (selectedPosition >= 0) {
                BellySizeItem item = (BellySizeItem) items.get(selectedPosition);
                item.selected = false;
            }
            if (position >= 0) {
                if (selectedPosition != position) {
                    BellySizeItem item = (BellySizeItem) items.get(position);
                    item.selected = true;
                    selectedPosition = position;
                } else selectedPosition = -1;
            } else selectedPosition = -1;
            notifyDataSetChanged();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public final int getItemCount(){
        return items == null? 0 : items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position){
        String bellySizeText = "";
        double belSize;
        final WeekViewHolder weekViewHolder = (WeekViewHolder) holder;

        final BellySizeItem item = (BellySizeItem) items.get(position);

        final int week = item.getWeek();
        final String weekStr = String.valueOf(week);
        float bellySize = item.getBellySize();
        float fundalHeight = item.getFundalHeight();

        // Values of 1 or less show as "-". In cm mode the value is truncated, so 85.7 shows as "85
        // cm". In inch mode it is shown rounded to two decimals.
        if(bellySize > 1){
            if (!inchMode)
                belSize = bellySize;
            else
                belSize = Math.round(bellySize * roundFactor) / roundFactor;

            if(!inchMode)
                bellySizeText = Integer.toString((int) belSize) + " " + cmUnit;
            else
                bellySizeText = String.valueOf(belSize) + " " + inchUnit;
        } else bellySizeText= "-";
        String dateRecord = "";
        if(item.getDate() > 0) {
            dateRecord = DateUtils.formatDateTime(appContext,
                    item.getDate(), dateFlags);
        }
        String fundalHeightText = "-";
        // Same rules as above, applied to the fundal height.
        if(fundalHeight > 1){
            if (!inchMode)
                belSize = fundalHeight;
            else
                belSize = Math.round((fundalHeight * roundFactor)) / roundFactor;

            if(!inchMode)
                fundalHeightText = Integer.toString((int) belSize) + " " + cmUnit;
            else
                fundalHeightText = String.valueOf(belSize) + " " + inchUnit;
        }
        double b1, b2, f1, f2;

        // Weeks above 40 reuse the week-40 column of the range tables.
        int weekBounds = week <= 40 ? week : 40;

        // Row 0 gives the low end and row 1 the high end of the displayed range. A -1 in row 0
        // means that week has no range, and the text stays "-".
        int bb_1 = BellySizeActivity.bsPerc[0][weekBounds];
        int bb_2 = BellySizeActivity.bsPerc[1][weekBounds];
        int fb_1 = BellySizeActivity.hfPerc[0][weekBounds];
        int fb_2 = BellySizeActivity.hfPerc[1][weekBounds];

        String bb_str = "-";
        String fb_str = "-";
        if(bb_1 != -1) {
            if(!inchMode)
                bb_str = String.valueOf(bb_1) + " - " + String.valueOf(bb_2) + " " + cmUnit;
            else {
                // Table values are whole centimetres and are converted here: 30 cm * 0.39370078 =
                // 11.811, shown as 11.81.
                b1 = Math.round((bb_1 * cmToInch) * roundFactor) / roundFactor;
                b2 = Math.round((bb_2 * cmToInch) * roundFactor) / roundFactor;
                bb_str = String.valueOf(b1) + " - " + String.valueOf(b2) + " " + inchUnit;
            }
        }
        if(fb_1 != -1) {
            if(!inchMode)
                fb_str = String.valueOf(fb_1) + " - " + String.valueOf(fb_2) + " " + cmUnit;
            else{
                f1 = Math.round(fb_1 * cmToInch * roundFactor) / roundFactor;
                f2 = Math.round(fb_2 * cmToInch * roundFactor) / roundFactor;
                fb_str = String.valueOf(f1) + " - " + String.valueOf(f2) + " " + inchUnit;
            }
        }
        String valWeek;
        // Week 0 stands for an unknown week and shows the unknown label instead of a number.
        if (week == 0)
            valWeek = unknownLabel;
        else valWeek = weekStr;

        final boolean selected = ((BellySizeItem) items.get(position)).selected;
        final boolean highlighted = ((BellySizeItem) items.get(position)).highlighted;

        weekViewHolder.bindBellySize(listener, position, item, valWeek, dateRecord, bellySizeText, fundalHeightText, bb_str, fb_str, selected, highlighted);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){

        // Every row uses the same week_card layout, so viewType is ignored.
        return WeekViewHolder.createHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.week_card, parent, false));
    }
}

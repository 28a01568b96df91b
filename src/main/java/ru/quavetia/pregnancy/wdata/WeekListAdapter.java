/*
 * Binds WeightRecord entries to row_week rows. For each week a row shows the date, the weight, the
 * gain over a base weight, and a recommended gain and target from row tableIndex of bmiTable.
 * Values are in kilograms or, when pounds is set, converted with 2.2 and labelled lbs. The caller
 * owns the item list; the insert, remove and clear methods change it in place, keep
 * selectedPosition aligned with it and send the matching notifications. Clicks travel from each
 * WeekViewHolder to the ItemClickListener set through setClickListener.
 */
package ru.quavetia.pregnancy.wdata;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.quavetia.pregnancy.PregnancyWeekFragment2;
import ru.quavetia.pregnancy.R;

public final class WeekListAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList items;
    private ItemClickListener clickListener;
    private String unitLabel;
    private String zeroWeekLabel;
    /**
     * Base weight in kilograms from which the gain and the table target are measured; week 0 shows
     * it as its weight.
     */
    private float weightOffset = 0;
    /**
     * 1000, so that values round to three decimals by multiplying, rounding and dividing.
     */
    double roundFactor = Math.pow(10, 3);
    int dateFlags = DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_MONTH|DateUtils.FORMAT_ABBREV_WEEKDAY|DateUtils.FORMAT_SHOW_YEAR;
    /**
     * Row of PregnancyWeekFragment2.bmiTable used for the recommended gains.
     */
    int tableIndex;
    boolean pounds;
    /**
     * Index of the highlighted item, or -1 for none; it must shift with inserts and removals to
     * stay on the same item.
     */
    int selectedPosition = -1;

    public WeekListAdapter(Context ctx, ArrayList itemsMap, float valOffset, int tableID, boolean pounds)
    {
        super();
        context = ctx;
        Resources res = context.getResources();
        unitLabel = res.getString(R.string.weight_units_mes);
        if (pounds) unitLabel = "lbs";
        this.pounds = pounds;
        zeroWeekLabel = res.getString(R.string.first_week);
        items = itemsMap;
        weightOffset = valOffset;
        tableIndex = tableID;
    }

    @Override
    public WeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return WeekViewHolder.createHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_week, parent, false));
    }

    /**
     * Builds every display string for one row and hands them to the holder together with the row's
     * selected and marked flags.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder itemHolder, int position)
    {
        float stmp, srgain, weight, itemWeight, gain, itemGain;
        String stmaxg, stming;
        boolean atEndOfBMITable = false;
        WeekViewHolder holder = (WeekViewHolder)itemHolder;
        WeightRecord item = (WeightRecord)items.get(position);
        int weekVal = item.getWeek();
        String weekN = String.valueOf(weekVal);
        weight = item.getWeight();
        // Pounds use the factor 2.2; for example, 60 kg shows as 132.0 lbs.
        itemWeight = pounds ? (float)(weight*2.2) : weight;
        String strtWeight = String.valueOf(Math.round(roundFactor*itemWeight)/roundFactor)+" "+unitLabel;
        String recMes = "";
        if (item.getDate() > 0)
          recMes = DateUtils.formatDateTime(context, item.getDate(), dateFlags);
        // Gain is computed in kilograms before any conversion; for example, 62.5 with an offset of
        // 60 gives 2.5, or 5.5 lbs.
        gain = weight - weightOffset;
        itemGain = pounds ? (float)(gain*2.2) : gain;
        String strtGain = String.valueOf(Math.round(roundFactor*itemGain)/roundFactor)+" "+unitLabel;
        // Weeks above 40 reuse the week-40 table entry, and the target then gets a leading " > ".
        if (weekVal > 40)
        {
          weekVal = 40;
          atEndOfBMITable = true;
        }
        // Table values are tenths of a kilogram, and -1 means no value, which leaves both the
        // range and the target as "-".
        int tableGain = PregnancyWeekFragment2.bmiTable[tableIndex][weekVal];
        stmaxg = "-";
        stming = "-";
        if (tableGain != -1)
        {
          // For example, 35 gives a recommended gain of 3.5 kg, and with an offset of 60 the
          // target becomes 63.5.
          srgain = tableGain/10.0f;
          float shownGain = pounds ? (float)(srgain*2.2) : srgain;
          stming = String.valueOf(Math.round(roundFactor*shownGain)/roundFactor)+" "+unitLabel;
          stmp = weightOffset+srgain;
          if (pounds)
            stmp = (float)(stmp*2.2);
          stmaxg = String.valueOf(Math.round(stmp*roundFactor)/roundFactor)+" "+unitLabel;
          if (atEndOfBMITable)
            stmaxg = " > "+stmaxg;
        }
        // A zero weight means nothing was recorded, so weight and gain show "-" while the table
        // columns stay.
        if (weight == 0)
        {
          strtGain = "-";
          strtWeight = "-";
        }
                
        // Week 0 overrides the rest: it gets its own label, shows the base weight as both weight
        // and target, and leaves gain and range blank.
        if (weekVal == 0)
        {
          stmp = pounds ? (float)(weightOffset*2.2) : weightOffset;
          stmaxg = String.valueOf(Math.round(roundFactor*stmp)/roundFactor)+" "+unitLabel;
          weekN = zeroWeekLabel;
          strtGain = "";
          stming = "";
          strtWeight = stmaxg;
        }
        boolean selected = ((WeightRecord)items.get(position)).selected;
        boolean circled = ((WeightRecord)items.get(position)).marked;
        System.out.println("itemWeight="+strtWeight+", itemGain="+strtGain+", stmp="+stmaxg+", srgain="+stming);
        holder.bindItem(clickListener, position, item, weekN, recMes,
                strtWeight, strtGain, stmaxg, stming, selected, circled);
    }

    @Override
    public int getItemCount()
    {
        // A null list reports zero rows.
        return (items == null) ? 0:items.size();
    }

    public WeightRecord getItem(int position)
    {
      return (WeightRecord) items.get(position);
    }

    public void setWeightOffset(float newValue)
    {
        weightOffset = newValue;
    }

    /**
     * Empties the shared list, drops the selection and redraws everything.
     */
    public void clearItems()
    {
        items.clear();
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Same as clearItems but sends no notification, so the caller must notify the adapter.
     */
    public void removeAll()
    {
      items.clear();
      selectedPosition = -1;
    }

    public void setClickListener(ItemClickListener listener)
    {
        clickListener = listener;
    }

    /**
     * Places the item at an explicit index and notifies only that insertion.
     */
    public void insertAt(WeightRecord item, int position)
    {
        items.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Expects weeks in descending order and returns the index used. The item goes before the first
     * entry, after one with week at least week, whose week is at most week. E.g. 7 into 10,8,5
     * lands at 2; if no entry has week at least week, at 0; if none after that matches, at the end.
     */
    public int insertSorted(int week, WeightRecord item)
    {
        int i, curWeek, ii = 0, passed = 0;
        boolean insNeed = false;
        for (i = 0; i < items.size(); i++)
        {
          curWeek = ((WeightRecord)items.get(i)).getWeek();
          // Only entries after the first one whose week is at least week are candidates, and
          // passed records that point; for example, inserting 7 into 10,8,5 sets passed at i=0 and
          // finds 7 >= 5 at i=2, giving 2.
          if (passed !=0)
          {
            if ((!insNeed) && (week >= curWeek))
            {
              ii = i;
              insNeed = true;
            }
          }
          if (week <= curWeek) passed = 1;
        }
        if ((passed != 0) && (!insNeed)) ii = items.size();
        System.out.println("add: position="+ii+", item: week="+item.getWeek()+", weight="+item.getWeight());
        items.add(ii, item);
        // An insert at or before the selected index shifts the selection by one so the same item
        // stays highlighted.
        if (selectedPosition >= ii) selectedPosition++;
        notifyItemInserted(ii);
        return ii;
    }

    /**
     * Clears the old item's selected flag, then selects pos unless it was already selected, in
     * which case the selection is removed; a negative pos only clears. Toggling 3 twice, for
     * example, selects it and then deselects it. Any exception, such as an index beyond the list,
     * is printed and the redraw is skipped.
     */
    public void toggleSelection(int pos)
    {
        try {
          if (selectedPosition >= 0)
            ((WeightRecord)items.get(selectedPosition)).selected = false;
          if (pos >= 0)
          {
            if (selectedPosition != pos)
            {
              ((WeightRecord)items.get(pos)).selected = true;
              selectedPosition = pos;
            }
            else selectedPosition = -1;
          }
          else selectedPosition = -1;
          notifyDataSetChanged();
        } catch (Exception e)
        {
          e.printStackTrace();
        }
    }

    /**
     * Removing the selected item clears the selection, and removing one before it moves the index
     * down by one.
     */
    public void removeItem(int position)
    {
        System.out.println("removeChild="+position);
        items.remove(position);
        if (selectedPosition == position) selectedPosition = -1;
        else if (selectedPosition > position) selectedPosition--;
        notifyItemRemoved(position);
    }

}

/*
 * Holds the six text views of a row_week row and fills them for either a WeightRecord or a
 * BellySizeItem. The row is light gray when selected, otherwise cyan when marked, otherwise white.
 * The holder sets itself as both the row's tag and its click listener, so a click reaches the
 * ItemClickListener with the row view, from whose tag the listener can get this holder and its
 * record.
 */
package ru.quavetia.pregnancy.wdata;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.bellysize.BellySizeItem;

	public final class WeekViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		private final View rowView;
		private final TextView weekText;
		private final TextView dateText;
		private final TextView weightText;
		private final TextView targetText;
		private final TextView gainText;
		private final TextView rangeText;
		private ItemClickListener clickListener;
		private int position;
		private WeightRecord item;
		private BellySizeItem bellyRecord;
		
		/**
		 * Private so that instances come only from createHolder, which looks up the views.
		 */
		private WeekViewHolder(View itemView, TextView week, TextView date, TextView wight,
		TextView tmax, TextView tgain, TextView rgain) 
		{
			super(itemView);
			rowView = itemView;
			weekText = week;
			dateText = date;
			weightText = wight;
			targetText = tmax;
			gainText = tgain;
			rangeText = rgain;
		}
		
		/**
		 * Finds the six TextViews by id once per inflated row so binding need not search again; a
		 * layout lacking one of the ids leaves that field null.
		 */
		public static WeekViewHolder createHolder(View view) 
		{
	      TextView week = (TextView) view.findViewById(R.id.week_str_id);
	      TextView date = (TextView) view.findViewById(R.id.row_date_id);
	      TextView wight = (TextView) view.findViewById(R.id.row_weight_id);
	      TextView tmax = (TextView) view.findViewById(R.id.tt_max_id);
	      TextView tgain = (TextView) view.findViewById(R.id.tt_gain_id);
	      TextView rgain = (TextView) view.findViewById(R.id.tt_recgain_id);
	      return new WeekViewHolder(view, week, date, wight, tmax, tgain, rgain);
		}
		
	    /**
	     * Runs on every reuse: the listener, position and record are replaced and all six texts
	     * are set, so no values from an earlier row remain. The background is set in every branch,
	     * so a recycled row also loses an earlier highlight.
	     */
	    public void bindItem(ItemClickListener cl, int pos, WeightRecord item, CharSequence w, CharSequence d, 
	                         CharSequence wt, CharSequence gain,
	    		             CharSequence target, CharSequence rgain, boolean selected, boolean marked) 
		{
	        clickListener = cl;
	        position = pos;
	        this.item = item;
	        rowView.setTag(this);
	        rowView.setOnClickListener(this);
	        weekText.setText(w);
	        dateText.setText(d);
	        weightText.setText(wt);
	        targetText.setText(target);
	        gainText.setText(gain);
	        rangeText.setText(rgain);
	        if (selected)
	          rowView.setBackgroundColor(Color.LTGRAY);
	        else
	          if (marked)   
                rowView.setBackgroundColor(Color.CYAN);
              else
            	rowView.setBackgroundColor(Color.WHITE);
	      }
		
	    /**
	     * Binds the same way as bindItem, but stores the record in bellyRecord, which
	     * getBellyRecord returns.
	     */
	    public void bindBellySize(ItemClickListener cl, int pos, BellySizeItem record, 
	        CharSequence w, CharSequence d, CharSequence wt, CharSequence gain,
	        CharSequence target, CharSequence rgain, boolean selected, boolean marked) 
		{
	        clickListener = cl;
	        position = pos;
	        bellyRecord = record;
	        rowView.setTag(this);
	        rowView.setOnClickListener(this);
	        weekText.setText(w);
	        dateText.setText(d);
	        weightText.setText(wt);
	        targetText.setText(target);
	        gainText.setText(gain);
	        rangeText.setText(rgain);
	        if (selected)
	          rowView.setBackgroundColor(Color.LTGRAY);
	        else
	          if (marked)   
                rowView.setBackgroundColor(Color.CYAN);
              else
            	rowView.setBackgroundColor(Color.WHITE);
	      }
		
		/**
		 * Forwards the clicked row view, so a bind must have supplied a non-null listener before
		 * any click.
		 */
		@Override
		public void onClick(View view) 
		{
			clickListener.clickItem(view);
  	    }

		/**
		 * Returns the record from the last bindItem, or null until bindItem has run.
		 */
		public WeightRecord getItem()
		{
		  return item;		    
		}
		
		public BellySizeItem getBellyRecord()
		{
		  return bellyRecord;		    
		}
		
	}

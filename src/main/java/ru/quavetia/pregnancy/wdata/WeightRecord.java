/*
 * Holds one weight entry: its database id, week, date in milliseconds and weight. The list adapter
 * reads its selected and marked flags to pick each row's background, and toggleSelection changes
 * the selected flag.
 */
package ru.quavetia.pregnancy.wdata;

public final class WeightRecord 
{
	  private long recordId;
	  private long date;
	  private float weight;
	  private int week;
	  boolean selected, marked;
	  
	  public WeightRecord (long logId, int idweek, long itemDate, float weightVal, boolean isMarked)
	  {
		recordId = logId;
		date = itemDate;
		week = idweek;
		weight = weightVal;
		marked = isMarked;
	  }

	  public long getRecordId()
	  {
	    return recordId;
	  }

	  /**
	   * Leaves the selected and marked flags unchanged.
	   */
	  public void update(long logId, int idweek, long itemDate, float weightVal)
	  {
	    recordId = logId;
	    date = itemDate;
	    week = idweek;
	    weight = weightVal;
	  }

	  public long getDate()
	  {
	    return date;
	  }

	  public int getWeek()
	  {
	    return week;
	  }

	  public float getWeight()
	  {
	    return weight;
	  }
}

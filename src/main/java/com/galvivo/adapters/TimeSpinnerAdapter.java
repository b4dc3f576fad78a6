/*
 * Backs a spinner for picking a time period: eight fixed modes, keyed 0 to 7 in three maps of
 * titles, summaries and icons, fill the dropdown, while the closed spinner shows only the
 * description of the chosen mode. setPeriod picks a mode, rebuilding the summaries when a_2.today
 * has moved, and derives currentRange and description from startDate and endDate. shiftRange steps
 * a range one unit back or forward for a mode and stores it in startDate and endDate, so the next
 * setPeriod describes the shifted range.
 */
package com.galvivo.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import android.support.design.b.a_2;
import com.galvivo.R;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Pair;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class TimeSpinnerAdapter extends ArrayAdapter implements SpinnerAdapter  {
	private static ErrorLogger	LOG							= a_2.crashLogger.getLogger( TimeSpinnerAdapter.class.getSimpleName() );

    /**
     * Holds the value of a_2.today from when the summaries were last built. setPeriod rebuilds them
     * when it differs.
     */
    private         CalendarDate        baseDate;
    /**
     * Holds every observer: register, unregister and notifyDataSetChanged are overridden to use
     * this instead of the list kept by ArrayAdapter.
     */
    private final DataSetObservable observable = new DataSetObservable();
  	/**
  	 * Titles keyed by spinner position; its size is the item count.
  	 */
  	@SuppressLint("UseSparseArrays")                                       
  private HashMap<Integer, String> 	titles 		= new HashMap<Integer, String>(8);											
  	@SuppressLint("UseSparseArrays")
  private HashMap<Integer, String> 	summaries 	= new HashMap<Integer, String>(8);
  private HashMap<Integer, Integer> icons 		= new HashMap<Integer, Integer>(8);

  /**
   * The range last stored by shiftRange; updateDescription derives every dated mode from these
   * two.
   */
  private CalendarDate startDate = new CalendarDate();
  private CalendarDate endDate = new CalendarDate();

  /**
   * Text shown in the closed spinner for the current mode.
   */
  private String description;
  /**
   * Set by updateDescription and shiftRange and returned by getCurrentRange; non-null once the
   * constructor has run.
   */
  private Pair<CalendarDate, CalendarDate> currentRange;

  public TimeSpinnerAdapter(Context context) {
    super(context, android.R.layout.simple_spinner_item, new ArrayList());
    // Runs after the field initializers, so the maps and observable exist when initPeriods fills
    // them and notifies.
    initPeriods();
  }

  @Override
  public View getDropDownView(int position, View view, ViewGroup parent) {
    // A passed-in view is reused as is; only a null view is inflated.
    if (view == null) {
      view = a_2.layoutInflater.inflate( R.layout.main_stats_time, parent, false);
    }

    ImageView image = (ImageView) view.findViewById(R.id.timeImage);
    // Unboxing throws NullPointerException for a position with no icon entry; initPeriods fills 0
    // to 7.
    image.setImageResource(((Integer) this.icons.get(Integer.valueOf(position))).intValue());

    TextView labelSub = (TextView) view.findViewById(R.id.timeLengthDesc);
    labelSub.setText((CharSequence) this.summaries.get(Integer.valueOf(position)));

    TextView label = (TextView) view.findViewById(R.id.timeLength);
    label.setText((CharSequence) this.titles.get(Integer.valueOf(position)));
    return view;
  }

  @Override
  public void registerDataSetObserver(DataSetObserver observer) {
    this.observable.registerObserver(observer);
  }

  @Override
  public void unregisterDataSetObserver(DataSetObserver observer) {
    this.observable.unregisterObserver(observer);
  }

  /**
   * After construction titles holds 8 entries, so the count is 8; the empty list handed to
   * ArrayAdapter plays no part.
   */
  @Override
  public int getCount() {
    if (titles == null) {
      return 0;
    }
    return titles.size();
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {

	  new StringBuilder( " " ).append( description );
	  
	  if ( view == null ) {
	      view = a_2.layoutInflater.inflate( R.layout.main_stats_time, parent, false );
	  }
	    
    ImageView image = (ImageView) view.findViewById(R.id.timeImage);
    image.setImageResource(this.icons.get(Integer.valueOf(position)).intValue());

    TextView labelSub = (TextView) view.findViewById(R.id.timeLengthDesc);
    // The closed spinner hides the summary and shows the current description instead of the
    // position's title.
    labelSub.setVisibility(View.GONE);

    TextView label = (TextView) view.findViewById(R.id.timeLength);
    label.setText( description );
    
    
    label.setBackgroundResource( R.drawable.gradient_spinner_grey_noline ); 
    
    new StringBuilder( "currentDateDescription = " ).append( description );
    return view;
  }

  private void initPeriods() {
    // Recorded so setPeriod can tell when a_2.today has changed since this build.
    baseDate = new CalendarDate(a_2.today);
    String dayDesc = TimeFormat.formatDay(a_2.today.toDate());
    titles.put(0, "Day");
    summaries.put(0, dayDesc);
    icons.put(0, R.drawable.period_day);


    
    // Week, work week and week-end summaries all come from one week range: if it runs from the 3rd
    // to the 9th, work week spans the 3rd to the 7th (end minus two) and week-end the 8th to the
    // 9th (end minus one to end).
    Pair weekRange = new Pair(a_2.today.startOfWeek(), a_2.today.endOfWeek());
    String weekDesc = TimeFormat.formatDay(((CalendarDate)weekRange.first).toDate()) + " - " + TimeFormat.formatDay(((CalendarDate)weekRange.second).toDate());
    
    titles.put(1, "Week");
    summaries.put(1, weekDesc);
    icons.put(1, R.drawable.period_week);
    
 // Work Week period
    String workWeekDesc = TimeFormat.formatDay(((CalendarDate)weekRange.first).toDate()) + " - " + TimeFormat.formatDay(((CalendarDate)weekRange.second).minusDays(2).toDate());
    titles.put(2, "Work week");
    summaries.put(2, workWeekDesc);
    icons.put(2, R.drawable.period_workweek);
 // Weekend period
    String weekendDesc = TimeFormat.formatDay(((CalendarDate)weekRange.second).minusDays(1).toDate()) + " - " + TimeFormat.formatDay(((CalendarDate)weekRange.second).toDate());
    titles.put(3, "Week-end");
    summaries.put(3, weekendDesc);
    icons.put(3, R.drawable.period_weekend);
    
    // The month summary is only the month name, and the year summary only the year number.
    Pair monthRange = monthRange(a_2.today);
    String monthDesc = monthName(((CalendarDate)monthRange.first).month);
    titles.put(4, "Month");
    summaries.put(4, monthDesc);
    icons.put(4, R.drawable.period_month);

    Pair yearRange = yearRange(a_2.today);
    String yearDesc = Integer.toString(((CalendarDate)yearRange.first).year);
    titles.put(5, "Year");
    summaries.put(5, yearDesc);
    icons.put(5, R.drawable.period_year);
    
    // All history and Custom have empty summaries, so their dropdown rows show only a title.
    titles.put(6, "All history");
    summaries.put(6, "");
    icons.put(6, R.drawable.period_infinity);
    
    titles.put(7, "Custom");
    summaries.put(7, "");
    icons.put(7, R.drawable.period_unknown);
    
    // Every rebuild resets the description to Day mode from startDate; setPeriod then replaces it
    // with the requested mode.
    updateDescription(0);
    notifyDataSetChanged();
  }

  private void updateDescription(final int current) {
	  "updateCurrentDateDescription ".concat( Integer.toString( current ) );
	  
	  
	    
	  // Day mode keeps startDate and endDate as the range but formats only the start, with
	  // formatDate rather than the formatDay used for summaries.
	  if (current == 0) {
	      currentRange = new Pair( startDate, endDate );
	      description = TimeFormat.formatDate(currentRange.first.toDate());
	    } else if (current == 1) {
	      // The month name comes from endDate, while the day numbers come from the week of
	      // startDate.
	      int month = endDate.month;

	      currentRange = new Pair(startDate.startOfWeek(), workWeekStart(startDate) );
	      // For a week starting on the 3rd: week spans 3 to 9, work week 3 to 7, and week-end 8
	      // to 9. Only day numbers and one month name are shown.
	      description = currentRange.first.day + "-" + currentRange.second.day + " " + monthName(month);
	    } else if (current == 2) {
	        int month = endDate.month;

	        // WeekDays
	        currentRange = new Pair(startDate.startOfWeek(),  weekStart(startDate).minusDays(1) );
	        description = currentRange.first.day + "-" + currentRange.second.day + " " + monthName(month);
	       
	      } else if (current == 3) {
	        int month = endDate.month;

	        // WeekEnd
	        currentRange = new Pair(weekStart(startDate),  workWeekStart(startDate) );
	        description = currentRange.first.day + "-" + currentRange.second.day + " " + monthName(month);
	        
	      } else if (current == 4) {
	      // Month and year widen startDate to its whole month or year; endDate is not read.
	      currentRange = new Pair(startDate.startOfMonth(), startDate.endOfMonth());
	      description = monthName(startDate.month);
	    } else if (current == 5) {
	      currentRange = new Pair(startDate.startOfYear(), startDate.endOfYear());
	      description = Integer.toString(startDate.year);
	    }else if (current == 6) {
		      // All history is the 9999 days ending at a_2.today, roughly 27 years.
		      currentRange = new Pair( a_2.today.minusDays(9999), a_2.today );
		      description =  titles.get(current) ;
		      
		      
		    }else if (current == 7) {
		      description =  titles.get(current);
		      // Custom starts as a one-day range at a_2.today.
		      currentRange = new Pair( a_2.today, a_2.today );
		      
		      
		    }else{
		    	" currentMod does not equal an expected value, current value is : ".concat( Integer.toString( current ) ).concat( "\"" );
		    }

  
   new StringBuilder( "updateCurrentDateDescription > " ).append( description );
  }

  public final void setPeriod(int currentMod)
  {
    // Summaries are rebuilt first when a_2.today has moved since the last build. After that the
    // description is switched and observers are notified.
    if (!CalendarDate.areEqual(baseDate, a_2.today)) initPeriods();
    // A mode outside 0 to 7 reaches the last branch of updateDescription, which leaves description
    // and currentRange as they were.
    updateDescription(currentMod);
    notifyDataSetChanged();
  }

  private static String monthName(int month) {
    // Locale.US gives English names on any device. getMonths returns 13 entries with January at 0
    // and an empty last one, so month is used as a zero-based index.
    DateFormatSymbols symbols = new DateFormatSymbols(Locale.US);
    String[] months = symbols.getMonths();
    return months[month];
  }
  @Override
  public void notifyDataSetChanged() {
    observable.notifyChanged();
  }

  private static Pair<CalendarDate, CalendarDate> monthRange(CalendarDate date) {
    return new Pair(date.startOfMonth(), date.endOfMonth());
  }

  private static Pair<CalendarDate, CalendarDate> yearRange(CalendarDate date) {
    return new Pair(date.startOfYear(), date.endOfYear());
  }

	/**
	 * Five days after startOfWeek; updateDescription takes it as the first week-end day and, one
	 * day earlier, as the last work day. For a week starting on the 3rd it gives the 8th.
	 */
	private static CalendarDate weekStart(CalendarDate date){
		return date.startOfWeek().plusDays(5);
	}

	/**
	 * One day after weekStart, for example the 9th; it ends both the week and the week-end ranges.
	 */
	private CalendarDate workWeekStart(CalendarDate date){
		return weekStart(date).plusDays(1);
	}

	private CalendarDate weekendStart(CalendarDate date){
		return workWeekStart(date).plusDays(1);
	}
  
  public final Pair<CalendarDate, CalendarDate> getCurrentRange() {
    return currentRange;
  }

/**
 * dayStart and dayEnd are overwritten through copyFrom, stored as currentRange and in startDate
 * and endDate, and returned as a new Pair. The description is not changed here; it follows only
 * when setPeriod runs.
 */
public final Pair<CalendarDate, CalendarDate> shiftRange(boolean goPrevious, int currentMod, CalendarDate dayStart, CalendarDate dayEnd) {
 
	  Integer direction;
	  
	  if (goPrevious) {
	      direction = -1;
	    } else {
	      direction = 1;
	    }
	  
	  // Day mode moves both ends one day and the three week modes move them seven days, so
	  // stepping forward from the 3rd–9th gives the 10th–16th. Modes 6, 7 and any other value
	  // leave both dates unshifted but still store them.
	  if (currentMod == 0) {
		      dayStart.copyFrom(dayStart.plusDays(direction.intValue()));
		      dayEnd.copyFrom(dayEnd.plusDays(direction.intValue()));
		      
		    } else if (currentMod == 1 || currentMod == 2 || currentMod == 3) {
		    	dayStart.copyFrom(dayStart.plusDays(direction.intValue() * 7));
		        dayEnd.copyFrom(dayEnd.plusDays(direction.intValue() * 7));
		        
		    } else if (currentMod == 4) {
		    	// Month and year modes shift dayStart by one month or year and take that whole
		    	// month or year, so the old dayEnd is ignored and a partial range widens.
		    	Pair range = monthRange(dayStart.plusMonths(direction.intValue()));
		      dayStart.copyFrom((CalendarDate)range.first);
		      dayEnd.copyFrom((CalendarDate)range.second);
		    }else if (currentMod == 5) {
		    	Pair range = yearRange(dayStart.plusYears(direction.intValue()));
			      dayStart.copyFrom((CalendarDate)range.first);
			      dayEnd.copyFrom((CalendarDate)range.second);
			    }
		  
		        
	      "dayStart = ".concat( Integer.toString( dayStart.toInt() ).concat(" / dayEnd = ").concat( Integer.toString( dayEnd.toInt() ) ) ) ;
	      
	      
	    currentRange = new Pair(dayStart, dayEnd);
	    
	    startDate.copyFrom(dayStart);
	     endDate.copyFrom( dayEnd );
	     
	     "dayStart = ".concat( Integer.toString( startDate.toInt() ).concat(" / dayEnd = ").concat( Integer.toString( endDate.toInt() ) ) );
		      
	    return new Pair( dayStart, dayEnd );
	  }

	/**
	 * Every position yields a single space; rows are drawn from the maps, not from items.
	 */
	@Override
	public Object getItem(int position) {
		return " ";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
        return false; 
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}

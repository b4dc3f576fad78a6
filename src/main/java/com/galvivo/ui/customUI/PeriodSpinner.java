/*
 * Selects the entry in a PeriodSpinnerAdapter that matches a StatsList's period. showPeriod builds
 * the adapter on first use and loads it with the stats. It then looks for an entry whose type
 * equals periodMode and whose start and end equal the stats' range, and falls back to any entry of
 * that type. getPeriodAt reads from the same periodStats map.
 */
package com.galvivo.ui.customUI;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;

import com.galvivo.adapters.PeriodSpinnerAdapter;
import com.galvivo.display.StatsList;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.PlaceTransition;
import com.galvivo.ui.ActivityIconManager;

import java.util.Iterator;

public class PeriodSpinner extends AppCompatSpinner {

    private PeriodSpinnerAdapter periodAdapter;
    
	public PeriodSpinner(Context context) {
		super(context);
	}

    public PeriodSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PeriodSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void showPeriod(StatsList stats) {
    	if (periodAdapter == null) {
    		periodAdapter = new PeriodSpinnerAdapter(getContext());
    		setAdapter(periodAdapter);
    		// The drop-down is as wide as the screen minus dp56.
    		setDropDownWidth(ActivityIconManager.getScreenWidth((Activity) null) - ActivityIconManager.dp56);
    	}
    	periodAdapter.setPeriod(stats);
    	boolean found = false;

        Iterator<Integer> periodAdapterKeyIterator = periodAdapter.periodStats.keySet().iterator();
        while (periodAdapterKeyIterator.hasNext()) {
            Integer key = periodAdapterKeyIterator.next();
        	final PlaceTransition p1 = periodAdapter.periodStats.get(key);
        	
    		if (p1 != null && p1.type == stats.periodMode) {
    			if (CalendarDate.areEqual(stats.startRange, p1.startPlace) && CalendarDate.areEqual(stats.endRange, p1.endPlace)) {
    				found = true;
    				// The loop does not stop, so when several entries match exactly, the last one
    				// in iteration order stays selected.
    				setSelection(key);
    			}
    		}
    	}
    	// With no exact match, the last entry of the same type is selected; if no entry has that
    	// type, the selection is left as it was.
    	if (!found) {
            periodAdapterKeyIterator = periodAdapter.periodStats.keySet().iterator();
            while (periodAdapterKeyIterator.hasNext()) {
                Integer key = periodAdapterKeyIterator.next();
                final PlaceTransition p1 = periodAdapter.periodStats.get(key);
    			if (p1 != null && p1.type == stats.periodMode) {
    				setSelection(key);
    			}
    		}
    	}
    }

	public final PlaceTransition getPeriodAt(int position) {
		// Returns null for a position with no entry.
		return periodAdapter.periodStats.get(position);
	}

}

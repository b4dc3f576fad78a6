package com.galvivo.adapters;

import android.widget.Filter;

import com.galvivo.logging2.StringMathUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Rebuilds adapter.visibleGroups from adapter.allGroups. The search text is matched against place
 * names and room notes.
 */
final class PlaceFilter extends Filter {
  private MyPlacesAdapter adapter;

  PlaceFilter(MyPlacesAdapter adapter) {
    this.adapter = adapter;
  }
  @Override
  protected final FilterResults performFiltering(CharSequence constraint)
  {
	  
	   CharSequence filterPlaceName = StringMathUtil.normalizeForSearch(constraint.toString());
		  

      // visibleGroups is rebuilt from scratch on every run.
      List<PlaceGroup> groups = new ArrayList<PlaceGroup>();
      FilterResults results = new FilterResults();
      if (((filterPlaceName != null) ) && (filterPlaceName.toString().length() > 0))
      {
        // Both sides are lower-cased, so matching ignores case. The place side uses normalizeName.
        CharSequence filterText = filterPlaceName.toString().toLowerCase();
        Iterator<PlaceGroup> i$ = adapter.allGroups.iterator();
        while (i$.hasNext()){
          PlaceGroup place= (PlaceGroup)i$.next();
          // A place whose name matches is shown with all its rooms, and its rooms are not searched
          // separately.
          if (place.place.normalizeName.toLowerCase().contains(filterText)){
        	  groups.add(place);  
          }else{
        	  
        	//search rooms included into place 
        	for (Iterator<RoomItem> itr = place.rooms.iterator(); itr.hasNext();) {
        	//if found add only concerned room to root visibleGroup
        		RoomItem room= (RoomItem)itr.next();
        		// Rooms match on their note text, which is held in duration, not on their name.
        		// Only matching rooms go under the place.
        		if (room.duration.toLowerCase().contains(filterText.toString()))
        		{
        			//if root visibleGroups non empty
        			if (groups != null  && groups.size() > 0){
        				//Check if place already exists into root visibleGroups add only room in this group
        				boolean placeFound = false;
        				for (Iterator<PlaceGroup> itr2 = groups.iterator(); itr2.hasNext();) {
        					PlaceGroup visibleGroup  = (PlaceGroup)itr2.next(); 
        					// Groups are joined by place id, so several matching rooms of one
        					// place end up in a single group.
        					if ( visibleGroup.place.id == place.place.id ){
        						visibleGroup.rooms.add(room);
        						placeFound = true;
        					}
        				}
        				if (placeFound) {
        					continue;
        				}
        			}
        			//place not listed yet: add current place plus current room
        			PlaceGroup visibleGroup = new PlaceGroup(place.place);
        			visibleGroup.rooms.add(room);
        			groups.add(visibleGroup);
                }
        		
        	}
        	  
          }
        }
        adapter.filtering = true;
      }else { // empty filter: show all places
    	  groups.addAll(adapter.allGroups);
    	  adapter.filtering = false;
    	 
      }
      

      // values holds a new list; visibleGroups is refilled from it in publishResults.
      results.count = groups.size();
      results.values = groups;

    
    return results;
  }
  @Override
  protected final void publishResults(CharSequence constraint, FilterResults results)
  {
    if (results != null )
    {
        adapter.visibleGroups.clear();
        adapter.visibleGroups.addAll((List<PlaceGroup>) results.values);

        // A search expands every shown group so matching rooms are visible. Clearing the search
        // collapses them all.
        if (adapter.filtering) { // expand all
          for (int i = 0; i < adapter.visibleGroups.size(); i++) {
            adapter.expandableList.expandGroup(i);
          }
          adapter.notifyDataSetChanged();
        } else { // collapse all
          for (int i = 0; i < adapter.visibleGroups.size(); i++) {
            adapter.expandableList.collapseGroup(i);
          }
          adapter.notifyDataSetChanged();
        }
      
    }
  }
}

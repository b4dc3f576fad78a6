/*
 * Orders place groups for the list: home or work places come first and compare equal to each
 * other, and all other places sort by name with case-sensitive String.compareTo.
 */
package com.galvivo.adapters;

import java.util.Comparator;

final class PlaceGroupComparator implements Comparator {
  PlaceGroupComparator(MyPlacesAdapter adapter) {}

  @Override
  public final int compare(Object o1, Object o2) {
	    PlaceGroup t1 = (PlaceGroup) o1;
	    PlaceGroup t2 = (PlaceGroup) o2;
	    
	    
	    boolean p1 = t1.place.isHome() || t1.place.isWork()  ;
	    boolean p2 = t2.place.isHome() || t2.place.isWork()  ;
	    
	    if( p1 && p2 ) {
	    	return 0;
	    }else if ( p1 ){
  			return -1;
	    }else if ( p2 ){
	  		return 1;
	    }
	    
	    return t1.place.name.compareTo(t2.place.name);
	  }  

}

/*
 * Feeds an animated expandable list with places as groups and their rooms as children. At
 * construction each place from PlaceStore is wrapped in a PlaceGroup, given RoomItems from
 * RoomCache, sorted, and copied into visibleGroups, which every position lookup reads. PlaceFilter
 * later refills visibleGroups from allGroups and sets filtering. Clicks on a place or room title
 * go to PlaceClickListener or RoomClickListener, which start activities through the stored
 * activity.
 */
package com.galvivo.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.design.b.a_2;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.RoomCache;
import com.galvivo.model.Place;
import com.galvivo.ui.customUI.AnimatedExpandableListAdapter;
import com.galvivo.ui.customUI.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.Collections;

public class MyPlacesAdapter extends AnimatedExpandableListAdapter implements Filterable {
	private LayoutInflater inflater;
	AnimatedExpandableListView expandableList;

	/**
	 * Used by the click listeners as the context for starting PlaceActivity and RoomActivity.
	 */
	Activity activity;
	private ArrayList<Place> places;

	/**
	 * The groups shown, in display order; every group and child position in this adapter indexes
	 * this list, which PlaceFilter clears and refills.
	 */
	ArrayList<PlaceGroup> visibleGroups = new ArrayList<PlaceGroup>();
	private Filter filter;
	/**
	 * The full sorted list, built once in loadGroups; PlaceFilter reads it as the source for every
	 * search.
	 */
	ArrayList<PlaceGroup> allGroups = new ArrayList<PlaceGroup>();

	/**
	 * Set by PlaceFilter: true after a non-empty search, false after an empty one.
	 */
	boolean filtering = false;
	
	public MyPlacesAdapter(Context context, Activity activity,
			AnimatedExpandableListView expandableList) {
		MyPlacesAdapter.class.getName();
		this.places = PlaceStore.getAllPlaces();
		this.activity = activity;
		this.expandableList = expandableList;
		inflater = LayoutInflater.from(context);
		// loadGroups must run first so visibleGroups starts as the complete sorted list; both
		// lists then hold the same PlaceGroup objects.
		loadGroups();
		visibleGroups.addAll(allGroups);

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getRoom(groupPosition, childPosition);
	}
	


	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		return getGroupState(groupPosition);
	}

	@Override
	public int getGroupCount() {
			return visibleGroups.size();
		

	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		PlaceGroup place =   getGroupState(groupPosition);
		View v;
		GroupViewHolder viewHolder;

		// A view is inflated whenever convertView is null or carries no tag; only a tagged view is
		// reused with its holder.
		if (convertView == null || convertView.getTag() == null) { // create new
																	// View if
																	// convertView
																	// is null
																	// or
																	// unusable
			viewHolder = new GroupViewHolder();
			v = inflater.inflate(R.layout.item_place_myplaces, parent, false);
			viewHolder.title = (TextView) v.findViewById(R.id.tv_place_title);
			viewHolder.expandIcon = (ImageView) v.findViewById(R.id.row_icon_place_expend);
			viewHolder.indicatorIcon = (ImageView) v.findViewById(R.id.row_icon_place_indicator);

		} else { // recycle convertView
			v = convertView;
			viewHolder = (GroupViewHolder) v.getTag();
		}
		
		
	    // An empty name shows as Unknown; others are shown upper-cased.
	    if (place.place.name.isEmpty()){
	    	viewHolder.title.setText( "Unknown" );
	    }else{
	    	viewHolder.title.setText(  place.place.name.toUpperCase() );
	    }
	    
	    
	    viewHolder.title.setTextColor(Color.GRAY);
    	viewHolder.expandIcon.setColorFilter(Color.GRAY);
	    	// Expanded with rooms gives an up triangle and a cyan title, collapsed with rooms a
	    	// down triangle, and a group with no rooms the remove icon either way with a gray
	    	// title.
	    	if (isExpanded){
	    		if( place.rooms.size() > 0 ){
	    			viewHolder.expandIcon.setImageDrawable(  ContextCompat.getDrawable(a_2.appContext, R.drawable.triangle_up ) );
	    			
	    			viewHolder.title.setTextColor(Color.CYAN);
	        		
	    		}else{
		    		        viewHolder.expandIcon.setImageDrawable(  ContextCompat.getDrawable(a_2.appContext, R.drawable.ic_remove_grey_600_18dp ) );
	    		        
	    		        viewHolder.title.setTextColor(Color.GRAY);
		    	}
	    		

	        }else{
	        	if( place.rooms.size() > 0 ){
		    		viewHolder.expandIcon.setImageDrawable(  ContextCompat.getDrawable(a_2.appContext, R.drawable.triangle_down ) );
	        	}else{
		    		viewHolder.expandIcon.setImageDrawable(  ContextCompat.getDrawable(a_2.appContext, R.drawable.ic_remove_grey_600_18dp ) );
	        	}
	        	
	        	
	        	viewHolder.title.setTextColor(Color.GRAY);
	    	
	    }
		
		// A new listener is attached on every bind, so a reused row always opens the group it
		// currently shows.
		viewHolder.title.setOnClickListener( new PlaceClickListener( this, place) );
		
		
		
		// Home is checked before work, so a place reporting both shows the home icon; GONE removes
		// the icon from the layout.
		if (place.place.isHome()){
			viewHolder.indicatorIcon.setVisibility(View.VISIBLE);
			viewHolder.indicatorIcon.setImageResource( R.drawable.activity_home);
		}else if (place.place.isWork()){
			viewHolder.indicatorIcon.setVisibility(View.VISIBLE);
			viewHolder.indicatorIcon.setImageResource( R.drawable.activity_work);
		}else {
			viewHolder.indicatorIcon.setVisibility(View.GONE);
		}

		return v;

	}

	@Override
	public final View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
	    
	    
	    RoomItem room = getRoom(groupPosition, childPosition);
	    RoomViewHolder viewHolder;

	    if (convertView == null || convertView.getTag() == null){ //create new View if convertView is null or unusable
	    	
	    	viewHolder = new RoomViewHolder();
	    	
	    	convertView = inflater.inflate(R.layout.item_room_myplaces, parent, false);
	    	

	        viewHolder.title = (TextView) convertView.findViewById(R.id.tv_room_title);
	        
	        
	        
	       
	    }else{ //recycle convertView
	        viewHolder = (RoomViewHolder) convertView.getTag();
	    }

	    viewHolder.title.setText(room.name);

	    viewHolder.title.setTextColor(Color.GRAY);
	    
	  
	    	// The listener keeps groupPosition rather than the group and resolves the place name
	    	// from visibleGroups when clicked.
	    	viewHolder.title.setOnClickListener( new RoomClickListener( this, groupPosition, room) );
	    
	    return convertView;
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		// Counts rooms of the visible group, so after filtering it counts only the rooms
		// PlaceFilter kept for that group.
		return visibleGroups.get(groupPosition).rooms.size();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	  public final PlaceGroup getGroupState(int groupPosition) {
		    return visibleGroups.get(groupPosition);
		  }

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	

	  private RoomItem getRoom(int groupPosition, int childPosition) {
		    return visibleGroups.get(groupPosition).rooms.get(childPosition);
	  }
	  
	private void loadGroups() {
        for (Place place : this.places) {
                PlaceGroup group = new PlaceGroup(place);
                allGroups.add(group);
        }
        
        
         
        // Rooms are added in a second pass over allGroups; each name from RoomCache becomes a
        // RoomItem whose id is looked up again by place id and room name.
        for (int i = 0 ; i < allGroups.size(); i++){
		        for (String room : RoomCache.getRoomNames(allGroups.get(i).place.id, false)) {
		        	RoomItem item = new RoomItem(room, RoomCache.findRoomId(allGroups.get(i).place.id, room));
		        	
		        	allGroups.get(i).rooms.add(item);
	        	}
        }
        
        
        
        // Sorting after rooms are attached keeps each group's rooms with it. Collections.sort is
        // stable, so home and work places, which compare equal, keep their PlaceStore order.
        Collections.sort(allGroups, new PlaceGroupComparator(this) );
        
	}

	@Override
	public Filter getFilter() {
		// Created on first request and reused, so every caller shares one PlaceFilter.
		if (filter == null) {
			filter = new PlaceFilter(this);
		}
		return filter;
	}


}

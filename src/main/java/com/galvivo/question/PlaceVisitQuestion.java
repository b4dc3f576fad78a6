/*
 * Priority-11 question asking whether the user is at one stored place. It stays eligible while
 * that place is the tracker's current place and has type 5, the current timeslot needs no
 * recalculation, and the tutorial is over. shouldHide is the negation, so showNext hides it as
 * soon as any condition fails. A yes answer sets the place to type 6, which ends eligibility.
 */
package com.galvivo.question;

import com.galvivo.data.PlaceStore;
import com.galvivo.location.PlaceTracker;
import com.galvivo.logging2.Tutorial;
import com.galvivo.model.Place;
import com.galvivo.model.TimeSlot;
import com.galvivo.service2.TimeslotHistory;

public final class PlaceVisitQuestion extends Question {


	private long placeId;
	
	public PlaceVisitQuestion(long placeId) {
		this.displayed = false;
		this.lastDisplayCheck = 0;
		this.lastHideCheck = 0;
		this.priority = 11;
		this.placeId = placeId;
	}
	
	public final long getPlaceId () {
		return placeId;
	}
	
	@Override
	public final boolean shouldDisplay() {
		Place currentPlace = PlaceStore.getPlace(PlaceTracker.currentPlaceId);
		TimeSlot currentTimeslot = TimeslotHistory.current;

		boolean q = (currentPlace != null) && (currentPlace.type==5) && 
				(currentPlace.id == this.placeId) && 
				(currentTimeslot.needsRecalc == false) && Tutorial.isStatusOver();
		return q;
	}
	@Override
	public final boolean shouldHide() {
		return !shouldDisplay();
	}

	@Override
	public final boolean display(QuestionView qdi) {
		if (qdi != null) {
			String q = PlaceStore.getPlaceName(placeId);
			// Names of 40 or more characters keep their first 39 and gain "...", so a 50-character
			// name becomes 42 characters; a 39-character name is kept whole.
			if (q.length() >= 40) {
				q = q.substring(0, 39).concat("...");
			}
			q = "Are you at " + q + "?";
			displayed = qdi.confirmPlace(q) || displayed;			
			return displayed;				
		}		
		return false;
	}

	@Override
	public final boolean hide(QuestionView qdi) {
		if (qdi != null){			
			displayed = !qdi.isShowing() && displayed;
			return !displayed;
		}
		return false;
	}
	
    @Override
	public final void onNo() {
		// Reaches the view through android.support.design.b.a_2.questionManager rather than
		// through a parameter.
		android.support.design.b.a_2.questionManager.getView().accept();
	}

    @Override
	public final void onYes() {
		PlaceStore.setPlaceType(placeId, 6);
	}

    @Override
	public final void onIgnore() {
	}

}

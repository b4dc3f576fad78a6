/*
 * Priority-10 question asking whether to save the current place as home or work. shouldDisplay
 * combines the tracker's current place with PlacePredictor's guesses and its pending-question
 * flag. shouldHide is the negation, so showNext pulls the prompt once those conditions lapse.
 * display picks the wording from whichever guess is still unconfirmed. The answer handlers report
 * the result to PlacePredictor and clear the pending question on every path except onYes for a
 * place missing from the store.
 */
package com.galvivo.question;

import com.galvivo.data.PlaceStore;
import com.galvivo.location.PlaceTracker;
import com.galvivo.logging.LogCategories;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.Place;
import com.galvivo.model.util.PlacePredictor;

public final class WorkHomeQuestion extends Question {

	private long placeId = 0;
	
	public WorkHomeQuestion(long placeId) {
		this.displayed = false;
		this.lastDisplayCheck = 0;
		this.lastHideCheck = 0;
		this.priority = 10;
		this.placeId = placeId;
	}
	
	public final long getPlaceId() {
		return this.placeId;
	}
	
	@Override
	public final boolean shouldDisplay() {
		Place currentPlace = PlaceStore.getPlace(PlaceTracker.currentPlaceId);
		
		int minuteOfDay = TimeFormat.minuteOfDay(System.currentTimeMillis(),
					android.support.design.b.a_2.zoneOffset);
				// At the guessed work place between 19:00 and 07:00 the question stays hidden.
				// Minute 1150 (19:10) or 400 (06:40) hides it, while exactly 1140 (19:00) or 420
				// (07:00) does not.
				if (currentPlace != null && currentPlace.id != 0 && currentPlace.id == PlacePredictor.getGuessedWork()
						&& (minuteOfDay > 19*60 || minuteOfDay < 7*60)) {
					LogCategories.placeModelLog
							.log("Question: HIDE: ask for work late in the day "
									+ PlacePredictor
											.formatPlace(currentPlace.id));
					return false;
				}
				
		// Id 0 from the tracker, or on the stored place, means there is no usable place.
		boolean q = PlaceTracker.currentPlaceId == 0 || 
					(currentPlace == null) || currentPlace.id==0;
		if (q) {
			LogCategories.placeModelLog.log("Question: HIDE: place null / equals 0");
			return false;
		}
		
		// Eligible only while PlacePredictor has a question pending, the place is the one this
		// question was built for, and isNotSelectedPlace holds for it.
		q = PlacePredictor.isQuestionPending() &&
					(currentPlace != null) && (currentPlace.id == this.placeId) && 
					(PlacePredictor.isNotSelectedPlace(currentPlace.id));		
		return q;
	}
	@Override
	public final boolean shouldHide() {
		return !shouldDisplay();
	}

	@Override
	public final boolean display(QuestionView qdi) {
		// Works from the tracker's current place; in the same showNext pass, shouldDisplay
		// required that place to equal placeId.
		long currentPlaceId = PlaceTracker.currentPlaceId;
		if (qdi != null) {
			LogCategories.placeModelLog.log("Question: DISPLAYING");
			
			Place currentPlace = PlaceStore.getPlace(currentPlaceId);
			
			String ttt = "";
			
			// Home is tested first, so a place guessed as both home and work asks about home while
			// home is unconfirmed (0). A place guessed only for roles that are already confirmed
			// falls to the last branch and displays nothing.
			if (currentPlace.id == PlacePredictor.getGuessedHome() && PlacePredictor.getConfirmedHome() == 0) {
				ttt = "home";
				LogCategories.placeModelLog.log("Question: DISPLAY question for HOME "+PlacePredictor.formatPlace(currentPlaceId));
			} else if (currentPlace.id == PlacePredictor.getGuessedWork() && PlacePredictor.getConfirmedWork() == 0) {
				ttt = "work";
				LogCategories.placeModelLog.log("Question: DISPLAY question for WORK "+PlacePredictor.formatPlace(currentPlaceId));
			} else if (currentPlace.id != PlacePredictor.getGuessedWork() &&
					currentPlace.id != PlacePredictor.getGuessedHome()){
				// Neither guess matches: the names are logged, displayed is left unchanged, and
				// false is returned.
				LogCategories.placeModelLog.log("Question: current place is different than guessed:");
				LogCategories.placeModelLog.log("current place: "+PlaceStore.getPlaceName(currentPlace.id));
				LogCategories.placeModelLog.log("Guessed Work: "+PlaceStore.getPlaceName(PlacePredictor.getGuessedWork()));
				LogCategories.placeModelLog.log("Guessed Home: "+PlaceStore.getPlaceName(PlacePredictor.getGuessedHome()));
				return false;
			} else {
				LogCategories.placeModelLog.log("Question: DISPLAY question with EMPTY, return.");
				return false;
			}
			
			String result = "Save current place as " + ttt + "?";
			// The result is OR-ed in as in the other questions, so a failed confirm keeps an
			// earlier true.
			displayed = qdi.confirmSavePlace(result) || displayed;			
			return displayed;
		} else 
			LogCategories.placeModelLog.log("Question: can't display if QDI==null");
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
	public final void onYes() {
		// Reads the tracker again at answer time instead of using placeId.
		long currentPlaceId = PlaceTracker.currentPlaceId;
		android.support.design.b.a_2.analyticsEvents.a("APP_NOTIF", "place_model_yes");
		LogCategories.placeModelLog.log("Question: Yes answer");
		// Home wins over work when both guesses name this place. Each branch confirms the role and
		// clears the pending question.
		if (currentPlaceId == PlacePredictor.getGuessedHome()) {
			PlacePredictor.setHomeByModel(currentPlaceId);
			
			LogCategories.placeModelLog.log("Question: YES ANSWER, "+PlacePredictor.formatPlace(currentPlaceId)+"saved as HOME");

			PlacePredictor.clearQuestion();
			return;
		}
		if (currentPlaceId == PlacePredictor.getGuessedWork()) {
			PlacePredictor.setWorkByModel(currentPlaceId);
			
			LogCategories.placeModelLog.log("Question: YES ANSWER, "+PlacePredictor.formatPlace(currentPlaceId)+"saved as WORK");

			PlacePredictor.clearQuestion();
			return;
		}
		// For a place matching neither guess, the pending question is cleared only when the place
		// exists in the store.
		Place p = PlaceStore.getPlace(currentPlaceId);
		if (p != null){
			PlacePredictor.clearQuestion();
			LogCategories.placeModelLog.log("Question: "+
				PlacePredictor.formatPlace(currentPlaceId)+" place is of type "+Place.getTypeName(p.type));
		}
	}

	@Override
	public final void onNo() {
		long currentPlaceId = PlaceTracker.currentPlaceId;
		android.support.design.b.a_2.analyticsEvents.a("APP_NOTIF", "place_model_no");
		LogCategories.placeModelLog.log("Question: No answer");
		// A rejected guess is recorded for the matching role, with home checked first; when
		// neither guess matches, nothing is recorded.
		if (currentPlaceId == PlacePredictor.getGuessedHome()) {
			PlacePredictor.addRejectedHome(currentPlaceId);
			
			LogCategories.placeModelLog.log("Question: NO ANSWER, "+PlacePredictor.formatPlace(currentPlaceId)+" is now blacklisted as home");
		} else 
			if (currentPlaceId == PlacePredictor.getGuessedWork()) {
				PlacePredictor.addRejectedWork(currentPlaceId);
				
				LogCategories.placeModelLog.log("Question: NO ANSWER, "+PlacePredictor.formatPlace(currentPlaceId)+" is now blacklisted as WORK");
			} else {
				Place p = PlaceStore.getPlace(currentPlaceId);
				if (p != null){
					PlacePredictor.clearQuestion();		
					LogCategories.placeModelLog.log("Question: NO ANSWER can't blacklist place");
				}
			}
		// Runs on every path, so the last branch with a known place clears the pending question
		// twice.
		PlacePredictor.clearQuestion();
		
	}

	@Override
	public final void onIgnore() {
		LogCategories.placeModelLog.log("Question: ignored");
		android.support.design.b.a_2.analyticsEvents.a("APP_NOTIF", "place_model_ignore");
		PlacePredictor.clearQuestion();
	}



}

/*
 * Schedules prompts one at a time. enqueue adds questions. showNext prunes the queue by asking
 * each question whether it should show or hide, sorts the survivors by priority and puts the top
 * one on the shared QuestionView. The answer methods retire the current question and run its
 * handler. The current field links showNext to the answer methods, and isAskingAllowed reads it
 * through the static questionManager instance.
 */
package com.galvivo.question;

import com.galvivo.data.AppPreferences;
import com.galvivo.data.PlaceStore;
import com.galvivo.location.FeatureFlags;
import com.galvivo.location.PlaceTracker;
import com.galvivo.model.Place;
import com.galvivo.model.util.PlacePredictor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class QuestionManager {

	public QuestionManager(QuestionView qdi) {
		this.view = qdi;
		this.questions = new ArrayList<Question>();
		this.current = null;			
		this.nextSequence = 0;
	}

	public final boolean showNext() {		

	QuestionView lview = view;
	ArrayList<Question> questions = this.questions;
	Question lcurrent = this.current;
		

	AppPreferences.getLong(159);
	boolean scheduleOk = (FeatureFlags.isQuestionsEnabled());
	// With questions disabled, the queue is left untouched, but current becomes null and false is
	// returned.
	if(!scheduleOk)
		lcurrent = null;	
	else {
		// Build future question list
		ArrayList<Question> qs = new ArrayList<Question>();
		long now = System.currentTimeMillis();

		for(Iterator<Question> iter = questions.iterator(); iter.hasNext();) {
			Question q = iter.next();
			// True whenever the stored hide-check time is not later than the clock, which holds
			// for the initial 0 and for any earlier value of now.
			boolean shouldCheckHide = (System.currentTimeMillis() - q.getLastHideCheck())>=0;
			if (q.isDisplayed()){
					if (shouldCheckHide){
						q.setLastHideCheck(now);
						if(!q.shouldHide()) {
							// keep it visible
							qs.add(q);					
						} else {
							// it should be invisible: ask the view to hide it and drop it
							q.hide(lview);
							// Removing through the iterator keeps the loop valid; a hidden
							// question leaves the queue for good.
							iter.remove();
						}	
					} else {
						// it's displayed and does not require checking
						qs.add(q);					
					}
			} else { // it's not displayed
				q.setLastDisplayCheck(now);
				// A question not yet displayed is dropped unless shouldDisplay holds on this pass,
				// so it is not retried later.
				if (q.shouldDisplay()) {//it should be drawn
					qs.add(q);					
				} else {
					//it should remain invisible
					iter.remove();
				}
			}
		}

		// Get top-priority question
		int n = qs.size();
		Question topQ = null;

		if(n != 0) { // qs.get(0) will be available
			// Collections.sort is stable, so equal priorities keep enqueue order, and index 0
			// holds the highest priority.
			Collections.sort(qs, new QuestionComparator());

			// Ask displayed lower-priority ones to hide
			for(int i=0; i<n-1; ++i) {
				Question q = qs.get(i);
				// Index 0 is excluded by i>0 because it is the question shown next.
				if (q.isDisplayed() && i>0){
					q.hide(lview);
				}
			}
			topQ = qs.get(0);
			// A top question that is already displayed is left as it is; otherwise the previous
			// current is hidden before the new one is displayed.
			if (!topQ.isDisplayed()){
				long displayTime = System.currentTimeMillis();
				if (lcurrent!=null){
					lcurrent.hide(lview);
				}
				topQ.display(lview);
			}
			}
			lcurrent = topQ; // can be null
	}
	
	this.current = lcurrent;
	if (lcurrent == null){
		return false;
	} else {
		// Records under key 159 the time of the last pass that left a current question.
		AppPreferences.setLong(159, System.currentTimeMillis());
	}
	return true;
	}


	public final void enqueue(Question q) {
			// Questions offered while preference 158 is false are discarded and take no id.
			if (AppPreferences.getBoolean(158)==false)
				return;
		q.setId(nextSequence);
		nextSequence+=1;
		questions.add(q);			
	}

	/**
	 * Hides the current question, if there is one, removes it and calls its yes handler.
	 * @return whether there was a current question
	 */
	public final boolean answerYes() {
		if(current == null)
			return false;
		current.hide(view);
		questions.remove(current);	
		// The handler runs after removal but before current is cleared, so code it calls still
		// sees this question as current.
		current.onYes();				
		current = null;
		return true;
	}

	public final boolean answerNo() {
		if(current == null)
			return false;
		current.hide(view);
		questions.remove(current);
		current.onNo();	
		current = null;			
		return true;
	}

	public final boolean ignoreCurrent() {
		if(current == null)
			return false;
		current.hide(view);
		questions.remove(current);	
		current.onIgnore();		
		current = null;
		return true;
	}

	private QuestionView view;
	private ArrayList<Question> questions;
	private Question current;
	private long nextSequence;

	public final QuestionView getView() {
		return view;
	}

	public final Question getCurrent() {
		return current;
	}

	public static boolean isAskingAllowed(){
    	long currentPlaceId = PlaceTracker.currentPlaceId;
		  if (currentPlaceId==0){
			  return false;
		  }
		  
		  if (PlacePredictor.isQuestionPending()==false){
			  return false;
		  }

		  Place currentPlace = PlaceStore.getPlace(currentPlaceId);
		  if (currentPlace == null){
			  return false;
		  }
  		
  		boolean pendingAnswerToThisPlace = false;
  		// Because the method is static, it reads current from
  		// android.support.design.b.a_2.questionManager. A WorkHomeQuestion already current for
  		// this same place blocks asking.
  		if (android.support.design.b.a_2.questionManager.current !=null && android.support.design.b.a_2.questionManager.current instanceof WorkHomeQuestion){
  			if (((WorkHomeQuestion)android.support.design.b.a_2.questionManager.current).getPlaceId() == currentPlace.id)
  				pendingAnswerToThisPlace = true;
  		}
  		return !pendingAnswerToThisPlace &&
  				PlacePredictor.isNotSelectedPlace(currentPlace.id);
	}
}

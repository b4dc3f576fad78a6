/*
 * Priority-8 prompt pointing a returning user to the timeline through confirmReturn. shouldDisplay
 * is always true and shouldHide always false, so once shown it stays until it is answered or
 * outranked. onNo is not overridden, so answerNo on it reaches Question's hook, which throws
 * Error.
 */
package com.galvivo.question;

public final class ReturnVisitQuestion extends Question {
	public ReturnVisitQuestion(){
		displayed = false;
		lastDisplayCheck = 0;
		lastHideCheck = 0;
		priority = 8;
		android.support.design.b.a_2.analyticsEvents.a("APP_NOTIF", "back_st");
	}
	
	@Override
	final boolean display(QuestionView qdi) {
		if (qdi != null){
			displayed = qdi.confirmReturn("We haven't seen you in a while! Check your timeline?")|| displayed;
			new StringBuilder().append("Displaying returns ").append(displayed);

			return displayed;
		}
		return false;
	}

	@Override
	final boolean hide(QuestionView qdi) {
		if (qdi != null){			
			// As in the other questions, a view that reports showing clears displayed and makes
			// this return true.
			displayed = !qdi.isShowing() && displayed;
			
			return !displayed;
		}
		return false;
	}

	@Override
	final void onYes() {
		android.support.design.b.a_2.analyticsEvents.a("APP_NOTIF", "back_st_yes");
		android.support.design.b.a_2.questionManager.getView().dismiss();
	}

	@Override
	final void onIgnore() {
		android.support.design.b.a_2.analyticsEvents.a("APP_NOTIF", "back_st_ignore");
	}

	@Override
	final boolean shouldDisplay() {
		return true;
	}

	@Override
	final boolean shouldHide() {
		return false;
	}
}

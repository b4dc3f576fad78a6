/*
 * Priority-8 prompt shown through QuestionView.confirmReturn. Because shouldHide always returns
 * true, the first showNext pass after it is displayed hides it and drops it from the queue. onNo
 * is not overridden, so answerNo on it reaches Question's hook, which throws Error.
 */
package com.galvivo.question;

public final class FirstDayQuestion  extends Question {
	public FirstDayQuestion(){
		displayed = false;
		lastDisplayCheck = 0;
		lastHideCheck = 0;
		priority = 8;	
		android.support.design.b.a_2.analyticsEvents.a("APP_NOTIF", "first_day");
	}
	
	@Override
	final boolean display(QuestionView qdi) {
		if (qdi != null){
			// The OR keeps displayed true once any display call has succeeded.
			displayed = qdi.confirmReturn("Congrats on your first day of time tracking!")|| displayed;
			new StringBuilder().append("Displaying returns ").append(displayed);

			return displayed;
		}
		return false;
	}

	@Override
	final boolean hide(QuestionView qdi) {
		if (qdi != null){			
			// A view that reports showing clears displayed and makes this return true; otherwise
			// displayed keeps its value and the result is its negation.
			displayed = !qdi.isShowing() && displayed;			
			return !displayed;
		}
		return false;
	}

	@Override
	final void onYes() {
		android.support.design.b.a_2.analyticsEvents.a("APP_NOTIF", "first_day_yes");
		android.support.design.b.a_2.questionManager.getView().dismiss();
	}

	@Override
	final void onIgnore() {
		android.support.design.b.a_2.analyticsEvents.a("APP_NOTIF", "first_day_ignore");
	}

	@Override
	final boolean shouldDisplay() {
		return true;
	}

	@Override
	final boolean shouldHide() {
		return true;
	}
}

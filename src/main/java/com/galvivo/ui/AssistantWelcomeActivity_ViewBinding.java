/*
 * Connects AssistantWelcomeActivity's view fields to its layout, in the ButterKnife style. The
 * constructor assigns the progress bar and, for each of the six cards, a title, a text, a status
 * icon and a background view, which makes 25 fields in all. unbind nulls all 25 and forgets the
 * target, so the activity no longer holds views after unbinding.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvivo.R;

public class AssistantWelcomeActivity_ViewBinding implements Unbinder {
	/**
	 * Cleared by unbind; a null target means the bindings are already gone.
	 */
	private AssistantWelcomeActivity target;

	/**
	 * Each lookup throws if its id is missing from the layout, so the layout must define all 25
	 * ids or binding fails at the first one absent.
	 */
	public AssistantWelcomeActivity_ViewBinding(AssistantWelcomeActivity target, View source) {
		this.target = target;
		// The progress bar is type-checked as ProgressBar, because onCreate calls setProgress on
		// it.
		target.pbWelcomeProgressBar = Utils.findRequiredViewAsType(source, R.id.welcome_progress_bar, "field 'pbWelcomeProgressBar'", ProgressBar.class);
		target.tvCardTitleGoal = Utils.findRequiredViewAsType(source, R.id.card_title_goal, "field 'tvCardTitleGoal'", TextView.class);
		target.tvCardTextGoal = Utils.findRequiredViewAsType(source, R.id.card_text_goal, "field 'tvCardTextGoal'", TextView.class);
		target.ivCardStatusGoal = Utils.findRequiredViewAsType(source, R.id.card_status_goal, "field 'ivCardStatusGoal'", ImageView.class);
		// Backgrounds are fetched with findRequiredView and no type check, since the fields are
		// plain View and only need a background colour and a click listener.
		target.cardLayoutBackgroundGoal = Utils.findRequiredView(source, R.id.card_layout_background_goal, "field 'cardLayoutBackgroundGoal'");
		// The login card follows the goal card's pattern: title, text, status icon, then
		// background.
		target.tvCardTitleLoggedIn = Utils.findRequiredViewAsType(source, R.id.card_title_logged_in, "field 'tvCardTitleLoggedIn'", TextView.class);
		target.tvCardTextLoggedIn = Utils.findRequiredViewAsType(source, R.id.card_text_logged_in, "field 'tvCardTextLoggedIn'", TextView.class);
		target.ivCardStatusLoggedIn = Utils.findRequiredViewAsType(source, R.id.card_status_logged_in, "field 'ivCardStatusLoggedIn'", ImageView.class);
		target.cardLayoutBackgroundLoggedIn = Utils.findRequiredView(source, R.id.card_layout_background_logged_in, "field 'cardLayoutBackgroundLoggedIn'");
		// The computer card uses the same four-view pattern with its own ids.
		target.tvCardTitleComputerUsed = Utils.findRequiredViewAsType(source, R.id.card_title_computer_used, "field 'tvCardTitleComputerUsed'", TextView.class);
		target.tvCardTextComputerUsed = Utils.findRequiredViewAsType(source, R.id.card_text_computer_used, "field 'tvCardTextComputerUsed'", TextView.class);
		target.ivCardStatusComputerUsed = Utils.findRequiredViewAsType(source, R.id.card_status_computer_used, "field 'ivCardStatusComputerUsed'", ImageView.class);
		target.cardLayoutBackgroundComputerUsed = Utils.findRequiredView(source, R.id.card_layout_background_computer_used, "field 'cardLayoutBackgroundComputerUsed'");
		// The stats card's four views are bound in the same order.
		target.tvCardTitleStats = Utils.findRequiredViewAsType(source, R.id.card_title_stats, "field 'tvCardTitleStats'", TextView.class);
		target.tvCardTextStats = Utils.findRequiredViewAsType(source, R.id.card_text_stats, "field 'tvCardTextStats'", TextView.class);
		target.ivCardStatusStats = Utils.findRequiredViewAsType(source, R.id.card_status_stats, "field 'ivCardStatusStats'", ImageView.class);
		target.cardLayoutBackgroundStats = Utils.findRequiredView(source, R.id.card_layout_background_stats, "field 'cardLayoutBackgroundStats'");
		// The tutorial card's views are still bound and painted, although it never gets a click
		// action.
		target.tvCardTitleTutorial = Utils.findRequiredViewAsType(source, R.id.card_title_tutorial, "field 'tvCardTitleTutorial'", TextView.class);
		target.tvCardTextTutorial = Utils.findRequiredViewAsType(source, R.id.card_text_tutorial, "field 'tvCardTextTutorial'", TextView.class);
		target.ivCardStatusTutorial = Utils.findRequiredViewAsType(source, R.id.card_status_tutorial, "field 'ivCardStatusTutorial'", ImageView.class);
		target.cardLayoutBackgroundTutorial = Utils.findRequiredView(source, R.id.card_layout_background_tutorial, "field 'cardLayoutBackgroundTutorial'");
		// The timeline card is the last of the six cards.
		target.tvCardTitleTimeslot = Utils.findRequiredViewAsType(source, R.id.card_title_timeslot, "field 'tvCardTitleTimeslot'", TextView.class);
		target.tvCardTextTimeslot = Utils.findRequiredViewAsType(source, R.id.card_text_timeslot, "field 'tvCardTextTimeslot'", TextView.class);
		target.ivCardStatusTimeslot = Utils.findRequiredViewAsType(source, R.id.card_status_timeslot, "field 'ivCardStatusTimeslot'", ImageView.class);
		target.cardLayoutBackgroundTimeslot = Utils.findRequiredView(source, R.id.card_layout_background_timeslot, "field 'cardLayoutBackgroundTimeslot'");
	}

	@Override
	public final void unbind() {
		// Copying to a local lets this.target be cleared before the fields are nulled through the
		// copy.
		AssistantWelcomeActivity target = this.target;
		if (target == null) {
			// A second unbind reaches here, because the first call set target to null.
			throw new IllegalStateException("Bindings already cleared.");
		} else {
			// The target reference is dropped first, so the binder stops pointing at the activity.
			this.target = null;
			// Every field assigned in the constructor is set back to null below, in the same
			// order.
			target.pbWelcomeProgressBar = null;
			target.tvCardTitleGoal = null;
			target.tvCardTextGoal = null;
			target.ivCardStatusGoal = null;
			target.cardLayoutBackgroundGoal = null;
			target.tvCardTitleLoggedIn = null;
			target.tvCardTextLoggedIn = null;
			target.ivCardStatusLoggedIn = null;
			target.cardLayoutBackgroundLoggedIn = null;
			target.tvCardTitleComputerUsed = null;
			target.tvCardTextComputerUsed = null;
			target.ivCardStatusComputerUsed = null;
			target.cardLayoutBackgroundComputerUsed = null;
			target.tvCardTitleStats = null;
			target.tvCardTextStats = null;
			target.ivCardStatusStats = null;
			target.cardLayoutBackgroundStats = null;
			target.tvCardTitleTutorial = null;
			target.tvCardTextTutorial = null;
			target.ivCardStatusTutorial = null;
			target.cardLayoutBackgroundTutorial = null;
			target.tvCardTitleTimeslot = null;
			target.tvCardTextTimeslot = null;
			target.ivCardStatusTimeslot = null;
			target.cardLayoutBackgroundTimeslot = null;
		}
	}
}

package com.galvivo.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.galvivo.R;

/**
 * Binds every card's title, text, status icon and background, plus the progress bar.
 */
public class AssistantWelcomeActivity_ViewBinding implements Unbinder {
	private AssistantWelcomeActivity target;

	public AssistantWelcomeActivity_ViewBinding(AssistantWelcomeActivity target, View source) {
		this.target = target;
		target.pbWelcomeProgressBar = butterknife.a.b_2.b(source, R.id.welcome_progress_bar, "field 'pbWelcomeProgressBar'", ProgressBar.class);
		target.tvCardTitleGoal = butterknife.a.b_2.b(source, R.id.card_title_goal, "field 'tvCardTitleGoal'", TextView.class);
		target.tvCardTextGoal = butterknife.a.b_2.b(source, R.id.card_text_goal, "field 'tvCardTextGoal'", TextView.class);
		target.ivCardStatusGoal = butterknife.a.b_2.b(source, R.id.card_status_goal, "field 'ivCardStatusGoal'", ImageView.class);
		// Backgrounds are bound as plain View, so this call takes no class argument.
		target.cardLayoutBackgroundGoal = butterknife.a.b_2.a(source, R.id.card_layout_background_goal, "field 'cardLayoutBackgroundGoal'");
		target.tvCardTitleLoggedIn = butterknife.a.b_2.b(source, R.id.card_title_logged_in, "field 'tvCardTitleLoggedIn'", TextView.class);
		target.tvCardTextLoggedIn = butterknife.a.b_2.b(source, R.id.card_text_logged_in, "field 'tvCardTextLoggedIn'", TextView.class);
		target.ivCardStatusLoggedIn = butterknife.a.b_2.b(source, R.id.card_status_logged_in, "field 'ivCardStatusLoggedIn'", ImageView.class);
		target.cardLayoutBackgroundLoggedIn = butterknife.a.b_2.a(source, R.id.card_layout_background_logged_in, "field 'cardLayoutBackgroundLoggedIn'");
		target.tvCardTitleComputerUsed = butterknife.a.b_2.b(source, R.id.card_title_computer_used, "field 'tvCardTitleComputerUsed'", TextView.class);
		target.tvCardTextComputerUsed = butterknife.a.b_2.b(source, R.id.card_text_computer_used, "field 'tvCardTextComputerUsed'", TextView.class);
		target.ivCardStatusComputerUsed = butterknife.a.b_2.b(source, R.id.card_status_computer_used, "field 'ivCardStatusComputerUsed'", ImageView.class);
		target.cardLayoutBackgroundComputerUsed = butterknife.a.b_2.a(source, R.id.card_layout_background_computer_used, "field 'cardLayoutBackgroundComputerUsed'");
		target.tvCardTitleStats = butterknife.a.b_2.b(source, R.id.card_title_stats, "field 'tvCardTitleStats'", TextView.class);
		target.tvCardTextStats = butterknife.a.b_2.b(source, R.id.card_text_stats, "field 'tvCardTextStats'", TextView.class);
		target.ivCardStatusStats = butterknife.a.b_2.b(source, R.id.card_status_stats, "field 'ivCardStatusStats'", ImageView.class);
		target.cardLayoutBackgroundStats = butterknife.a.b_2.a(source, R.id.card_layout_background_stats, "field 'cardLayoutBackgroundStats'");
		target.tvCardTitleTutorial = butterknife.a.b_2.b(source, R.id.card_title_tutorial, "field 'tvCardTitleTutorial'", TextView.class);
		target.tvCardTextTutorial = butterknife.a.b_2.b(source, R.id.card_text_tutorial, "field 'tvCardTextTutorial'", TextView.class);
		target.ivCardStatusTutorial = butterknife.a.b_2.b(source, R.id.card_status_tutorial, "field 'ivCardStatusTutorial'", ImageView.class);
		target.cardLayoutBackgroundTutorial = butterknife.a.b_2.a(source, R.id.card_layout_background_tutorial, "field 'cardLayoutBackgroundTutorial'");
		target.tvCardTitleTimeslot = butterknife.a.b_2.b(source, R.id.card_title_timeslot, "field 'tvCardTitleTimeslot'", TextView.class);
		target.tvCardTextTimeslot = butterknife.a.b_2.b(source, R.id.card_text_timeslot, "field 'tvCardTextTimeslot'", TextView.class);
		target.ivCardStatusTimeslot = butterknife.a.b_2.b(source, R.id.card_status_timeslot, "field 'ivCardStatusTimeslot'", ImageView.class);
		target.cardLayoutBackgroundTimeslot = butterknife.a.b_2.a(source, R.id.card_layout_background_timeslot, "field 'cardLayoutBackgroundTimeslot'");
	}

	/**
	 * Clears every field bound in the constructor. Add any new binding to both methods, or the
	 * activity will keep a view after unbinding.
	 */
	@Override
	public final void a() {
		AssistantWelcomeActivity target = this.target;
		// Unbinding twice throws instead of doing nothing quietly.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		} else {
			this.target = null;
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

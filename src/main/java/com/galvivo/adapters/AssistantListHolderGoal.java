package com.galvivo.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.TrendCard;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.model.Goal;
import com.galvivo.ui.ActivityIconManager;
import com.galvivo.ui.GoalEditActivity;

public class AssistantListHolderGoal extends AssistantListHolderGenericItem {

	private static final ErrorLogger logger = android.support.design.b.a_2.crashLogger.a(AssistantListHolderGoal.class.getSimpleName());
	// Views for binding

	@BindView ImageView ivIconActivity;
	@BindView TextView tvGoalLabel;
	@BindView TextView tvGoalInfo;
	@BindView TextView tvGoalPercent;

	@BindView View viewGoalProgressColor;
	@BindView View viewGreyColor;

	/**
	 * Computed once per holder from the screen width, minus two 56dp and two 16dp margins.
	 */
	int contentWidth =
			ActivityIconManager.getScreenWidth((Activity) null) - ActivityIconManager.dp56*2 - ActivityIconManager.dp16 * 2;

	// Items that need to be manage internally

	private TrendCard goalItem;
	private Goal goal;

	/**
	 * Instantiates the holder
	 * @param adapter to which belongs this model
	 * @param itemView the loaded view for this holder suitable finding elements
	 */
	public AssistantListHolderGoal(AssistantListAdapter adapter, View itemView) {
		super(adapter, itemView);
	}

	/**
	 * Link elements present on this object with the presented data, the given position and inform
	 * the given adapter for state saving and reuse
	 * @param position - data item position in the data array
	 */
	@Override
	final void bind(AssistantItem item, int position) {
		super.bind(item, position);

		goalItem = (TrendCard) item;
		// prepareData must run before updateViews, which reads the goal it sets.
		prepareData();
		updateViews();
	}

	/**
	 * Init some necessary setting for Assistant card
	 */
	@Override
	final void prepareData() {
		goal = goalItem.getData();
		new StringBuilder("Goal ").append(goal.name);
	}

	/**
	 * Updates content from the presented data
	 */
	@Override
	final
	void updateViews() {
		new GoalHolder(this, ivIconActivity, tvGoalLabel, tvGoalInfo, tvGoalPercent, viewGoalProgressColor, viewGreyColor).bind(goal);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		// One goal editor at a time: the flag blocks taps while an edit is open, and a card with
		// no goal also does nothing.
		if (GoalEditActivity.getEditInProgress() || goal == null) {
			// Another activity in progress
			return;
		}

		GoalEditActivity.setEditInProgress(true);
		Intent intent = new Intent(context, GoalEditActivity.class);
		intent.putExtra("goal_id", goal.id);
		// Started from a holder context rather than an activity, so a new task flag is added.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	final void refresh(){

	}
}

/*
 * Shows how far the user has got through onboarding as a progress bar and six task cards: goals,
 * login, computer client, stats, tutorial and timeline. Each card gets a title and text, an
 * anonymous WelcomeNavListener with a navigation name and an action, and a done flag from a static
 * AssistantProgress check. setCardState then paints the card as done or pending and attaches the
 * click action only to pending cards. The options menu adds a remove item that opens
 * AssistantFragment's remove dialog.
 */
package com.galvivo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.assistant.AssistantProgress;
import com.galvivo.billingclient.BillingActivity;
import com.galvivo.logging2.ErrorLogger;

public class AssistantWelcomeActivity extends android.support.v7.app.AppCompatActivity
{
	@BindView ProgressBar pbWelcomeProgressBar;
	@BindView TextView tvCardTitleGoal, tvCardTextGoal;
	@BindView ImageView ivCardStatusGoal;
	@BindView View cardLayoutBackgroundGoal;
	@BindView TextView tvCardTitleLoggedIn, tvCardTextLoggedIn;
	@BindView ImageView ivCardStatusLoggedIn;
	@BindView View cardLayoutBackgroundLoggedIn;
	@BindView TextView tvCardTitleComputerUsed, tvCardTextComputerUsed;
	@BindView ImageView ivCardStatusComputerUsed;
	@BindView View cardLayoutBackgroundComputerUsed;
	@BindView TextView tvCardTitleStats, tvCardTextStats;
	@BindView ImageView ivCardStatusStats;
	@BindView View cardLayoutBackgroundStats;
	@BindView TextView tvCardTitleTutorial, tvCardTextTutorial;
	@BindView ImageView ivCardStatusTutorial;
	@BindView View cardLayoutBackgroundTutorial;
	@BindView TextView tvCardTitleTimeslot, tvCardTextTimeslot;
	@BindView ImageView ivCardStatusTimeslot;
	@BindView View cardLayoutBackgroundTimeslot;

	private final ErrorLogger logger = android.support.design.b.a_2.crashLogger.a(AssistantWelcomeActivity.class.getSimpleName());
	/**
	 * Kept as a field so setCardState can reach resources through this activity.
	 */
	private Context context = this;

	private AssistantProgress progressManager;

	public AssistantWelcomeActivity()
	{
		// The singleton is fetched in the constructor, so it is ready before onCreate reads the
		// completion percent.
		progressManager = AssistantProgress.getInstance();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "welcome_activity");

		setContentView(R.layout.welcome_activity);

		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setTitle("Explore the app");
		}
		// Must run after setContentView so the bound card views exist; every card setup below
		// depends on it.
		ButterKnife.bind(this);

		// The cast narrows the completion value to the int that ProgressBar.setProgress takes.
		int percentComplete = (int)progressManager.getCompletionPercent();
		pbWelcomeProgressBar.setProgress(percentComplete);

		// Goal card
		tvCardTitleGoal.setText("Goals");
		tvCardTextGoal.setText("Have at least one goal: it is the start of the life you want.");
		WelcomeNavListener welcomeCardActionGoal = new WelcomeNavListener(this)
		{
			@Override
			protected String getNavName()
			{
				return "goals";
			}

			@Override
			public void performAction()
			{
				AssistantFragment assistantFragment = ActivityRegistry.assistantFragment;
				// The registry may hold no fragment, and then a click on this card does nothing.
				if (assistantFragment != null) assistantFragment.openMenu();
			}
		};
		boolean hasGoalData = AssistantProgress.hasGoals();
		setCardState(hasGoalData, ivCardStatusGoal, cardLayoutBackgroundGoal, welcomeCardActionGoal);

		// Logged in card
		tvCardTitleLoggedIn.setText("Log in");
		tvCardTextLoggedIn.setText("Log in to access data backup and the computer client.");
		WelcomeNavListener welcomeCardActionLoggedIn = new WelcomeNavListener(this)
		{
			@Override
			protected String getNavName()
			{
				return "login";
			}

			@Override
			public void performAction()
			{
				Context context = android.support.design.b.a_2.appContext;
				Intent intent = new Intent(context, LoginActivity.class);
				// Starting an activity from a context other than an activity needs
				// FLAG_ACTIVITY_NEW_TASK, and the flag keeps this launch valid whatever context
				// the field holds.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		};
		boolean hasSubscriptionData = AssistantProgress.hasSubscription();
		setCardState(hasSubscriptionData, ivCardStatusLoggedIn, cardLayoutBackgroundLoggedIn, welcomeCardActionLoggedIn);

		// Computer used card
		tvCardTitleComputerUsed.setText("Computer");
		tvCardTextComputerUsed.setText("Using the desktop client to track your computer activities will save you time, both online and offline.");
		WelcomeNavListener welcomeCardActionComputerUsed = new WelcomeNavListener(this)
		{
			@Override
			protected String getNavName()
			{
				return "computer";
			}

			@Override
			public void performAction()
			{
				Context context = android.support.design.b.a_2.appContext;
				// Opens the billing screen through the same new-task launch as the login card.
				Intent intent = new Intent(context, BillingActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		};
		boolean hasSyncedData = AssistantProgress.hasSyncedData();
		setCardState(hasSyncedData, ivCardStatusComputerUsed, cardLayoutBackgroundComputerUsed, welcomeCardActionComputerUsed);

		// Stats card
		tvCardTitleStats.setText("Stats");
		tvCardTextStats.setText("Keep your stats displayed in your assistant to keep an overview of your time!");
		WelcomeNavListener welcomeCardActionStats = new WelcomeNavListener(this)
		{
			@Override
			protected String getNavName()
			{
				return "stats";
			}

			@Override
			public void performAction()
			{
				AssistantFragment assistantFragment = ActivityRegistry.assistantFragment;
				// Does the same as the goals card: it opens the assistant menu only when a
				// fragment is registered.
				if (assistantFragment != null) assistantFragment.openMenu();
			}
		};
		boolean statsEnabledData = AssistantProgress.hasFeatureFlag();
		setCardState(statsEnabledData, ivCardStatusStats, cardLayoutBackgroundStats, welcomeCardActionStats);

		// Tutorial card
		tvCardTitleTutorial.setText("Tutorial");
		tvCardTextTutorial.setText("Going through the tutorial will show you the basics of using Hourwise.");
		WelcomeNavListener welcomeCardActionTutorial = new WelcomeNavListener(this)
		{
			@Override
			protected String getNavName()
			{
				return "tutorial";
			}

			@Override
			public void performAction()
			{
			}
		};
		// The result of this call is discarded; the card is always passed true, so it is drawn as
		// done and its empty action is never attached.
		AssistantProgress.isSupported();
		setCardState(true, ivCardStatusTutorial, cardLayoutBackgroundTutorial, welcomeCardActionTutorial);

		// Time slot card
		tvCardTitleTimeslot.setText("Your timeline");
		tvCardTextTimeslot.setText("Edit or create a timeslot to teach the app correctly. Like all good things, it takes a small effort at first :)");
		WelcomeNavListener welcomeCardActionTimeslot = new WelcomeNavListener(this)
		{
			@Override
			protected String getNavName()
			{
				return "timeline";
			}

			@Override
			public void performAction()
			{
				// Refresh the main activity after a short delay
				android.support.design.b.a_2.deviceProvider.a(
					new Runnable()
					{
						public void run()
						{
							 // mainActivity is checked when the delayed task runs, not when it is
							 // posted, because the activity may be gone 300 ms later.
							 if (ActivityRegistry.mainActivity != null) ActivityRegistry.mainActivity.restorePagerPosition();
						}
					},
					300L);
			}
		};
		boolean timestampData = AssistantProgress.isTimestampSet();
		setCardState(timestampData, ivCardStatusTimeslot, cardLayoutBackgroundTimeslot, welcomeCardActionTimeslot);
	}

	/**
	 * Sets the state of an individual card.
	 * The state can represent a passed or a pending task.
	 *
	 * @param state Set to true if the task associated with the card is passed
	 * @param status Status image view object of the card
	 * @param background Card's background
	 * @param welcomeCardAction The action to perform if the card was pending
	 */
	private void setCardState( boolean state, ImageView status, View background, WelcomeNavListener welcomeCardAction )
	{
		// A done card shows a check icon, and a pending card shows a play arrow.
		status.setImageResource( state ? 	R.drawable.ic_check_white_24dp:
										 	R.drawable.ic_play_arrow_white_36dp);

		// The health category colour marks a done card, and the unknown category colour marks a
		// pending one.
		int backgroundColor = state ? 	R.color.category_health:
										R.color.category_unknown;
		background.setBackgroundColor(context.getResources().getColor(backgroundColor));

		// Only pending cards become clickable; each card goes through this method once in
		// onCreate, so no earlier listener needs clearing.
		if (!state) background.setOnClickListener(welcomeCardAction);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_welcome, menu);
		MenuItem menuItemAssistantRemove = menu.findItem(R.id.item_menu_assistant_item_remove);
		// The remove item is forced visible, whatever the menu resource declares.
		menuItemAssistantRemove.setVisible(true);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		// Handle item selection
		switch (menuItem.getItemId())
		{
			case R.id.item_menu_assistant_item_remove:
				// Returning true marks the selection as handled; any other item falls through to
				// the superclass.
				AssistantFragment.showRemoveDialog(this, 10, false);
				return true;
			default:
				return super.onOptionsItemSelected(menuItem);
		}
	}
}

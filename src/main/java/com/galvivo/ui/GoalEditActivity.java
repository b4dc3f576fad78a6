/*
 * Shows one goal inside an action mode: a view mode with calendar-event, edit and share actions,
 * or an add/edit mode with accept and delete. onResume reads the "goal_id" and "goal_edit" extras
 * and loads the goal into the shared ActivityRegistry.dataModel. It then wraps the goal in a
 * GoalEditor and fills a TimelineAdapter filtered by activity or category, depending on the goal's
 * source. onCreateActionMode picks the menu and title, and onActionItemClicked deletes, saves or
 * renders a shareable PNG. onDestroyActionMode saves pending changes, calls refresh unless accept
 * or delete completed, and always finishes the activity.
 */
package com.galvivo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.b.a_2;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.SystemUtils;
import com.galvivo.adapters.TimelineAdapter;
import com.galvivo.apptracking.StorageUtils;
import com.galvivo.data.ActivityCache;
import com.galvivo.display.GoalEditor;
import com.galvivo.display.GoalsList;
import com.galvivo.location.Subscription;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.model.Flag;
import com.galvivo.model.Goal;
import com.galvivo.ui.customUI.ColorFadeRecyclerView;
import com.galvivo.ui.customUI.RecyclerPool;
import com.galvivo.ui.customUI.ScrollingLinearLayoutManager;

import java.io.File;
import java.io.FileOutputStream;

public class GoalEditActivity extends AppCompatActivity implements ActionMode.Callback {
	private static boolean isActive = true;
	private TimelineAdapter adapter;
	private ErrorLogger logger = a_2.crashLogger.a(GoalEditActivity.class.getSimpleName());
	/**
	 * Set in onResume from the intent extras. It chooses between the view menu and the add/edit
	 * menu in onCreateActionMode and is passed to the adapter factory and to populateGoal.
	 */
	private boolean isEditing;
    private ColorFadeRecyclerView recyclerView;
    /**
     * Shared by every instance and read or written only through the synchronized static accessors
     * at the bottom. The edit action sets it to true, and onPause and onStop clear it.
     */
    private static boolean editInProgress = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        a_2.analyticsEvents.a("APP_NAV", "GoalEdit");

		/* Set the main layout  */
        setContentView(R.layout.goal_edit);
        ButterKnife.bind(this);

        // Children are recycled on detach into a dedicated pool, and up to 12 off-screen item
        // views stay cached.
        recyclerView = (ColorFadeRecyclerView) findViewById(R.id.recyclerViewGoal);
        final LinearLayoutManager layoutManager = new ScrollingLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setRecycledViewPool(new RecyclerPool());
        recyclerView.setDrawingCacheBackgroundColor(Color.WHITE);
        recyclerView.setItemViewCacheSize(12);

        // Setting the navigation bar colour needs Lollipop or later, so older versions keep the
        // default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.galvivo_purple_dark));
        }
	}

	@Override
	public void onPause() {
		// Adapter edit mode is left before pausing, and the static edit flag is cleared on both
		// pause and stop.
		if(adapter != null && adapter.isEditMode) {
			adapter.leaveEditMode();
		}
        GoalEditActivity.setEditInProgress(false);
		super.onPause();
	}

    @Override
    protected void onStop() {
        GoalEditActivity.setEditInProgress(false);
        super.onStop();
    }

	/**
	 * Rebuilt from dataModel on every onResume; delete, save, hasChanges and refresh all go
	 * through it.
	 */
	GoalEditor goalState;

    @Override
    public void onResume() {
        super.onResume();

        // A missing goal_id reads as 0, which loads that goal in view mode. A positive id with
        // goal_edit true turns editing on. A negative id skips the lookup and keeps whatever
        // dataModel the caller set, with editing on. Without extras, dataModel is used as it is.
        long goalOrDashboardId = -1L;
        final Bundle extras = getIntent().getExtras();
        if(extras != null) {
            final boolean edit_goal = extras.getBoolean("goal_edit", false);
            goalOrDashboardId = extras.getLong("goal_id");

            if(goalOrDashboardId >= 0) {
                ActivityRegistry.dataModel = GoalsList.findById(goalOrDashboardId);
                if (goalOrDashboardId > 0 && edit_goal) {
                    isEditing = true;
                }
            } else {
                isEditing = true;
            }
        }


        // With no goal to show, the activity finishes instead of starting the action mode.
        if(ActivityRegistry.dataModel != null) {
            // startActionMode leads to onCreateActionMode, which reads dataModel and isEditing, so
            // both must be set before this call.
            startActionMode(this);
            goalState = new GoalEditor(ActivityRegistry.dataModel);
            a_2.appNotifier.displayGoalNotification(ActivityRegistry.dataModel, true);

            // The adapter is created once and reused on later resumes.
            if(adapter == null)
                adapter = GoalListAdapter.createYesterdayGoal(this, isEditing);

            // Source 2 filters with type 2 using both the category and activity ids; source 3
            // filters with type 1 using only the category id. A zero id marks the goal invalid
            // without applying that filter.
            if( goalState.source == 2 && adapter != null) {
                GoalListAdapter.populateGoal(adapter, goalState.period, this, false, isEditing);
				adapter.setTimelineSummary(ActivityRegistry.dataModel);
                if(goalState.activityId == 0)
                    goalState.valid = false;
                else
                    goalState.valid = adapter.setFilter(null, 2, goalState.categoryId, goalState.activityId);

            } else if( goalState.source == 3 && adapter != null){
                GoalListAdapter.populateGoal(adapter, goalState.period, this, false, isEditing);
				adapter.setTimelineSummary(ActivityRegistry.dataModel);
                if(goalState.categoryId == 0)
                    goalState.valid = false;
                else
                    goalState.valid = adapter.setFilter(null, 1, goalState.categoryId, 0L);
            } else {
                // Any other source drops the adapter and returns early after registering this
                // activity, so the recycler gets no new adapter.
                adapter = null;
                goalState.valid = false;
				ActivityRegistry.setCurrentActivity(this);
				a_2.activityRegistry.c(null);
				return;
            }
            if(adapter != null) {
				// An invalid goal still shows the timeline, with the filter reset to ids -1.
				if(!goalState.valid)
					adapter.setFilter(null, 2, -1L, -1L);
                recyclerView.setAdapter(adapter);
            } else {
                goalState.valid = false;
            }
        } else {
            finish();
        }
		ActivityRegistry.setCurrentActivity(this);
		a_2.activityRegistry.c(null);
    }


	/**
	 * Set to true only after delete or accept completes, and reset to false in onCreateActionMode.
	 * onDestroyActionMode reads it to decide whether to call refresh.
	 */
	Flag acceptFlag = new Flag();

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        final Goal goal = ActivityRegistry.dataModel;
        if(goal != null) {
            // A stored goal (non-zero id) that is not being edited gets the goal menu with its
            // name as title. Otherwise the add menu is used, titled "Edit goal" only when editing
            // a positive id.
            if(goal.id != 0 && ! isEditing) {
                mode.getMenuInflater().inflate(R.menu.menu_goal_edit, menu);

                final MenuItem createEvent = menu.findItem(R.id.goal_create_event);
                createEvent.setVisible(true);
                createEvent.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The creator must be installed before the goal is offered.
                        a_2.setGoalEventCreator(new CalendarEventCreator(GoalEditActivity.this));
                        a_2.offerGoalEvent(goal);
                        return false;
                    }
                });

				final MenuItem editGoal = menu.findItem(R.id.goal_start_edition);
				editGoal.setVisible(true);
				editGoal.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
                        // Editing relaunches this activity with goal_edit true instead of
                        // switching in place. dataModel is replaced by a fresh Goal(2) until the
                        // new instance resumes and looks the goal up again by id.
                        setEditInProgress(true);

						ActivityRegistry.dataModel = new Goal(2);

						final Intent intent = new Intent(GoalEditActivity.this, GoalEditActivity.class);
						intent.putExtra("goal_id", goal.id);
						intent.putExtra("goal_edit", true);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						GoalEditActivity.this.startActivity(intent);

						return false;
					}
				});

                // Names longer than 10 characters shrink by 10/length, floored at 0.75. A
                // 12-character name gets 0.833; a 20-character name gets 0.5, which is raised to
                // 0.75.
                int goalNameMaxSize = 10;
                if (goalNameMaxSize < goal.name.length()) {
                    float ratio = (float) goalNameMaxSize / goal.name.length();
                    if (ratio < 0.75f)
                        ratio = 0.75f;
                    SpannableString s = new SpannableString(goal.name);
                    s.setSpan(new RelativeSizeSpan(ratio), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mode.setTitle(s);
                } else {
                    mode.setTitle(goal.name);
                }
			} else {
                mode.getMenuInflater().inflate(R.menu.action_add, menu);
                if(isEditing && goal.id > 0) {
					mode.setTitle("Edit goal");
				} else {
					mode.setTitle("Add goal");
                }
            }
		}
        acceptFlag.enabled = false;
		return true;
	}

	@Override
	public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
		final int id = item.getItemId();
		// Only the positive dialog button deletes the goal, marks acceptFlag and ends the mode,
		// which then finishes the activity; Cancel only closes the dialog.
		if(id == R.id.action_delete) {

            AlertDialog.Builder builder = new AlertDialog.Builder(GoalEditActivity.this);
            builder.setTitle("Delete goal");
            builder.setMessage("Are you sure you want to delete your goal " + goalState.name + " ?");
			builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					goalState.delete();
					if(acceptFlag != null)
						acceptFlag.enabled = true;
					mode.finish();
				}
			});
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            builder.show();
			return true;
		} else if(id == R.id.action_accept) {
			// A failed save keeps the mode open and, if the adapter has a header holder,
			// highlights its input.
			if(goalState.save()) {
				acceptFlag.enabled = true;
				mode.finish();
			} else if(adapter.goalHeaderHolder != null)
				adapter.goalHeaderHolder.highlightInput();
			return true;
		}
		else if(id == R.id.goal_item_share) {
			a_2.analyticsEvents.a("APP_NAV", "goal_item_share");
			Subscription.incrementLoginCount();
			// Stacks the result text view and the charts layout under a title and description,
			// centres the logo at the bottom, and shares the image through a chooser. Any
			// exception on the way shows a toast instead.
			try {
				final View view1 = findViewById(R.id.layout_charts);
				// The old cache is destroyed first so the capture reflects the current charts.
				view1.destroyDrawingCache();
				view1.setDrawingCacheBackgroundColor(Color.WHITE);
				view1.setDrawingCacheEnabled(true);
				final Bitmap bitmap1 = view1.getDrawingCache();
				final int bitmap1Height = bitmap1.getHeight();
				final View view2 = findViewById(R.id.textGoalCurrentResult);
				view2.setDrawingCacheBackgroundColor(Color.WHITE);
				view2.setDrawingCacheEnabled(true);
				final Bitmap bitmap2 = view2.getDrawingCache();
				final int bitmap2Height = bitmap2.getHeight();

				final int canvaswidth = bitmap1.getWidth();
				final long activity = adapter.timelineSummary.activityId;
				final long category = adapter.timelineSummary.categoryId;
				final String title;
				final int textColorInt;
				// The title and colour come from the activity when it is set, otherwise from the
				// category.
				if(activity != 0L) {
					title = StringMathUtil.capitalize(ActivityCache.getKey(activity));
					textColorInt = ActivityCache.getColor(activity);
				} else if(category != 0L) {
					title = StringMathUtil.capitalize(a_2.getCategoryName(category));
					textColorInt = a_2.getCategoryColor(category);
				} else {
					title = null;
					textColorInt = 0;
				}
				Paint titlePaint = new Paint();
				titlePaint.setColor(textColorInt);
				titlePaint.setTextAlign(Paint.Align.LEFT);
				// The title is fitted to half the canvas width and the description to 60%.
				// fitTextSize returns a dip value, which is converted to pixels here.
				final float titleTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fitTextSize(title, canvaswidth/2, titlePaint), getResources().getDisplayMetrics());
				titlePaint.setTextSize(titleTextSize);
				final int titleHeight = (int) measureTextHeight(title, titlePaint);

				final String description = String.format("%s", adapter.timelineSummary.getDescription());
				final Paint textPaint = new Paint();
				textPaint.setColor(textColorInt);
				textPaint.setTextAlign(Paint.Align.LEFT);
				final float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fitTextSize(description, (int) (canvaswidth*0.6), textPaint), getResources().getDisplayMetrics());
				textPaint.setTextSize(textSize);
				final int textHeight = (int) measureTextHeight(description, textPaint);

				final Drawable logodrawable = ContextCompat.getDrawable(this, R.drawable.galvivo_title);
				int myLogoHeight = logodrawable.getMinimumHeight();
				int myLogoWidth = logodrawable.getMinimumWidth();

				final Bitmap.Config config = bitmap1.getConfig();

				// Padding is 5% of the width; for example, 1080 px gives 54.
				final int policyPadding = (int) (canvaswidth*0.05f);

				// logo is scaled to 70% of the available width
				final int logoMaxWidth = Math.min(myLogoWidth, canvaswidth - 2*policyPadding);
				// With a canvas of 1080 and padding 54, 972 px are available. A 600 px logo keeps
				// 600 and scales by 0.7 to 420. A 1200 px logo is capped at 972 and scales by
				// 0.567 to about 680.
				final double logoScale = logoMaxWidth * 0.7 / (double) myLogoWidth;
				myLogoHeight = (int) (myLogoHeight * logoScale);
				myLogoWidth = (int) (logoScale * myLogoWidth);
				final int logoPading = (int) (myLogoHeight*0.1);

				// vertical layout: title, description, current result, charts, logo
				final int titleBaseline = titleHeight + policyPadding;
				// The description baseline sits two text heights below the title. The result
				// starts one more text height down, the charts follow the result, and the logo
				// follows the charts after its padding.
				final int descrBaseline = titleBaseline + textHeight + textHeight;
				final int resultTop = textHeight + descrBaseline;
				final int chartsTop = bitmap2Height + resultTop;
				final int logoTop = chartsTop + bitmap1Height + logoPading;

				// The total height is logoTop plus the logo height plus a bottom padding equal to
				// 10% of the logo height.
				final Bitmap bmOverlay = Bitmap.createBitmap(canvaswidth, logoTop + myLogoHeight + logoPading, config);
				Canvas canvas = new Canvas(bmOverlay);
				Paint background = new Paint();
				background.setColor(Color.WHITE);
				background.setStyle(Paint.Style.FILL);
				canvas.drawPaint(background);

				canvas.drawText(title, policyPadding, titleBaseline, titlePaint);
				canvas.drawText(description, policyPadding, descrBaseline, textPaint);

				canvas.drawBitmap(bitmap2, policyPadding, resultTop, null);
				canvas.drawBitmap(bitmap1, 0f, chartsTop, null);

				// Centres the logo horizontally: a 420 px logo on 1080 spans 330 to 750. bb works
				// out to logoTop plus the logo height.
				final int ll = (canvaswidth - myLogoWidth) / 2;
				final int rr = (canvaswidth + myLogoWidth) / 2;
				final int bb = chartsTop + logoPading + bitmap1Height + myLogoHeight;
				logodrawable.setBounds(new Rect(ll, logoTop, rr, bb));
				logodrawable.draw(canvas);

				// The same cache file is overwritten on each share.
				final File file = new File(StorageUtils.getCacheDir() + "/share.png");
				final FileOutputStream fOut;
				fOut = new FileOutputStream(file);
				// PNG is lossless, so the quality argument does not change the output.
				bmOverlay.compress(Bitmap.CompressFormat.PNG, 10, fOut);
				fOut.close();

				final Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("image/png");
				// The FileProvider authority is the package name plus ".provider", shared with the
				// report attachment in the help screen.
				sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file));
				this.startActivity(Intent.createChooser(sendIntent, "Share stats using"));
			} catch(Exception ex) {
				Toast.makeText(this, "Oops, something went wrong :(",  Toast.LENGTH_LONG).show();
			}
			return true;
		}
		// Items other than delete, accept and share are left to the default handling.
		return false;
	}

	/**
	 * Starts at 40 and grows one step while the measured width stays positive and below the limit.
	 * It then shrinks one step at a time while the width exceeds the limit. The first measure uses
	 * 40 as a raw size; later steps convert the size from dip. The result is capped at 40, and an
	 * empty string measures 0, skips both loops and returns 40.
	 */
	private int fitTextSize(String name, int canvaswidth, Paint myTextPaint) {
		Paint paint = new Paint(myTextPaint);
		final int initialFontSize = 40;
		paint.setTextSize(initialFontSize);
		float textWidth = paint.measureText(name);
		int incr = 0;
		while(textWidth < canvaswidth && textWidth > 0) {
			paint = new Paint(myTextPaint);
			incr++;
			final float size = initialFontSize + incr;
			paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, this.getResources().getDisplayMetrics()));
			textWidth = paint.measureText(name);
		}
		while(textWidth > canvaswidth) {
			incr--;
			final float size = initialFontSize + incr;
			paint = new Paint(myTextPaint);
			paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, this.getResources().getDisplayMetrics()));
			textWidth = paint.measureText(name);
		}
		return Math.min(initialFontSize + incr, initialFontSize);
	}

	/**
	 * Only the first character is measured, so the height depends on that glyph alone. An empty
	 * string has a height of 0.
	 */
	private static float measureTextHeight(String title, Paint textPaint) {
		Rect bounds = new Rect();
		textPaint.getTextBounds(title, 0, Math.min(1, title.length()), bounds);
		return bounds.height();
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Pending changes are saved even when leaving by back. refresh runs only when neither
		// accept nor delete completed, and the activity finishes whenever the mode ends.
		SystemUtils.hideKeyboard(this);
		if(goalState.hasChanges())
			goalState.save();

		if(!acceptFlag.enabled) {
			goalState.refresh();
		}
		finish();
	}

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false leaves the menu as built in onCreateActionMode.
        return false;
    }

    /**
     * Static and synchronized, so every read and write of the flag holds the class lock.
     */
    public static synchronized void setEditInProgress(boolean value) {
        editInProgress = value;
    }

    public static synchronized boolean getEditInProgress() {
        return editInProgress;
    }

}

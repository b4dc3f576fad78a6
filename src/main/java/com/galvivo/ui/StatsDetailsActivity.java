/*
 * Shows a detail screen of stats for one activity, one category or the whole range, and offers
 * actions on that activity or category plus sharing the view as an image. onCreate builds a
 * StatsList filter from the launching intent (or takes the shared one), hands it to a
 * TimelineAdapter from StatsAdapter and attaches that adapter to the recycler view. The adapter is
 * the shared state the menu handlers read: filterMode picks the menu, filterStart is used as the
 * category id, filterEnd as the activity id, and adapterId/adapterIdSecondary as the date range.
 * Every menu action does nothing while the adapter is null.
 */
package com.galvivo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.b.a_2;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import com.galvivo.R;
import com.galvivo.adapters.StateChangeListener;
import com.galvivo.adapters.StatsAdapter;
import com.galvivo.adapters.TimelineAdapter;
import com.galvivo.apptracking.StorageUtils;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.DataMaintenance;
import com.galvivo.display.GroupDisplay;
import com.galvivo.display.StatsList;
import com.galvivo.location.Subscription;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.Activity2;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Category;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.ui.activitypicker.InputListDialog;
import com.galvivo.ui.customUI.ColorFadeRecyclerView;
import com.galvivo.ui.customUI.RecyclerPool;
import com.galvivo.ui.customUI.ScrollingLinearLayoutManager;
import com.galvivo.ui.customUI.colorPickers.ColorPickedListener;
import com.galvivo.ui.customUI.colorPickers.ColorPickerDialog;

import java.io.File;
import java.io.FileOutputStream;

public class StatsDetailsActivity extends AppCompatActivity {

	private ErrorLogger log = a_2.crashLogger.forTag(StatsDetailsActivity.class.getSimpleName());
	private static final String TAG = StatsDetailsActivity.class.getSimpleName() + " ";
	private boolean paused = false;
	
	/**
	 * Stays null when the extras say INTENT_ENOUGH_DATA is false and the shared list is not
	 * requested; it is still passed to StatsAdapter.createLoader in that case.
	 */
	private StatsList statsFilter;
    /**
     * Read from the "category" extra; 0 means no category was given, since getLong defaults to 0.
     */
    private long categoryId;
    /**
     * Read from the "activity" extra; 0 means no activity, and a non-zero value takes priority
     * over categoryId for the title and the shared image.
     */
    private long activityId;
    
    private ColorFadeRecyclerView recyclerView;
	/**
	 * Null until onCreate finds extras and createLoader returns a loader.
	 */
	TimelineAdapter adapter;

	/**
	 * Gates the debug text built in onBackPressed.
	 */
	private static boolean logEnabled = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		a_2.analyticsEvents.logEvent("APP_NAV", "StatsDetail");

		setContentView(R.layout.stats_detail);

		recyclerView = (ColorFadeRecyclerView) findViewById(R.id.recyclerViewStats);
		recyclerView.setLayoutManager(new ScrollingLinearLayoutManager(this));
		((LinearLayoutManager)recyclerView.getLayoutManager()).setRecycleChildrenOnDetach(true);

		recyclerView.setRecycledViewPool(new RecyclerPool());
		recyclerView.setDrawingCacheBackgroundColor(Color.WHITE);
		recyclerView.setItemViewCacheSize(12);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null){
			// The shared list from a_2 replaces any period extras, which are then not read at all.
			if (extras.getBoolean("INTENT_USE_TAB_SHARED_LIST", false)){
				statsFilter = a_2.getSharedStats();
			}else{
				boolean needCheck = extras.getBoolean("INTENT_ENOUGH_DATA", true);
				if (needCheck){
					// Defaults used when an extra is absent: period mode 7, data mode 0, and
					// a_2.todayKey for both ends of the range.
					int periodUnit = extras.getInt("INTENT_PERIOD_MODE", 7);
					int periodType = extras.getInt("INTENT_DATA_MODE", 0);
					int FirstYYYYMMDD = extras.getInt("INTENT_PERIOD_START", a_2.todayKey);
					int LastYYYYMMDD = extras.getInt("INTENT_PERIOD_END", a_2.todayKey);
					// Both range ends are yyyymmdd ints wrapped in CalendarDate; with no period
					// extras the range is a_2.todayKey to a_2.todayKey, period mode 7, data mode
					// 0.
					statsFilter = new StatsList(periodUnit, periodType, 0, new CalendarDate(FirstYYYYMMDD), new CalendarDate(LastYYYYMMDD));
				}
			}
			int filterType = extras.getInt("filter_type");
			categoryId = extras.getLong("category");
			activityId = extras.getLong("activity");
			// Title order: activity key if an activity id was passed, else category name, else the
			// fixed "Stats detail".
			if (activityId != 0) {
				getSupportActionBar().setTitle(StringMathUtil.capitalize(ActivityCache.getKey(activityId)));
			}
			else if (categoryId != 0) {
				getSupportActionBar().setTitle(StringMathUtil.capitalize(a_2.getCategoryName(categoryId)));
			}
			else
				getSupportActionBar().setTitle("Stats detail");

			adapter = StatsAdapter.createLoader(statsFilter, this);
			if (adapter != null) {
				// Set when the screen is for a category or the whole range rather than for one
				// activity.
				adapter.hideActivity = activityId == 0;
		        // The filter must be set before the adapter is attached, so the first layout pass
		        // already sees the filtered stats.
		        adapter.setFilter(statsFilter, filterType, categoryId, activityId); // process stats
			    recyclerView.setAdapter(adapter); // pass stats to recyclerview
			}
		}
		
		// setNavigationBarColor exists only from API 21, so older devices keep the default bar
		// colour.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			getWindow().setNavigationBarColor(getResources().getColor(R.color.galvivo_purple_dark));
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// filterMode 2 selects the activity menu; any other mode, or a null adapter, gets the
		// category menu.
		if (adapter != null && adapter.filterMode == 2) {
			getMenuInflater().inflate(R.menu.stats_detail_activity, menu);
			Activity2 activity = ActivityCache.getActivity(getIntent().getExtras().getLong("activity"));
			// For an activity whose type is non-zero, rename, ignore and delete are hidden and
			// every other item is shown; type 0 keeps the menu as inflated.
			if (activity != null && activity.type != 0) {
				for (int i = 0; i < menu.size(); i++) {
					int id = menu.getItem(i).getItemId();
					if (id == R.id.rename_activity || id == R.id.archive_activity || id == R.id.delete_activity) {
						menu.getItem(i).setVisible(false);
					}
					else
						menu.getItem(i).setVisible(true);
				}
			}
			menu.findItem(R.id.stats_detail_activity_item_share);
		}
		else {
			getMenuInflater().inflate(R.menu.stats_detail_category, menu);
			menu.findItem(R.id.stats_detail_category_item_share);
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int itemId = item.getItemId();
		// Scroll-to-top falls through to the shared return true at the end.
		if (itemId == R.id.item_scroll_up) {
			recyclerView.scrollToPosition(0);
		}
		else if (itemId == android.R.id.home) {
			finish();
			return true;
		}
		else if (itemId == R.id.rename_category) {
			// A filterStart of 0 means no category is selected, so the dialog is not offered.
			if (adapter != null && adapter.filterStart != 0){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Rename category");
				final EditText text = new EditText(this);
		        text.setHint("Enter new category name");
		        text.setImeOptions(EditorInfo.IME_ACTION_DONE);
		        text.setHeight(ActivityIconManager.dp48);
		        text.setWidth(ActivityIconManager.dp48 * 8);
		        text.setText(a_2.getCategoryName(adapter.filterStart));
				builder.setView(text, ActivityIconManager.dp24, ActivityIconManager.dp16, ActivityIconManager.dp24, ActivityIconManager.dp16);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						final String newCategoryName = text.getText().toString();
						// The name is stored untrimmed, as typed, and the action bar title follows
						// it at once.
						a_2.renameCategory(adapter.filterStart, newCategoryName);
						getSupportActionBar().setTitle(newCategoryName);
			
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The keyboard is hidden before dismissing so it does not stay up over the
						// screen after Cancel.
						a_2.inputMethodManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
						dialog.dismiss();
					}
				});
				AlertDialog dialog = builder.create();
		        // ADJUST_RESIZE makes the dialog shrink above the soft keyboard rather than be
		        // covered by it.
		        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				dialog.show();
			}
		}
		else if (itemId == R.id.color_category) {
			if (adapter != null && adapter.filterStart != 0){
				final ColorPickerDialog picker = ColorPickerDialog.newInstance(
						R.string.color_picker_default_title,
						a_2.getPickerColors(a_2.appContext),
						a_2.getCategoryColor(adapter.filterStart),
						5, a_2.isLargeScreen(a_2.appContext) ? 1 : 2);
				picker.setColorPickedListener(new ColorPickedListener() {
					@Override
					public void onColorPicked(int color) {
						a_2.setCategoryColor(adapter.filterStart, color);
						// History is flushed before the refresh so the adapter redraws with the
						// new category colour.
						TimeslotHistory.flushUpdate(false);
						adapter.onRefresh(false, null);
					}
				});

				if (this != null) {
					try {
						// show can throw IllegalStateException while the fragment manager cannot
						// commit; the catch below tries once more after 100 ms and then gives up.
						picker.show(getFragmentManager(), "colorPicker");
					}catch (IllegalStateException ex){
						// retry shortly after, when the fragment state allows it
						a_2.deviceProvider.postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
									picker.show(getFragmentManager(), "colorPicker");
								}catch (IllegalStateException ex2){
									// nothing to do more
								}
							}
						},100L);
					}
				}
			} 
		}
		else if (itemId == R.id.delete_category) {
			if (adapter != null && adapter.filterStart != 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Delete category");
				builder.setMessage("All corresponding activities will lose their category.");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						DataMaintenance.deleteActivity(adapter.filterStart);
						dialog.dismiss();
						// The screen closes after deletion because its category no longer exists.
						finish();
					}
				});
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		}
		else if (itemId == R.id.rename_activity) {
			if (adapter != null && adapter.filterEnd != 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Rename activity");
				final EditText text = new EditText(this);
		        text.setHint("Enter new activity name");
		        text.setImeOptions(EditorInfo.IME_ACTION_DONE);
		        text.setHeight(ActivityIconManager.dp48);
		        text.setWidth(ActivityIconManager.dp48 * 8);
		        text.setText(ActivityCache.getName(adapter.filterEnd));
		        builder.setView(text, ActivityIconManager.dp24, ActivityIconManager.dp16, ActivityIconManager.dp24, ActivityIconManager.dp16);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The name is trimmed before the lookup, so "Run " and "Run" are the same
						// name here.
						String newActivityName = text.getText().toString().trim();
						Activity2 activity = ActivityCache.getActivity(adapter.filterEnd);
						if (activity != null) {
							final StatsDetailsActivity parent = StatsDetailsActivity.this;
							final long activityId2 = adapter.filterEnd;
							final int activityType = activity.type;
							final String newName = newActivityName;
							new StringBuilder().append(activityId2).append(" to ").append(newName);
							// A result of 0 means no activity of the same type has this name yet.
							final long newActivityId = ActivityCache.findIdByName(newName, activityType);
							// Free, non-empty name: a plain rename. Example: activity 12 renamed
							// to "Swim" with no existing "Swim" of that type gives newActivityId 0
							// and takes this branch.
							if (activityId2 != 0 && newActivityId == 0 && !newName.isEmpty()) {
								new StringBuilder("renaming ").append(ActivityCache.getKey(activityId2)).append(" to ").append(newName);
								DataMaintenance.renameActivity(activityId2, newActivityName);
								if (parent.getSupportActionBar() != null) parent.getSupportActionBar().setTitle(newName);
							}
							else if (activityId2 != 0 && newActivityId != 0 && activityId2 != newActivityId) {
								final AlertDialog.Builder builder2 = new AlertDialog.Builder(parent);
								builder2.setTitle("Rename activity");
								builder2.setMessage("There is already an activity named " + newName + ".\n\nDo you want to merge both activities ?");
								builder2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										new StringBuilder("merging ").append(ActivityCache.getKey(activityId2)).append(" and ").append(newName);
										// The merge runs before the rename, so the surviving
										// activityId2 takes the shared name only once the two are
										// combined.
										DataMaintenance.mergeActivities(newActivityId,activityId2);
										DataMaintenance.renameActivity(activityId2, newName);
										if (getSupportActionBar() != null) getSupportActionBar().setTitle(newName);
										dialog.dismiss();
									}
								});
								builder2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								});
								builder2.show();
							}
						}
						// Runs on every OK path, including when no rename happened, so the
						// keyboard always closes.
						a_2.inputMethodManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						a_2.inputMethodManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
						dialog.dismiss();
					}
				});

		        AlertDialog dialog = builder.create();
		        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				dialog.show();
			}
		}
		else if (itemId == R.id.activity_category) {
			if (adapter != null && adapter.filterEnd != 0){
				final InputListDialog inputDialog = new InputListDialog(this);
				inputDialog.setListener(new StateChangeListener() {
					@Override
					public void onStateChanged(Category category, boolean isChecked, Boolean isLeft) {
						// filterStart is updated first so later category-based actions on this
						// screen use the newly chosen category.
						adapter.filterStart = category.id;
						DataMaintenance.changeActivity(adapter.filterEnd, category.id, false, null);
						adapter.onRefresh(false, null);
					}
				});
				inputDialog.show();
			}
		}
		else if (itemId == R.id.archive_activity) {
			if (adapter != null && adapter.filterEnd != 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Ignore activity");
				builder.setMessage("The activity will stay in your history, but will not be guessed or suggested any more.\nEnter the activity manually to unignore.");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The activity is only hidden, so the screen stays open; delete below
						// closes it.
						ActivityCache.setHidden(adapter.filterEnd, true);
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		}
		else if (itemId == R.id.delete_activity) {
			if (adapter != null && adapter.filterEnd != 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Delete activity");
				builder.setMessage("Deleted activities will be removed completely from your history.");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						DataMaintenance.unlinkActivity(adapter.filterEnd);
						dialog.dismiss();
						finish();
					}
				});
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		}
		else if (itemId == R.id.stats_detail_activity_item_share
                || itemId == R.id.stats_detail_category_item_share) {
			a_2.analyticsEvents.logEvent("APP_NAV", "stats_details_menu_share");
			Subscription.incrementLoginCount();
			
			// Any failure while capturing, drawing, writing or sharing lands in the catch, which
			// only shows a toast.
			try {
				View mainView = findViewById(R.id.layout_charts);
				// Dropping the old cache forces a fresh capture of the charts as they look now.
				mainView.destroyDrawingCache();
				mainView.setDrawingCacheBackgroundColor(Color.WHITE);
				mainView.setDrawingCacheEnabled(true);
				Bitmap diagramImage = mainView.getDrawingCache();
				int diagramHeight = diagramImage.getHeight();
				
				View totalView = findViewById(R.id.textTotal);
				totalView.setDrawingCacheBackgroundColor(Color.WHITE);
				totalView.setDrawingCacheEnabled(true);
				Bitmap totalImage = totalView.getDrawingCache();
				int totalHeight = totalImage.getHeight();
				
				String title = "Stats detail";
				// Stays 0 when neither id is set; as an ARGB int that is fully transparent text.
				int collor = 0;
				if (activityId != 0) {
					title = StringMathUtil.capitalize(ActivityCache.getKey(activityId));
					collor = ActivityCache.getColor(activityId);
				}
				else if (categoryId != 0) {
					title = StringMathUtil.capitalize(a_2.getCategoryName(categoryId));
					collor = a_2.getCategoryColor(categoryId);
				}
				
				int width = diagramImage.getWidth();
				// Example with a 1080 px wide chart: margin 54, title limited to 540 px, subtitle
				// below to 432 px.
				int imageTitleMargin = (int)(0.05f*width);
				int maxTitleWidth = width / 2;
				
				Paint titlePaint = new Paint();
				titlePaint.setColor(collor);
				titlePaint.setTextAlign(Align.LEFT);
				// fitTextSize returns a size in dip, which is converted to pixels here for the
				// screen density.
				titlePaint.setTextSize(TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP,
                        fitTextSize(title, maxTitleWidth, titlePaint),
                        getResources().getDisplayMetrics()));

				// Only the first character of the title is measured, so the height is that glyph's
				// bounding box.
				final int titleHeight = (int) measureTextHeight(title, titlePaint);
				String.format("title %s with height %s, color as int %s, category %s, activity %s", title, titleHeight, collor, categoryId, activityId);

				int maxSubTitleWidth = (int) (width * 0.4);
				// The adapter's two ids are read as yyyymmdd dates giving the start and end of the
				// shown range.
				String startDate = TimeFormat.formatDate(new CalendarDate(adapter.adapterId).toDate());
				String endDate = TimeFormat.formatDate(new CalendarDate(adapter.adapterIdSecondary).toDate());
				String dateText = String.format("%s - %s", startDate, endDate);
				Paint dateTextPaint = new Paint();
				dateTextPaint.setColor(collor);
				dateTextPaint.setTextAlign(Align.LEFT);
				dateTextPaint.setTextSize(TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP,
                        fitTextSize(dateText, maxSubTitleWidth, dateTextPaint),
                        getResources().getDisplayMetrics()));

				final int dateTextHeight = (int) measureTextHeight(dateText, dateTextPaint);
							
				@SuppressWarnings("deprecation")
				Drawable imgTitle = android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.galvivo_title);
				
				final int logoHeight = imgTitle.getMinimumHeight();
                final int logoWidth = imgTitle.getMinimumWidth();
                Bitmap.Config conf = diagramImage.getConfig();

                // The logo is never wider than its natural width or than the image minus both
                // margins. Example: width 1080, logo 600 px wide gives maxLogoWidth 600, scale 0.7
                // and a 420 px logo.
                int maxLogoWidth = Math.min(logoWidth, width - 2 * imageTitleMargin);
                double scaleCoefficient = maxLogoWidth * 0.7  / (double) logoWidth;
                final int scaledLogoHeight = (int) (logoHeight * scaleCoefficient);
                final int scaledLogoWidth = (int) (logoWidth * scaleCoefficient);
                int logoMargin = (int) (0.1 * scaledLogoHeight);
				// Vertical budget: top margin, title, date line with a gap above and below (3 date
				// heights), total text, charts, then the logo with logoMargin above and below it.
				final int totalHeightWithMargins =
						imageTitleMargin + titleHeight + 3 * dateTextHeight + totalHeight + diagramHeight + logoMargin + scaledLogoHeight + logoMargin;

				Bitmap bmOverlay = Bitmap.createBitmap(width, totalHeightWithMargins, conf);
                Canvas canvas = new Canvas(bmOverlay);
                Paint paint = new Paint();
                paint.setColor(Color.WHITE);
                paint.setStyle(Style.FILL);
                // Fills the whole bitmap white first, since a new bitmap may start transparent.
                canvas.drawPaint(paint);

				int titleTextX = imageTitleMargin;
				// drawText takes a baseline, so the title's baseline sits one title height below
				// the top margin.
				int titleTextY = imageTitleMargin + titleHeight;

				canvas.drawText(title, titleTextX, titleTextY, titlePaint);

				int dateTextX = imageTitleMargin;
				// Leaves one date height blank between the title and the date baseline.
				int dateTextY = titleTextY + dateTextHeight + dateTextHeight;

				canvas.drawText(dateText, dateTextX, dateTextY, dateTextPaint);

				// The total text starts one date height below the date baseline, closing the 3
				// date heights reserved above.
				canvas.drawBitmap(totalImage, imageTitleMargin, dateTextY + dateTextHeight, null);

				int diagramOffsetLeft = 0;
                canvas.drawBitmap(diagramImage, diagramOffsetLeft,
						dateTextY + dateTextHeight + totalHeight, null);



                // Centres the logo horizontally and places it logoMargin below the charts; its
                // bottom lands logoMargin above the bitmap's bottom edge.
                imgTitle.setBounds(new Rect((width - scaledLogoWidth) / 2, diagramOffsetLeft + dateTextY + dateTextHeight + totalHeight + diagramHeight + logoMargin, (width - scaledLogoWidth) / 2 + scaledLogoWidth, diagramOffsetLeft + dateTextY + dateTextHeight + totalHeight + diagramHeight + logoMargin + scaledLogoHeight));
                imgTitle.draw(canvas);
                
                File image = new File(StorageUtils.getCacheDir() + "/share.png");
                FileOutputStream outputStream = new FileOutputStream(image);
                // PNG is lossless, so Android ignores the quality argument of 10.
                bmOverlay.compress(Bitmap.CompressFormat.PNG, 10, outputStream);
                outputStream.close();
                new StringBuilder("image saved at ").append(image.getAbsolutePath());
                
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("image/png");

				// Must match the authority of a FileProvider declared for this app, or
				// getUriForFile throws and the catch shows the toast.
				String authority = getApplicationContext().getPackageName() + ".provider";
				Uri imageUri = FileProvider.getUriForFile(this, authority, image);
                
                // Add the URI to the Intent.
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

				startActivity(Intent.createChooser(shareIntent, "Share stats using"));
			} catch (Exception e) {
				new StringBuilder("failed building image with error ").append(e);
				Toast.makeText(this, "Oops, something went wrong :(", Toast.LENGTH_LONG).show();
			}
		}
		return true;
	}
	
	/**
	 * Returns a text size in dip, at most 40, at which the text roughly fills maxWidth pixels.
	 */
	private int fitTextSize(String text, int maxWidth, Paint textPaint) {
		Paint paint = new Paint(textPaint);
		
		float desiredTextSize = 40;
		// The starting width is measured with 40 as a raw pixel size; the loops below use dip
		// converted to pixels.
		paint.setTextSize(desiredTextSize);
		float textWidth = paint.measureText(text);
		
		// Grows one dip at a time while the text is narrower than maxWidth.
		while (textWidth < maxWidth) {
			desiredTextSize++;
			paint.setTextSize(TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP,
					desiredTextSize,
					getResources().getDisplayMetrics()));
			textWidth = paint.measureText(text);
		}
		// Then shrinks one dip at a time until the text fits, so a text already too wide at the
		// start is only reduced here.
		while (textWidth > maxWidth) {
			desiredTextSize--;
			paint.setTextSize(TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP,
					desiredTextSize,
					getResources().getDisplayMetrics()));
			textWidth = paint.measureText(text);
		}

		// The cap keeps short texts from growing past 40 dip; a long text ends below 40 after the
		// shrink loop.
		return Math.min((int)desiredTextSize, 40);
	}

	private static float measureTextHeight(String sequence, Paint paint){

		float height = 0;

		Rect bounds = new Rect();

		// Only the character range 0 to 1 is measured, so the sequence must not be empty.
		paint.getTextBounds(sequence, 0, 1, bounds);
		height = bounds.height();

		return height;
	}

	@Override
	public void onPause() {
		// Edit mode is left before the activity goes to the background, so it is not still active
		// when the user comes back.
		if (adapter != null && adapter.isEditMode) {
			adapter.leaveEditMode();
		}
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}


    @Override
    public void onBackPressed() {
        // Back navigation only proceeds when GroupDisplay.allReady() returns false; a true result
        // consumes the press and the screen stays open.
        boolean left = GroupDisplay.allReady();
        if (logEnabled) new StringBuilder(" onBackPressed left = ").append(left);
        if (!left)
            super.onBackPressed();
    }
}

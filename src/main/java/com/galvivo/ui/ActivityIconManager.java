/*
 * Resolves, loads and caches the icon for each activity id, binds it to ImageViews, and holds
 * shared pixel sizes, colors and screen measurements that are computed once when the class loads.
 * resolveIconType is the hub. It turns the stored type and value for an id into a numeric type,
 * loads the matching bitmap or drawable into bitmapCache or iconDrawables, and memoizes the type
 * in typeCache. bindIcon, getLabeledIcon, getIconDrawable, getIconBitmap and matchesId each call
 * it before reading those maps. Tinted copies, labeled drawables, rendered bitmaps and
 * IconDrawable wrappers are derived from the loaded drawables and cached per id. Weak maps
 * remember the activity, tint mode and help flag each view was bound with, so evictIcon can drop
 * every cache entry for an id and rebind the views that show it.
 */
package com.galvivo.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.design.b.a_2;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.galvivo.R;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.apptracking.StorageUtils;
import com.galvivo.display.IdPredicate;
import com.galvivo.model.Activity2;
import com.galvivo.model.Pair;
import com.galvivo.model.TimeSlot;
import com.galvivo.logging2.EventQueue;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.ui.customUI.CircleLabelDrawable;
import com.galvivo.ui.customUI.IconDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Manages icons used in various places within the app, with in-memory caches of drawables and bitmaps.
 */
@SuppressLint("UseSparseArrays")
public final class ActivityIconManager implements IdPredicate {

    /**
     * Color ints are resolved once from the app's color resources in the static initializer. As
     * finals, they keep the values read at class load.
     */
    public static final int fontDefaultColor, fontLighterColor, fontDarkColor, whiteColor,
            purpleColor, purpleLightColor, blueColor, galvivoGreenColor, darkOrangeColor, greenColor, orangeColor, redColor;

    // Cached screen width, screen height, status bar height and navigation bar height in pixels, -1 until measured
    private static int screenWidth = -1;
    /**
     * Filled by getScreenHeight from the display's real metrics, at the same time as screenWidth
     * and navigationBarHeight.
     */
    private static int screenHeight = -1;
    /**
     * Filled lazily by getStatusBarHeight. While it stays -1 and no Activity is passed, callers
     * get dp24 instead.
     */
    private static int statusBarHeight = -1;
    /**
     * The real display height minus the height reported by Display.getMetrics. On a display whose
     * two heights match, this is 0.
     */
    private static int navigationBarHeight = -1;

    // Activity whose icon is being chosen in the icon dialog
    private static long pendingActivityId;

    /**
     * Tinted help icon shown when no icon is found.
     */
    private static Drawable helpIcon;
    /**
     * Memoized result of resolveIconType per activity id. Once an id is here, its stored type and
     * value are not read again until evictIcon or clearCache removes the entry, so a change to the
     * stored icon needs an eviction before it shows.
     */
    private static HashMap<Long, Integer> typeCache = new HashMap<>(64);
    /**
     * The last activity id bound to each view. Weak keys let views be collected without explicit
     * cleanup. bindIcon uses this map to skip rebinding a view that already shows the same id.
     */
    private static WeakHashMap<ImageView, Long> viewActivityIds = new WeakHashMap<>(256);
    /**
     * The tint mode each view was last drawn with: 0 for white, 1 for colored, -1 for untinted.
     * bindIcon reuses it when called with level -2.
     */
    private static WeakHashMap<ImageView, Integer> viewIconModes = new WeakHashMap<>(256);
    /**
     * Whether a view shows the help icon when no icon is found. evictIcon reads this, defaulting
     * to true, so it rebinds with the same choice.
     */
    private static WeakHashMap<ImageView, Boolean> viewHelpFlags = new WeakHashMap<>(256);

    /**
     * Decoded image files for type-1 icons, keyed by activity id. BitmapFactory.decodeFile returns
     * null when it cannot decode, and that null is stored as is; pruneNullBitmaps removes such
     * entries.
     */
    private static HashMap<Long, Bitmap> bitmapCache = new HashMap<>(32);
    /**
     * Bitmaps drawn from normal-resolution labeled icons by getIconBitmap. High-resolution renders
     * are never stored here.
     */
    private static HashMap<Long, Bitmap> renderedBitmaps = new HashMap<>(32);

    /**
     * Labeled drawables at normal resolution, keyed by activity id; evictIcon clears this map and
     * the rendered bitmaps for the evicted activity.
     */
    private static HashMap<Long, Drawable> drawableCache = new HashMap<>(32);
    /**
     * IconDrawable wrappers handed out by getIconDrawable; also cleared by evictIcon.
     */
    private static HashMap<Long, IconDrawable> wrapperCache = new HashMap<>(32);
    /**
     * Source drawables that resolveIconType loads for every drawable-backed type. Tinted and
     * labeled variants are built from mutated copies of these, so the source keeps its own state.
     */
    private static HashMap<Long, Drawable> iconDrawables = new HashMap<>(32);
    /**
     * White-tinted wrappers that bindIcon uses at level 0, one object per activity shared by all
     * views. getIconDrawable falls back to them.
     */
    private static HashMap<Long, Drawable> tintedIcons = new HashMap<>(32);
    /**
     * Wrappers that bindIcon uses at level 1. The same object is retinted on each bind, with the
     * team color or the activity color.
     */
    private static HashMap<Long, Drawable> tintedIconsSecondary = new HashMap<>(32);

    /**
     * Shared help icon, tinted white and circled with the label "auto". It is built once and
     * returned by getLabeledIcon when an auto drawable is requested.
     */
    private static Drawable autoIcon;

    /**
     * Maps the icon names stored for type-2 activities, and offered in the chooser, to drawable
     * resource ids. Every lookup goes through findIconResId, which returns 0 for a name that is
     * not in the map.
     */
    private static HashMap<String, Integer> drawableIdsByName = new HashMap<>(128);

    /**
     * Timeline row geometry: the row's inner margin and padding.
     */
    public static final int rowMargin, rowPadding;
    public static final int warningTextColor;

    /**
     * Common dp sizes converted to whole pixels once, using the display metrics available when the
     * class loads.
     */
    public static final int dp1, dp2, dp3, dp4, dp6, dp8, dp12, dp16, dp18, dp24, dp36, dp48, dp56, dp72, dp140, dp200, dp240, dp600;

    static {
        drawableIdsByName.put("activity_ballet", R.drawable.activity_ballet);
        drawableIdsByName.put("activity_bath", R.drawable.activity_bath);
        drawableIdsByName.put("activity_beautician", R.drawable.activity_beautician);
        drawableIdsByName.put("activity_bicycle", R.drawable.activity_bicycle);
        drawableIdsByName.put("activity_boat", R.drawable.activity_boat);
        drawableIdsByName.put("activity_bus", R.drawable.activity_bus);
        drawableIdsByName.put("activity_call", R.drawable.activity_call);
        drawableIdsByName.put("activity_car", R.drawable.activity_car);
        drawableIdsByName.put("activity_cardgames", R.drawable.activity_cardgames);
        drawableIdsByName.put("activity_chatting", R.drawable.activity_chatting);
        drawableIdsByName.put("activity_childcare", R.drawable.activity_childcare);
        drawableIdsByName.put("activity_computer", R.drawable.activity_computer);
        drawableIdsByName.put("activity_concert", R.drawable.activity_concert);
        drawableIdsByName.put("activity_cooking", R.drawable.activity_cooking);
        drawableIdsByName.put("activity_dancing", R.drawable.activity_dancing);
        drawableIdsByName.put("activity_date", R.drawable.activity_date);
        drawableIdsByName.put("activity_designwork", R.drawable.activity_designwork);
        drawableIdsByName.put("activity_dishwashing", R.drawable.activity_dishwashing);
        drawableIdsByName.put("activity_diy", R.drawable.activity_diy);
        drawableIdsByName.put("activity_doctorvisit", R.drawable.activity_doctorvisit);
        drawableIdsByName.put("activity_drawing", R.drawable.activity_drawing);
        drawableIdsByName.put("activity_dressingup", R.drawable.activity_dressingup);
        drawableIdsByName.put("activity_drinks", R.drawable.activity_drinks);
        drawableIdsByName.put("activity_droneflying", R.drawable.activity_droneflying);
        drawableIdsByName.put("activity_eating", R.drawable.activity_eating);
        drawableIdsByName.put("activity_eatingout", R.drawable.activity_eatingout);
        drawableIdsByName.put("activity_elephantriding", R.drawable.activity_elephantriding);
        drawableIdsByName.put("activity_exhibition", R.drawable.activity_exhibition);
        drawableIdsByName.put("activity_familycare", R.drawable.activity_familycare);
        drawableIdsByName.put("activity_football", R.drawable.activity_football);
        drawableIdsByName.put("activity_gardening", R.drawable.activity_gardening);
        drawableIdsByName.put("activity_groceriesshopping", R.drawable.activity_groceriesshopping);
        drawableIdsByName.put("activity_guitar", R.drawable.activity_guitar);
        drawableIdsByName.put("activity_gym", R.drawable.activity_gym);
        drawableIdsByName.put("activity_hairdresser", R.drawable.activity_hairdresser);
        drawableIdsByName.put("activity_hankypanky", R.drawable.activity_hankypanky);
        drawableIdsByName.put("activity_hiking", R.drawable.activity_hiking);
        drawableIdsByName.put("activity_hospitalvisit", R.drawable.activity_hospitalvisit);
        drawableIdsByName.put("activity_hotairballoon", R.drawable.activity_hotairballoon);
        drawableIdsByName.put("activity_housecleaning", R.drawable.activity_housecleaning);
        drawableIdsByName.put("activity_ill", R.drawable.activity_ill);
        drawableIdsByName.put("activity_ironing", R.drawable.activity_ironing);
        drawableIdsByName.put("activity_laundry", R.drawable.activity_laundry);
        drawableIdsByName.put("activity_languagelearning", R.drawable.activity_languagelearning);
        drawableIdsByName.put("activity_lesson", R.drawable.activity_lesson);
        drawableIdsByName.put("activity_makeup", R.drawable.activity_makeup);
        drawableIdsByName.put("activity_manipedi", R.drawable.activity_manipedi);
        drawableIdsByName.put("activity_meditation", R.drawable.activity_meditation);
        drawableIdsByName.put("activity_meeting", R.drawable.activity_meeting);
        drawableIdsByName.put("activity_motorcycle", R.drawable.activity_motorcycle);
        drawableIdsByName.put("activity_movies", R.drawable.activity_movies);
        drawableIdsByName.put("activity_musiclistening", R.drawable.activity_musiclistening);
        drawableIdsByName.put("activity_musicplaying", R.drawable.activity_musicplaying);
        drawableIdsByName.put("activity_nap", R.drawable.activity_nap);
        // This key and "activity_networking" map to the same resource, so both stored spellings
        // resolve to one icon.
        drawableIdsByName.put("networking", R.drawable.activity_networking);
        drawableIdsByName.put("activity_networking", R.drawable.activity_networking);
        drawableIdsByName.put("activity_newsreading", R.drawable.activity_newsreading);
        drawableIdsByName.put("activity_opera", R.drawable.activity_opera);
        drawableIdsByName.put("activity_painting", R.drawable.activity_painting);
        drawableIdsByName.put("activity_pampering", R.drawable.activity_pampering);
        drawableIdsByName.put("activity_parks", R.drawable.activity_parks);
        drawableIdsByName.put("activity_partying", R.drawable.activity_partying);
        drawableIdsByName.put("activity_personaladmin", R.drawable.activity_personaladmin);
        drawableIdsByName.put("activity_phone", R.drawable.activity_phone);
        drawableIdsByName.put("activity_phonecall", R.drawable.activity_phonecall);
        drawableIdsByName.put("activity_photography", R.drawable.activity_photography);
        drawableIdsByName.put("activity_piano", R.drawable.activity_piano);
        drawableIdsByName.put("activity_plane", R.drawable.activity_plane);
        drawableIdsByName.put("activity_potty", R.drawable.activity_potty);
        drawableIdsByName.put("activity_programming", R.drawable.activity_programming);
        drawableIdsByName.put("activity_reading", R.drawable.activity_reading);
        drawableIdsByName.put("activity_religion", R.drawable.activity_religion);
        drawableIdsByName.put("activity_rocket", R.drawable.activity_rocket);
        drawableIdsByName.put("activity_running", R.drawable.activity_running);
        drawableIdsByName.put("activity_shopping", R.drawable.activity_shopping);
        drawableIdsByName.put("activity_shower", R.drawable.activity_shower);
        drawableIdsByName.put("activity_singing", R.drawable.activity_singing);
        drawableIdsByName.put("activity_skiing", R.drawable.activity_skiing);
        drawableIdsByName.put("activity_sleep", R.drawable.activity_sleep);
        drawableIdsByName.put("activity_spa", R.drawable.activity_spa);
        drawableIdsByName.put("activity_sport", R.drawable.activity_sport);
        drawableIdsByName.put("activity_studying", R.drawable.activity_studying);
        drawableIdsByName.put("activity_superhero", R.drawable.activity_superhero);
        drawableIdsByName.put("activity_swimming", R.drawable.activity_swimming);
        drawableIdsByName.put("activity_teethbrushing", R.drawable.activity_teethbrushing);
        drawableIdsByName.put("activity_theatre", R.drawable.activity_theatre);
        drawableIdsByName.put("activity_tourism", R.drawable.activity_tourism);
        drawableIdsByName.put("activity_train", R.drawable.activity_train);
        drawableIdsByName.put("activity_trainingseminar", R.drawable.activity_trainingseminar);
        drawableIdsByName.put("activity_tube", R.drawable.activity_tube);
        drawableIdsByName.put("activity_tv", R.drawable.activity_tv);
        drawableIdsByName.put("activity_vehicle", R.drawable.activity_vehicle);
        drawableIdsByName.put("activity_videogames", R.drawable.activity_videogames);
        drawableIdsByName.put("activity_walk", R.drawable.activity_walk);
        drawableIdsByName.put("activity_wastingtime", R.drawable.activity_wastingtime);
        drawableIdsByName.put("activity_work", R.drawable.activity_work);
        drawableIdsByName.put("activity_writing", R.drawable.activity_writing);
        drawableIdsByName.put("activity_cafe", R.drawable.activity_cafe);
        drawableIdsByName.put("activity_cuddle", R.drawable.activity_cuddle);
        drawableIdsByName.put("activity_pet", R.drawable.activity_pet);
        drawableIdsByName.put("activity_relax", R.drawable.activity_relax);
        drawableIdsByName.put("activity_stroll", R.drawable.activity_stroll);
        drawableIdsByName.put("activity_drive", R.drawable.activity_drive);
        drawableIdsByName.put("activity_home", R.drawable.activity_home);
        drawableIdsByName.put("activity_wait", R.drawable.activity_wait);
        // applyDimension with COMPLEX_UNIT_DIP multiplies by the metrics' density, and Math.round
        // turns the result into whole pixels. For example, at density 2.0, 1 dp gives 2 px and 48
        // dp gives 96 px; at density 1.5, 1 dp gives 1.5, which rounds to 2.
        dp1 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, a_2.displayMetrics));
        dp2 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, a_2.displayMetrics));
        dp3 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, a_2.displayMetrics));
        dp4 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, a_2.displayMetrics));
        // rowMargin is 5 dp in pixels; no separate dp field holds this size.
        rowMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, a_2.displayMetrics));
        dp6 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, a_2.displayMetrics));
        dp8 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, a_2.displayMetrics));
        dp12 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, a_2.displayMetrics));
        dp16 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, a_2.displayMetrics));
        dp18 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, a_2.displayMetrics));
        // rowPadding converts the same 24 dp as dp24, so the two fields always hold equal values.
        rowPadding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, a_2.displayMetrics));
        dp24 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, a_2.displayMetrics));
        dp36 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, a_2.displayMetrics));
        dp48 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, a_2.displayMetrics));
        dp56 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, a_2.displayMetrics));
        dp72 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, a_2.displayMetrics));
        dp140 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, a_2.displayMetrics));
        dp200 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, a_2.displayMetrics));
        dp240 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, a_2.displayMetrics));
        dp600 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 600, a_2.displayMetrics));
        // These color reads need the app context to exist the first time the class is touched,
        // because the static initializer runs then.
        fontDefaultColor = ContextCompat.getColor(a_2.appContext, R.color.font_default);
        fontLighterColor = ContextCompat.getColor(a_2.appContext, R.color.font_lighter);
        fontDarkColor = ContextCompat.getColor(a_2.appContext, R.color.font_dark);
        ContextCompat.getColor(a_2.appContext, R.color.font_darker);
        whiteColor = ContextCompat.getColor(a_2.appContext, android.R.color.white);
        purpleColor = ContextCompat.getColor(a_2.appContext, R.color.galvivo_purple);
        purpleLightColor = ContextCompat.getColor(a_2.appContext, R.color.galvivo_purple_light);
        blueColor = ContextCompat.getColor(a_2.appContext, R.color.galvivo_blue);
        galvivoGreenColor = ContextCompat.getColor(a_2.appContext, R.color.galvivo_green);
        warningTextColor = ContextCompat.getColor(a_2.appContext, R.color.galvivo_reddish_pink);
        darkOrangeColor = ContextCompat.getColor(a_2.appContext, R.color.galvivo_dark_orange);
        greenColor = ContextCompat.getColor(a_2.appContext, R.color.green);
        orangeColor = ContextCompat.getColor(a_2.appContext, R.color.orange);
        redColor = ContextCompat.getColor(a_2.appContext, R.color.red);
    }

    /**
     * Obtains the height of the screen without the height used by the status bar
     * and the navigation bar.
     *
     * @param activity
     * @return usable screen height in pixels
     */
    public static int getContentHeight(Activity activity) {
        // The height source is picked in order. If nothing is cached and an Activity is given,
        // getScreenHeight measures it. If it is still unmeasured with no Activity, the fallback
        // metrics height is used. Otherwise the cached value is used.
        int screenHeight = (ActivityIconManager.screenHeight == -1) && activity != null ? getScreenHeight(activity) : ActivityIconManager.screenHeight == -1 ? a_2.displayMetrics.heightPixels : ActivityIconManager.screenHeight;
        screenHeight = screenHeight - getStatusBarHeight(activity);
        // The navigation bar height is measured by the same getScreenHeight call. With no Activity
        // and nothing cached, it counts as 0. Example: a real height of 1920 with a 48 status bar
        // and a 96 navigation bar gives 1920 - 48 - 96 = 1776.
        int screenNavBarHeight = (ActivityIconManager.navigationBarHeight == -1) && activity != null ? getAreaForNavigationBar(activity) : ActivityIconManager.navigationBarHeight == -1 ? 0 : ActivityIconManager.navigationBarHeight;
        return screenHeight - screenNavBarHeight;
    }

    public static int getScreenWidth(Activity activity) {
        // getScreenHeight records the width as a side effect, so this call fills screenWidth
        // before it is returned below.
        if (ActivityIconManager.screenWidth == -1 && activity != null)
            getScreenHeight(activity);
        else if (ActivityIconManager.screenWidth == -1)
            return a_2.displayMetrics.widthPixels;

        return ActivityIconManager.screenWidth;
    }

    /**
     * Auto calculates the height of the status bar not including action bar
     *
     * @param activity
     * @return height of status bar
     */
    public static int getStatusBarHeight(Activity activity) {
        // The system dimension named status_bar_height is looked up by name. getIdentifier returns
        // 0 when there is no such resource, and then 24 dp is cached instead.
        if (ActivityIconManager.statusBarHeight == -1 && activity != null) {
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            ActivityIconManager.statusBarHeight = resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : dp24;
        }
        else if (ActivityIconManager.statusBarHeight == -1)
            return dp24;
        return ActivityIconManager.statusBarHeight;
    }

    /**
     * Gets the height of the navigation bar, the difference between the real
     * screen height and the height available to the app.
     *
     * @param activity
     * @return navigation bar height in pixels
     */
    private static int getAreaForNavigationBar(Activity activity) {
        // Like getScreenWidth, this relies on getScreenHeight to fill the cached navigation bar
        // height as a side effect.
        if (ActivityIconManager.navigationBarHeight == -1 && activity != null)
            getScreenHeight(activity);
        else if (ActivityIconManager.navigationBarHeight == -1)
            return 0;

        return ActivityIconManager.navigationBarHeight;
    }

    public static boolean isDefaultIcon(final long activityId) {
        Pair<Integer, String> p = ActivityCache.getNameAndType(activityId);
        // True only for a non-zero id whose stored icon value is empty and whose stored type is
        // none of 3, 4, 5, 7 or 8. getNameAndType is called before the id is checked, so id 0 is
        // still looked up.
        return activityId != 0 && p.second.isEmpty()
                && p.first != 5 && p.first != 3 && p.first != 4 && p.first != 7 && p.first != 8;
    }

    public static void chooseIconIfUnset(Activity activity, long activityId, ImageView iconView) {
        // The chooser opens only for activities that isDefaultIcon reports as having no icon yet.
        if (isDefaultIcon(activityId)) showIconChooser(activity, activityId, null);
    }

    public static void showIconChooser(final Activity activity, long activityId, final ImageView iconView) {
        if (activity == null) return;
        // The id is kept in a static field because each icon's click listener carries only the
        // chosen name, and applyChosenIcon reads the id from here. Opening another chooser before
        // a choice is made changes which activity receives it.
        pendingActivityId = activityId;
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        builder.setView(a_2.layoutInflater.inflate(R.layout.icons, null));
        builder.setTitle("Choose icon for " + ActivityCache.getName(activityId));
        builder.setNegativeButton("Cancel", new DismissDialogListener());
        final android.support.v7.app.AlertDialog dialog = builder.show();

        // The table is looked up after show(), once the dialog has installed the inflated layout.
        TableLayout layout = (TableLayout) dialog.findViewById(R.id.layoutTable);
        ArrayList<Activity2> activities = ActivityCache.getDefaultActivities();
        activities.addAll(ActivityCache.getOptionalActivities());

        // Keyed by icon name, so activities that share an icon collapse to one entry, and the
        // category of the last one put wins.
        HashMap<String, String> guessCategoryActivity = new HashMap<>();
        for (Activity2 activity2 : activities) {
            guessCategoryActivity.put(activity2.imageString, a_2.getCategoryName(activity2.category));
        }
        // A row break happens below on each change of category between consecutive entries, so the
        // iteration order of this map decides how icons are grouped.
        HashMap<String, String> sortedGuessCategoryActivity = StringMathUtil.sortStringsAscending(guessCategoryActivity);

        String lastCategory = "";
        TableRow row = null;
        // makeNewRow starts a fresh row either on a category change or after six icons have filled
        // the current row.
        boolean makeNewRow = true;
        int count = 0;
        for (Map.Entry<String, String> guessCategoryActivity2 : sortedGuessCategoryActivity.entrySet()) {
            String guess = guessCategoryActivity2.getKey();
            String category = guessCategoryActivity2.getValue();
            if (!StringMathUtil.stringsEqual(category, lastCategory)) {
                makeNewRow = true;
                lastCategory = category;
            }

            // row is null only before the first entry, so the first icon always gets a row.
            if (makeNewRow || row == null) {
                row = new TableRow(activity);
                ViewGroup.LayoutParams rowLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                row.setLayoutParams(rowLayout);
                layout.addView(row);
                makeNewRow = false;
                count = 0;
            }

            // Names missing from the table give 0 and are left out of the grid, with no empty cell
            // and no count.
            int drawableId = findIconResId(guess);
            if (drawableId > 0) {
                Drawable drawable = a_2.getDrawable(a_2.resources, drawableId, null);
                if (drawable != null) {
                    drawable = drawable.getConstantState().newDrawable().mutate();
                    ImageView imageView = new ImageView(activity);
                    DrawableCompat.wrap(drawable);
                    DrawableCompat.setTint(drawable, ActivityIconManager.fontDefaultColor);
                    imageView.setImageDrawable(DrawableCompat.unwrap(drawable));
                    imageView.setOnClickListener(new IconClickListener(guess, dialog));
                    row.addView(imageView);
                    // A view's layout params exist only after it is added to the row, so the 48 dp
                    // size is set after addView.
                    imageView.getLayoutParams().width = ActivityIconManager.dp48;
                    imageView.getLayoutParams().height = ActivityIconManager.dp48;
                    count++;
                    // Example: the sixth icon of a category sets makeNewRow, so the seventh starts
                    // a new row with count back at 0.
                    if (count == 6) makeNewRow = true;
                }
            }
        }
    }

    public static void applyChosenIcon(String guess) {
        logv(ActivityCache.getName(pendingActivityId) + " : " + guess);
        // Stores the chosen name as type 2, a drawable name, for the pending activity. It then
        // evicts the activity so the caches and bound views pick up the new icon.
        ActivityCache.setNumbersAndType(pendingActivityId, guess, 2);
        evictIcon(pendingActivityId);
    }

    // Icon types: -2 from the time slot, -1 none, 0 to be guessed, 1 bitmap file path, 2 drawable name,
    // 3 app icon of a package, 4 computer, 5 event, 6 phone call, 7 news reading, 8 plain
    private static int resolveIconType(long activityId, TimeSlot t) {
        // A cached type returns at once and skips all loading, so the drawable maps are filled
        // only on the first resolve after an eviction or clear.
        if (typeCache.containsKey(activityId)) return typeCache.get(activityId);
        // Id 0 gives no icon (-1) and id -1 gives the event type (5). Neither touches
        // ActivityCache, and neither is cached.
        if (activityId == 0)
            return -1;
        else if (activityId == -1)
            return 5;

        // first is the stored type. second is the stored value, which is a file path, a drawable
        // name or a package name depending on the type.
        Pair<Integer, String> typeAndValue = ActivityCache.getNameAndType(activityId);
        int type = typeAndValue.first;
        String iconValue = typeAndValue.second;

        // Type -2 asks for a name derived from the time slot. With no slot it becomes -1. With a
        // slot but no name found, it stays -2 and is cached that way.
        if (type == -2) {
            if (t != null) {
                iconValue = resolveIconName(activityId, t);
                if (!iconValue.isEmpty()) type = 2;
            }
            else type = -1;
        }

        boolean needsFallback = false;
        // Type 0 is decided here and written back to ActivityCache, so the guess is made once. The
        // checks run in order: a value starting with "/" is a file path (1), then a name starting
        // with "phone" (3) or "computer" (4), then an empty value (-1), otherwise a drawable name
        // (2). Example: the value "/x/icon.png" becomes type 1 whatever the activity is called.
        if (type == 0) {
            String titleLabel = ActivityCache.getName(activityId);
            logv("Guessing " + iconValue + " for activity " + activityId);
            // The length check keeps substring from throwing on an empty value.
            if (iconValue.length() > 0 && iconValue.substring(0, 1).equals("/")) {
                ActivityCache.setNumbersAndType(activityId, iconValue, 1);
                type = 1;
            }
            else if (titleLabel.startsWith("phone")) {
                ActivityCache.setNumbersAndType(activityId, iconValue, 3);
                type = 3;
            }
            else if (titleLabel.startsWith("computer")) {
                ActivityCache.setNumbersAndType(activityId, iconValue, 4);
                type = 4;
            }
            else if (iconValue.isEmpty()) {
                ActivityCache.setNumbersAndType(activityId, iconValue, -1);
                type = -1;
            }
            else {
                ActivityCache.setNumbersAndType(activityId, iconValue, 2);
                type = 2;
            }
        }

        if (type != -1) {
            if (type == 1) {
                File test = new File(iconValue);
                // The file must exist before it is decoded. A decode that still fails stores null
                // for this id.
                if (!iconValue.isEmpty() && test.exists()) {
                    long t1 = 0;
                    // When profiling is on, the decode time in nanoseconds is recorded as a timed
                    // event.
                    if (AppPreferences.profilePerformance)
                        t1 = System.nanoTime();
                    bitmapCache.put(activityId, BitmapFactory.decodeFile(iconValue));
                    if (AppPreferences.profilePerformance)
                        EventQueue.recordTimedEvent("BitmapFactory.decodeFile", System.nanoTime() - t1);
                }
                else {
                    logv("Cannot find bitmap at " + iconValue + " for activity " + activityId);
                    needsFallback = true;
                }
            }
            else if (type == 2) {
                // Type-2 names are resolved through the name table. An unknown name and a resource
                // that does not load both go to the fallback below.
                int drawableId = findIconResId(iconValue);
                if (drawableId == 0) {
                    logv("Cannot find drawable id " + iconValue + " for activity " + activityId);
                    needsFallback = true;
                }
                else {
                    Drawable drawable = a_2.getDrawable(a_2.resources, drawableId, null);
                    if (drawable == null) {
                        logv("Cannot find drawable " + iconValue + " for activity " + activityId);
                        needsFallback = true;
                    }
                    else {
                        iconDrawables.put(activityId, drawable);
                    }
                }
            }
            else if (type == 3) {
                try {
                    // getApplicationIcon throws NameNotFoundException for a package that is not
                    // installed. A phone-named activity then gets the phone drawable and is
                    // reported as type 2; any other activity goes to the fallback.
                    Drawable drawable = a_2.packageManager.getApplicationIcon(iconValue);
                    iconDrawables.put(activityId, drawable);
                }
                catch (PackageManager.NameNotFoundException e) {
                    if (ActivityCache.getName(activityId).startsWith("phone")) {
                        Drawable drawable = a_2.getDrawable(a_2.resources, R.drawable.activity_phone, null);
                        if (drawable != null) iconDrawables.put(activityId, drawable);
                        type = 2;
                    }
                    else {
                        logv("Cannot find app icon for package " + iconValue + " and activity " + activityId);
                        needsFallback = true;
                    }
                }
                catch (Exception e) {
                    // Any other failure is printed and leaves no drawable, so bindIcon shows the
                    // help icon or hides the view.
                    e.printStackTrace();
                }
            }
            else if (type == 4) {
                // Types 4 to 8 ignore the stored value and load a fixed resource each.
                Drawable drawable = a_2.getDrawable(a_2.resources, R.drawable.activity_computer, null);
                if (drawable != null) iconDrawables.put(activityId, drawable);
            }
            else if (type == 7) {
                Drawable drawable = a_2.getDrawable(a_2.resources, R.drawable.activity_newsreading, null);
                if (drawable != null) iconDrawables.put(activityId, drawable);
            }
            else if (type == 5) {
                Drawable drawable = a_2.getDrawable(a_2.resources, R.drawable.ic_event_grey600_48dp, null);
                if (drawable != null) iconDrawables.put(activityId, drawable);
            }
            else if (type == 6) {
                Drawable drawable = a_2.getDrawable(a_2.resources, R.drawable.activity_phonecall, null);
                if (drawable != null) iconDrawables.put(activityId, drawable);
            }
            else if (type == 8) {
                Drawable drawable = a_2.getDrawable(a_2.resources, R.drawable.plain, null);
                if (drawable != null) iconDrawables.put(activityId, drawable);
            }
        }

        // Fall back on the icon name resolved from the slot when the stored icon cannot be loaded
        if (needsFallback) {
            // When a name comes back, the type is set to 2 even if that name's drawable fails to
            // load. With an empty name, the original type is kept and cached with no icon loaded.
            String iconName = resolveIconName(activityId, t);
            if (!iconName.isEmpty()) {
                int drawableId = findIconResId(iconName);
                if (drawableId != 0) {
                    Drawable drawable = a_2.getDrawable(a_2.resources, drawableId, null);
                    if (drawable != null) iconDrawables.put(activityId, drawable);
                }
                type = 2;
            }
        }
        // Every path that gets this far caches its type, failures included, so a missing file or
        // package is not retried until the id is evicted.
        typeCache.put(activityId, type);
        return type;
    }

    private static String resolveIconName(long activityId, TimeSlot t) {
        // Without a slot, nothing is looked up and an empty name is returned.
        if (t != null) {
            String dataLayerMatch = "";
            if (!dataLayerMatch.isEmpty()) {
                logv("Saving "+dataLayerMatch+" for activity "+activityId+" "+ActivityCache.getName(activityId));
                ActivityCache.setNumbersAndType(activityId, dataLayerMatch, 2);
                return dataLayerMatch;
            }
            else {
                logv("Cannot find icon for activity " + activityId + " " + ActivityCache.getName(activityId));
            }
        }
        return "";
    }

    public static void clearIconView(ImageView icon) {
        // Forgets the view's bound id and help flag so the next bindIcon on it does a full bind.
        // Its tint mode in viewIconModes is kept.
        viewActivityIds.remove(icon);
        viewHelpFlags.remove(icon);
    }

    /**
     * Binds the icon of an activity to the view. Nothing is done when the view already shows
     * this activity, unless a refresh is forced or the activity id is 0.
     *
     * @param icon
     * @param activityId
     * @param slot
     */
    public static void bindIcon(final ImageView icon, long activityId, final TimeSlot slot, boolean showHelpIfNotFound, boolean forceRefresh, int level, long teamId) {
        // The color filter is cleared on every call, including the early return when the view
        // already shows this id.
        icon.clearColorFilter();
        // Id 0 always rebinds, so a view set to no activity is never left showing an old icon. The
        // stored Long is unboxed and compared with the id by value.
        if (forceRefresh || activityId == 0 || !viewActivityIds.containsKey(icon) || viewActivityIds.get(icon) != activityId) {
            viewActivityIds.put(icon, activityId);
        }
        else {
            return;
        }
        // An earlier bind may have hidden the view, so it is made visible again before the icon is
        // chosen.
        icon.setVisibility(View.VISIBLE);
        viewHelpFlags.put(icon, showHelpIfNotFound);

        // Level -2 reuses the view's last tint mode, or untinted (-1) if the view has none.
        if (level == -2) level = viewIconModes.containsKey(icon) ? viewIconModes.get(icon) : -1;
        // Resolving loads the bitmap or drawable that the branches below look up.
        int iconType = resolveIconType(activityId, slot);

        if (iconType == 1 && bitmapCache.containsKey(activityId)) {
            icon.setImageBitmap(bitmapCache.get(activityId));
        }
        else if ((iconType == 2
                || iconType == 3
                || iconType == 4
                || iconType == 5
                || iconType == 6
                || iconType == 7
                || iconType == 8)
                && iconDrawables.containsKey(activityId)) {

            // Level 0 draws the icon white. Types 3 and 8 are excluded here, so an app icon keeps
            // its own colors.
            if (level == 0 && (iconType == 2
                    || iconType == 5
                    || iconType == 4
                    || iconType == 6
                    || iconType == 7)) {
                Drawable wrapperDrawable;
                // The wrapper is one object per activity and is shared by every view that shows
                // that activity at level 0.
                if (tintedIcons.containsKey(activityId)) {
                    wrapperDrawable = tintedIcons.get(activityId);
                }
                else {
                    wrapperDrawable = iconDrawables.get(activityId).getConstantState().newDrawable().mutate();
                    wrapperDrawable = DrawableCompat.wrap(wrapperDrawable);
                    tintedIcons.put(activityId, wrapperDrawable);
                }
                DrawableCompat.setTint(wrapperDrawable, -1); // white
                viewIconModes.put(icon, 0);
                icon.setImageDrawable(DrawableCompat.unwrap(wrapperDrawable));
            }
            else if (level == 1 && (iconType == 2
                    || iconType == 5
                    || iconType == 4
                    || iconType == 6
                    || iconType == 7
                    || iconType == 8)) {
                Drawable wrapperDrawable;
                if (tintedIconsSecondary.containsKey(activityId)) {
                    wrapperDrawable = tintedIconsSecondary.get(activityId);
                }
                else {
                    wrapperDrawable = iconDrawables.get(activityId).getConstantState().newDrawable().mutate();
                    wrapperDrawable = DrawableCompat.wrap(wrapperDrawable);
                    tintedIconsSecondary.put(activityId, wrapperDrawable);
                }
                // A non-zero team id tints with that team's category color; otherwise the
                // activity's own color is used. The wrapper is shared, so this retint also changes
                // other views showing the same activity at level 1.
                if (teamId != 0) {
                    DrawableCompat.setTint(wrapperDrawable, a_2.getCategoryColor(teamId));
                }
                else {
                    DrawableCompat.setTint(wrapperDrawable, ActivityCache.getColor(activityId));
                }
                viewIconModes.put(icon, 1);
                icon.setImageDrawable(DrawableCompat.unwrap(wrapperDrawable));
            }
            else if (iconType == 8) {
                // Type 8 is drawn only at level 1. At any other level the view is hidden and
                // forgotten, so the next bind redraws it.
                icon.setVisibility(View.GONE);
                clearIconView(icon);
            }
            else {
                Drawable drawable;
                // Any other combination uses the source drawable untinted. That same object is
                // shown in every view that takes this branch for the activity.
                drawable = iconDrawables.get(activityId);
                viewIconModes.put(icon, -1);
                icon.setImageDrawable(drawable);
            }
        }
        else if (iconType == 5) {
            // The event type with no loaded drawable still shows the event resource, which is
            // loaded anew on each call.
            icon.setImageDrawable(a_2.getDrawable(a_2.resources, R.drawable.ic_event_grey600_48dp, null));
        }
        else {
            // When nothing is loaded, the view gets the help icon, tinted once with category 0's
            // color and shared, or is hidden when help is off.
            if (showHelpIfNotFound) {
                if (helpIcon == null) {
                    helpIcon = DrawableCompat.wrap(a_2.getDrawable(a_2.resources, R.drawable.ic_action_help, null).getConstantState().newDrawable().mutate());
                    DrawableCompat.setTint(helpIcon, a_2.getCategoryColor(0L));
                }
                icon.setImageDrawable(DrawableCompat.unwrap(helpIcon));
            }
            else {
                icon.setVisibility(View.GONE);
            }
        }
    }

    public static void setIconTint(ImageView icon, int tintColor) {
        Drawable drawable = icon.getDrawable();
        // The tint goes to the wrapped form of the view's current drawable, which may be one of
        // the shared cached objects above.
        DrawableCompat.setTint(DrawableCompat.wrap(drawable), tintColor);
    }

    public static Drawable getLabeledIcon(long activityId, boolean highResolution, boolean returnAutoDrawable) {
        // Resolving first makes sure iconDrawables holds this id's source drawable, if it has one.
        int iconType = resolveIconType(activityId, null);
        Drawable wrapperDrawable;
        // High-resolution requests neither read nor fill drawableCache, so each one builds a new
        // drawable.
        if (drawableCache.containsKey(activityId) && !highResolution) {
            return drawableCache.get(activityId);
        }
        else if ((iconType == 2 || iconType == 8) && iconDrawables.containsKey(activityId)) {
            // The source is unwrapped, copied and mutated so the tint does not reach the cached
            // source. Plain icons (type 8) take the activity's color; named icons (type 2) are
            // tinted white.
            wrapperDrawable = DrawableCompat.wrap(DrawableCompat.unwrap(iconDrawables.get(activityId)).getConstantState().newDrawable().mutate());
            if (iconType == 8)
                DrawableCompat.setTint(wrapperDrawable, ActivityCache.getColor(activityId));
            else
                DrawableCompat.setTint(wrapperDrawable, -1);
            Drawable dc_wrapperDrawable = DrawableCompat.unwrap(wrapperDrawable);
            String labelText = ActivityCache.getLabel(activityId);
            // With a label, the tinted icon is placed in a CircleLabelDrawable in the activity's
            // color. Without one, the bare tinted icon is returned.
            if (labelText != null) {
                CircleLabelDrawable drawable = new CircleLabelDrawable(dc_wrapperDrawable, labelText, ActivityCache.getColor(activityId), highResolution);
                if (!highResolution) drawableCache.put(activityId, drawable);
                return drawable;
            }
            else if (highResolution)
                return dc_wrapperDrawable;
            else {
                drawableCache.put(activityId, dc_wrapperDrawable);
                return dc_wrapperDrawable;
            }
        }
        else if (returnAutoDrawable) {
            if (autoIcon == null) {
                autoIcon = DrawableCompat.wrap(a_2.getDrawable(a_2.resources, R.drawable.ic_action_help, null).getConstantState().newDrawable().mutate());
                DrawableCompat.setTint(autoIcon, -1);
                autoIcon = new CircleLabelDrawable(DrawableCompat.unwrap(autoIcon), "auto", a_2.getCategoryColor(0L), false);
            }
            return autoIcon;
        }
        else {
            // Otherwise, the result is a label-only circle with no icon, or null when the activity
            // has no label.
            String labelText = ActivityCache.getLabel(activityId);
            if (labelText != null) {
                CircleLabelDrawable drawable = new CircleLabelDrawable(null, labelText, ActivityCache.getColor(activityId), highResolution);
                if (!highResolution) drawableCache.put(activityId, drawable);
                return drawable;
            }
            return null;
        }
    }

    public static Drawable getIconDrawable(long activityId) {
        int iconType = resolveIconType(activityId, null);
        Drawable wrapperDrawable;
        // Types whose source is meant to be white get a white-tinted copy, while type 3 app icons
        // are wrapped untinted. Each result is cached as an IconDrawable.
        if (iconType == 2
                || iconType == 4
                || iconType == 7
                || iconType == 5
                || iconType == 6) {

            // wrapperCache is checked only after the type is resolved, so a cached wrapper is
            // returned only for the types listed here.
            if (wrapperCache.containsKey(activityId))
                return wrapperCache.get(activityId);

            if (iconDrawables.containsKey(activityId)) {
                wrapperDrawable = DrawableCompat.unwrap(iconDrawables.get(activityId)).getConstantState().newDrawable().mutate();
                wrapperDrawable = DrawableCompat.wrap(wrapperDrawable);
                DrawableCompat.setTint(wrapperDrawable, -1); // White
                Drawable returnDrawable = DrawableCompat.unwrap(wrapperDrawable);
                IconDrawable iconDrawable = new IconDrawable(returnDrawable);
                wrapperCache.put(activityId, iconDrawable);
                return iconDrawable;
            }
            // This is reached when no source drawable is loaded but a level-0 wrapper built by
            // bindIcon still exists.
            if (tintedIcons.containsKey(activityId)) {
                Drawable drawable = tintedIcons.get(activityId);
                IconDrawable iconDrawable = new IconDrawable(drawable);
                wrapperCache.put(activityId, iconDrawable);
                return iconDrawable;
            }
        }
        else if (iconType == 3) {
            if (wrapperCache.containsKey(activityId))
                return wrapperCache.get(activityId);
            if (iconDrawables.containsKey(activityId)) {
                Drawable drawable = DrawableCompat.unwrap(iconDrawables.get(activityId));
                IconDrawable iconDrawable = new IconDrawable(drawable);
                wrapperCache.put(activityId, iconDrawable);
                return iconDrawable;
            }
        }

        // Image-file (1), plain (8) and no-icon types, and drawable types with nothing loaded,
        // return null.
        return null;
    }

    public static Bitmap getIconBitmap(long activityId, boolean highResolution) {
        // Image-file icons return the decoded bitmap itself, whatever highResolution is.
        if (resolveIconType(activityId, null) == 1 && bitmapCache.containsKey(activityId)) {
            return bitmapCache.get(activityId);
        }

        // A normal-resolution request reuses a rendered bitmap. A high-resolution request renders
        // a fresh bitmap every time.
        if (renderedBitmaps.containsKey(activityId) && !highResolution) {
            return renderedBitmaps.get(activityId);
        }
        else {
            // returnAutoDrawable is false, so an id with no icon and no label gives null here
            // instead of the auto icon.
            Drawable icon = getLabeledIcon(activityId, highResolution, false);
            if (icon != null && !highResolution) {
                Bitmap iconBitmap = drawableToBitmap(icon);
                renderedBitmaps.put(activityId, iconBitmap);
                return iconBitmap;
            }
            else if (icon != null) {
                return drawableToBitmap(icon);
            }
            else
                return null;
        }
    }

    /**
     * Converts a drawable to a bitmap.
     *
     * @param drawable
     * @return
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable hands back the bitmap it draws, so the result is shared with that
            // drawable.
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        else {
            // Other drawables are drawn at their intrinsic size. Bitmap.createBitmap throws when a
            // width or height is 0 or less, as it is for a drawable that reports -1.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds must be set before draw, or the drawable renders into an empty area.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Removes the entries of an activity from the icon caches
     * and rebinds the views that show it.
     *
     * @param activityId
     */
    public static void evictIcon(long activityId) {
        // Labeled, rendered and wrapper caches are cleared too, so getLabeledIcon, getIconBitmap
        // and getIconDrawable load the new icon.
        if (bitmapCache.containsKey(activityId))
            bitmapCache.remove(activityId);
        renderedBitmaps.remove(activityId);
        drawableCache.remove(activityId);
        wrapperCache.remove(activityId);

        // Removing the source and both tinted wrappers means the next bind copies and tints from a
        // freshly loaded drawable.
        if (iconDrawables.containsKey(activityId)) {
            iconDrawables.remove(activityId);
        }
        if (tintedIcons.containsKey(activityId)) {
            tintedIcons.remove(activityId);
        }
        if (tintedIconsSecondary.containsKey(activityId)) {
            tintedIconsSecondary.remove(activityId);
        }
        // Dropping the cached type makes resolveIconType read the stored type and value again and
        // reload the icon.
        if (typeCache.containsKey(activityId)) {
            typeCache.remove(activityId);
        }

        // bindIcon may write to or remove from viewActivityIds, so the loop runs over a copy of
        // its views.
        for (ImageView icon : new ArrayList<>(viewActivityIds.keySet())) {
            // A rebind earlier in this loop may have removed this view's entry, for example when
            // hiding a type-8 icon, so the value can be null.
            Long oldActivityId = viewActivityIds.get(icon);
            if (icon != null && oldActivityId != null && oldActivityId == activityId) {
                boolean showHelp = viewHelpFlags.containsKey(icon) ? viewHelpFlags.get(icon) : true;
                // forceRefresh skips the same-id shortcut, level -2 keeps the view's last tint
                // mode, and with a null slot no name is derived from a slot.
                bindIcon(icon, activityId, null, showHelp, true, -2, 0);
                icon.invalidate();
            }
        }
    }

    /**
     * Returns true only if the icon of this ID is already loaded.
     *
     * @param activityId
     * @return
     */
    @Override
    public boolean matchesId(long activityId) {
        // Resolving may itself load the icon, so even a first call can return true. Only
        // image-file and named-drawable types count as a match.
        int iconType = resolveIconType(activityId, null);
        if ((bitmapCache.containsKey(activityId) || iconDrawables.containsKey(activityId))
                && (iconType == 1 || iconType == 2))
            return true;
        else return false;
    }

    public static void pruneNullBitmaps() {
        // The iterator's remove is what allows deleting entries while walking the map.
        Iterator<Map.Entry<Long, Bitmap>> it = bitmapCache.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, Bitmap> entry = it.next();
            if (entry.getValue() == null) it.remove();
        }
    }

    /**
     * Frees the loaded icons when memory runs low; the types go with them, as in evictIcon, so the
     * next bind loads each icon again.
     */
    public static void clearCache() {
        // The per-view maps are kept, so bound views keep their ids and are not rebound here; they
        // reload only on their next bindIcon with a new id or a forced refresh.
        bitmapCache.clear();
        renderedBitmaps.clear();
        drawableCache.clear();
        wrapperCache.clear();
        iconDrawables.clear();
        tintedIcons.clear();
        tintedIconsSecondary.clear();
        typeCache.clear();
    }

    private static Integer findIconResId(String name) {
        // Unknown names return 0. A null name also returns 0, because HashMap accepts null keys.
        if (drawableIdsByName.containsKey(name))
            return drawableIdsByName.get(name);
        logv("Cannot find drawable id for " + name);
        return 0;
    }

    public static String saveBitmap(Bitmap bitmapImage, String path) {
        ContextWrapper cw = new ContextWrapper(a_2.appContext);
        File directory = new File(StorageUtils.getSaveDir());
        File mypath = new File(path);
        FileOutputStream fos = null;
        try {
            // Writes the bitmap as PNG to the given path; the quality argument of 100 has no
            // effect on lossless PNG. Failures are printed, and the save directory's absolute path
            // is returned in every case.
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return directory.getAbsolutePath();
    }

    public static int getIconSize(TimeSlot t) {
        // The thresholds are strict, so a slot of exactly 1 hour gets the base 48 dp. Example: a
        // 4-hour slot (14400000 ms) first passes the 3-hour test, giving dp48 + 2 × dp24, which is
        // 96 + 96 = 192 px at density 2.
        if (t.duration > 32400000L) // 9 hours
            return dp48 + dp24 * 4;
        else if (t.duration > 21600000L) // 6 hours
            return dp48 + dp24 * 3;
        else if (t.duration > 10800000L) // 3 hours
            return dp48 + dp24 * 2;
        else if (t.duration > 7200000L) // 2 hours
            return dp48 + dp24;
        else if (t.duration > 3600000L) // 1 hour
            return dp48 + dp12;
        else
            return dp48;
    }

    public static int getItemHeight(TimeSlot t) {
        // Returns whichever is larger, the slot's sourceType value or the icon size for its
        // duration.
        return Math.max(t.sourceType, getIconSize(t));
    }

    public static int getScreenHeight(Activity activity) {
        if (ActivityIconManager.screenHeight == -1 && activity != null) {
            Display display = activity.getWindowManager().getDefaultDisplay();

            DisplayMetrics deviceDisplayMetrics = new DisplayMetrics();
            // getRealMetrics reports the full display, while getMetrics reports the area available
            // to the app. Example: 1920 real and 1794 available gives a navigation bar height of
            // 126.
            display.getRealMetrics(deviceDisplayMetrics);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);

            // All three sizes are set together once. Nothing in this code resets them afterwards.
            ActivityIconManager.screenHeight = deviceDisplayMetrics.heightPixels;
            ActivityIconManager.screenWidth = deviceDisplayMetrics.widthPixels;
            ActivityIconManager.navigationBarHeight = deviceDisplayMetrics.heightPixels - displayMetrics.heightPixels;
        }
        else if (ActivityIconManager.screenHeight == -1)
            return a_2.displayMetrics.heightPixels;

        return ActivityIconManager.screenHeight;
    }

    // Debug messages are not written anywhere
    private static void logv(String message) {
    }
}

/*
 * Debug screen whose buttons and list rows each trigger one app subsystem by hand. Loading the
 * class loads the native library, and the constructor sets up the neural-net and model-path
 * objects before onCreate runs. onCreate binds each button to its click handler. onResume rebuilds
 * the action list and the index fields that map list positions to actions. Network calls go to
 * Bolts background tasks, the computer-usage event goes to a_2.deviceProvider, and the other
 * handlers run directly on the UI thread.
 */
package com.galvivo.ui.debug;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.b.a_2;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.galvivo.R;
import com.galvivo.api.GalviVoApiClient;
import com.galvivo.api.models.VerificationCode;
import com.galvivo.apptracking.StorageUtils;
import com.galvivo.calib.ModelPaths;
import com.galvivo.calib.NeuralNetManager;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.DataCache;
import com.galvivo.data.DataMaintenance;
import com.galvivo.data.squidb.dao.CategoryDao;
import com.galvivo.data.squidb.dao.DailyStatsDao;
import com.galvivo.display.GoalsList;
import com.galvivo.display.IntCountAggregator;
import com.galvivo.display.LongSumAggregator;
import com.galvivo.location.PlaceTracker;
import com.galvivo.location.Subscription;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.Category;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Goal;
import com.galvivo.model.PeriodStats;
import com.galvivo.question.FirstDayQuestion;
import com.galvivo.question.PlaceVisitQuestion;
import com.galvivo.question.ReturnVisitQuestion;
import com.galvivo.question.WorkHomeQuestion;
import com.galvivo.service2.ComputerUsage;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.service2.TimeslotMaps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import bolts.Continuation;
import bolts.Task;

public class TestNDKActivity extends AppCompatActivity {
    static final String TAG = TestNDKActivity.class.getSimpleName();
    /**
     * One logger shared by all instances, tagged with this class's simple name.
     */
    static ErrorLogger logger = a_2.crashLogger.withTag(TAG);
    private ListView eventListView;
    ArrayAdapter<String> adapter;
    private ProgressBar progressBar;
    private Button removeDataButton;
    private Button addQButton, hhmmButton, masterHashmapButton, goalNotifsButton,
            genBackupButton,fullBackupButton,  storagePathButton, checkQsButton, compActButton, listFolderButton,
            moshiTestButton;

    /**
     * Each field holds the list position of one action. They stay -1, which matches no position,
     * until onResume fills the adapter and assigns them.
     */
    int fillCategoriesIndex=-1, categoriesCacheIndex=-1, rowsToBackupIndex=-1, confirmBackupIndex=-1,
            updateDailyStatsIndex=-1, insertDailyStatsIndex=-1, miscIndex=-1;

    /**
     * Chooses which of the two TimeFormat.format variants the hhmm handler uses, and flips after
     * each click.
     */
    boolean fullDateFormat = false;

    static  {
        // A static initializer runs once, when the class loads, so the native method below is
        // linked before any instance exists. loadLibrary throws UnsatisfiedLinkError if the
        // library cannot be found.
        System.loadLibrary("mainFann");
    }

    /**
     * Implemented in the native library loaded above; Java holds only the signature.
     */
    public native void setPathToFilesFolder(String path);

    /**
     * Static reference to the most recently created instance, set in onCreate and used as the
     * context of the storage-path dialog.
     */
    static Context activity;

    /**
     * Runs before onCreate, so both objects exist before any button handler can run.
     */
    public TestNDKActivity() {
        super();

        new NeuralNetManager();
        new ModelPaths(a_2.getModelFolder());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned before the buttons are wired, so the dialog handler always sees a non-null
        // context.
        activity = this;

        // Builds a JobManager from a default configuration tied to this context.
        new JobManager(new Configuration.Builder(this).build());

        setContentView(R.layout.debug_ndktest);

        removeDataButton = (Button) findViewById(R.id.ndktest_button1);
        addQButton = (Button) findViewById(R.id.ndktest_button2);
        hhmmButton = (Button) findViewById(R.id.ndktest_button5);
        masterHashmapButton = (Button) findViewById(R.id.ndktest_button3);
        goalNotifsButton = (Button) findViewById(R.id.ndktest_button4);
        genBackupButton = (Button) findViewById(R.id.ndktest_button7);
        fullBackupButton = (Button) findViewById(R.id.ndktest_button8);
        storagePathButton = (Button) findViewById(R.id.ndktest_button9);
        compActButton = (Button) findViewById(R.id.ndktest_button10);
        checkQsButton = (Button) findViewById(R.id.ndktest_button6);
        findViewById(R.id.ndkTextView);
        listFolderButton = (Button) findViewById(R.id.ndktest_button11);
        moshiTestButton = (Button) findViewById(R.id.ndktest_button12);

        eventListView = (ListView) findViewById(R.id.myNdkListView);
        // Starts with an empty backing list; onResume fills it with the action labels.
        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, new ArrayList<String>());
        eventListView.setAdapter(adapter);

        progressBar = (ProgressBar) findViewById(R.id.test_progress_bar);
        progressBar.setVisibility(View.INVISIBLE);
        findViewById(R.id.test_progress_bar_text);

        removeDataButton.setText("removedata");
        removeDataButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Retention period in months, read from preference key 183.
                int keepDataMonths = AppPreferences.getInt(183);
                AppPreferences.getLong(184);

                long now = System.currentTimeMillis();
                // One month is treated as 30 days: 30 * 24 * 3,600,000 ms = 2,592,000,000 ms.
                long monthTime = 30l * 24l * 3600000l;
                // keepDataMonths is promoted to long before multiplying, so the product cannot
                // overflow int. For example, 6 months gives a cutoff 15,552,000,000 ms (180 days)
                // before now.
                long lastTimeToKeep = now - keepDataMonths * monthTime;
                DataCache.countDistinct(lastTimeToKeep);
                android.support.customtabs.GeoSampleStore.deleteOlderThan(lastTimeToKeep);
                // Preference key 184 is set to the current time once both deletions have run.
                AppPreferences.setLong(184, System.currentTimeMillis());
                DataMaintenance.resetSyncFlags();
                DataMaintenance.clearAllCaches();
                new StringBuilder("Removing Timeslot and Geolocations data after ").append(keepDataMonths).append(" months");
            }
        });

        addQButton.setText("Add Q");
        addQButton.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {

                // Empties the list shown on screen before the question is queued.
                adapter.clear();

              // Place-based questions are built for PlaceTracker.currentPlaceId as it stands at
              // click time.
              PlaceVisitQuestion pq = new PlaceVisitQuestion(PlaceTracker.currentPlaceId);
              new WorkHomeQuestion(PlaceTracker.currentPlaceId);
              new ReturnVisitQuestion();
              new FirstDayQuestion();

                a_2.questionManager.enqueue(pq);
            }
        });

        hhmmButton.setText("hhmm");
        hhmmButton.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {

                long now = System.currentTimeMillis();
                TimeFormat.format(now, a_2.defaultLocale, fullDateFormat);
                new StringBuilder("Local dev = ").append(TimeFormat.format(now));
                new StringBuilder("Local full date = ").append(TimeFormat.format(now, a_2.defaultLocale, fullDateFormat));
                // Flipped after formatting, so the next click shows the other format.
                fullDateFormat = !fullDateFormat;

            }
        });

        masterHashmapButton.setText("Master Hashmap");
        masterHashmapButton.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {

                Executors.newSingleThreadScheduledExecutor();

                new FutureTask(new Callable() {
                            @Override
                            public Void call() throws Exception {

                                long t0 = System.currentTimeMillis();

                                CalendarDate lateDate = new CalendarDate(29, 7, 2017);
                                CalendarDate earlyDate = new CalendarDate(1, 1, 2012);

                                // History is loaded with earlyDate's int form before the range
                                // query over earlyDate..lateDate runs.
                                TimeslotHistory.loadDaysBefore(earlyDate.toInt());
                                Map<Integer, Map<Long, Long>> durations = TimeslotMaps.getDurationsByDayAndActivity(earlyDate, lateDate, false);
                                new StringBuilder("min day was ").append(Collections.min(durations.keySet()));

                                long tf = System.currentTimeMillis();
                                String.format("elapsed time = %s ms", (tf-t0));

                                return null;
                            }
                        });

                try {
                    // Pauses the calling thread, which is the UI thread inside a click handler,
                    // for one second before the queries for today. An interrupt lands in the catch
                    // below.
                    Thread.sleep(1000);

                    CalendarDate today = new CalendarDate();
                    // Today's timeslots are aggregated three ways over the same one-day range:
                    // summed with LongSumAggregator, as durations, and counted with
                    // IntCountAggregator.
                    Map projectsDurations = TimeslotMaps.aggregateByDayAndActivity(today, today, false, new LongSumAggregator());
                    Map<Integer, Map<Long, Long>> durations = TimeslotMaps.getDurationsByDayAndActivity(today, today, false);
                    Map countAggregation = TimeslotMaps.aggregateByDayAndActivity(today, today, false, new IntCountAggregator());

                    String projectsText = TimeslotMaps.describeDayMap(projectsDurations);
                    String durationsText = TimeslotMaps.describeDayMap(durations);
                    String countText = TimeslotMaps.describeDayMap(countAggregation);

                    // Each text keeps the shorter of 1000 characters and length minus one. A
                    // 1500-character text keeps 1000 characters; a 40-character text keeps 39.
                    new StringBuilder("### \n")
                            .append(projectsText.substring(0, Math.min(1000, projectsText.length()-1)))
                            .append("\n ### \n ")
                            .append(durationsText.substring(0, Math.min(1000, durationsText.length()-1)))
                            .append("\n ### \n ")
                            .append(countText.substring(0, Math.min(1000, countText.length()-1)));
                }
                catch (InterruptedException e) { e.printStackTrace();}
            }
        });

        goalNotifsButton.setText("goalNotifs");
        goalNotifsButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Goals are recalculated first, so the loop below displays notifications from the
                // updated GoalsList.getAll() contents, one per goal.
                GoalsList.checkAndCalculate(true, 0l);
                for (Goal goal : GoalsList.getAll()) {
                    a_2.appNotifier.displayGoalNotification(goal, false);
                }
            }
        });

        genBackupButton.setText("Gen backup");
        genBackupButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v)
            {
            }
        });

        fullBackupButton.setText("fullbackup");
        fullBackupButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The backup-success post runs in Bolts' background executor, so the network call
                // stays off the UI thread.
                Callable<Void> callable = new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        GalviVoApiClient.getInstance().postBackupSuccess();
                        return null;
                    }
                }; Task.callInBackground(callable);
            }
        });

        moshiTestButton.setText("moshitest");
        moshiTestButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Fetches the device code in the background and then hands the finished task to
                // the continuation below.
                Task.callInBackground(new Callable<VerificationCode>() {
                    @Override
                    public VerificationCode call() throws Exception {
                        return GalviVoApiClient.getInstance().getDeviceCode().body();
                    }
                }).continueWith(new Continuation<VerificationCode, Object>() {
                    @Override
                    public Object then(Task<VerificationCode> task) throws Exception {
                        // isFaulted is true when call() threw. In that case getError holds the
                        // exception; otherwise getResult holds the body.
                        if (task.isFaulted()) {
                            new StringBuilder("error ").append(task.getError());
                        }
                        else {
                            new StringBuilder("code ").append(task.getResult());
                        }
                        return null;
                    }
                });
            }
        });

        storagePathButton.setText("Storage path");
        storagePathButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String path = StorageUtils.getCacheDir();
                AlertDialog.Builder builder;
                // Theme_Material_Dialog_Alert exists only from API 21 (Lollipop) onward. Older
                // devices get the default dialog theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert);
                }
                else {
                    builder = new AlertDialog.Builder(activity);
                }
                // Both buttons have empty listeners, so either one only closes the dialog, which
                // AlertDialog does by default on a button click.
                builder.setTitle("Path").setMessage(path)
                        .setPositiveButton(android.R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which)
                                    {}

                                })
                        .setNegativeButton(android.R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                }
                        }).setIcon(android.R.drawable.ic_dialog_alert).show();
            }
        });

        checkQsButton.setText("Check Qs");
        checkQsButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Asks a_2.questionManager to show its next question, such as one queued by the
                // Add Q button.
                a_2.questionManager.showNext();
            }
        });

        compActButton.setText("comp_act");
        compActButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Random random = new Random();
                final String name;
                // nextInt(3) returns 0, 1 or 2, so each name has a one-in-three chance; 2 gives
                // the empty name.
                switch (random.nextInt(3)) {
                    case 0: name = "Surfing"; break;
                    case 1: name = "Ssssssurfing"; break;
                    case 2:
                    // The default branch guarantees that the final name is definitely assigned,
                    // which the compiler requires before the anonymous Runnable below can capture
                    // it.
                    default:
                        name = "";
                        break;
                }

                String.format("Program %s", name);
                a_2.deviceProvider.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Sends the chosen name, the current time, a null argument, the category
                        // id looked up for a null name, and two fixed strings.
                        ComputerUsage.onComputerEvent(name,
                                System.currentTimeMillis(),
                                null,
                                Category.categoryIdForName(null),
                                "1234",
                                "test device");
                    }
                });
            }
        });

        listFolderButton.setText("list folder");
        listFolderButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls StorageUtils.logDirSizes on the logs directory.
                StorageUtils.logDirSizes(StorageUtils.getLogsDir());
            }
        });

        // setNavigationBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setNavigationBarColor(this.getResources().getColor(R.color.galvivo_purple_dark));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing first keeps repeated resumes from appending a second copy of every row.
        adapter.clear();

        // Each index is set right after its add, and the adds follow a clear, so every index
        // equals that row's position: 0 through 6. A new row needs its own index field set the
        // same way.
        adapter.add("fill categories db"); fillCategoriesIndex = 0;
        adapter.add("get categories db cache");  categoriesCacheIndex = 1;
        adapter.add("get rows to backup"); rowsToBackupIndex = 2;
        adapter.add("confirm backup"); confirmBackupIndex = 3;
        adapter.add("update daily stats"); updateDailyStatsIndex = 4;
        adapter.add("insert daily stats"); insertDailyStatsIndex = 5;
        adapter.add("MISC"); miscIndex = 6;

        adapter.notifyDataSetChanged();

        // Set on every resume, replacing the previous listener with one that reads the freshly
        // assigned indices.
        eventListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {

                // An if-chain is used because the indices are mutable fields, and switch case
                // labels must be compile-time constants.
                if (pos == fillCategoriesIndex) {
                    a_2.fillCategoriesDb();
                }
                else if (pos == categoriesCacheIndex) {
                    CategoryDao.getInstance().loadAll();
                }
                else if (pos == rowsToBackupIndex) {
                    CategoryDao.getInstance().getSyncJson(1L, 4);
                }
                else if (pos == confirmBackupIndex) {
                    CategoryDao.getInstance().confirmSynchro(1L);
                }
                else if (pos == updateDailyStatsIndex) {
                    // The stats object is keyed by today's date in CalendarDate's int form.
                    PeriodStats dailyStats = new PeriodStats(new CalendarDate().toInt());
                    DailyStatsDao.getInstance().update(dailyStats);
                }
                else if (pos == insertDailyStatsIndex) {
                    PeriodStats dailyStats = new PeriodStats(new CalendarDate().toInt());
                    // Unlike the update action, the insert action sets editStarts to 32 before
                    // writing the row.
                    dailyStats.editStarts = 32;
                    DailyStatsDao.getInstance().insert(dailyStats);
                }
                else if (pos == miscIndex) {
                    Subscription.setDebugCode("Ohlala-153");
                }
            }
        });
    }

    /**
     * No items are added; returning true lets the empty menu be displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}

/*
 * Debug screen that runs Categorizer on a typed description or on the selected time slot and
 * prints results in two text views. The guess button lists matched activities with their weights
 * and the best activity in the primary view, then showCategoryGuess appends normalized category
 * guesses to the secondary view. The slot button takes the static selectedSlot, looks up its
 * calendar event, and prints the inferred category name, the output of seven numbered models and a
 * legend for them. The info button prints the category frequency model. selectedSlot must be
 * assigned before the slot button can show results.
 */
package com.galvivo.ui.debug;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.categorization.Categorizer;
import com.galvivo.data.CalendarCache;
import com.galvivo.model.Activity2;
import com.galvivo.model.Category;
import com.galvivo.model.CalendarEventInstance;
import com.galvivo.model.TimeSlot;

import java.util.List;
import java.util.Map;

/**
 * Debug activity that allows to test the calendar categorization methods.
 */
public class CalendarCategorizationActivity extends AppCompatActivity {

    /**
     * Static so a slot can be handed over before this screen starts; it is read when currentSlot
     * is initialised and again on each slot button click.
     */
    public static TimeSlot selectedSlot;

    TextView primaryOutput;
    TextView secondaryOutput;
    /**
     * Captured once when the activity is constructed; each slot button click replaces it with
     * selectedSlot.copy(), so later changes to selectedSlot are picked up.
     */
    TimeSlot currentSlot = selectedSlot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // On a non-debug build no layout is set and the screen stays empty.
        if (DatabaseDebugHelper.isDebugBuild) {
            setContentView(R.layout.debug_calendar_classification);

            Button guessButton = ((Button) findViewById(R.id.button));
            Button slotButton = ((Button) findViewById(R.id.button2));
            Button infoButton = ((Button) findViewById(R.id.button_info));
            final EditText inputText = ((EditText) findViewById(R.id.editText));
            primaryOutput = ((TextView) findViewById(R.id.textView1));
            secondaryOutput = ((TextView) findViewById(R.id.textView2));

            guessButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String description = inputText.getText().toString();
                    // Both views are cleared first so output from earlier clicks does not mix in;
                    // showCategoryGuess then appends to the cleared secondary view.
                    primaryOutput.setText("");
                    secondaryOutput.setText("");
                    if (description != null && !description.isEmpty()) {
                        Map<Activity2, Integer> map = Categorizer.matchActivities(description);
                        if (map != null && map.size() > 0) {
                            primaryOutput.setText("Best guesses are (not in order):\n");
                            for (Activity2 act : map.keySet()) {
                                primaryOutput.append(act.name + ":" + map.get(act) + "\n");
                            }
                            // A null best activity is reported as equal weights, while the weight
                            // listing above still stays visible.
                            Activity2 best = Categorizer.getMostProbActivity(description);
                            if (best != null) {
                                primaryOutput.append("best activity: " + best.name);
                            } else {
                                primaryOutput.append("They all have similar weights.");
                            }
                        } else {
                            primaryOutput.setText("No activities found");
                        }
                    } else {
                        primaryOutput.setText("No title/desc can be used to guess activities");
                    }

                    // Trying with category guess methods after
                    showCategoryGuess(description);
                }
            });

            slotButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    primaryOutput.setText("");
                    secondaryOutput.setText("");
                    if (selectedSlot != null) {
                        currentSlot = selectedSlot.copy();
                        // A categoryId of 0 produces only a prompt, and no Categorizer call is
                        // made.
                        if (currentSlot.categoryId == 0L) {
                            primaryOutput.setText("Select a calendar timeslot");
                        } else {
                            // categoryId is used as the calendar id for the lookup; 0L and the
                            // slot's appId are passed to every Categorizer call below.
                            CalendarEventInstance cal = CalendarCache.findCalendarById(currentSlot.categoryId);
                            primaryOutput.setText("Result : " + android.support.design.b.a_2.getCategoryName(Categorizer.inferActivity(cal, 0L, currentSlot.appId)));
                            // Indices 0 to 6 line up with the seven legend lines appended below,
                            // so changing the number of models means changing the bound and the
                            // legend together.
                            for (int i = 0; i < 7; i++) {
                                long model = Categorizer.getActivityForEventDebug(cal, 0L, currentSlot.appId, i);
                                String appName = android.support.design.b.a_2.getCategoryName(model);
                                primaryOutput.append("\n model " + i + ": " + appName);
                            }

                            secondaryOutput.setText("Models:\n");
                            secondaryOutput.append("0: extract activity from name, use its category\n");
                            secondaryOutput.append("1: if category used more than 80% of times\n");
                            secondaryOutput.append("2: predict category from name using vector model\n");
                            secondaryOutput.append("3: if category used more than 70% of times\n");
                            secondaryOutput.append("4: most used category in place\n");
                            secondaryOutput.append("5: predict activity using actSetter, use its category\n");
                            secondaryOutput.append("6: use the same category of current timeslot\n");
                        }
                    } else {
                        primaryOutput.setText("Select a timeslot first");
                    }
                }
            });

            infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<Long, Double> freqMap = Categorizer.getFrequencyModel();
                    // When the model is null neither view changes; otherwise each category name is
                    // printed with its weight in default double formatting.
                    if (freqMap != null) {
                        primaryOutput.setText("Most used categories:");
                        for (Map.Entry<Long, Double> entry : freqMap.entrySet()) {
                            long id = entry.getKey();
                            double weight = entry.getValue();
                            secondaryOutput.append(android.support.design.b.a_2.getCategoryName(id) + " : " + weight + "\n");
                        }
                    }
                }
            });
        }
    }

    /**
     * Show the category guesses and the best guessed category in the secondary output
     *
     * @param description text to categorize
     */
    private void showCategoryGuess(String description) {

        // A null or empty description replaces the secondary text with a message instead of
        // appending to it.
        if (description != null && !description.isEmpty()) {
            List<String> allCats = Categorizer.getNormalizedCategorization(description);
            if (allCats != null && allCats.size() > 0) {
                for (String item : allCats) {
                    secondaryOutput.append(item + "\n");
                }
                // The best category from getMostProbCategory is passed through
                // Category.getDefaultCategoryConstant before it is printed.
                secondaryOutput.append("best guess " + Category.getDefaultCategoryConstant(Categorizer.getMostProbCategory(description)));
            } else {
                // setText here replaces the secondary view's content rather than appending to it.
                secondaryOutput.setText("No result using the text above.");
            }
        } else {
            secondaryOutput.setText("No title/desc can be used to guess category");
        }
    }

}

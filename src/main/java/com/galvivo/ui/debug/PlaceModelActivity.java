/*
 * Debug screen for inspecting and resetting the home and work place model held as static state in
 * PlacePredictor. Buttons clear the model, or clear it and then seed a home or work guess for the
 * place PlaceTracker currently reports and show a WorkHomeQuestion about it. Another button prints
 * the confirmed or guessed places and the question state, and one forces a history correction from
 * text typed into a box. describeModelState builds the same report as a single string without
 * touching any views. All handlers run on the UI thread and change state that the rest of the app
 * reads.
 */
package com.galvivo.ui.debug;

import android.os.Bundle;
import android.support.design.b.a_2;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.PlaceStore;
import com.galvivo.location.PlaceTracker;
import com.galvivo.model.TimeSlot;
import com.galvivo.model.util.PlacePredictor;
import com.galvivo.question.WorkHomeQuestion;

public class PlaceModelActivity extends AppCompatActivity {
    private static TimeSlot placeModelStore;
    TextView homeText;
    TextView detailText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Outside debug builds this returns right after super.onCreate, so no layout is set and
        // none of the views below exist.
        if (!DatabaseDebugHelper.isDebugBuild) return;

        setContentView(R.layout.debug_place_model);

        Button getButton = (Button)findViewById(R.id.button);
        Button correctHistoryButton = (Button)findViewById(R.id.button2);
        Button forceModelReset = (Button)findViewById(R.id.button3);
        Button modelResetWork = (Button)findViewById(R.id.resetAllModelWork);
        Button modelResetHome = (Button)findViewById(R.id.resetAllModelHome);
        final EditText editText = (EditText)findViewById(R.id.editText);
        homeText = (TextView)findViewById(R.id.textView1);
        detailText = (TextView)findViewById(R.id.textView2);

        forceModelReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                resetModelData();
            }
        });

        modelResetWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                resetModelData();
                // The model is reset first, so the seeded guess starts from empty guesses, cleared
                // rejection lists and no pending question. The question is then queued and shown
                // at once.
                PlacePredictor.guessWork(PlaceTracker.currentPlaceId);
                a_2.questionManager.enqueue(new WorkHomeQuestion(PlaceTracker.currentPlaceId));
                a_2.questionManager.showNext();
            }
        });

        modelResetHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                resetModelData();
                // This is the same sequence as the work button, but it seeds a home guess for the
                // current place.
                PlacePredictor.guessHome(PlaceTracker.currentPlaceId);
                a_2.questionManager.enqueue(new WorkHomeQuestion(PlaceTracker.currentPlaceId));
                a_2.questionManager.showNext();
            }
        });

        getButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                homeText.setText("");
                detailText.setText("");

                // This line always names place id 5, whatever the predictor holds; the model's own
                // home appears in the detail text below.
                homeText.append("\n HOME: " + PlaceStore.getPlaceName(5L));

                // A value of 0L means no place is set, which is the value resetModelData writes. A
                // confirmed place takes priority, and a guess is shown only when nothing is
                // confirmed.
                if (PlacePredictor.getConfirmedHome() != 0L) {
                    // An empty name for a confirmed id is reported as a place that no longer
                    // exists in PlaceStore.
                    if (!PlaceStore.getPlaceName(PlacePredictor.getConfirmedHome()).isEmpty()) {
                        detailText.append("\nConfirmed HOME: " + PlaceStore.getPlaceName(PlacePredictor.getConfirmedHome()) + " id=" + PlacePredictor.getConfirmedHome());
                    } else {
                        detailText.append("\nConfirmed HOME, yet deleted");
                    }
                }
                else {
                    // not yet confirmed, display a guess instead if there is one
                    if (PlacePredictor.getGuessedHome() != 0L) {
                        detailText.append("\nGuessed HOME: " + PlaceStore.getPlaceName(PlacePredictor.getGuessedHome()) + " id=" + PlacePredictor.getGuessedHome());
                    } else {
                        detailText.append("\nHOME not yet found");
                    }
                }

                // The work branch has no empty-name check, so a confirmed work place whose name is
                // empty prints with a blank name.
                if (PlacePredictor.getConfirmedWork() != 0L) {
                    detailText.append("\nConfirmed WORK: " + PlaceStore.getPlaceName(PlacePredictor.getConfirmedWork()) + " id=" + PlacePredictor.getConfirmedWork());
                }
                else {
                    if (PlacePredictor.getGuessedWork() != 0L) {
                        detailText.append("\nGuessed WORK: " + PlaceStore.getPlaceName(PlacePredictor.getGuessedWork()) + " id=" + PlacePredictor.getGuessedWork());
                    } else {
                        detailText.append("\nWORK not yet found");
                    }
                }

                if (PlacePredictor.isQuestionPending()) {
                    detailText.append("\nQuestion state: pending");
                }
                else {
                    detailText.append( "\nQuestion state: none");
                }
            }
        });

        correctHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                String value = editText.getText().toString();

                homeText.setText("");
                detailText.setText("");
                // Matching is case-insensitive and by substring, and "home" is tested first:
                // "HomeWork" maps to code 1, and "network" maps to 2.
                if (value.toLowerCase().contains("home")) {
                    // Code 1 stands for home and 2 for work here, and both apply to
                    // PlaceTracker.currentPlaceId at the moment of the click.
                    PlacePredictor.correctHistory(1, PlaceTracker.currentPlaceId);
                }
                else if (value.toLowerCase().contains("work")) {
                    PlacePredictor.correctHistory(2, PlaceTracker.currentPlaceId);
                }
                else {
                    // Any other text changes nothing and only shows this hint.
                    homeText.setText("Type (home or work) in the box above to force history correction for current place.");
                }

            }
        });
    }

    /**
     * Clears every guessed and confirmed id, both guess times, both rejection lists and the
     * pending question, and sets preference 333 to false. It is static so it can run without an
     * instance of this screen.
     */
    public static void resetModelData() {
        PlacePredictor.setGuessedWork(0L);
        PlacePredictor.setGuessedHome(0L);
        PlacePredictor.setConfirmedWork(0L);
        PlacePredictor.setConfirmedHome(0L);

        // Only the current place's type is set to -1; other places keep their stored type.
        PlaceStore.setPlaceType(PlaceTracker.currentPlaceId, -1);

        PlacePredictor.clearQuestion();

        PlacePredictor.setGuessedHomeTime(0L);
        PlacePredictor.setGuessedWorkTime(0L);
        PlacePredictor.clearRejectedHomes();
        PlacePredictor.clearRejectedWorks();

        AppPreferences.setBoolean(333, false);
    }

    /**
     * Follows the same branch logic as the get button, including the fixed id 5 and the
     * deleted-home check, but writes into builders instead of TextViews.
     */
    public static String describeModelState() {
        StringBuilder home = new StringBuilder();
        StringBuilder detail = new StringBuilder();

        home.append("\n HOME: " + PlaceStore.getPlaceName(5L));

        if (PlacePredictor.getConfirmedHome() != 0L) {
            if (!PlaceStore.getPlaceName(PlacePredictor.getConfirmedHome()).isEmpty()) {
                detail.append("\nConfirmed HOME: " + PlaceStore.getPlaceName(PlacePredictor.getConfirmedHome()) + " id=" + PlacePredictor.getConfirmedHome());
            } else {
                detail.append("\nConfirmed HOME, yet deleted");
            }
        }
        else {
            // not yet confirmed, display a guess instead if there is one
            if (PlacePredictor.getGuessedHome() != 0L) {
                detail.append("\nGuessed HOME: " + PlaceStore.getPlaceName(PlacePredictor.getGuessedHome()) + " id=" + PlacePredictor.getGuessedHome());
            } else {
                detail.append("\nHOME not yet found");
            }
        }

        if (PlacePredictor.getConfirmedWork() != 0L) {
            detail.append("\nConfirmed WORK: " + PlaceStore.getPlaceName(PlacePredictor.getConfirmedWork()) + " id=" + PlacePredictor.getConfirmedWork());
        }
        else {
            if (PlacePredictor.getGuessedWork() != 0L) {
                detail.append("\nGuessed WORK: " + PlaceStore.getPlaceName(PlacePredictor.getGuessedWork()) + " id=" + PlacePredictor.getGuessedWork());
            } else {
                detail.append("\nWORK not yet found");
            }
        }

        if (PlacePredictor.isQuestionPending()) {
            detail.append("\nQuestion state: pending");
        }
        else {
            detail.append( "\nQuestion state: none");
        }

        // Example result: "\n HOME: Flat, \n\nGuessed HOME: Flat id=7\nWORK not yet
        // found\nQuestion state: none".
        return home.toString() + ", \n" + detail.toString();
    }
}

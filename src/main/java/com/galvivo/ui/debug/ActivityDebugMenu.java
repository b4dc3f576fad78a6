/*
 * Debug screen with a text field and two buttons that act on the timeslot in the static
 * selectedTimeslot field. The first button dumps a stored preference, runs place-name inference on
 * typed text or on stored website content, or shows the place prediction for the timeslot,
 * depending on the input. The second runs activity prediction on a copy of the timeslot and prints
 * its inputs, the predictor result, any scored history and the modification time of the model file
 * for its room or place. All output goes to outputView and predictorView.
 */
package com.galvivo.ui.debug;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.categorization.PlaceInference;
import com.galvivo.calib.ModelPaths;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.RoomCache;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.TimeSlot;
import com.galvivo.model.util.PlacePredictor;
import com.galvivo.service2.ActivityPrediction;
import com.galvivo.service2.LogEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class ActivityDebugMenu extends AppCompatActivity {

    /**
     * Shared across instances and never assigned in this class; both buttons refuse to run while
     * it is null.
     */
    public static TimeSlot selectedTimeslot;
    TextView               outputView;
    TextView               predictorView;
    /**
     * Holds the copy made on each click; both handlers replace it before use.
     */
    TimeSlot               currentTimeslot = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_activities_menu);
        Button btnGo = findViewById(R.id.button);
        Button btnInfer = findViewById(R.id.button2);
        final EditText editText = findViewById(R.id.editText);
        outputView = findViewById(R.id.textView1);
        predictorView = findViewById(R.id.textView2);

        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String activityName = editText.getText().toString();
                // Input routing: the literal "1" shows preference 211, "anis" runs inference on
                // the stored website content, other non-empty text runs inference on that text,
                // and empty input shows the place prediction for the timeslot.
                if (selectedTimeslot != null) {
                    currentTimeslot = selectedTimeslot.copy();
                    if (!activityName.isEmpty()) {
                        if (activityName.equals("1")) {
                            // The same stored long is shown formatted, raw, and as a time
                            // formatted with zoneOffset.
                            outputView.setText(TimeFormat.format(AppPreferences.getLong(211)));
                            predictorView.setText(Long.toString(AppPreferences.getLong(211)));

                            predictorView.append(" // "+TimeFormat.formatTime(AppPreferences.getLong(211),android.support.design.b.a_2.zoneOffset));
                        } else if (activityName.equals(("anis"))) {
                            // The timing covers reading the stored content as well as the
                            // inference, but not the display loop.
                            long startTime = System.currentTimeMillis();
                            ArrayList<String> placeNames = PlaceInference.inferPlaceNames(readWebsiteContent());

                            long endTime = System.currentTimeMillis();
                            outputView.setText("");
                            for (String s : placeNames) {
                                outputView.append(s + "\n");
                            }
                            outputView.append("finished in " + (endTime - startTime) + " ms");
                            predictorView.setText("");
                        } else {
                            // Here only the inference on the typed text is timed.
                            long startTime = System.currentTimeMillis();
                            ArrayList<String> placeNames = PlaceInference.inferPlaceNames(activityName);

                            long endTime = System.currentTimeMillis();
                            outputView.setText("");
                            for (String s : placeNames) {
                                outputView.append(s + "\n");
                            }
                            outputView.append("finished in " + (endTime - startTime) + " ms");
                            predictorView.setText("");
                        }
                    } else {
                        // The place name and prediction text are joined as returned, and
                        // predictorView shows the name of the predicted place type.
                        outputView.setText("Place type of " + PlaceStore.getPlaceName(currentTimeslot.appId) + PlacePredictor.getPredictionText(currentTimeslot.appId));
                        Integer predictionType = PlacePredictor.getPredictedType(currentTimeslot.appId);
                        predictorView.setText("Most probable is: " + PlacePredictor.placeTypeName(predictionType));
                    }
                } else {
                    outputView.setText("Select a timeslot first");
                }
            }
        });

        btnInfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String NN_ResponseType = editText.getText().toString();
                outputView.setText("");
                predictorView.setText("");
                if (selectedTimeslot != null) {
                    // The copy, not the static field, is the one modified and passed to the
                    // predictor.
                    currentTimeslot = selectedTimeslot.copy();
                    currentTimeslot.synced = false;

                    final LogEntry predictionResult = android.support.design.b.a_2.predictActivity(currentTimeslot, false, false, false);

                    // The room name is added only when titleId is non-zero; otherwise just the
                    // place name is shown.
                    String place = (currentTimeslot.titleId != 0) ? PlaceStore.getPlaceName(currentTimeslot.appId)
                        + " - " + RoomCache.getRoomName(currentTimeslot.titleId) : PlaceStore
                        .getPlaceName(currentTimeslot.appId);
                    // Time is shown as secondsOfDay / 60 and its remainder, unpadded: for 125 this
                    // prints 2:5.
                    outputView.setText("When: " + currentTimeslot.day + " at "
                        + currentTimeslot.secondsOfDay / 60 + ":" + (currentTimeslot.secondsOfDay - 60 * (currentTimeslot.secondsOfDay / 60)) +
                        "\nWhere: " + place +
                        "\nActivity: " + ActivityCache.getKey(currentTimeslot.labelId));
                    outputView.append("\nFound: " + ActivityCache.getKey(predictionResult.activityId));
                    // Typing Info adds a dump of the raw timeslot fields; Min is the remainder
                    // divided by 10, so 125 gives Hour 2 and Min 0, and a missing neighbour shows
                    // -1.
                    if (NN_ResponseType.equals("Info")) {
                        predictorView.setText("placeId: " + currentTimeslot.appId + " : " + PlaceStore.getPlaceName(currentTimeslot.appId)
                            + "\nroomId: " + currentTimeslot.titleId + " : " +
                            RoomCache.getRoomName(currentTimeslot.titleId) +
                            "\nactivity: " + currentTimeslot.labelId + "\nmoveType: " + currentTimeslot.moveType +
                            "\nUser input : " + currentTimeslot.synced + "\nlight Off: " + currentTimeslot.locked
                            + "\nHour: " + currentTimeslot.secondsOfDay / 60 + "\nMin: "
                            + (currentTimeslot.secondsOfDay - 60 * (currentTimeslot.secondsOfDay / 60)) / 10 +
                            "\nTS_ID: " + currentTimeslot.rowId +
                            "\nNext_TS_ID: " + ((currentTimeslot.next == null) ? (-1) : (currentTimeslot.next.rowId)) +
                            "\nPrevious_TS_ID: " + ((currentTimeslot.previous == null) ? (-1) : (currentTimeslot.previous.rowId)) +
                            "\nTimeslotStart: " + currentTimeslot.start);
                    }
                    predictorView.append("\nPredictor: " + predictionResult.getResultName());
                    // Scored alternatives are listed only for result codes 11 and 23, and only
                    // when history is neither null nor empty.
                    if ((predictionResult.result == 11 || predictionResult.result == 23) && predictionResult.history != null && !predictionResult.history.isEmpty()) {
                        for (ActivityPrediction result : predictionResult.history) {
                            predictorView.append("\n\t" + ActivityCache.getKey(result.activityId) + " ("
                                + result.activityId + ", score :" + result.score + " )");
                        }
                    }

                    // The room model file is preferred; the place model is checked only when no
                    // room model exists, and the modification time of whichever is found is
                    // printed as a Date.
                    ModelPaths modelPaths = new ModelPaths(android.support.design.b.a_2.getModelFolder());
                    String roomFilePath = modelPaths.roomModelPath(currentTimeslot.appId, (int) currentTimeslot.titleId);
                    File roomModelFiles = new File(roomFilePath);
                    if (roomModelFiles.exists()) {
                        predictorView.append("\n\n***NN Model info of room:");
                        Date lastModified = new Date(roomModelFiles.lastModified());
                        predictorView.append("\nlastModifiedTime:" + lastModified.toString());
                    } else {
                        String placeFilePath = modelPaths.modelPath(currentTimeslot.appId);
                        File placeModelFiles = new File(placeFilePath);
                        if (placeModelFiles.exists()) {
                            predictorView.append("\n***NN Model info of place:");
                            Date lastModified = new Date(placeModelFiles.lastModified());
                            predictorView.append("\nlastModifiedTime:" + lastModified.toString());
                        } else
                            predictorView.append("\nNN Model not found!");
                    }

                } else {
                    outputView.setText("Select a timeslot first");
                }
            }
        });
    }

    /**
     * Concatenates the lines of the BufferedReader obtained for "websiteContent" with their line
     * breaks dropped; an IOException, including one from close, is swallowed and whatever was read
     * so far is returned.
     */
    static String readWebsiteContent() {
        StringBuilder htmlFile = new StringBuilder();
        try {

            BufferedReader fileContent = android.support.design.b.a_2.session.a("websiteContent");

            try {
                String line;
                while ((line = fileContent.readLine()) != null) {
                    htmlFile.append(line);
                }
            } finally {
                // close runs in finally so the reader is released even when readLine throws.
                fileContent.close();
            }
        } catch (IOException e) {
        }

        return htmlFile.toString();
    }
}

/*
 * Debug screen for guessing the category of a phone app. The first button classifies typed text by
 * words, and the second classifies the package keywords of the selected phone-app timeslot by
 * exact match. classifyPackage does the lookup for both and writes the guessed category constant,
 * the raw code and the category id mapped from that code into outputView.
 */
package com.galvivo.ui.debug;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.data.ActivityCache;
import com.galvivo.model.Category;
import com.galvivo.model.CategoryLookup;
import com.galvivo.model.TimeSlot;

public class AppClassificationActivity extends AppCompatActivity {

    /**
     * Never assigned in this class; the second button needs it set and marked as a phone timeslot.
     */
    public static TimeSlot selectedTimeslot;
    TextView               outputView;
    TextView               predictorView;
    TimeSlot               currentTimeslot = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_app_classification);
        Button btnGo = findViewById(R.id.button);
        Button btnInfer = findViewById(R.id.button2);
        final EditText editText = findViewById(R.id.editText);
        outputView = findViewById(R.id.textView1);
        predictorView = findViewById(R.id.textView2);

        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String activityName = editText.getText().toString();

                outputView.setText("");
                predictorView.setText("");
                classifyPackage(activityName, CategoryLookup.MODE_WORDS);
            }
        });

        btnInfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outputView.setText("");
                predictorView.setText("");
                if (selectedTimeslot != null) {
                    currentTimeslot = selectedTimeslot.copy();
                    // For phone timeslots the keywords stored for the label serve as the package
                    // name in the exact lookup, and predictorView then shows the label name and
                    // those keywords; other timeslots get only a prompt.
                    if (currentTimeslot.isPhone) {
                        classifyPackage(ActivityCache.getKeywords(currentTimeslot.labelId), CategoryLookup.MODE_EXACT);
                        predictorView.append("name: " + ActivityCache.getKey(currentTimeslot.labelId) + "\n");
                        predictorView.append("pkg: " + ActivityCache.getKeywords(currentTimeslot.labelId) + "\n");
                    } else {
                        outputView.setText("Select a Phone App timeslot");
                        return;
                    }

                } else {
                    outputView.setText("Select a timeslot first");
                }
            }
        });
    }

    /**
     * Clears outputView itself, so it behaves the same from either button. Null or empty input
     * gives a prompt, and a result of -1 means no category matched and stops before any names are
     * looked up.
     */
    final void classifyPackage(String pkgName, int mode) {
        outputView.setText("");
        if (pkgName != null && !pkgName.isEmpty()) {

            int predictedCategory = CategoryLookup.findPhoneCategory(pkgName, mode);
            if (predictedCategory == -1) {
                outputView.setText("No category found");
                return;
            }
            outputView.append("Best guess is :" + Category.getDefaultCategoryConstant(predictedCategory) + "\n");
            outputView.append("file :" + predictedCategory + "\n");
            outputView.append("getDefaultCategory :" + android.support.design.b.a_2.getCategoryIdByCode(predictedCategory) + "\n");
        } else {
            outputView.setText("Please type package name above to guess");
        }
    }
}

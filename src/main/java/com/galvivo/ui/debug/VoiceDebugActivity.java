package com.galvivo.ui.debug;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.ui.ActivityIconManager;

import java.util.ArrayList;

import butterknife.ButterKnife;

/**
 * Voice debug screen: the button asks the system speech recognizer for a phrase and the text
 * below shows what it heard.
 */
public class VoiceDebugActivity extends AppCompatActivity {
    static final int SPEECH_REQUEST = 1;

    Button speechButton;
    TextView speechInputText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(ActivityIconManager.dp16, ActivityIconManager.dp16, ActivityIconManager.dp16, ActivityIconManager.dp16);
        Button button = new Button(this);
        button.setId(R.id.voice_start_button);
        button.setText("Speak");
        content.addView(button);
        TextView text = new TextView(this);
        text.setId(R.id.voice_input_as_text);
        content.addView(text);
        setContentView(content);
        setTitle("Test voice");
        ButterKnife.bind(this);

        speechButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                try {
                    startActivityForResult(intent, SPEECH_REQUEST);
                } catch (ActivityNotFoundException e) {
                    speechInputText.setText("No speech recognizer on this phone");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SPEECH_REQUEST && resultCode == RESULT_OK && data != null) {
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (results != null && !results.isEmpty()) {
                speechInputText.setText(results.get(0));
            }
        }
    }
}

// Stand-in for TimeDurationPicker (mobi.upod.timedurationpicker, not served): a display of hours,
// minutes and seconds (children R.id.hours/minutes/seconds with their labels) filled from a digit
// pad, with the backspace and clear buttons (R.id.backspace, R.id.clear). Digits enter from the
// right, as on a microwave: "1", "3", "0" give 0 h 1 min 30 s.
package mobi.upod.timedurationpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.R;

public class TimeDurationPicker extends FrameLayout {

    private final TextView[] digits = new TextView[3];

    public TimeDurationPicker(Context context) {
        this(context, null);
    }

    public TimeDurationPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        LinearLayout display = new LinearLayout(context);
        display.setGravity(Gravity.CENTER_VERTICAL);
        int[] valueIds = {R.id.hours, R.id.minutes, R.id.seconds};
        int[] labelIds = {R.id.hoursLabel, R.id.minutesLabel, R.id.secondsLabel};
        String[] labels = {"h", "m", "s"};
        for (int i = 0; i < 3; i++) {
            digits[i] = new TextView(context);
            digits[i].setId(valueIds[i]);
            digits[i].setText("0");
            digits[i].setTextSize(32);
            display.addView(digits[i]);
            TextView label = new TextView(context);
            label.setId(labelIds[i]);
            label.setText(labels[i]);
            label.setPadding(4, 0, 16, 0);
            display.addView(label);
        }
        ImageButton backspace = new ImageButton(context);
        backspace.setId(R.id.backspace);
        backspace.setImageResource(android.R.drawable.ic_input_delete);
        backspace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = entered();
                show("0" + s.substring(0, 5));
            }
        });
        display.addView(backspace);
        ImageButton clear = new ImageButton(context);
        clear.setId(R.id.clear);
        clear.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                show("000000");
            }
        });
        display.addView(clear);
        column.addView(display);
        GridLayout pad = new GridLayout(context);
        pad.setColumnCount(3);
        for (int d : new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 0}) {
            final String digit = String.valueOf(d);
            Button key = new Button(context);
            key.setText(digit);
            key.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    show(entered().substring(1) + digit);
                }
            });
            pad.addView(key);
        }
        column.addView(pad);
        addView(column);
    }

    /** The six digits hhmmss as the display shows them. */
    private String entered() {
        StringBuilder s = new StringBuilder();
        for (TextView t : digits) {
            String v = "00" + Integer.parseInt(t.getText().toString());
            s.append(v.substring(v.length() - 2));
        }
        return s.toString();
    }

    private void show(String hhmmss) {
        for (int i = 0; i < 3; i++) {
            digits[i].setText(String.valueOf(Integer.parseInt(hhmmss.substring(2 * i, 2 * i + 2))));
        }
    }
}

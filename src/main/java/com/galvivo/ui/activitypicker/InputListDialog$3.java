package com.galvivo.ui.activitypicker;

import android.support.design.b.a_2;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.widget.TextView;

/**
 * Back key on the title first clears any entered text and hides the keyboard; only an empty title
 * lets Back through.
 */
final class InputListDialog$3 implements OnKeyListener {
    private TextView textView;

    InputListDialog$3(InputListDialog inputListDialog, TextView view) {
        textView = view;
    }

    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!textView.getText().toString().isEmpty()) {
                textView.setText("");
                a_2.v_2.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                // Returning true consumes the key so the dialog stays open.
                return true;
            }
        }
        return false;
    }
}

package com.galvivo.ui.activitypicker;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Tapping the "save new" header swaps the title row for the input row and opens the keyboard.
 */
final class InputListDialog$4 implements OnClickListener {
    private InputListDialog owner;
    private LinearLayout layout;
    private RelativeLayout layoutInput;
    private EditText editText;

    InputListDialog$4(InputListDialog owner, LinearLayout layout, RelativeLayout layoutInput, EditText editText) {
        this.owner = owner;
        this.layout = layout;
        this.layoutInput = layoutInput;
        this.editText = editText;
    }

    public final void onClick(View v) {
        layout.setVisibility(View.GONE);
        layoutInput.setVisibility(View.VISIBLE);
        editText.requestFocus();
        // Dialogs start with these flags blocking the soft keyboard; clearing them is needed
        // before the keyboard can be forced visible.
        owner.dialog.getWindow().clearFlags(LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        owner.dialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}

package com.galvivo.ui.activitypicker;

import android.support.design.b.a_2;
import android.support.v7.app.o;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.galvivo.model.Category;

/**
 * Saves the typed text as a new category, or warns when the name is already taken.
 */
final class InputListDialog$6 implements OnClickListener {
    private InputListDialog owner;
    private EditText editText;
    private View view;

    InputListDialog$6(InputListDialog owner, EditText editText, View view) {
        this.owner = owner;
        this.editText = editText;
        this.view = view;
    }

    public final void onClick(View v) {
        String name = editText.getText().toString().trim();
        // A nonzero lookup result means the name exists, so nothing is created.
        if (a_2.g(name) != 0L) {
            o alertBuilder = new o(owner.activity);
            alertBuilder.a("New category");
            alertBuilder.b("There is already a category named " + name);
            alertBuilder.a("Cancel", new InputListDialog$6$1(this));
            alertBuilder.c();
            return;
        }
        // Empty or all-blank input does nothing and leaves the dialog open.
        if (!name.isEmpty()) {
            if (owner.listener != null) {
                // The category is created first, then looked up by name, so the listener receives
                // the stored object.
                a_2.a(name, -3355444, 0);
                Category category = a_2.c(a_2.h(name));
                // Null child means no custom row; otherwise the checkbox state is passed along.
                Boolean child = null;
                if (owner.hasCustom) {
                    child = owner.customChecked;
                }
                owner.listener.onStateChanged(category, true, child);
            }
            a_2.v_2.hideSoftInputFromWindow(view.getWindowToken(), 0);
            owner.dialog.dismiss();
        }
    }
}

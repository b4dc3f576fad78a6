package com.galvivo.ui.customUI.colorPickers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Dialog showing a palette of colour swatches with the current colour checked. Picking a swatch
 * tells the listener and closes the dialog.
 */
public class ColorPickerDialog extends DialogFragment implements ColorPickedListener {
    private static final String KEY_TITLE = "title_id";
    private static final String KEY_COLORS = "colors";
    private static final String KEY_SELECTED = "selected_color";
    private static final String KEY_COLUMNS = "columns";
    private static final String KEY_SIZE = "size";

    private ColorPickedListener listener;

    /**
     * Size 1 gives large swatches, any other value small ones.
     */
    public static ColorPickerDialog newInstance(int titleResId, int[] colors, int selectedColor, int columns, int size) {
        ColorPickerDialog dialog = new ColorPickerDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_TITLE, titleResId);
        args.putIntArray(KEY_COLORS, colors);
        args.putInt(KEY_SELECTED, selectedColor);
        args.putInt(KEY_COLUMNS, columns);
        args.putInt(KEY_SIZE, size);
        dialog.setArguments(args);
        return dialog;
    }

    public void setColorPickedListener(ColorPickedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        ColorPickerPalette palette = new ColorPickerPalette(getActivity());
        palette.configure(args.getInt(KEY_SIZE), args.getInt(KEY_COLUMNS), this);
        palette.populate(args.getIntArray(KEY_COLORS), args.getInt(KEY_SELECTED));
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getInt(KEY_TITLE))
                .setView(palette)
                .create();
    }

    @Override
    public void onColorPicked(int color) {
        if (listener != null) {
            listener.onColorPicked(color);
        }
        dismiss();
    }
}

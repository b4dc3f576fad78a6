/*
 * Lays out a grid of colour swatches in snake order. configure stores the sizes, column count,
 * listener and accessibility strings, and populate must run after it to rebuild the rows from a
 * colour array. Even rows fill left to right and odd rows right to left, and a short last row is
 * padded with empty views so every row has columnCount cells. Each swatch gets the listener and a
 * spoken description numbered by its visual position.
 */
package com.galvivo.ui.customUI.colorPickers;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.galvivo.R;

public class ColorPickerPalette extends TableLayout {
    private int   columnCount;
    private int   swatchMargin;
    private int   swatchSize;
    private String      selectedSwatchDescription;
    private String      swatchDescription;

    private ColorPickedListener listener;

    public ColorPickerPalette(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPickerPalette(Context context) {
        super(context);
    }

    /**
     * A size of 1 picks the large swatch and margin dimensions, and any other value picks the
     * small ones; the format strings read here are only used later by populate.
     */
    public final void configure(int size, int columnCount, ColorPickedListener itemClickListener) {
        this.columnCount = columnCount;
        Resources res = getResources();

        if (size == 1) {
            swatchSize = res.getDimensionPixelSize(R.dimen.color_swatch_large);
            swatchMargin = res.getDimensionPixelSize(R.dimen.color_swatch_margins_large);
        } else {
            swatchSize = res.getDimensionPixelSize(R.dimen.color_swatch_small);
            swatchMargin = res.getDimensionPixelSize(R.dimen.color_swatch_margins_small);
        }

        listener = itemClickListener;
        swatchDescription = res.getString(R.string.color_swatch_description);
        selectedSwatchDescription = res.getString(R.string.color_swatch_description_selected);
    }

    private TableRow createRow() {
        TableRow row = new TableRow(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        row.setLayoutParams(params);
        return row;
    }

    /**
     * A null array leaves the current rows untouched, while an empty array clears them and adds
     * nothing.
     */
    public final void populate(int[] colors, int selectedColor) {
        if (colors == null) {
            return;
        }

        removeAllViews();

        TableRow row = createRow();
        int numColorsTotal = 0;
        int numColorsInRow = 0;
        int rowNumberInPalette = 0;
        for (int color : colors) {
            ++numColorsTotal;
            ColorSwatch swatch = new ColorSwatch(getContext(), color, color == selectedColor, listener);
            TableRow.LayoutParams params = new TableRow.LayoutParams(swatchSize, swatchSize);
            params.setMargins(swatchMargin, swatchMargin, swatchMargin, swatchMargin);
            swatch.setLayoutParams(params);
            boolean colorIsSelected = color == selectedColor;
            // Odd rows are laid out right to left, so their numbering runs backwards
            int description;
            // Example with columnCount 4: in row 1 the four colours get descriptions 8, 7, 6, 5 in
            // insertion order, and since each is inserted at index 0 they end up reading 5, 6, 7,
            // 8 from left to right.
            if (rowNumberInPalette % 2 == 0) {
                description = numColorsTotal;
            } else {
                description = (rowNumberInPalette + 1) * columnCount - numColorsInRow;
            }
            String accessibilityStr = colorIsSelected ? String.format(
                selectedSwatchDescription,
                description
            ) :
                String.format(
                    swatchDescription,
                    description
                );
            swatch.setContentDescription(accessibilityStr);
            addToRow(row, swatch, rowNumberInPalette);
            // A row is attached only once it holds columnCount cells; the counters then restart
            // for the next row.
            if (++numColorsInRow == columnCount) {
                addView(row);
                row = createRow();
                ++rowNumberInPalette;
                numColorsInRow = 0;
            }
        }

        // With 6 colours and 4 columns, row 1 holds two swatches, so two placeholders are also
        // inserted at index 0, pushing the swatches to the right end where descriptions 7 and 8
        // match their positions.
        if (numColorsInRow > 0) {
            while (numColorsInRow != columnCount) {
                ImageView placeholder = new ImageView(getContext());
                TableRow.LayoutParams params = new TableRow.LayoutParams(swatchSize, swatchSize);
                params.setMargins(swatchMargin, swatchMargin, swatchMargin, swatchMargin);
                placeholder.setLayoutParams(params);
                addToRow(row, placeholder, rowNumberInPalette);
                ++numColorsInRow;
            }
            addView(row);
        }

    }

    /**
     * Odd-numbered rows insert at the front so their cells run right to left.
     */
    private static void addToRow(TableRow row, View view, int rowNumber) {
        if (rowNumber % 2 == 0) {
            row.addView(view);
        } else {
            row.addView(view, 0);
        }

    }
}

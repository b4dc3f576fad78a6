/*
 * Callback that receives the colour integer of the swatch the user tapped.
 */
package com.galvivo.ui.customUI.colorPickers;

public interface ColorPickedListener {
    void onColorPicked(int color);
}

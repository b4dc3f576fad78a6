package com.galvivo.ui.customUI;

/**
 * Receives each height a HeightAnimation gives its view, so an interrupted animation can resume
 * from where it stopped.
 */
public class ExpandSizeListener {
	int height = -1;
}

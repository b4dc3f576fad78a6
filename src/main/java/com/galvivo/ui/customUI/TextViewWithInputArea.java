/*
 * A LinearLayout that inflates textview_with_input_area into itself and holds two text views and
 * an input field from it. Only the constructor with attributes inflates the layout. After the
 * one-argument constructor the three fields stay null, so the setters and getInputArea have no
 * views to work on.
 */
package com.galvivo.ui.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.R;

public class TextViewWithInputArea extends LinearLayout {
	
	private TextView textBefore;
	private TextView textAfter;
	private EditText inputArea;
	public TextViewWithInputArea(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.textview_with_input_area, this);

		textBefore = findViewById(R.id.textViewWithInputAreaTextBefore);
		textAfter = findViewById(R.id.textViewWithInputAreaTextAfter);
		inputArea = findViewById(R.id.textViewWithInputAreaInputArea);
	}

	public TextViewWithInputArea(Context context) {
		super(context);
	}

	public final void setTextBefore(String text) {
		textBefore.setText(text);
	}

	public final void setTextAfter(String text) {
		textAfter.setText(text);
	}
	
	public final View getInputArea() {
		// Returned with the View type, so EditText methods need a cast.
		return inputArea;
	}

}

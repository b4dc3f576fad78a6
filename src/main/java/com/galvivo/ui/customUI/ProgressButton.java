/*
 * A button that draws a spinner drawable centered over its text while loading, and that switches
 * its text with the selected state through ProgressLabels. The constructor builds the labels from
 * the current text. For a spinner drawable that is not Animatable, it also builds an endless
 * AlphaAnimation that serves only as a clock. onDraw turns that clock's alpha into the drawable's
 * level and asks for the next frame, so the spinner keeps moving for as long as loading is true.
 */
package com.galvivo.ui.customUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.galvivo.R;

import java.util.Arrays;

/**
 * <p>
 * A custom button class that includes a progress spinner 
 * overlaid on any text information.
 * </p>
 */
public class ProgressButton extends AppCompatButton {
    
    private Drawable spinnerDrawable = getResources().getDrawable(R.drawable.default_spinner);
    private Transformation transformation;
    private boolean loading;
    private boolean animating;
    private Animation spinAnimation;
    private ProgressLabels labels;
    private Drawable[] savedDrawables;
    
    /**
     * Construct with a default ProgressButtonLabels instance
     */
    public ProgressButton(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
        ProgressButtonLabels buttonLabels = new ProgressButtonLabels(this);
        buttonLabels.setActiveText("");
        buttonLabels.setText(getText());
        buttonLabels.setInactiveText(getText());
        this.labels = buttonLabels;

        if (this.spinnerDrawable != null) {
        	// The drawable is sized to its intrinsic bounds, because nothing else sets its bounds
        	// before it is drawn.
        	spinnerDrawable.setBounds(0, 0, spinnerDrawable.getIntrinsicWidth(), spinnerDrawable.getIntrinsicHeight());
		
        	if (!(spinnerDrawable instanceof Animatable)) {
        		spinAnimation = new AlphaAnimation(0f,1f);
        		spinAnimation.setRepeatMode(Animation.RESTART);
        		spinAnimation.setRepeatCount(Animation.INFINITE);
        		spinAnimation.setDuration(2000);
        		spinAnimation.setInterpolator(new LinearInterpolator());
        		// START_ON_FIRST_FRAME starts the clock at the first getTransformation call in
        		// onDraw.
        		spinAnimation.setStartTime(Animation.START_ON_FIRST_FRAME);
        		animating = true;
        		transformation = new Transformation();
            }
        	if (loading) {
        		setText(labels.getText());
                 /* hide the compound drawables while loading, keeping them to restore later */
				savedDrawables = Arrays.copyOf(getCompoundDrawables(), 4);
				setCompoundDrawables(null, null, null, null);
				loading = true;
				
        	} else {
        		setText(labels.getTextFor(isSelected()));
				if (savedDrawables != null) {
					setCompoundDrawablesWithIntrinsicBounds(savedDrawables[0],savedDrawables[1],savedDrawables[2],savedDrawables[3]);
				}
        		loading = false;
        	}
    	}
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	if (this.spinnerDrawable != null) {
	    	if (loading) {
				canvas.save();
	            // Centers the spinner by its minimum size. Example: a 200 by 60 button with a 48
	            // by 48 spinner translates by (76, 6).
	            canvas.translate(getWidth() / 2 - spinnerDrawable.getMinimumWidth() /2, getHeight() / 2 - spinnerDrawable.getMinimumHeight() /2);
	            spinnerDrawable.draw(canvas);
	            canvas.restore();
	
	            long drawingTime = getDrawingTime();
	            if (animating) {
	                spinAnimation.getTransformation(drawingTime, transformation);
	                float alpha = transformation.getAlpha();
	                // Drawable levels run from 0 to 10000, so the level sweeps the full range
	                // every 2000 ms; 500 ms in, an alpha of 0.25 gives level 2500.
	                spinnerDrawable.setLevel((int) (alpha * 10000));
	                // Asking for the next frame keeps onDraw running, and the spinner moving,
	                // while loading lasts.
	                ViewCompat.postInvalidateOnAnimation(this);
	            }
	        }
    	}
    }

    @Override
    public void setSelected(boolean selected) {
    	super.setSelected(selected);
    	// labels is null until the constructor assigns it, so calls made before then leave the
    	// text alone.
    	if (labels != null) {
    		if (!loading) {
    			setText(labels.getTextFor(isSelected()));
    		} else {
    			setText(labels.getText());
    		}
    	}
    }
}

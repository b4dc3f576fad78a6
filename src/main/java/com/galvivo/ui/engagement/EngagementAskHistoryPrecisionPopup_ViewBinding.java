/*
 * ButterKnife-style binder that fills the precision popup's seek bar and two text views from the
 * inflated view, after the base binder fills the shared fields, and clears them again on unbind.
 */
package com.galvivo.ui.engagement;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.galvivo.R;

public class EngagementAskHistoryPrecisionPopup_ViewBinding extends EngagementPopup_ViewBinding {
	private EngagementAskHistoryPrecisionPopup target;

	public EngagementAskHistoryPrecisionPopup_ViewBinding(
		EngagementAskHistoryPrecisionPopup target, View source) {
		// The base constructor binds the image and text views first, so both sets are present
		// before the popup uses them.
		super(target, source);

		this.target = target;

		target.seekBarResolutionWithIntervals =
			Utils.findRequiredViewAsType(source, R.id.seekBarResolutionWithIntervals,
				"field 'seekBarResolutionWithIntervals'", SeekBar.class);
		target.textViewResolutionInfo = Utils.findRequiredViewAsType(source, R.id.textViewResolutionInfo,
			"field 'textViewResolutionInfo'", TextView.class);
		target.textViewResolution = Utils.findRequiredViewAsType(source, R.id.textViewResolution,
			"field 'textViewResolution'", TextView.class);
	}

	@Override
	public final void unbind() {
		EngagementAskHistoryPrecisionPopup target = this.target;
		// A second unbind fails fast because the first one nulled target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.seekBarResolutionWithIntervals = null;
		target.textViewResolutionInfo = null;
		target.textViewResolution = null;

		// The base unbind runs last and clears its own fields through its own target reference.
		super.unbind();
	}
}

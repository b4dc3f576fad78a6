/*
 * Binder for the base popup. The constructor looks up the image, title, subtitle and description
 * views by id in the inflated layout, and unbind nulls them again.
 */
package com.galvivo.ui.engagement;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvivo.R;

public class EngagementPopup_ViewBinding implements Unbinder {
	private EngagementPopup target;

	public EngagementPopup_ViewBinding(EngagementPopup target, View source) {
		this.target = target;

		// findRequiredViewAsType throws when an id is absent or has the wrong type, and the quoted
		// name appears in that error.
		target.ivPopupImage = Utils.findRequiredViewAsType(source, R.id.engagement_popup_image,
			"field 'ivPopupImage'", ImageView.class);
		target.tvPopupTitle = Utils.findRequiredViewAsType(source, R.id.engagement_popup_title,
			"field 'tvPopupTitle'", TextView.class);
		target.tvPopupSubTitle = Utils.findRequiredViewAsType(source, R.id.engagement_popup_subtitle,
			"field 'tvPopupSubTitle'", TextView.class);
		target.tvPopupDescription = Utils.findRequiredViewAsType(source, R.id.engagement_popup_description,
			"field 'tvPopupDescription'", TextView.class);
	}

	@Override
	public void unbind() {
		EngagementPopup target = this.target;
		// Unbinding twice throws, since the first call nulls target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.ivPopupImage = null;
		target.tvPopupTitle = null;
		target.tvPopupSubTitle = null;
		target.tvPopupDescription = null;
	}
}

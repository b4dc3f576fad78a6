package com.galvivo.ui.engagement;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.galvivo.R;

public class EngagementPopup_ViewBinding implements Unbinder {
	private EngagementPopup target;

	public EngagementPopup_ViewBinding(EngagementPopup target, View source) {
		this.target = target;

		// Each lookup is keyed by the layout id and typed to the field's view class; the string
		// names the field in failure messages.
		target.ivPopupImage = butterknife.a.b_2.b(source, R.id.engagement_popup_image,
			"field 'ivPopupImage'", ImageView.class);
		target.tvPopupTitle = butterknife.a.b_2.b(source, R.id.engagement_popup_title,
			"field 'tvPopupTitle'", TextView.class);
		target.tvPopupSubTitle = butterknife.a.b_2.b(source, R.id.engagement_popup_subtitle,
			"field 'tvPopupSubTitle'", TextView.class);
		target.tvPopupDescription = butterknife.a.b_2.b(source, R.id.engagement_popup_description,
			"field 'tvPopupDescription'", TextView.class);
	}

	@Override
	public void unbind() {
		EngagementPopup target = this.target;
		// A second unbind throws instead of silently succeeding.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.ivPopupImage = null;
		target.tvPopupTitle = null;
		target.tvPopupSubTitle = null;
		target.tvPopupDescription = null;
	}
}

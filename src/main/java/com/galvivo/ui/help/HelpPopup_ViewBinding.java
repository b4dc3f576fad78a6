/*
 * Fills a HelpPopup's four view fields by id from an inflated view, and clears them again in
 * unbind(), which may run only once per binding.
 */
package com.galvivo.ui.help;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvivo.R;

public class HelpPopup_ViewBinding implements Unbinder {
    private HelpPopup target;

    public HelpPopup_ViewBinding(HelpPopup helpPopup, View view) {
        this.target = helpPopup;
        // Each lookup is required: a layout that lacks the id, or holds a view of another type
        // there, makes the constructor fail.
        helpPopup.tvPopupTitle = Utils.findRequiredViewAsType(view, R.id.popup_title, "field 'tvPopupTitle'", TextView.class);
        helpPopup.tvPopupSubTitle = Utils.findRequiredViewAsType(view, R.id.popup_subtitle, "field 'tvPopupSubTitle'", TextView.class);
        helpPopup.tvPopupDescription = Utils.findRequiredViewAsType(view, R.id.popup_description, "field 'tvPopupDescription'", TextView.class);
        helpPopup.ivPopupImage = Utils.findRequiredViewAsType(view, R.id.popup_image, "field 'ivPopupImage'", ImageView.class);
    }

    @Override
    public final void unbind() {
        HelpPopup helpPopup = this.target;
        // target is nulled below, so a second unbind() finds null and throws.
        if (helpPopup == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        helpPopup.tvPopupTitle = null;
        helpPopup.tvPopupSubTitle = null;
        helpPopup.tvPopupDescription = null;
        helpPopup.ivPopupImage = null;
    }
}

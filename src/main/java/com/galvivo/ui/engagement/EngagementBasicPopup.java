/*
 * An engagement popup that is identical to its parent, except that recordView does nothing.
 */
package com.galvivo.ui.engagement;

import com.galvivo.engagement.EngagementStep;

public final class EngagementBasicPopup extends EngagementPopup {
    public EngagementBasicPopup(EngagementStep engagementStep) {
        super(engagementStep);
    }

    @Override
    protected final void recordView() {
    }
}

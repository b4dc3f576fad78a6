/*
 * Butter Knife generated this binding for the welcome card. The parent binding fills the inherited
 * fields, and then this one looks up six views by resource id and stores them in the holder.
 * unbind does the reverse: it nulls those six fields, lets the parent clear its own, and rejects a
 * second call.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.galvivo.R;

// Generated code from Butter Knife. Do not modify this file.
public class AssistantListHolderWelcome_ViewBinding extends AssistantListHolderGenericItem_ViewBinding {
  private AssistantListHolderWelcome target;

  public AssistantListHolderWelcome_ViewBinding(AssistantListHolderWelcome target, View source) {
    // The parent binding runs first, so the inherited fields are set before the subclass ones.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws IllegalStateException, naming the quoted field, when the id is
    // missing from the layout or the view has another type.
    target.tvWelcomeTitle = Utils.findRequiredViewAsType(source, R.id.welcome_title, "field 'tvWelcomeTitle'", TextView.class);
    target.tvWelcomeDeleteCard = Utils.findRequiredViewAsType(source, R.id.welcome_text, "field 'tvWelcomeDeleteCard'", TextView.class);
    target.ivWelcome = Utils.findRequiredViewAsType(source, R.id.welcome_image_step_zero, "field 'ivWelcome'", ImageView.class);
    target.ivPlusButton = Utils.findRequiredViewAsType(source, R.id.welcome_image_step_one, "field 'ivPlusButton'", RoundedImageView.class);
    target.ivWelcomeStepNothing = Utils.findRequiredViewAsType(source, R.id.welcome_image_step_nothing, "field 'ivWelcomeStepNothing'", ImageView.class);
    target.pbWelcomeProgressBar = Utils.findRequiredViewAsType(source, R.id.welcome_progress_bar, "field 'pbWelcomeProgressBar'", ProgressBar.class);
  }

  @Override
  public final void unbind() {
    AssistantListHolderWelcome target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the views, so a second unbind fails at the null check above.
    this.target = null;

    target.tvWelcomeTitle = null;
    target.tvWelcomeDeleteCard = null;
    target.ivWelcome = null;
    target.ivPlusButton = null;
    target.ivWelcomeStepNothing = null;
    target.pbWelcomeProgressBar = null;

    super.unbind();
  }
}

/*
 * Butter Knife view binding for VoiceDebugActivity: the constructor fills its two view fields from
 * the source view, and unbind clears them.
 */
package com.galvivo.ui.debug;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvivo.R;

public class VoiceDebugActivity_ViewBinding implements Unbinder {
  private VoiceDebugActivity target;

  public VoiceDebugActivity_ViewBinding(VoiceDebugActivity target, View source) {
    this.target = target;

    target.speechButton = Utils.findRequiredViewAsType(source, R.id.voice_start_button, "field 'speechButton'", Button.class);
    target.speechInputText = Utils.findRequiredViewAsType(source, R.id.voice_input_as_text, "field 'speechInputText'", TextView.class);
  }

  @Override
  public void unbind() {
    VoiceDebugActivity target = this.target;
    // The target is nulled before the fields are cleared, so a second unbind throws instead of
    // touching a released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.speechButton = null;
    target.speechInputText = null;
  }
}

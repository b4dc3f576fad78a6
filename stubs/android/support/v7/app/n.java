// Adapter: the obfuscated name of the support library's android.support.v7.app.AlertDialog
// (appcompat-v7 28.0.0), as built by the obfuscated builder o.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class n extends AlertDialog {

    protected n(Context context, int theme) {
        super(context, theme);
    }

    public void a(CharSequence message) { setMessage(message); }
    public void a(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) { setButton(whichButton, text, listener); }
}

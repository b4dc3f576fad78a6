// Adapter: the obfuscated name of the support library's android.support.v7.app.AlertDialog.Builder
// (appcompat-v7 28.0.0). Maps the short member names the app calls onto the real builder.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;

public class o extends AlertDialog.Builder {
    public o(Context context) {
        this(context, 0);
    }

    public o(Context context, int theme) {
        super(context, theme);
    }

    public o a(CharSequence title) { setTitle(title); return this; }
    public o b(CharSequence message) { setMessage(message); return this; }
    public o a(CharSequence text, DialogInterface.OnClickListener listener) { setPositiveButton(text, listener); return this; }
    public o b(CharSequence text, DialogInterface.OnClickListener listener) { setNegativeButton(text, listener); return this; }
    public o c(CharSequence text, DialogInterface.OnClickListener listener) { setNeutralButton(text, listener); return this; }
    public o a(ListAdapter adapter, DialogInterface.OnClickListener listener) { setAdapter(adapter, listener); return this; }
    public o b(View view) { setView(view); return this; }
    public o a(int textId, DialogInterface.OnClickListener listener) { setPositiveButton(textId, listener); return this; }
    public o b(int textId, DialogInterface.OnClickListener listener) { setNegativeButton(textId, listener); return this; }
    public o b(int iconId) { setIcon(iconId); return this; }
    public o c(int layoutResId) { setView(layoutResId); return this; }
    public o a(View view, int left, int top, int right, int bottom) { setView(view, left, top, right, bottom); return this; }
    public o a(boolean cancelable) { setCancelable(cancelable); return this; }
    public o a(DialogInterface.OnDismissListener listener) { setOnDismissListener(listener); return this; }
}

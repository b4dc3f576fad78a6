// Stand-in for Butter Knife 8.x's butterknife.internal.DebouncingOnClickListener: the click
// listener the _ViewBinding classes set. After one click, further clicks on any such listener are
// dropped until the main loop has run the click through (a double tap fires once).
package butterknife.internal;

import android.view.View;

public abstract class DebouncingOnClickListener implements View.OnClickListener {
    static boolean enabled = true;

    private static final Runnable ENABLE_AGAIN = new Runnable() {
        @Override
        public void run() {
            enabled = true;
        }
    };

    @Override
    public final void onClick(View v) {
        if (enabled) {
            enabled = false;
            v.post(ENABLE_AGAIN);
            doClick(v);
        }
    }

    public abstract void doClick(View v);
}

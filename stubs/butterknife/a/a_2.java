// Stand-in for Butter Knife 8.x's butterknife.internal.DebouncingOnClickListener under its
// obfuscated name, whose subclasses implement doClick as a(View).
package butterknife.a;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

public abstract class a_2 extends DebouncingOnClickListener {
    @Override
    public final void doClick(View v) {
        a(v);
    }

    public abstract void a(View v);
}

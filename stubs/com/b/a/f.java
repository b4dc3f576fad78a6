// Adapter: TapTargetView's TapTargetView.Listener under the obfuscated name com.b.a.f
// (a = onTargetClick, b = onTargetCancel, c = onOuterCircleClick), with the library's defaults.
package com.b.a;

import com.getkeepsafe.taptargetview.TapTargetView;

public class f {

    final TapTargetView.Listener bridge = new TapTargetView.Listener() {
        @Override
        public void onTargetClick(TapTargetView view) {
            a((e) view);
        }

        @Override
        public void onTargetCancel(TapTargetView view) {
            b((e) view);
        }

        @Override
        public void onOuterCircleClick(TapTargetView view) {
            c((e) view);
        }
    };

    public void a(e view) {
        view.dismiss(true);
    }

    public void b(e view) {
        view.dismiss(false);
    }

    public void c(e view) {
    }
}

// Adapter: TapTargetView's TapTargetView.Listener under the renamed name com.taptarget.view.TapTargetListener.
package com.taptarget.view;

public class TapTargetListener {

    final com.getkeepsafe.taptargetview.TapTargetView.Listener bridge = new com.getkeepsafe.taptargetview.TapTargetView.Listener() {
        @Override
        public void onTargetClick(com.getkeepsafe.taptargetview.TapTargetView view) {
            TapTargetListener.this.onTargetClick((TapTargetView) view);
        }

        @Override
        public void onTargetCancel(com.getkeepsafe.taptargetview.TapTargetView view) {
            TapTargetListener.this.onTargetCancel((TapTargetView) view);
        }
    };

    public void onTargetClick(TapTargetView view) {
        view.dismiss(true);
    }

    public void onTargetCancel(TapTargetView view) {
        view.dismiss(false);
    }
}

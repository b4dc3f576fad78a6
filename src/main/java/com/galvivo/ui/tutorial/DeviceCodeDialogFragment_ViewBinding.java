/*
 * Connects the dialog fragment to its layout: the constructor looks up each view by id, casts it,
 * stores it in the fragment's package-private fields, and gives the download row, mail row and
 * generate button click listeners that call the fragment's handlers. The three clickable views are
 * kept here so unbind can later remove their listeners. unbind clears target first, so only the
 * first call succeeds and a second throws IllegalStateException.
 */
package com.galvivo.ui.tutorial;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.iwgang.countdownview.CountdownView;

import com.galvivo.R;

/**
 * Wires views and click listeners onto the fragment; unbind() undoes every assignment made here.
 */
public class DeviceCodeDialogFragment_ViewBinding implements Unbinder{
    /**
     * Non-null between construction and the first unbind; doubles as the "already unbound" marker.
     */
    private DeviceCodeDialogFragment target;
    private View downloadView;
    private View mailView;
    private View generateButtonView;

    /**
     * Each findRequired* call fails with an exception naming the field in its message when the id
     * is missing from source or the view has the wrong type, so the layout must contain all seven
     * ids.
     */
    public DeviceCodeDialogFragment_ViewBinding(final DeviceCodeDialogFragment target, View source) {
        this.target = target;

        View view = Utils.findRequiredView(source, R.id.devices_download_linear_layout, "field 'llDownload' and method 'onClickDownload'");
        target.llDownload = Utils.castView(view, R.id.devices_download_linear_layout, "field 'llDownload'", LinearLayout.class);
        downloadView = view;
        // The debouncing listener drops a click that arrives before the previous one has been
        // handled, so a double tap opens only one page.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickDownload();
            }
        });
        view = Utils.findRequiredView(source, R.id.devices_mail_linear_layout, "field 'llMail' and method 'onClickMail'");
        target.llMail = Utils.castView(view, R.id.devices_mail_linear_layout, "field 'llMail'", LinearLayout.class);
        this.mailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickMail();
            }
        });
        // These views get no listener, so they are not kept as fields and need no cleanup in
        // unbind.
        target.llCodeResult = Utils.findRequiredViewAsType(source, R.id.ll_code_result, "field 'llCodeResult'", LinearLayout.class);
        target.tvCode = Utils.findRequiredViewAsType(source,
                R.id.tv_code, "field 'tvCode'", TextView.class);
        target.tvEmail = Utils.findRequiredViewAsType(source,
                R.id.tv_email, "field 'tvEmail'", TextView.class);
        target.cvDeviceCode = Utils.findRequiredViewAsType(source,
                R.id.cv_device_code, "field 'cvDeviceCode'", CountdownView.class);

        view = Utils.findRequiredView(source, R.id.button_generate_device_code,
                "field 'buttonGenerateCode' and method 'onClickBtnCode'");
        target.buttonGenerateCode = Utils.castView(view, R.id.button_generate_device_code, "field 'buttonGenerateCode'",
                Button.class);
        this.generateButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // The clicked view is forwarded to match onClickBtnCode's parameter.
                target.onClickBtnCode(clicked);
            }
        });
    }

    @Override
    public final void unbind() {
        // Reading target into a local before clearing it lets the rest of unbind null the
        // fragment's fields.
        DeviceCodeDialogFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.llDownload = null;
            target.llMail = null;
            target.llCodeResult = null;
            target.tvCode = null;
            target.tvEmail = null;
            target.cvDeviceCode = null;
            target.buttonGenerateCode = null;
            // Removing listeners stops a late click from calling into a fragment whose view fields
            // are now null.
            this.downloadView.setOnClickListener(null);
            this.downloadView = null;
            this.mailView.setOnClickListener(null);
            this.mailView = null;
            this.generateButtonView.setOnClickListener(null);
            this.generateButtonView = null;
        }
    }
}

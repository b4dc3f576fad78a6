package com.galvivo.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import android.support.design.b.a_2;

import com.galvivo.R;
import com.galvivo.logging2.ErrorLogger;

/**
 * Shows a device code that is fetched from the API when the button is clicked.
 */
public class AddDeviceSTActivity extends android.support.v7.app.p {
    @BindView
    Button buttonDeviceCode;
    static ErrorLogger logger = a_2.a.withTag(MyDevicesActivity.class.getSimpleName());
    @BindView
    TextView tvDeviceCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_st);
        // Binds the fields annotated with BindView; the click listener below needs
        // buttonDeviceCode to be set first.
        ButterKnife.bind(this);
        this.buttonDeviceCode.setOnClickListener(new AddDeviceSTActivity$1(this));
    }
}

package com.galvivo.apptracking;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

final class AndroidDevice$3 implements Runnable {
    AndroidDevice$3(AndroidDevice screenChange) {
    }

    @Override
    public final void run() {
        try {
            AndroidDevice.installId = AdvertisingIdClient.getAdvertisingIdInfo(android.support.design.b.a_2.t_2).getId();
        } catch (Exception e) {
            AndroidDevice.installId = "";
        }
    }
}

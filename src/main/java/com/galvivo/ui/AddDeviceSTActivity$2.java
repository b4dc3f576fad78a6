package com.galvivo.ui;

import com.galvivo.api.GalviVoApiClient;
import com.galvivo.api.models.VerificationCode;

import java.util.concurrent.Callable;

    /**
     * Runs off the main thread. Any unsuccessful HTTP response becomes a RuntimeException, so the
     * task ends as failed.
     */
    final class AddDeviceSTActivity$2 implements Callable {
        AddDeviceSTActivity$2(AddDeviceSTActivity activity) {
        }

        @Override
        public final Object call() throws Exception {
            retrofit2.Response<VerificationCode> response = GalviVoApiClient.getInstance().getDeviceCode();
            if (response.isSuccessful()) {
                return response.body();
            }
            // The formatted string is never used.
            String.format("%s%n%s%n%s", new Object[]{Integer.valueOf(response.code()), response.errorBody().string(), response.message()});
            throw new RuntimeException(response.message());
        }
    }

package com.galvivo.model;

// Callback receiving a result
public interface SlotCallback {
    void onResult(CallbackResult result);
}

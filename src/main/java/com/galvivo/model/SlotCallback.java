package com.galvivo.model;

// Callback receiving a result
public interface SlotCallback {
    void onResult(Goal result);
}

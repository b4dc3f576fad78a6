/*
 * One-method interface that syncData implements anonymously to gate its upload.
 */
package com.galvivo.api;

interface ConnectivityCheck {
    boolean isConnected();
}

/*
 * Binder interface whose two calls, onStart and onEnd, may throw RemoteException.
 */
package android.support.customtabs;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteSessionCallback extends IInterface {
    void onEnd() throws RemoteException;

    void onStart() throws RemoteException;
}

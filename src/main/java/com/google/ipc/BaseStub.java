/*
 * Base class for server-side binder stubs, where the stub is itself the binder.
 */
package com.google.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BaseStub extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * For system codes, returns Binder's own result. Otherwise it checks the request's interface
     * token against this binder's descriptor and returns false, leaving the subclass to handle the
     * call.
     */
    protected boolean routeToSuperOrEnforceInterface(int code, Parcel data, Parcel result, int flags)
            throws RemoteException {
        // Codes above the last call transaction are system transactions, which Binder's own
        // onTransact handles.
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, result, flags);
        }
        data.enforceInterface(getInterfaceDescriptor());
        return false;
    }
}

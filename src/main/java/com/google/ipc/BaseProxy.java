/*
 * Base class for client-side binder proxies. A subclass gets a request from
 * obtainAndWriteInterfaceToken, writes its arguments, then sends it through
 * transactAndReadException or transactOneway. Both senders recycle the request, so it must not be
 * reused. The two-way reply is left for the caller to recycle.
 */
package com.google.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BaseProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected BaseProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    protected Parcel obtainAndWriteInterfaceToken() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(this.descriptor);
        return data;
    }

    /**
     * readException throws any exception the remote side recorded in the reply. On any failure the
     * reply is recycled before rethrowing, and a RemoteException leaves unchecked through rethrow.
     */
    protected Parcel transactAndReadException(int code, Parcel data) {
        Parcel result = Parcel.obtain();
        try {
            this.remote.transact(code, data, result, 0);
            result.readException();
        } catch (RuntimeException e) {
            result.recycle();
            throw e;
        } catch (RemoteException e) {
            result.recycle();
            throw rethrow(e);
        } finally {
            data.recycle();
        }
        return result;
    }

    protected void transactOneway(int code, Parcel data) throws RemoteException {
        try {
            // One-way: no reply parcel and no wait for the remote side.
            this.remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the checked exception passes
        // without a throws clause.
        throw (T) thrown;
    }
}

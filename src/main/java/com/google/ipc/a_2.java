package com.google.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class a_2 implements IInterface {
    private final IBinder a;
    private final String b;

    protected a_2(IBinder remote, String descriptor) {
        this.a = remote;
        this.b = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return this.a;
    }

    /**
     * Writes the descriptor first, because the receiving stub checks it with enforceInterface.
     */
    protected Parcel a() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(this.b);
        return data;
    }

    /**
     * Synchronous call. The input parcel is always recycled, and the caller must recycle the
     * returned reply.
     */
    protected Parcel a(int code, Parcel data) {
        Parcel result = Parcel.obtain();
        try {
            this.a.transact(code, data, result, 0);
            // Rethrows any exception the remote side wrote into the reply.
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

    protected void b(int code, Parcel data) throws RemoteException {
        try {
            // Flag 1 is one-way: no reply parcel and no wait for the remote side.
            this.a.transact(code, data, null, 1);
        } finally {
            data.recycle();
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

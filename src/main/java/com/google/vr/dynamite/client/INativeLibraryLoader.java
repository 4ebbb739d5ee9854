/*
 * Carries two remote calls over Binder: loading a native library by name and checking a client
 * version string. asInterface turns an IBinder into either the local implementation or a Proxy.
 * The Proxy writes the interface token and one string, sends code 1 or 2, and reads back a long or
 * an int. onTransact sends the same codes to handlers that read the string, call the subclass
 * method and write a no-exception marker followed by the result.
 */
package com.google.vr.dynamite.client;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.google.ipc.BaseProxy;
import com.google.ipc.BaseStub;

public interface INativeLibraryLoader extends IInterface {

  /** Local-side IPC implementation stub class. */
  abstract class Stub extends BaseStub implements INativeLibraryLoader {
    public Stub() {
      attachInterface(this, "com.google.vr.dynamite.client.INativeLibraryLoader");
    }

    /** Convert a binder object into an interface. */
    public static INativeLibraryLoader asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      }
      IInterface iInterface =
          binder.queryLocalInterface("com.google.vr.dynamite.client.INativeLibraryLoader");
      if (iInterface instanceof INativeLibraryLoader) {
        return (INativeLibraryLoader) iInterface;
      }
      return new Proxy(binder);
    }

    @Override
    public boolean onTransact(int transactionCode, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      boolean result = true;
      // Codes handled by the base class skip the switch and still return true.
      if (!routeToSuperOrEnforceInterface(transactionCode, data, reply, flags)) {
        // Code 1 must stay paired with initializeAndLoadNativeLibrary and code 2 with
        // checkVersion, matching the numbers the Proxy sends.
        switch (transactionCode) {
          case 1:
            {
              handleTransaction_initializeAndLoadNativeLibrary(data, reply);
            break;
            }
          case 2:
            {
              handleTransaction_checkVersion(data, reply);
            break;
            }
          default:
            {
              result = false;
            break;
            }
        }
      }
      return result;
    }

    private void handleTransaction_initializeAndLoadNativeLibrary(Parcel data, Parcel reply) {
    java.lang.String libName = data.readString();
    long result = this.initializeAndLoadNativeLibrary(libName);
    // The reply holds the no-exception marker followed by the long result, and the Proxy reads the
    // long only after transactAndReadException returns.
    reply.writeNoException();
    reply.writeLong(result);
    }

    private void handleTransaction_checkVersion(Parcel data, Parcel reply) {
    java.lang.String clientVersion = data.readString();
    int result = this.checkVersion(clientVersion);
    reply.writeNoException();
    reply.writeInt(result);
    }

    public static class Proxy extends BaseProxy implements INativeLibraryLoader {
      Proxy(IBinder binder) {
        super(binder, "com.google.vr.dynamite.client.INativeLibraryLoader");
      }

      @Override
      public long initializeAndLoadNativeLibrary(String libName) {
        Parcel request = obtainAndWriteInterfaceToken();
        request.writeString(libName);
        Parcel response = transactAndReadException(1, request);
        // The long is passed back unchanged, so its meaning is whatever the implementation
        // returned, and no check is made here.
        long result = response.readLong();
        response.recycle();
        return result;
      }

      @Override
      public int checkVersion(String clientVersion) {
        Parcel request = obtainAndWriteInterfaceToken();
        request.writeString(clientVersion);
        Parcel response = transactAndReadException(2, request);
        // The int travels the same way: handleTransaction_checkVersion writes it with writeInt and
        // this line reads it back with readInt.
        int result = response.readInt();
        response.recycle();
        return result;
      }
    }
  }

  long initializeAndLoadNativeLibrary(java.lang.String libName);
  int checkVersion(java.lang.String clientVersion);
}

/*
 * Exposes one remote call, newNativeLibraryLoader, over Binder, and asInterface turns an IBinder
 * into either the local implementation or a Proxy. The Proxy writes the interface token and two
 * IObjectWrapper binders, then sends transaction code 1. On the receiving side, onTransact sends
 * code 1 to a handler that reads the same two binders, calls the subclass implementation and
 * writes the returned loader binder back. Both sides share the descriptor string and the code
 * number.
 */
package com.google.vr.dynamite.client;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.google.ipc.BaseProxy;
import com.google.ipc.BaseStub;

public interface ILoadedInstanceCreator extends IInterface {

  /** Local-side IPC implementation stub class. */
  abstract class Stub extends BaseStub implements ILoadedInstanceCreator {
    public Stub() {
      // The descriptor registered here must equal the one the Proxy passes to its base class and
      // the one asInterface queries, or the two sides will not match.
      attachInterface(this, "com.google.vr.dynamite.client.ILoadedInstanceCreator");
    }

    /** Convert a binder object into an interface. */
    public static ILoadedInstanceCreator asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      }
      IInterface iInterface =
          binder.queryLocalInterface("com.google.vr.dynamite.client.ILoadedInstanceCreator");
      // A same-process binder already holds the implementation, so it is returned directly and
      // calls skip Parcel marshalling.
      if (iInterface instanceof ILoadedInstanceCreator) {
        return (ILoadedInstanceCreator) iInterface;
      }
      return new Proxy(binder);
    }

    @Override
    public boolean onTransact(int transactionCode, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      boolean result = true;
      // If the base class's routing call returns true, the switch is skipped and the transaction
      // still counts as handled.
      if (!routeToSuperOrEnforceInterface(transactionCode, data, reply, flags)) {
        switch (transactionCode) {
          case 1:
            {
              handleTransaction_newNativeLibraryLoader(data, reply);
              break;
            }
          default:
            {
              // Unknown codes report false so the transaction is treated as unhandled.
              result = false;
              break;
            }
        }
      }
      return result;
    }

    private void handleTransaction_newNativeLibraryLoader(Parcel data, Parcel reply) {
      // Binders are read in the order the Proxy writes them: remote context first, then client
      // context.
      IObjectWrapper remoteContext = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
      IObjectWrapper clientContext = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
      INativeLibraryLoader nativeLibraryLoader =
          newNativeLibraryLoader(remoteContext, clientContext);
      reply.writeNoException();
      reply.writeStrongInterface(nativeLibraryLoader);
    }

    public static class Proxy extends BaseProxy implements ILoadedInstanceCreator {
      Proxy(IBinder binder) {
        super(binder, "com.google.vr.dynamite.client.ILoadedInstanceCreator");
      }

      @Override
      public INativeLibraryLoader newNativeLibraryLoader(
          IObjectWrapper remoteContext, IObjectWrapper clientContext) {
        Parcel request = obtainAndWriteInterfaceToken();
        request.writeStrongInterface(remoteContext);
        request.writeStrongInterface(clientContext);
        Parcel response = transactAndReadException(1, request);
        INativeLibraryLoader nativeLibraryLoader =
            INativeLibraryLoader.Stub.asInterface(response.readStrongBinder());
        // The response Parcel is recycled only after the loader binder has been read from it.
        response.recycle();
        return nativeLibraryLoader;
      }
    }
  }

  INativeLibraryLoader newNativeLibraryLoader(IObjectWrapper remoteContext, IObjectWrapper clientContext);
}

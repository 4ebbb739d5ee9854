/*
 * Defines a Binder interface with no methods, used as a typed handle that other interfaces pass
 * across processes. asInterface returns the local object when the binder lives in this process and
 * otherwise wraps it in a Proxy.
 */
package com.google.vr.dynamite.client;

import android.os.IBinder;
import android.os.IInterface;
import com.google.ipc.BaseProxy;
import com.google.ipc.BaseStub;

public interface IObjectWrapper extends IInterface {

  /** Local-side IPC implementation stub class. */
  abstract class Stub extends BaseStub implements IObjectWrapper {
    public Stub() {
      attachInterface(this, "com.google.vr.dynamite.client.IObjectWrapper");
    }

    /** Convert a binder object into an interface. */
    public static IObjectWrapper asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      }
      IInterface iInterface =
          binder.queryLocalInterface("com.google.vr.dynamite.client.IObjectWrapper");
      if (iInterface instanceof IObjectWrapper) {
        return (IObjectWrapper) iInterface;
      }
      return new Proxy(binder);
    }

    /**
     * The Proxy only records the binder and descriptor, since there are no calls to forward.
     */
    public static class Proxy extends BaseProxy implements IObjectWrapper {
      Proxy(IBinder binder) {
        super(binder, "com.google.vr.dynamite.client.IObjectWrapper");
      }
    }
  }
}

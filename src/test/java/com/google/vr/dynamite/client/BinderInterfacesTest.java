/*
 * Drives the two dynamite client Binder interfaces through Proxy objects built straight on
 * RemoteLoaderApp's Creator and Loader, so each call is written to a Parcel and dispatched by the
 * stub in the same process. The tests check that arguments and results survive that trip, what
 * asInterface returns, and how a stub answers a wrong descriptor, an unknown code and a system
 * transaction.
 */
package com.google.vr.dynamite.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.IBinder;
import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Calls go through the Proxy classes, since in one process asInterface hands back the local object. */
@RunWith(RobolectricTestRunner.class)
public class BinderInterfacesTest {
  /**
   * The descriptor the loader's stub checks; the last transaction must hand back exactly this
   * string.
   */
  private static final String LOADER = "com.google.vr.dynamite.client.INativeLibraryLoader";

  @Test
  public void newNativeLibraryLoaderSendsBothContextsAndReturnsTheLoader() {
    // Stubs with no methods: only identity is checked, and in one process the binder read back
    // from the Parcel is the same object.
    IObjectWrapper remoteContext = new IObjectWrapper.Stub() {};
    IObjectWrapper clientContext = new IObjectWrapper.Stub() {};
    ILoadedInstanceCreator creator =
        new ILoadedInstanceCreator.Stub.Proxy(new RemoteLoaderApp.Creator());

    RemoteLoaderApp.Loader loader =
        (RemoteLoaderApp.Loader) creator.newNativeLibraryLoader(remoteContext, clientContext);

    assertSame(remoteContext, loader.remoteContext);
    assertSame(clientContext, loader.clientContext);
  }

  @Test
  public void loaderCallsCarryTheArgumentAndTheResult() {
    INativeLibraryLoader loader =
        new INativeLibraryLoader.Stub.Proxy(new RemoteLoaderApp.Loader(null, null));

    // checkVersion returns the part before the first dot, so "3.1" gives 3.
    assertEquals(3, loader.checkVersion("3.1"));
    // The loader gives a new number to each new name and the stored one to a repeat, so gvr gets 1
    // twice and audio gets 2.
    long handle = loader.initializeAndLoadNativeLibrary("gvr");
    assertEquals(handle, loader.initializeAndLoadNativeLibrary("gvr"));
    assertNotEquals(handle, loader.initializeAndLoadNativeLibrary("audio"));
  }

  @Test
  public void asInterfaceMapsNullToNullAndALocalStubToItself() {
    RemoteLoaderApp.Creator creator = new RemoteLoaderApp.Creator();
    RemoteLoaderApp.Loader loader = new RemoteLoaderApp.Loader(null, null);

    // A null binder gives null, and a local stub gives back itself rather than a Proxy.
    assertNull(ILoadedInstanceCreator.Stub.asInterface(null));
    assertNull(INativeLibraryLoader.Stub.asInterface(null));
    assertSame(creator, ILoadedInstanceCreator.Stub.asInterface(creator));
    assertSame(loader, INativeLibraryLoader.Stub.asInterface(loader));
  }

  @Test
  public void stubRefusesAnotherInterfacesTokenAndReportsUnknownCodes() throws Exception {
    // A creator proxy aimed at a Loader writes the creator's descriptor, so the loader's
    // enforceInterface throws SecurityException, which reaches the caller.
    ILoadedInstanceCreator wrongInterface =
        new ILoadedInstanceCreator.Stub.Proxy(new RemoteLoaderApp.Loader(null, null));
    assertThrows(SecurityException.class, () -> wrongInterface.newNativeLibraryLoader(null, null));

    RemoteLoaderApp.Loader loader = new RemoteLoaderApp.Loader(null, null);
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    // The right token lets the descriptor check pass, so only the code decides the result.
    data.writeInterfaceToken(LOADER);
    // Code 3 is not one the loader handles, so transact returns false.
    assertFalse(loader.transact(3, data, reply, 0));

    // Codes above 0xFFFFFF belong to Binder, which answers this one with the descriptor.
    data.setDataPosition(0);
    assertTrue(loader.transact(IBinder.INTERFACE_TRANSACTION, data, reply, 0));
    // Rewind the reply to read from its start what Binder wrote.
    reply.setDataPosition(0);
    assertEquals(LOADER, reply.readString());
    data.recycle();
    reply.recycle();
  }
}

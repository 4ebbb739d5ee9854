// Stand-in for the remote app that loads native libraries for this one: it is not part of this
// project and can't be had. Compiled with the tests only.
package com.google.vr.dynamite.client;

import java.util.HashMap;
import java.util.Map;

public class RemoteLoaderApp {

  /** Hands out a loader that keeps the two context wrappers it was given. */
  public static class Creator extends ILoadedInstanceCreator.Stub {
    @Override
    public INativeLibraryLoader newNativeLibraryLoader(
        IObjectWrapper remoteContext, IObjectWrapper clientContext) {
      return new Loader(remoteContext, clientContext);
    }
  }

  public static class Loader extends INativeLibraryLoader.Stub {
    public final IObjectWrapper remoteContext;
    public final IObjectWrapper clientContext;
    private final Map<String, Long> handles = new HashMap<>();

    public Loader(IObjectWrapper remoteContext, IObjectWrapper clientContext) {
      this.remoteContext = remoteContext;
      this.clientContext = clientContext;
    }

    /** One handle a library name, the same each time it is asked for. */
    @Override
    public long initializeAndLoadNativeLibrary(String libName) {
      return handles.computeIfAbsent(libName, name -> handles.size() + 1L);
    }

    /** Answers with the client's major version: "2.1" gives 2. */
    @Override
    public int checkVersion(String clientVersion) {
      return Integer.parseInt(clientVersion.split("\\.")[0]);
    }
  }
}

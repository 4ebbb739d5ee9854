package com.google.ipc;

import android.os.IInterface;
import android.os.Parcel;

public final class Codecs {
    private Codecs() {
    }

    /**
     * Writes the interface's binder as a strong binder; a null interface writes a null binder,
     * which the reading side's asInterface turns back into null.
     */
    public static void writeStrongBinder(Parcel data, IInterface iInterface) {
        data.writeStrongBinder(iInterface == null ? null : iInterface.asBinder());
    }
}

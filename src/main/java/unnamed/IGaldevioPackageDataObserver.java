/*
 * Defines a one-way Binder callback that reports whether a package's data was cleared, with a
 * receiving Stub and a sending Proxy that share one descriptor string and one transaction code. A
 * caller holding an IBinder goes through asInterface, which returns an in-process object
 * registered under the descriptor as is and otherwise wraps the binder in Proxy. Proxy writes the
 * descriptor token, the package name and the flag as an int, and Stub.onTransact reads them back
 * in that same order before invoking the implementation.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGaldevioPackageDataObserver extends IInterface {

    void onPackageDataCleared(String packageName, boolean succeeded) throws RemoteException;

    abstract class Stub extends Binder implements IGaldevioPackageDataObserver {
       private static final String DESCRIPTOR = "galdevio.services.IGaldevioPackageDataObserver";

       public static IGaldevioPackageDataObserver asInterface(IBinder obj) {
           if (obj == null) {
               return null;
           }
           // Returns non-null only when the binder lives in this process and was registered under
           // DESCRIPTOR, so local callers skip parceling.
           IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
           if (iin != null && iin instanceof IGaldevioPackageDataObserver) {
               return (IGaldevioPackageDataObserver) iin;
           }
           return new IGaldevioPackageDataObserver.Stub.Proxy(obj);
       }

       public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
           switch (code) {
           case INTERFACE_TRANSACTION: {
               reply.writeString(DESCRIPTOR);
               return true;
           }
           case TRANSACTION_onPackageDataCleared: {
               // Throws SecurityException if the token written by the sender does not match
               // DESCRIPTOR, so parcels meant for another interface are rejected.
               data.enforceInterface(DESCRIPTOR);
               String _arg0 = data.readString();
               boolean _arg1;
               // Booleans travel as ints, and any non-zero value reads as true, matching the 1 or
               // 0 written by Proxy.
               _arg1 = 0 != data.readInt();
               this.onPackageDataCleared(_arg0, _arg1);
               return true;
           }
           }
           return super.onTransact(code, data, reply, flags);
       }

       private static class Proxy implements IGaldevioPackageDataObserver {
           private IBinder remote;

           Proxy(IBinder remote) {
               this.remote = remote;
           }

           public IBinder asBinder() {
               return remote;
           }

            public void onPackageDataCleared(String packageName, boolean succeeded) throws RemoteException {
               Parcel _data = Parcel.obtain();
               try {
                   _data.writeInterfaceToken(DESCRIPTOR);
                   _data.writeString(packageName);
                   _data.writeInt(succeeded ? 1 : 0);
                   // FLAG_ONEWAY with a null reply parcel makes the call asynchronous, so the
                   // caller does not wait and gets no result or remote exception back.
                   remote.transact(Stub.TRANSACTION_onPackageDataCleared, _data, null, IBinder.FLAG_ONEWAY);
               } finally {
                   _data.recycle();
               }
           }
       }

       /**
        * Codes are offsets from FIRST_CALL_TRANSACTION, so sender and receiver must agree on this
        * numbering.
        */
       static final int TRANSACTION_onPackageDataCleared = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }
}

/*
 * Defines a synchronous Binder call that returns an int from the remote side, exposed under the
 * method name getPid. This Stub registers itself with attachInterface in its constructor, so
 * asInterface on a same-process binder finds it and skips the Proxy. Remote calls go through
 * Proxy.getPid, which sends a request carrying only the descriptor token. It then blocks for a
 * reply holding an exception marker followed by the int.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGaldevioServiceWraper extends IInterface {

    int getPid() throws RemoteException;

    abstract class Stub extends Binder implements IGaldevioServiceWraper {

       private static final String DESCRIPTOR = "galdevio.internal.wraper.IGaldevioServiceWraper";

       public Stub() {
           // Registering here is what lets queryLocalInterface in asInterface return this object
           // for in-process callers.
           attachInterface(this, DESCRIPTOR);
       }

       public static IGaldevioServiceWraper asInterface(IBinder obj) {
           if (obj == null) {
               return null;
           }
           IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
           if (iin != null && iin instanceof IGaldevioServiceWraper) {
               return (IGaldevioServiceWraper) iin;
           }
           return new IGaldevioServiceWraper.Stub.Proxy(obj);
       }

       public IBinder asBinder() {
           return this;
       }

       public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
           switch (code) {
           case INTERFACE_TRANSACTION: {
               reply.writeString(DESCRIPTOR);
               return true;
           }
           case TRANSACTION_getPid: {
               data.enforceInterface(DESCRIPTOR);
               int _result = this.getPid();
               // The no-exception marker must come before the result because Proxy calls
               // readException before readInt.
               reply.writeNoException();
               reply.writeInt(_result);
               return true;
           }
           }
           return super.onTransact(code, data, reply, flags);
       }

       private static class Proxy implements IGaldevioServiceWraper {
           private IBinder remote;

           Proxy(IBinder remote) {
               this.remote = remote;
           }

           public IBinder asBinder() {
               return remote;
           }

           public int getPid() throws RemoteException {
               Parcel _data = Parcel.obtain();
               Parcel _reply = Parcel.obtain();
               int _result;
               try {
                   _data.writeInterfaceToken(DESCRIPTOR);
                   // Flags 0 makes this a blocking two-way call that waits for the reply parcel to
                   // be filled.
                   remote.transact(Stub.TRANSACTION_getPid, _data, _reply, 0);
                   // Rethrows an exception the remote side wrote into the reply; otherwise the
                   // next value read is the result.
                   _reply.readException();
                   _result = _reply.readInt();
               } finally {
                   // Both parcels are recycled even if transact or readException throws.
                   _reply.recycle();
                   _data.recycle();
               }
               return _result;
           }
       }

       static final int TRANSACTION_getPid = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }
}

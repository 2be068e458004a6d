/*
 * Defines a one-way Binder callback for package deletion with two events: a completion flag, and a
 * package name with an int return code. Stub receives transactions and Proxy sends them, and both
 * depend on the shared DESCRIPTOR and on the two transaction codes, which select the matching case
 * in onTransact. asInterface hands back a local object when the binder lives in the same process
 * and wraps a remote one in Proxy. Each Proxy method writes its arguments in the exact order the
 * matching case reads them and sends without waiting for a reply.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGaldevioPackageDeleteObserver extends IInterface {

    void onPackageDeleted(String packageName, int returnCode) throws RemoteException;

    abstract class Stub extends Binder implements IGaldevioPackageDeleteObserver {

        private static final String DESCRIPTOR = "galdevio.services.IGaldevioPackageDeleteObserver";

        public static IGaldevioPackageDeleteObserver asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IGaldevioPackageDeleteObserver) {
                return (IGaldevioPackageDeleteObserver) iin;
            }
            return new IGaldevioPackageDeleteObserver.Stub.Proxy(obj);
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Code FIRST_CALL_TRANSACTION + 0 reads only the success flag, which Proxy writes as 1
            // or 0.
            case TRANSACTION_onDeleteFinished: {
                data.enforceInterface(DESCRIPTOR);
                boolean _arg0;
                _arg0 = 0 != data.readInt();
                this.onDeleteFinished(_arg0);
                return true;
            }
            // Code FIRST_CALL_TRANSACTION + 1 reads the name and then the return code; reading
            // them in another order would misparse the parcel.
            case TRANSACTION_onPackageDeleted: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                int _arg1 = data.readInt();
                this.onPackageDeleted(_arg0, _arg1);
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IGaldevioPackageDeleteObserver {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            public void onDeleteFinished(boolean succeeded) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(succeeded ? 1 : 0);
                    // No reply parcel is passed because the oneway flag means nothing is written
                    // back.
                    remote.transact(Stub.TRANSACTION_onDeleteFinished, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void onPackageDeleted(String packageName, int returnCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // returnCode passes through unchanged, and its meaning is left to whoever
                    // implements the receiving Stub.
                    _data.writeInt(returnCode);
                    remote.transact(Stub.TRANSACTION_onPackageDeleted, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * Each code picks one case in onTransact, so changing these values breaks calls from any
         * peer compiled with different values.
         */
        static final int TRANSACTION_onDeleteFinished = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onPackageDeleted = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    void onDeleteFinished(boolean succeeded) throws RemoteException;
}

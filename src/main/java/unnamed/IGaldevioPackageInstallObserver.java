/*
 * Defines a one-way Binder callback that reports the outcome of a package install as a package
 * name and an int return code. Callers obtain an instance through Stub.asInterface, which returns
 * an in-process implementation directly and otherwise wraps the binder in Proxy. Proxy marshals
 * the descriptor token, name and code into a parcel and sends it with FLAG_ONEWAY, and
 * Stub.onTransact checks the token, reads the two values in the same order and calls
 * onPackageInstalled on the implementation.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGaldevioPackageInstallObserver extends IInterface {

    void onPackageInstalled(String packageName, int returnCode) throws RemoteException;

    abstract class Stub extends Binder implements IGaldevioPackageInstallObserver {

        private static final String DESCRIPTOR = "galdevio.services.IGaldevioPackageInstallObserver";

        public static IGaldevioPackageInstallObserver asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy, so callers must check for null.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IGaldevioPackageInstallObserver) {
                return (IGaldevioPackageInstallObserver) iin;
            }
            return new IGaldevioPackageInstallObserver.Stub.Proxy(obj);
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_onPackageInstalled: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                int _arg1 = data.readInt();
                this.onPackageInstalled(_arg0, _arg1);
                return true;
            }
            }
            // Unrecognised codes fall through to Binder.onTransact, which returns false for codes
            // it does not handle.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IGaldevioPackageInstallObserver {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            public void onPackageInstalled(String packageName, int returnCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(returnCode);
                    remote.transact(Stub.TRANSACTION_onPackageInstalled, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the pooled parcel is returned even when transact
                    // throws.
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_onPackageInstalled = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }
}

package unnamed;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.android.internal.os.PkgUsageStats;

public interface UsageStatsProvider extends IInterface {

    void noteResumeComponent(ComponentName componentName) throws RemoteException;

    void notePauseComponent(ComponentName componentName) throws RemoteException;

    void noteLaunchTime(ComponentName componentName, int millis) throws RemoteException;

    PkgUsageStats getPkgUsageStats(ComponentName componentName) throws RemoteException;

    PkgUsageStats[] getAllPkgUsageStats() throws RemoteException;

    abstract class Stub extends Binder implements UsageStatsProvider {

        private static final String DESCRIPTOR = "galdevio.services.UsageStatsProvider";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static UsageStatsProvider asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof UsageStatsProvider) {
                return (UsageStatsProvider) iin;
            }
            return new UsageStatsProvider.Stub.Proxy(obj);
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
            case TRANSACTION_noteResumeComponent: {
                data.enforceInterface(DESCRIPTOR);
                this.noteResumeComponent(ComponentName.readFromParcel(data));
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_notePauseComponent: {
                data.enforceInterface(DESCRIPTOR);
                this.notePauseComponent(ComponentName.readFromParcel(data));
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_noteLaunchTime: {
                data.enforceInterface(DESCRIPTOR);
                this.noteLaunchTime(ComponentName.readFromParcel(data), data.readInt());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getPkgUsageStats: {
                data.enforceInterface(DESCRIPTOR);
                PkgUsageStats _result = this.getPkgUsageStats(ComponentName.readFromParcel(data));
                reply.writeNoException();
                BinderCalls.writeNullable(reply, _result);
                return true;
            }
            case TRANSACTION_getAllPkgUsageStats: {
                data.enforceInterface(DESCRIPTOR);
                PkgUsageStats[] _result = this.getAllPkgUsageStats();
                reply.writeNoException();
                reply.writeTypedArray(_result, 0);
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements UsageStatsProvider {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            private static Parcel dataWithComponent(ComponentName componentName) {
                Parcel _data = BinderCalls.obtainData(DESCRIPTOR);
                ComponentName.writeToParcel(componentName, _data);
                return _data;
            }

            public void noteResumeComponent(ComponentName componentName) throws RemoteException {
                BinderCalls.call(remote, Stub.TRANSACTION_noteResumeComponent, dataWithComponent(componentName)).recycle();
            }

            public void notePauseComponent(ComponentName componentName) throws RemoteException {
                BinderCalls.call(remote, Stub.TRANSACTION_notePauseComponent, dataWithComponent(componentName)).recycle();
            }

            public void noteLaunchTime(ComponentName componentName, int millis) throws RemoteException {
                Parcel _data = dataWithComponent(componentName);
                _data.writeInt(millis);
                BinderCalls.call(remote, Stub.TRANSACTION_noteLaunchTime, _data).recycle();
            }

            public PkgUsageStats getPkgUsageStats(ComponentName componentName) throws RemoteException {
                return BinderCalls.callForNullable(remote, Stub.TRANSACTION_getPkgUsageStats, dataWithComponent(componentName),
                        PkgUsageStats.CREATOR);
            }

            public PkgUsageStats[] getAllPkgUsageStats() throws RemoteException {
                Parcel _reply = BinderCalls.call(remote, Stub.TRANSACTION_getAllPkgUsageStats, BinderCalls.obtainData(DESCRIPTOR));
                try {
                    return _reply.createTypedArray(PkgUsageStats.CREATOR);
                } finally {
                    _reply.recycle();
                }
            }
        }

        static final int TRANSACTION_noteResumeComponent = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_notePauseComponent = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_noteLaunchTime = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getPkgUsageStats = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getAllPkgUsageStats = (IBinder.FIRST_CALL_TRANSACTION + 4);
    }
}

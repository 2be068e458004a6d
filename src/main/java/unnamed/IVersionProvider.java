/*
 * Defines a binder interface for package, component, settings, process, notification and
 * recent-task operations, and for handing out two further service binders. The Proxy writes the
 * interface token and arguments in order and sends them by transaction code through BinderCalls.
 * Stub.onTransact checks the token, reads the arguments back in the same order and calls the
 * implementation. Void calls break to one shared no-exception reply, while calls with a result
 * write it and return inside their case. Observer arguments cross as binders, so the
 * implementation receives interfaces whose calls go back to the caller's process.
 */
package unnamed;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each method here matches one TRANSACTION_ constant in Stub, one case in onTransact and one Proxy
 * method. All three must agree on argument order and encoding, since a Parcel carries no field
 * names.
 */
public interface IVersionProvider extends IInterface {

    int getVersionCode() throws RemoteException;

    void setStatusBarUsable(boolean enabled) throws RemoteException;

    void clearRecentTask(int what) throws RemoteException;

    boolean removeRecentTask(int id, int flags) throws RemoteException;

    void forceStopPackage(String packages) throws RemoteException;

    void addPreferredActivity(IntentFilter filter, int match, ComponentName[] set, ComponentName activity) throws RemoteException;

    void clearPackagePreferredActivities(String packageName) throws RemoteException;

    void setApplicationEnabledSetting(String packageName, int newState, int flags) throws RemoteException;

    void setComponentEnabledSetting(ComponentName componentName, int newState, int flags) throws RemoteException;

    void deleteApplicationCacheFiles(String packageName, IGaldevioPackageDataObserver observer) throws RemoteException;

    void freeStorageAndNotify(long freeStorageSize, IGaldevioPackageDataObserver observer) throws RemoteException;

    void installPackage(Uri packageURI, IGaldevioPackageInstallObserver observer, int flags, String installerPackageName) throws RemoteException;

    void deletePackage(String packageName, IGaldevioPackageDeleteObserver observer, int flags) throws RemoteException;

    void movePackage(String packageName, MoveObserver observer, int flags) throws RemoteException;

    void setPackageStoppedState(String packageName, boolean stopped) throws RemoteException;

    String getSettingsSystemString(String name) throws RemoteException;

    boolean putSettingsSystemString(String name, String value) throws RemoteException;

    String getSettingsSecureString(String name) throws RemoteException;

    boolean putSettingsSecureString(String name, String value) throws RemoteException;

    void killProcess(int pid) throws RemoteException;

    void killProcesses(int[] pids) throws RemoteException;

    boolean areNotificationsEnabledForPackage(String pkg) throws RemoteException;

    void setNotificationsEnabledForPackage(String pkg, boolean enabled) throws RemoteException;

    void cancelNotificationWithTag(String pkg, String tag, int id) throws RemoteException;

    void cancelAllNotifications(String pkg) throws RemoteException;

    /**
     * The result crosses as a raw binder, and the caller must wrap it with the matching
     * asInterface before calling methods on it.
     */
    IBinder getNetStatsService() throws RemoteException;

    IBinder getUsageStatsService() throws RemoteException;

    abstract class Stub extends Binder implements IVersionProvider {

        /**
         * Written as the interface token by every Proxy call and checked in onTransact by
         * enforceInterface. It is also the key under which attachInterface registers the stub for
         * asInterface to find.
         */
        private static final String DESCRIPTOR = "galdevio.services.IVersionProvider";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the stub itself when it lives in this process, so
         * local callers skip parceling. Any other binder gets a new Proxy wrapping it.
         */
        public static IVersionProvider asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IVersionProvider) {
                return (IVersionProvider) iin;
            }
            return new IVersionProvider.Stub.Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * With FIRST_CALL_TRANSACTION at 1 the handled codes run from 1 to 27, and anything
         * outside goes to Binder's own handling. INTERFACE_TRANSACTION is answered first with the
         * descriptor.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Relies on the codes being contiguous from getVersionCode to getUsageStatsService. A
            // method appended after getUsageStatsService needs this upper bound moved, or its
            // calls never reach the switch.
            if (code < TRANSACTION_getVersionCode || code > TRANSACTION_getUsageStatsService) {
                return super.onTransact(code, data, reply, flags);
            }
            // Rejects the call when the proxy's token differs from DESCRIPTOR, before any argument
            // is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
            case TRANSACTION_getVersionCode: {
                int _result = this.getVersionCode();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_setStatusBarUsable:
                // A boolean arrives as an int, so any non-zero value means true, and the proxy
                // writes exactly 1 or 0.
                this.setStatusBarUsable(data.readInt() != 0);
                break;
            case TRANSACTION_clearRecentTask:
                this.clearRecentTask(data.readInt());
                break;
            case TRANSACTION_removeRecentTask: {
                boolean _result = this.removeRecentTask(data.readInt(), data.readInt());
                reply.writeNoException();
                // Results go back as 1 or 0. For example, a true result writes 1, and the proxy's
                // callForInt(...) != 0 turns it back into true.
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_forceStopPackage:
                this.forceStopPackage(data.readString());
                break;
            // Reads the nullable filter first, then the match int and a typed array of component
            // names. Finally ComponentName.readFromParcel reads the activity, giving null if the
            // proxy wrote a null component. This is the order in which Proxy.addPreferredActivity
            // writes them.
            case TRANSACTION_addPreferredActivity: {
                IntentFilter _arg0 = BinderCalls.readNullable(data, IntentFilter.CREATOR);
                int _arg1 = data.readInt();
                ComponentName[] _arg2 = data.createTypedArray(ComponentName.CREATOR);
                this.addPreferredActivity(_arg0, _arg1, _arg2, ComponentName.readFromParcel(data));
                break;
            }
            case TRANSACTION_clearPackagePreferredActivities:
                this.clearPackagePreferredActivities(data.readString());
                break;
            case TRANSACTION_setApplicationEnabledSetting:
                this.setApplicationEnabledSetting(data.readString(), data.readInt(), data.readInt());
                break;
            case TRANSACTION_setComponentEnabledSetting:
                this.setComponentEnabledSetting(ComponentName.readFromParcel(data), data.readInt(), data.readInt());
                break;
            case TRANSACTION_deleteApplicationCacheFiles:
                // The package name is read before the observer because the proxy wrote it first.
                // The observer arrives as a strong binder and is turned into an interface by that
                // observer type's own asInterface.
                this.deleteApplicationCacheFiles(data.readString(),
                        IGaldevioPackageDataObserver.Stub.asInterface(data.readStrongBinder()));
                break;
            case TRANSACTION_freeStorageAndNotify:
                this.freeStorageAndNotify(data.readLong(),
                        IGaldevioPackageDataObserver.Stub.asInterface(data.readStrongBinder()));
                break;
            case TRANSACTION_installPackage: {
                // Uri.CREATOR rebuilds what the static Uri.writeToParcel wrote in the proxy. The
                // locals fix the remaining read order as observer, then flags, then installer
                // name.
                Uri _arg0 = Uri.CREATOR.createFromParcel(data);
                IGaldevioPackageInstallObserver _arg1 = IGaldevioPackageInstallObserver.Stub.asInterface(data.readStrongBinder());
                this.installPackage(_arg0, _arg1, data.readInt(), data.readString());
                break;
            }
            case TRANSACTION_deletePackage:
                // Here the flags come after the observer, so this case reads name, binder, int,
                // unlike installPackage, whose installer name comes last.
                this.deletePackage(data.readString(),
                        IGaldevioPackageDeleteObserver.Stub.asInterface(data.readStrongBinder()), data.readInt());
                break;
            case TRANSACTION_movePackage:
                this.movePackage(data.readString(), MoveObserver.Stub.asInterface(data.readStrongBinder()), data.readInt());
                break;
            case TRANSACTION_setPackageStoppedState:
                this.setPackageStoppedState(data.readString(), data.readInt() != 0);
                break;
            case TRANSACTION_getSettingsSystemString: {
                String _result = this.getSettingsSystemString(data.readString());
                reply.writeNoException();
                // writeString also carries null, so a missing setting reaches the proxy's
                // readString as null.
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_putSettingsSystemString: {
                // The name is read before the value because arguments are evaluated left to right,
                // the same order in which the proxy writes them.
                boolean _result = this.putSettingsSystemString(data.readString(), data.readString());
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_getSettingsSecureString: {
                String _result = this.getSettingsSecureString(data.readString());
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_putSettingsSecureString: {
                boolean _result = this.putSettingsSecureString(data.readString(), data.readString());
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_killProcess:
                this.killProcess(data.readInt());
                break;
            case TRANSACTION_killProcesses:
                // createIntArray returns null when the proxy wrote a null array, so killProcesses
                // can receive null as well as an empty array.
                this.killProcesses(data.createIntArray());
                break;
            case TRANSACTION_areNotificationsEnabledForPackage: {
                boolean _result = this.areNotificationsEnabledForPackage(data.readString());
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_setNotificationsEnabledForPackage:
                this.setNotificationsEnabledForPackage(data.readString(), data.readInt() != 0);
                break;
            case TRANSACTION_cancelNotificationWithTag:
                this.cancelNotificationWithTag(data.readString(), data.readString(), data.readInt());
                break;
            case TRANSACTION_cancelAllNotifications:
                this.cancelAllNotifications(data.readString());
                break;
            case TRANSACTION_getNetStatsService: {
                IBinder _result = this.getNetStatsService();
                reply.writeNoException();
                // writeStrongBinder passes the implementation's binder object itself, so the
                // client gets a reference it can transact on, or null when the implementation
                // returned null.
                reply.writeStrongBinder(_result);
                return true;
            }
            case TRANSACTION_getUsageStatsService: {
                IBinder _result = this.getUsageStatsService();
                reply.writeNoException();
                reply.writeStrongBinder(_result);
                return true;
            }
            }
            // Reached only by the void cases that break out of the switch. The reply carries just
            // the no-exception header, which BinderCalls.call checks with readException before the
            // proxy recycles the reply.
            reply.writeNoException();
            return true;
        }

        /**
         * Client side of the interface. Each method writes its arguments after the token in the
         * order onTransact reads them. The data Parcel is recycled inside BinderCalls.call, and
         * each reply is recycled by the helper or method that read it.
         */
        private static class Proxy implements IVersionProvider {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            private static Parcel obtainData() {
                return BinderCalls.obtainData(DESCRIPTOR);
            }

            private Parcel call(int code, Parcel _data) throws RemoteException {
                return BinderCalls.call(remote, code, _data);
            }

            /**
             * Shared by getVersionCode and the four boolean calls, which compare the returned int
             * with 0. The finally recycles the reply even if the read throws.
             */
            private int callForInt(int code, Parcel _data) throws RemoteException {
                Parcel _reply = call(code, _data);
                try {
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * Used by the two settings getters. A null string written by the stub comes back as
             * null.
             */
            private String callForString(int code, Parcel _data) throws RemoteException {
                Parcel _reply = call(code, _data);
                try {
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * Sends only the token, since both binder getters take no arguments, and returns the
             * reply's strong binder without wrapping it.
             */
            private IBinder callForBinder(int code) throws RemoteException {
                Parcel _reply = call(code, obtainData());
                try {
                    return _reply.readStrongBinder();
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * Starts the data for the calls whose first argument is a string: the token, then that
             * string. Callers append any later fields.
             */
            private static Parcel dataWithString(String value) {
                Parcel _data = obtainData();
                _data.writeString(value);
                return _data;
            }

            /**
             * For void calls whose only argument is one string. The reply is recycled at once,
             * after readException in BinderCalls.call has rethrown any remote failure.
             */
            private void callWithString(int code, String value) throws RemoteException {
                call(code, dataWithString(value)).recycle();
            }

            /**
             * A null observer is sent as a null binder. Otherwise the observer's own binder goes
             * across, which for a local stub is the stub object.
             */
            private static IBinder binderOf(IInterface observer) {
                return observer != null ? observer.asBinder() : null;
            }

            public int getVersionCode() throws RemoteException {
                return callForInt(Stub.TRANSACTION_getVersionCode, obtainData());
            }

            public void setStatusBarUsable(boolean enabled) throws RemoteException {
                Parcel _data = obtainData();
                _data.writeInt(enabled ? 1 : 0);
                call(Stub.TRANSACTION_setStatusBarUsable, _data).recycle();
            }

            public void clearRecentTask(int what) throws RemoteException {
                Parcel _data = obtainData();
                _data.writeInt(what);
                call(Stub.TRANSACTION_clearRecentTask, _data).recycle();
            }

            public boolean removeRecentTask(int id, int flags) throws RemoteException {
                Parcel _data = obtainData();
                _data.writeInt(id);
                _data.writeInt(flags);
                return callForInt(Stub.TRANSACTION_removeRecentTask, _data) != 0;
            }

            public void forceStopPackage(String packages) throws RemoteException {
                callWithString(Stub.TRANSACTION_forceStopPackage, packages);
            }

            public void addPreferredActivity(IntentFilter filter, int match, ComponentName[] set, ComponentName activity)
                    throws RemoteException {
                Parcel _data = obtainData();
                // The filter gets a 1 or 0 marker so it may be null, and the array goes as a typed
                // array with flags 0. The activity is written last through the static
                // ComponentName.writeToParcel, which also accepts null.
                BinderCalls.writeNullable(_data, filter);
                _data.writeInt(match);
                _data.writeTypedArray(set, 0);
                ComponentName.writeToParcel(activity, _data);
                call(Stub.TRANSACTION_addPreferredActivity, _data).recycle();
            }

            public void clearPackagePreferredActivities(String packageName) throws RemoteException {
                callWithString(Stub.TRANSACTION_clearPackagePreferredActivities, packageName);
            }

            public void setApplicationEnabledSetting(String packageName, int newState, int flags) throws RemoteException {
                Parcel _data = dataWithString(packageName);
                _data.writeInt(newState);
                _data.writeInt(flags);
                call(Stub.TRANSACTION_setApplicationEnabledSetting, _data).recycle();
            }

            public void setComponentEnabledSetting(ComponentName componentName, int newState, int flags)
                    throws RemoteException {
                Parcel _data = obtainData();
                // The static writeToParcel form is used so that a null componentName is written as
                // a null marker that readFromParcel on the stub turns back into null.
                ComponentName.writeToParcel(componentName, _data);
                _data.writeInt(newState);
                _data.writeInt(flags);
                call(Stub.TRANSACTION_setComponentEnabledSetting, _data).recycle();
            }

            public void deleteApplicationCacheFiles(String packageName, IGaldevioPackageDataObserver observer)
                    throws RemoteException {
                Parcel _data = dataWithString(packageName);
                _data.writeStrongBinder(binderOf(observer));
                call(Stub.TRANSACTION_deleteApplicationCacheFiles, _data).recycle();
            }

            public void freeStorageAndNotify(long freeStorageSize, IGaldevioPackageDataObserver observer)
                    throws RemoteException {
                Parcel _data = obtainData();
                _data.writeLong(freeStorageSize);
                _data.writeStrongBinder(binderOf(observer));
                call(Stub.TRANSACTION_freeStorageAndNotify, _data).recycle();
            }

            public void installPackage(Uri packageURI, IGaldevioPackageInstallObserver observer, int flags,
                                       String installerPackageName) throws RemoteException {
                Parcel _data = obtainData();
                // The static Uri.writeToParcel writes the Uri in the form Uri.CREATOR reads on the
                // stub. The observer binder, flags and installer name then follow in that order.
                Uri.writeToParcel(_data, packageURI);
                _data.writeStrongBinder(binderOf(observer));
                _data.writeInt(flags);
                _data.writeString(installerPackageName);
                call(Stub.TRANSACTION_installPackage, _data).recycle();
            }

            public void deletePackage(String packageName, IGaldevioPackageDeleteObserver observer, int flags)
                    throws RemoteException {
                Parcel _data = dataWithString(packageName);
                _data.writeStrongBinder(binderOf(observer));
                _data.writeInt(flags);
                call(Stub.TRANSACTION_deletePackage, _data).recycle();
            }

            public void movePackage(String packageName, MoveObserver observer, int flags) throws RemoteException {
                Parcel _data = dataWithString(packageName);
                _data.writeStrongBinder(binderOf(observer));
                _data.writeInt(flags);
                call(Stub.TRANSACTION_movePackage, _data).recycle();
            }

            public void setPackageStoppedState(String packageName, boolean stopped) throws RemoteException {
                Parcel _data = dataWithString(packageName);
                _data.writeInt(stopped ? 1 : 0);
                call(Stub.TRANSACTION_setPackageStoppedState, _data).recycle();
            }

            public String getSettingsSystemString(String name) throws RemoteException {
                return callForString(Stub.TRANSACTION_getSettingsSystemString, dataWithString(name));
            }

            public boolean putSettingsSystemString(String name, String value) throws RemoteException {
                Parcel _data = dataWithString(name);
                // The value follows the name, matching the two readString calls in onTransact,
                // which run left to right.
                _data.writeString(value);
                return callForInt(Stub.TRANSACTION_putSettingsSystemString, _data) != 0;
            }

            public String getSettingsSecureString(String name) throws RemoteException {
                return callForString(Stub.TRANSACTION_getSettingsSecureString, dataWithString(name));
            }

            public boolean putSettingsSecureString(String name, String value) throws RemoteException {
                Parcel _data = dataWithString(name);
                _data.writeString(value);
                return callForInt(Stub.TRANSACTION_putSettingsSecureString, _data) != 0;
            }

            public void killProcess(int pid) throws RemoteException {
                Parcel _data = obtainData();
                _data.writeInt(pid);
                call(Stub.TRANSACTION_killProcess, _data).recycle();
            }

            public void killProcesses(int[] pids) throws RemoteException {
                Parcel _data = obtainData();
                // writeIntArray records the length before the elements, so the stub's
                // createIntArray rebuilds the same array, or null for a null one.
                _data.writeIntArray(pids);
                call(Stub.TRANSACTION_killProcesses, _data).recycle();
            }

            public boolean areNotificationsEnabledForPackage(String pkg) throws RemoteException {
                return callForInt(Stub.TRANSACTION_areNotificationsEnabledForPackage, dataWithString(pkg)) != 0;
            }

            public void setNotificationsEnabledForPackage(String pkg, boolean enabled) throws RemoteException {
                Parcel _data = dataWithString(pkg);
                _data.writeInt(enabled ? 1 : 0);
                call(Stub.TRANSACTION_setNotificationsEnabledForPackage, _data).recycle();
            }

            public void cancelNotificationWithTag(String pkg, String tag, int id) throws RemoteException {
                // The order is pkg, tag, then id, which the stub reads as two strings and an int.
                // Swapping pkg and tag would compile and send them crossed.
                Parcel _data = dataWithString(pkg);
                _data.writeString(tag);
                _data.writeInt(id);
                call(Stub.TRANSACTION_cancelNotificationWithTag, _data).recycle();
            }

            public void cancelAllNotifications(String pkg) throws RemoteException {
                callWithString(Stub.TRANSACTION_cancelAllNotifications, pkg);
            }

            public IBinder getNetStatsService() throws RemoteException {
                return callForBinder(Stub.TRANSACTION_getNetStatsService);
            }

            public IBinder getUsageStatsService() throws RemoteException {
                return callForBinder(Stub.TRANSACTION_getUsageStatsService);
            }
        }

        /**
         * Codes run from FIRST_CALL_TRANSACTION, which is 1, to FIRST_CALL_TRANSACTION + 26, which
         * is 27, with no gaps. The range test in onTransact relies on that, and proxy and stub
         * must be built from the same numbering.
         */
        static final int TRANSACTION_getVersionCode = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_setStatusBarUsable = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_clearRecentTask = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_removeRecentTask = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_forceStopPackage = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_addPreferredActivity = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_clearPackagePreferredActivities = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_setApplicationEnabledSetting = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_setComponentEnabledSetting = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_deleteApplicationCacheFiles = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_freeStorageAndNotify = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_installPackage = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_deletePackage = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_movePackage = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_setPackageStoppedState = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_getSettingsSystemString = (IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_putSettingsSystemString = (IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_getSettingsSecureString = (IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_putSettingsSecureString = (IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_killProcess = (IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_killProcesses = (IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_areNotificationsEnabledForPackage = (IBinder.FIRST_CALL_TRANSACTION + 21);
        static final int TRANSACTION_setNotificationsEnabledForPackage = (IBinder.FIRST_CALL_TRANSACTION + 22);
        static final int TRANSACTION_cancelNotificationWithTag = (IBinder.FIRST_CALL_TRANSACTION + 23);
        static final int TRANSACTION_cancelAllNotifications = (IBinder.FIRST_CALL_TRANSACTION + 24);
        static final int TRANSACTION_getNetStatsService = (IBinder.FIRST_CALL_TRANSACTION + 25);
        static final int TRANSACTION_getUsageStatsService = (IBinder.FIRST_CALL_TRANSACTION + 26);
    }
}

package unnamed;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.IPackageManager;
import android.content.pm.IPackageMoveObserver;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Forwards calls to the system "package" service. Where the platform's method signature varies, it
 * looks up each known signature by reflection and calls the first one present. Caller observers
 * are wrapped in the platform's own observer stubs.
 */
public class PackageManagerBridge {
    private ReflectionHelper packageManagerReflector = new ReflectionHelper(IPackageManager.class);
    /**
     * Maps each caller observer to its platform wrapper, so repeated calls with the same observer
     * reuse one wrapper binder. Entries are removed when the caller's binder dies. Death notices
     * arrive on a binder thread, hence the synchronized map.
     */
    private Map<IInterface, Binder> observerMap = Collections.synchronizedMap(new HashMap<IInterface, Binder>(10));

    /**
     * Protected so a subclass can supply another instance. Yields null when no "package" service
     * is registered.
     */
    protected IPackageManager getPackageManager() {
        return IPackageManager.Stub.asInterface(ServiceManager.getService("package"));
    }

    /**
     * Returns null when the package service is unavailable, and the reflective callers then do
     * nothing. The one helper is re-targeted on every call, so all calls share it.
     */
    private ReflectionHelper getReflector() {
        ReflectionHelper result = null;
        IPackageManager pm = getPackageManager();
        if (pm != null) {
            packageManagerReflector.setTarget(pm);
            result = packageManagerReflector;
        }
        return result;
    }

    public void addPreferredActivity(IntentFilter filter, int match,
                                     ComponentName[] set, ComponentName activity) throws RemoteException {

        ReflectionHelper reflectPackageMangerInstance = getReflector();
        if (reflectPackageMangerInstance != null) {
            try {
                // signature without a user id
                Method pm_addPreferredActivity = reflectPackageMangerInstance.getMethod("addPreferredActivity",
                        new Class[]{IntentFilter.class, Integer.TYPE, ComponentName[].class, ComponentName.class});

                // A null method is taken to mean this platform lacks the signature, so the
                // per-user form is tried next.
                if (pm_addPreferredActivity != null) {
                    reflectPackageMangerInstance.invoke(pm_addPreferredActivity, filter, match, set, activity);
                } else {
                    // signature with a user id
                    Method pm_addPreferredActivity2 = reflectPackageMangerInstance.getMethod("addPreferredActivity",
                            new Class[]{IntentFilter.class, Integer.TYPE, ComponentName[].class, ComponentName.class, Integer.TYPE});

                    if (pm_addPreferredActivity2 != null) {
                        // The per-user form is always called for user 0.
                        reflectPackageMangerInstance.invoke(pm_addPreferredActivity2, filter, match, set, activity, 0 /* UserId */);
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public void clearPackagePreferredActivities(String packageName) throws RemoteException {
        // Unlike the reflective methods, this calls the service directly, so an unavailable
        // service surfaces as a NullPointerException.
        getPackageManager().clearPackagePreferredActivities(packageName);
        Log.d("GaldevioPackageManager", "clearPackagePreferredActivities: " + packageName);
    }


    public void setPackageStoppedState(String packageName, boolean stopped) {

        // Records only whether some signature was invoked, for the log line below. It is never
        // returned to the caller.
        Boolean success = false;
        ReflectionHelper reflectPackageMangerInstance = getReflector();
        if (reflectPackageMangerInstance != null) {
            try {
                // signature with a user id
                Method pm_setPackageStoppedState = reflectPackageMangerInstance.getMethod("setPackageStoppedState",
                        new Class[]{String.class, boolean.class, Integer.TYPE});

                // The per-user signature is tried first; the form without a user id is the
                // fallback.
                if (pm_setPackageStoppedState != null) {
                    reflectPackageMangerInstance.invoke(pm_setPackageStoppedState, packageName, stopped, 0);
                    success = true;
                } else {
                    // signature without a user id
                    Method pm_setPackageStoppedState2 = reflectPackageMangerInstance.getMethod("setPackageStoppedState",
                            new Class[]{String.class, boolean.class});

                    if (pm_setPackageStoppedState2 != null) {
                        reflectPackageMangerInstance.invoke(pm_setPackageStoppedState2, packageName, stopped);
                        success = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d("GaldevioPackageManager", "setPackageStoppedState[" + stopped + "] PackageName=" + packageName + " => " + (success ? "Success" : "Failed"));
    }


    /**
     * Tries three signatures, from most to fewest parameters, and invokes the first one found. Any
     * exception is printed and logged as a failure, never thrown.
     */
    public void setApplicationEnabledSetting(String packageName, int newState, int flags) {

        Boolean success = false;
        ReflectionHelper reflectPackageMangerInstance = getReflector();
        if (reflectPackageMangerInstance != null) {
            try {
                // signature with a user id and a calling package
                Method pm_setApplicationEnabledSetting = reflectPackageMangerInstance.getMethod("setApplicationEnabledSetting",
                        new Class[]{String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, String.class});

                if (pm_setApplicationEnabledSetting != null) {
                    // User 0, with "android" passed as the calling package name.
                    reflectPackageMangerInstance.invoke(pm_setApplicationEnabledSetting, packageName, newState, flags, 0, "android");
                    success = true;
                } else {
                    // signature with a user id
                    pm_setApplicationEnabledSetting = reflectPackageMangerInstance.getMethod("setApplicationEnabledSetting",
                            new Class[]{String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE});

                    if (pm_setApplicationEnabledSetting != null) {
                        reflectPackageMangerInstance.invoke(pm_setApplicationEnabledSetting, packageName, newState, flags, 0);
                        success = true;
                    } else {
                        // signature without a user id
                        pm_setApplicationEnabledSetting = reflectPackageMangerInstance.getMethod("setApplicationEnabledSetting",
                                new Class[]{String.class, Integer.TYPE, Integer.TYPE});

                        if (pm_setApplicationEnabledSetting != null) {
                            reflectPackageMangerInstance.invoke(pm_setApplicationEnabledSetting, packageName, newState, flags);
                            success = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every state other than ENABLED, including DEFAULT, is logged as "Disable".
        String enable = newState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED ? "Enabled" : "Disable";
        Log.d("GaldevioPackageManager", "setApplication[" + enable + "] PackageName=" + packageName + " => " + (success ? "Success" : "Failed"));
    }

    /**
     * Two signatures are tried, per-user first. Failures only show up in the log line.
     */
    public void setComponentEnabledSetting(ComponentName componentName,
                                           int newState, int flags) throws RemoteException {

        Boolean success = false;
        ReflectionHelper reflectPackageMangerInstance = getReflector();
        if (reflectPackageMangerInstance != null) {
            try {
                // signature with a user id
                Method pm_setComponentEnabledSetting = reflectPackageMangerInstance.getMethod("setComponentEnabledSetting",
                        new Class[]{ComponentName.class, Integer.TYPE, Integer.TYPE, Integer.TYPE});

                if (pm_setComponentEnabledSetting != null) {
                    reflectPackageMangerInstance.invoke(pm_setComponentEnabledSetting, componentName, newState, flags, 0);
                    success = true;
                } else {
                    // signature without a user id
                    pm_setComponentEnabledSetting = reflectPackageMangerInstance.getMethod("setComponentEnabledSetting",
                            new Class[]{ComponentName.class, Integer.TYPE, Integer.TYPE});

                    if (pm_setComponentEnabledSetting != null) {
                        reflectPackageMangerInstance.invoke(pm_setComponentEnabledSetting, componentName, newState, flags);
                        success = true;
                    }
                }
            } catch (Exception e) {
            }
        }
        String enable = newState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED ? "Enabled" : "Disable";
        Log.d("GaldevioPackageManager", "setComponent[" + enable + "] ComponentName=" + componentName.toShortString() + " => " + (success ? "Success" : "Failed"));
    }

    public void deleteApplicationCacheFiles(String packageName,
                                             IGaldevioPackageDataObserver observer) throws RemoteException {

        // A null observer is passed on as null, so no completion callback is made.
        getPackageManager().deleteApplicationCacheFiles(packageName, wrapDataObserver(observer));
    }

    public void freeStorageAndNotify(long freeStorageSize,
                                      IGaldevioPackageDataObserver observer) throws RemoteException {

        getPackageManager().freeStorageAndNotify(freeStorageSize, wrapDataObserver(observer));
    }


    /**
     * Falls back to deletePackageAsUser for user 0 when the three-argument deletePackage is
     * absent.
     */
    public void deletePackage(String packageName, IGaldevioPackageDeleteObserver observer,
                              int flags) throws RemoteException {

        ReflectionHelper reflectPackageMangerInstance = getReflector();
        if (reflectPackageMangerInstance != null) {
            try {
                Method pm_deletePackage = reflectPackageMangerInstance.getMethod("deletePackage",
                        new Class[]{String.class, IPackageDeleteObserver.class, Integer.TYPE});

                if (pm_deletePackage != null) {
                    reflectPackageMangerInstance.invoke(pm_deletePackage, packageName, wrapDeleteObserver(observer), flags);
                } else {
                    // per-user variant, user id 0
                    Method pm_deletePackageAsUser = reflectPackageMangerInstance.getMethod("deletePackageAsUser",
                            new Class[]{String.class, IPackageDeleteObserver.class, Integer.TYPE, Integer.TYPE});

                    if (pm_deletePackageAsUser != null) {
                        // In this signature the user id comes before the flags, matching the
                        // parameter types looked up above.
                        reflectPackageMangerInstance.invoke(pm_deletePackageAsUser, packageName, wrapDeleteObserver(observer), 0, flags);
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public void movePackage(String packageName, MoveObserver observer,
                             int flags) throws RemoteException {

        getPackageManager().movePackage(packageName, wrapMoveObserver(observer), flags);
    }

    public void installPackage(Uri packageURI, IGaldevioPackageInstallObserver observer,
                                int flags, String installerPackageName) throws RemoteException {

        getPackageManager().installPackage(packageURI, wrapInstallObserver(observer), flags, installerPackageName);
    }

    /**
     * Data Observer
     */
    private DataObserverWrapper wrapDataObserver(final IGaldevioPackageDataObserver galdevioObserver) {
        DataObserverWrapper observer = null;
        if (galdevioObserver == null) {
            return null;
        }
        // The cast assumes an observer object is only ever passed to this kind of wrap. The same
        // object passed to two different wrap methods would throw ClassCastException here.
        observer = (DataObserverWrapper) this.observerMap.get(galdevioObserver);
        if (observer == null) {
            observer = new DataObserverWrapper(galdevioObserver);
            this.observerMap.put(galdevioObserver, observer);
            try {
                galdevioObserver.asBinder().linkToDeath(new IBinder.DeathRecipient() {
                    public void binderDied() {
                        observerMap.remove(galdevioObserver);
                    }
                }, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return observer;
    }

    /**
     * Relays onRemoveCompleted to the caller's onPackageDataCleared.
     */
    private class DataObserverWrapper extends IPackageDataObserver.Stub {
        private IGaldevioPackageDataObserver observer;

        public DataObserverWrapper(IGaldevioPackageDataObserver observer) {
            this.observer = observer;
        }

        @Override
        public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
            if (observer != null) {
                observer.onPackageDataCleared(packageName, succeeded);
            }
        }
    }

    /**
     * Delete Observer
     */
    private DeleteObserverWrapper wrapDeleteObserver(final IGaldevioPackageDeleteObserver galdevioObserver) {
        DeleteObserverWrapper observer = null;
        if (galdevioObserver == null) {
            return null;
        }
        // Same lookup-and-cast rule as the data observer: one observer object, one wrapper kind.
        observer = (DeleteObserverWrapper) this.observerMap.get(galdevioObserver);
        if (observer == null) {
            observer = new DeleteObserverWrapper(galdevioObserver);
            this.observerMap.put(galdevioObserver, observer);
            try {
                galdevioObserver.asBinder().linkToDeath(new IBinder.DeathRecipient() {
                    public void binderDied() {
                        observerMap.remove(galdevioObserver);
                    }
                }, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return observer;
    }

    /**
     * Decodes the first transaction itself rather than relying on the generated stub, because the
     * parcel layout differs between platform levels.
     */
    private class DeleteObserverWrapper extends IPackageDeleteObserver.Stub {
        private IGaldevioPackageDeleteObserver observer = null;

        public DeleteObserverWrapper(IGaldevioPackageDeleteObserver observer) {
            this.observer = observer;
        }

        @Override
        public void packageDeleted(String packageName, int returnCode) throws RemoteException {
            if (observer != null) {
                observer.onPackageDeleted(packageName, returnCode);
            }

        }

        public void deliverResult(boolean succeded) throws RemoteException {
            if (observer != null) {
                observer.onDeleteFinished(succeded);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result = true;
            switch (code) {
                case IBinder.FIRST_CALL_TRANSACTION:
                    // Rejects parcels not written for the IPackageDeleteObserver descriptor.
                    data.enforceInterface("android.content.pm.IPackageDeleteObserver");

                    // Below HONEYCOMB, one int is read as a success flag, where nonzero means
                    // true. Otherwise the package name is read first and then the return code, the
                    // order the sender writes them.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        // older platforms only send a success flag
                        this.deliverResult(data.readInt() != 0);
                    } else {
                        this.packageDeleted(data.readString(), data.readInt());
                    }
                    break;
                default:
                    // All other codes, such as interface queries, go to the generated stub.
                    result = super.onTransact(code, data, reply, flags);
                    break;
            }

            return result;
        }
    }

    /**
     * Move Observer
     */
    private MoveObserverWrapper wrapMoveObserver(final MoveObserver galdevioObserver) {
        MoveObserverWrapper observer = null;
        if (galdevioObserver == null) {
            return null;
        }
        // Same lookup-and-cast rule as the other wrap methods.
        observer = (MoveObserverWrapper) this.observerMap.get(galdevioObserver);
        if (observer == null) {
            observer = new MoveObserverWrapper(galdevioObserver);
            this.observerMap.put(galdevioObserver, observer);
            try {
                galdevioObserver.asBinder().linkToDeath(new IBinder.DeathRecipient() {
                    public void binderDied() {
                        observerMap.remove(galdevioObserver);
                    }
                }, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return observer;
    }

    /**
     * Relays packageMoved to the caller's observer unchanged.
     */
    private class MoveObserverWrapper extends IPackageMoveObserver.Stub {
        private MoveObserver observer;

        public MoveObserverWrapper(MoveObserver observer) {
            this.observer = observer;
        }

        @Override
        public void packageMoved(String packageName, int returnCode) throws RemoteException {
            if (observer != null) {
                observer.onPackageMoved(packageName, returnCode);
            }
        }
    }

    /**
     * Install Observer
     */
    private InstallObserverWrapper wrapInstallObserver(final IGaldevioPackageInstallObserver galdevioObserver) {
        InstallObserverWrapper observer = null;
        if (galdevioObserver == null) {
            return null;
        }
        // Same lookup-and-cast rule as the other wrap methods.
        observer = (InstallObserverWrapper) this.observerMap.get(galdevioObserver);
        if (observer == null) {
            observer = new InstallObserverWrapper(galdevioObserver);
            this.observerMap.put(galdevioObserver, observer);
            try {
                galdevioObserver.asBinder().linkToDeath(new IBinder.DeathRecipient() {
                    public void binderDied() {
                        observerMap.remove(galdevioObserver);
                    }
                }, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return observer;
    }

    /**
     * Relays packageInstalled to the caller's observer unchanged.
     */
    private class InstallObserverWrapper extends IPackageInstallObserver.Stub {
        private IGaldevioPackageInstallObserver observer = null;

        public InstallObserverWrapper(IGaldevioPackageInstallObserver observer) {
            this.observer = observer;
        }

        @Override
        public void packageInstalled(String packageName, int returnCode) throws RemoteException {
            if (observer != null) {
                observer.onPackageInstalled(packageName, returnCode);
            }
        }
    }
}

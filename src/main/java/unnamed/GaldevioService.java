/*
 * Starts two binder services in the calling process: one backed by a PackageServiceImpl built for
 * a start version, and one under "galdevio" that reports this process id. startGaldevioService
 * first lets isAlreadyRunning compare against any version already registered, and an older one is
 * killed through the pid its getPid returns. Only then does it raise priority, register both
 * binders and delete dalvik-cache "@nb." files that carry a different version.
 */
package unnamed;

import android.ddm.DdmHandleAppName;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.android.internal.os.BinderInternal;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GaldevioService extends IGaldevioServiceWraper.Stub {

    private GaldevioService(final PackageServiceImpl service) { }

    public static IGaldevioServiceWraper getServiceWrapper() {
        return IGaldevioServiceWraper.Stub.asInterface(ServiceManager.getService("galdevio"));
    }

    /**
     * Synchronized on the class so two starts in this process cannot both pass the running check
     * and register twice. Returns false when a same-or-newer version is already registered;
     * otherwise returns whether the first service name resolves after registration.
     */
    public synchronized static boolean startGaldevioService(final int startVersion) {
        Log.d("lenovo_process", "Start GaldevioService: " + startVersion);
        if (isAlreadyRunning(startVersion)) {
            Log.d("lenovo_process", "==> GaldevioService Already Started!!");
        } else  {
            setDdmAppName();
            // raise this thread's priority
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
            BinderInternal.disableBackgroundScheduling(true);

            final PackageServiceImpl galdevioService = new PackageServiceImpl(startVersion);
            Log.d("lenovo_process", "ENV CLASSPATH=[" + System.getenv("CLASSPATH") + "]\n");

            // Above ICE_CREAM_SANDWICH_MR1 the three-argument addService is used, and true lets
            // isolated processes look these services up; older levels only have the two-argument
            // form.
            if  (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                ServiceManager.addService("lenovo", galdevioService, true);
                ServiceManager.addService("galdevio", new GaldevioService(galdevioService), true);
            } else {
                ServiceManager.addService("lenovo", galdevioService);
                ServiceManager.addService("galdevio", new GaldevioService(galdevioService));
            }
            // Runs after registration so the version comes from the new PackageServiceImpl; a
            // RemoteException here only skips the cleanup.
            try {
                // additional delete stale nb dex cache files
                deleteStaleNbFiles(galdevioService.getVersionCode());
            } catch (RemoteException e) {
            }
            Log.d("lenovo_process", "==> GaldevioService Running up!");
            return (ServiceManager.getService("lenovo") != null);
        }
        return false;
    }

    /**
     * Example: startVersion 5 against a running 5 or 7 returns true and nothing is started;
     * against a running 3 the older process is killed by its pid and false lets the caller start.
     * If getVersionCode throws, the running version stays 0, so any positive startVersion replaces
     * it.
     */
    private static boolean isAlreadyRunning(final int startVersion) {
        final IBinder service = ServiceManager.getService("lenovo");
        if (service != null) {
            int runningVersionCode = 0; // default running revision code
            try {
                runningVersionCode =  IVersionProvider.Stub.asInterface(service).getVersionCode();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            Log.d("lenovo_process", "Running GaldevioService: " + runningVersionCode);
            if (startVersion <= runningVersionCode){
                return true;
            } else {
                try {
                    final int runningGaldevioServicePid = getServiceWrapper().getPid();
                    if (runningGaldevioServicePid > 0) {
                        android.os.Process.killProcess(runningGaldevioServicePid);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    private static void deleteStaleNbFiles(final int newVersion) {
        final File cacheDir = new File("/data", "dalvik-cache");
        // the filter deletes each stale file and lists only those it removed
        final String[] oldNBfiles = cacheDir.list(new FilenameFilter() {
            public boolean accept(final File dir, final String filename) {
                return (filename.contains("@nb.") && !filename.contains("@nb." + newVersion + "."))? new File(dir, filename).delete() : false;
            }
        });
        if (oldNBfiles != null) {
            for (final String oldNb : oldNBfiles) {
                Log.d("lenovo_process", "==> rm " + oldNb );
            }
        }
    }

    /**
     * Tries the one-argument setAppName first and falls back to the two-argument form with 0 when
     * that lookup gives null; reflection failures are only printed and startup goes on.
     */
    private static void setDdmAppName() {
        try {
            // setting the app name for DDMS
            final ReflectionHelper appName = new ReflectionHelper(DdmHandleAppName.class);
            final Method setAppName = appName.getMethod("setAppName", String.class);
            if (setAppName != null) {
                appName.invoke(setAppName, "lenovo_process");
            } else {
                final Method setAppName1 = appName.getMethod("setAppName", String.class, int.class);
                if (setAppName1 != null) {
                    appName.invoke(setAppName1, "lenovo_process", 0);
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }


    /**
     * Lets a newer starter find this process and kill it in isAlreadyRunning.
     */
    @Override public synchronized int getPid() throws RemoteException { return android.os.Process.myPid(); }
}

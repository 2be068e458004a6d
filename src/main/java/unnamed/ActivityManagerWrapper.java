package unnamed;

import android.app.ActivityManager;
import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.os.Binder;
import android.os.RemoteException;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Calls IActivityManager through reflection, so each call uses whichever method signature the
 * running platform provides.
 */
public class ActivityManagerWrapper {
    private ReflectionHelper reflectHelper = new ReflectionHelper(IActivityManager.class);
    private IActivityManager activityManager;

    /**
     * Resolved once and cached. The reflection helper gets its target here, so every reflective
     * call must come after this.
     */
    private IActivityManager getActivityManager() {
        if (activityManager == null) {
            activityManager = ActivityManagerNative.getDefault();
            reflectHelper.setTarget(activityManager);
        }

        return activityManager;
    }

    /**
     * Removes every recent task that does not belong to the calling package. Does nothing if
     * removeTask(int,int) or RecentTaskInfo.persistentId is absent.
     */
    public void removeRecentTasks(int flags) throws RemoteException {
        if (reflectHelper.hasMethod("removeTask", new Class[] { int.class, int.class })) {
            if (getActivityManager() == null) {
                throw new StatusBarException("Cannot getActivityManager.");
            }

            ReflectionHelper rti = new ReflectionHelper(ActivityManager.RecentTaskInfo.class.getName());
            if (rti.hasField("persistentId")) {

                List<ActivityManager.RecentTaskInfo> taskList = getRecentTasks();
                if (taskList != null) {
                    int persistentId;

                    // Reads the activityManager field directly, so this must follow
                    // getActivityManager() above. A null name matches no task, and then every
                    // listed task is removed.
                    String packageName = getCallingPackageName();
                    for (ActivityManager.RecentTaskInfo ti : taskList) {
                        if (!ti.baseIntent.getComponent().getPackageName().equalsIgnoreCase(packageName)) {
                            rti.setTarget(ti);
                            try {
                                // If one id cannot be read, the whole pass stops and the remaining
                                // tasks stay.
                                persistentId = rti.getIntField("persistentId");
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            Boolean removed = removeRecentTask(persistentId, flags);
                            Log.d("GaldevioActvityManager", "<-- removed Task " + ti.baseIntent.getComponent().getPackageName()+ " --> " + persistentId + " > " + removed);
                        }
                    }
                }
            }
        }
    }

    /**
     * Matches the Binder caller's pid against running processes and returns that process name,
     * used as the package name.
     */
    private String getCallingPackageName() throws RemoteException {
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == Binder.getCallingPid()) {
                Log.d("GaldevioActvityManager", "<-- getCallingPackageName - > " + info.processName);
                return info.processName;
            }
        }

        return null;
    }

    private List<ActivityManager.RecentTaskInfo> getRecentTasks() {

        List<ActivityManager.RecentTaskInfo> tasks = null;

        // Requests at most 30 tasks with flags 0; the three-int form gets an extra 0. Returns null
        // when neither form exists or the call fails.
        Method recentTasks = reflectHelper.findMethod("getRecentTasks", new Class[] { int.class, int.class });

        try {
            if (recentTasks != null) {
                tasks = (List<ActivityManager.RecentTaskInfo>) reflectHelper.invoke(
                        recentTasks, new Object[] { 30, 0 });
            } else {
                recentTasks = reflectHelper.findMethod("getRecentTasks", new Class[] {
                        int.class, int.class, int.class });
                if (recentTasks != null) {
                    tasks = (List<ActivityManager.RecentTaskInfo>) reflectHelper
                            .invoke(recentTasks, new Object[] { 30, 0, 0 });
                }
            }

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return tasks;
    }

    private boolean removeRecentTask(int persistentId, int flags)
            throws RemoteException {
        // Stays false when removeTask(int,int) is not found. Failures are rethrown with the
        // original kept as cause.
        Boolean removed = Boolean.valueOf(false);
        try {
            Method removeTask = reflectHelper.findMethod("removeTask", new Class[] {
                    int.class, int.class });
            if (removeTask != null) {
                removed = (Boolean) reflectHelper.invoke(removeTask, new Object[] {
                        persistentId, flags });
            }
        } catch (Exception e) {
            throw (RemoteException) new StatusBarException("RemoveRecentTask").initCause(e);
        }
        return removed;
    }

    public boolean removeTaskById(int persistentId, int flags)
            throws RemoteException {
        if (getActivityManager() == null) {
            throw new StatusBarException("Cannot getActivityManager.");
        }
        return removeRecentTask(persistentId, flags);
    }
    
    
    private void forceStopPackage(String pkgName) throws RemoteException {
        try {
            Method forceStopPackage;
            // Above JELLY_BEAN the two-argument form is called with 0 as second argument. A
            // missing method is skipped silently.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
                forceStopPackage = reflectHelper.findMethod("forceStopPackage",
                        new Class[] { String.class, int.class });
                if (forceStopPackage != null) {
                    reflectHelper.invoke(forceStopPackage, new Object[] { pkgName,
                            0 });
                }
            } else {
                forceStopPackage = reflectHelper.findMethod("forceStopPackage",
                        new Class[] { String.class });
                if (forceStopPackage != null) {
                    reflectHelper.invoke(forceStopPackage, new Object[] { pkgName });
                }
            }
        } catch (Exception e) {
            throw (RemoteException) new StatusBarException("forceStopPackage").initCause(e);
        }
    }

    public void forceStopPackages(String packageNames) throws RemoteException {
        if (getActivityManager() == null) {
            throw new StatusBarException("Cannot getPackageManager.");
        }
        // Comma-separated, e.g. "a.b,c.d" gives two calls. The first failure stops the rest.
        String names[] = packageNames.split(",");
        for (String packageName : names)
            forceStopPackage(packageName);
    }
}

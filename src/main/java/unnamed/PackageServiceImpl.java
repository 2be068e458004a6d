package unnamed;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

/**
 * Binder service whose methods each delegate to one of the bridges below or to SettingsStore. It
 * adds only the pid checks in the kill methods.
 */
public final class PackageServiceImpl extends IVersionProvider.Stub {

    private final int versionCode;
    private final StatusBarBridge statusBarBridge = new StatusBarBridge();//状态栏对象
    private final PackageManagerBridge packageBridge = new PackageManagerBridge();//包管理对象
    private final ActivityManagerWrapper taskController = new ActivityManagerWrapper();//活动转换对象
    private final NotificationManagerWrapper notificationController = new NotificationManagerWrapper();//通知管理对象
    private final UsageStatsBridge usageStatsBridge = new UsageStatsBridge();//使用统计对象
    /**
     * Stays null on API 13 and below, and getNetStatsService then returns null.
     */
    private NetworkStatsBinder netStatsBridge = null;//网络状态绑定

    public PackageServiceImpl(int versionCode) {
        this.versionCode = versionCode;
        // HONEYCOMB_MR2 is API 13, so the network-stats binder exists only on API 14 and later.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {//初始化网络统计信息
            this.netStatsBridge = new NetworkStatsBinder();
        }
        // Links to this service's own binder only to log its death. Nothing is cleaned up.
        linkToDeath(new DeathLogger(), 0);//死亡绑定
    }

    private class DeathLogger implements IBinder.DeathRecipient {
        @Override
        public void binderDied() {
            Log.e("LenovoManagerService", "<-- LenovoManagerService Binder DeathRecipient -->");
        }
    }

    @Override
    public int getVersionCode() throws RemoteException {
        return versionCode;
    }//返回版本号

    @Override
    public void setStatusBarUsable(boolean enabled) throws RemoteException {
        statusBarBridge.setStatusBarEnabled(enabled);
    }//设置状态栏是否可以使用

    @Override
    public void clearRecentTask(int what) throws RemoteException {
        taskController.removeRecentTasks(what);
    }//清楚最近任务列表

    @Override
    public boolean removeRecentTask(int id, int flags) throws RemoteException {
        return taskController.removeTaskById(id, flags);
    }//通过id移除最近的活动

    @Override
    public void forceStopPackage(String packages) throws RemoteException {
        taskController.forceStopPackages(packages);
    }//强制关闭包

    @Override
    public void addPreferredActivity(IntentFilter filter, int match, ComponentName[] set, ComponentName activity)
            throws RemoteException {
        packageBridge.addPreferredActivity(filter, match, set, activity);
    }//添加首选活动

    @Override
    public void clearPackagePreferredActivities(String packageName) throws RemoteException {
        packageBridge.clearPackagePreferredActivities(packageName);
    }//清除指定的首选活动

    @Override
    public void setApplicationEnabledSetting(String packageName, int newState, int flags)
            throws RemoteException {
        packageBridge.setApplicationEnabledSetting(packageName, newState, flags);
    }//设置指定包的启用状态

    @Override
    public void setComponentEnabledSetting(ComponentName componentName, int newState, int flags)
            throws RemoteException {
        packageBridge.setComponentEnabledSetting(componentName, newState, flags);
    }//设置指定组件的启用状态

    @Override
    public void deleteApplicationCacheFiles(String packageName, IGaldevioPackageDataObserver observer)
            throws RemoteException {
        packageBridge.deleteApplicationCacheFiles(packageName, observer);
    }//删除指定应用的缓存文件

    @Override
    public void freeStorageAndNotify(long freeStorageSize, IGaldevioPackageDataObserver observer)
            throws RemoteException {
        packageBridge.freeStorageAndNotify(freeStorageSize, observer);
    }//释放存储空间

    @Override
    public void installPackage(Uri packageURI, IGaldevioPackageInstallObserver observer,
                               int flags, String installerPackageName) throws RemoteException {
        packageBridge.installPackage(packageURI, observer, flags, installerPackageName);
    }//安装指定包

    @Override
    public void deletePackage(String packageName, IGaldevioPackageDeleteObserver observer,
                              int flags) throws RemoteException {
        packageBridge.deletePackage(packageName, observer, flags);
    }//删除指定的包

    @Override
    public void movePackage(String packageName, MoveObserver observer,
                            int flags) throws RemoteException {
        packageBridge.movePackage(packageName, observer, flags);
    }//移动指定包

    @Override
    public void setPackageStoppedState(String packageName, boolean stopped)
            throws RemoteException {
        packageBridge.setPackageStoppedState(packageName, stopped);
    }//设置指定包的状态

    @Override
    public String getSettingsSystemString(String name) {
        return SettingsStore.SystemSettings.getSystem(name);
    }//获取Settings中的system string

    @Override
    public boolean putSettingsSystemString(String name, String value) {
        return SettingsStore.SystemSettings.putSystem(name, value);
    }//存储Settings中的system string

    @Override
    public String getSettingsSecureString(String name) {
        return SettingsStore.SecureSettings.getSecure(name);
    }//获取Settings中的secure string

    @Override
    public boolean putSettingsSecureString(String name, String value) {
        return SettingsStore.SecureSettings.putSecure(name, value);
    }//存储Settings中的secure string

    @Override
    public void killProcess(int pid) throws RemoteException {
        // Non-positive pids are skipped: kill with 0 or a negative pid signals a process group or
        // many processes, not one process.
        if (pid > 0) {
            android.os.Process.killProcess(pid);
        }
    }//关闭指定pid进程

    @Override
    public void killProcesses(int pids[]) throws RemoteException {
        // A null array is a no-op. Each entry goes through the same pid > 0 check.
        if (pids != null) {
            for (int i = 0; i < pids.length; i++) {
                killProcess(pids[i]);
            }
        }
    }//关闭多个进程

    @Override
    public boolean areNotificationsEnabledForPackage(String pkg) throws RemoteException {
        return notificationController.areNotificationsEnabled(pkg);
    }//是否允许通知

    @Override
    public void setNotificationsEnabledForPackage(String pkg, boolean enabled)
            throws RemoteException {
        notificationController.setNotificationsEnabled(pkg, enabled);
    }//设置通知是否可以使用

    @Override
    public void cancelNotificationWithTag(String pkg, String tag, int id) throws RemoteException {
        notificationController.cancelNotificationWithTag(pkg, tag, id);
    }//取消通知

    @Override
    public void cancelAllNotifications(String pkg) throws RemoteException {
        notificationController.cancelAllNotifications(pkg);
    }//取消所有通知

    @Override
    public IBinder getNetStatsService() throws RemoteException {
        IBinder svr = null;
        // Callers must handle a null binder on platforms where the network-stats bridge was not
        // created.
        if (netStatsBridge != null) {
            svr = netStatsBridge.asBinder();
        } else {
            Log.w("LenovoManagerService", "GaldevioNetworkStatsService is null, please ensure current API Level > 13");
        }
        return svr;
    }//网络状态绑定

    @Override
    public IBinder getUsageStatsService() throws RemoteException {
        return usageStatsBridge.asBinder();
    }//使用状态绑定


}

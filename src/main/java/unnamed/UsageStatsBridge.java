/*
 * Relays each usage-stats call it receives as a UsageStatsProvider binder stub to the system
 * "usagestats" service, looked up again on every call. When that lookup finds nothing, the note
 * methods do nothing and the getters return null; a RemoteException from the service passes
 * straight to the caller.
 */
package unnamed;

import android.content.ComponentName;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.android.internal.app.IUsageStats;
import com.android.internal.os.PkgUsageStats;

public final class UsageStatsBridge extends UsageStatsProvider.Stub {

    /**
     * Nothing is cached, so each call asks ServiceManager anew; a null binder yields a null
     * interface, which every caller checks.
     */
    private IUsageStats getUsageStatsService() {
        return IUsageStats.Stub.asInterface(ServiceManager.getService("usagestats"));
    }

    @Override
    public void noteResumeComponent(ComponentName componentName)
            throws RemoteException {

        IUsageStats service = getUsageStatsService();
        if (service != null) {
            service.noteResumeComponent(componentName);
        }
    }

    @Override
    public void notePauseComponent(ComponentName componentName)
            throws RemoteException {

        IUsageStats service = getUsageStatsService();
        if (service != null) {
            service.notePauseComponent(componentName);
        }
    }

    @Override
    public void noteLaunchTime(ComponentName componentName, int millis)
            throws RemoteException {

        IUsageStats service = getUsageStatsService();
        if (service != null) {
            service.noteLaunchTime(componentName, millis);
        }
    }

    @Override
    public PkgUsageStats getPkgUsageStats(ComponentName componentName)
            throws RemoteException {

        IUsageStats service = getUsageStatsService();
        // A null result can mean either the service was not found or it returned null itself.
        return service != null ? service.getPkgUsageStats(componentName) : null;
    }

    @Override
    public PkgUsageStats[] getAllPkgUsageStats()
            throws RemoteException {

        IUsageStats service = getUsageStatsService();
        // Same as above: a null array can mean either the service was not found or it returned
        // null itself.
        return service != null ? service.getAllPkgUsageStats() : null;
    }

}

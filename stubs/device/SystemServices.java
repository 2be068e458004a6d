/*
 * Stand-ins for the device's system services and the settings provider's databases (compiled
 * with the tests only). install() puts a new set in the ServiceManager stand-in, by name:
 * "package", "activity", "statusbar", "notification", "netstats" and "usagestats". Each keeps
 * what it was asked and answers from that. Where SDK 35 holds the interface, a binder carries
 * ReflectionHelpers.createDelegatingProxy(interface, stand-in), whose methods are SDK 35's.
 * IUsageStats, which SDK 35 lacks, is Android 4.3's Stub.
 */
package device;

import android.app.IActivityManager;
import android.app.INotificationManager;
import android.content.ComponentName;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkStats;
import android.net.NetworkStatsHistory;
import android.net.NetworkTemplate;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.os.SystemClock;

import com.android.internal.app.IUsageStats;
import com.android.internal.os.PkgUsageStats;
import com.android.internal.statusbar.IStatusBarService;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SystemServices {

    public final PackageManager packageManager = new PackageManager();
    public final ActivityManager activityManager = new ActivityManager();
    public final StatusBar statusBar = new StatusBar();
    public final NotificationManager notificationManager = new NotificationManager();
    public final NetworkStatsService networkStats = new NetworkStatsService();
    public final UsageStats usageStats = new UsageStats();

    public static SystemServices install() {
        SystemServices device = new SystemServices();
        put("package", IPackageManager.class, device.packageManager);
        put("activity", IActivityManager.class, device.activityManager);
        put("statusbar", IStatusBarService.class, device.statusBar);
        put("notification", INotificationManager.class, device.notificationManager);
        put("netstats", INetworkStatsService.class, device.networkStats);
        ServiceManagerStandIn.putSystemService("usagestats", device.usageStats);
        return device;
    }

    private static void put(String name, Class<? extends IInterface> type, Object standIn) {
        Binder binder = new Binder();
        binder.attachInterface(ReflectionHelpers.createDelegatingProxy(type, standIn), type.getName());
        ServiceManagerStandIn.putSystemService(name, binder);
    }

    // The settings provider's databases under ANDROID_DATA, as SettingsStore opens them.

    public static File settingsDb() {
        return new File(Environment.getDataDirectory(), "data/com.android.providers.settings/databases/settings.db");
    }

    public static File lockSettingsDb() {
        return new File(Environment.getDataDirectory(), "system/locksettings.db");
    }

    public static void createSettingsDb() {
        create(settingsDb(), "CREATE TABLE system (name TEXT, value TEXT)", "CREATE TABLE secure (name TEXT, value TEXT)");
    }

    public static void createLockSettingsDb() {
        create(lockSettingsDb(), "CREATE TABLE locksettings (name TEXT, user INTEGER, value TEXT)");
    }

    public static void deleteSettingsDbs() {
        SQLiteDatabase.deleteDatabase(settingsDb());
        SQLiteDatabase.deleteDatabase(lockSettingsDb());
    }

    private static void create(File file, String... tables) {
        SQLiteDatabase.deleteDatabase(file);
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String table : tables) {
            db.execSQL(table);
        }
        db.close();
    }

    /** IPackageManager */
    public static final class PackageManager {
        public final Map<String, Integer> enabledStates = new HashMap<>();
        public final Set<String> stopped = new HashSet<>();
        public final List<String> preferredActivitiesCleared = new ArrayList<>();
        public final List<String> cachesDeleted = new ArrayList<>();
        public final Map<String, Integer> uids = new HashMap<>();

        public int getPackageUid(String packageName, long flags, int userId) {
            Integer uid = uids.get(packageName);
            return uid != null ? uid : -1;
        }

        public void setApplicationEnabledSetting(String packageName, int newState, int flags, int userId, String callingPackage) {
            enabledStates.put(packageName, newState);
        }

        public void setPackageStoppedState(String packageName, boolean stopped, int userId) {
            if (stopped) {
                this.stopped.add(packageName);
            } else {
                this.stopped.remove(packageName);
            }
        }

        public void clearPackagePreferredActivities(String packageName) {
            preferredActivitiesCleared.add(packageName);
        }

        public void deleteApplicationCacheFiles(String packageName, IPackageDataObserver observer) throws RemoteException {
            cachesDeleted.add(packageName);
            if (observer != null) {
                // Always reports success and deletes nothing, unlike Android, which clears the
                // package's cache files before reporting.
                observer.onRemoveCompleted(packageName, true);
            }
        }
    }

    /** IActivityManager */
    public static final class ActivityManager {
        public final List<String> forceStopped = new ArrayList<>();

        public void forceStopPackage(String packageName, int userId) {
            forceStopped.add(packageName);
        }
    }

    /** IStatusBarService */
    public static final class StatusBar {
        public int disabled;

        /**
         * Keeps only the last flags and ignores token and pkg, unlike Android, which combines the
         * flags of every token that disabled something.
         */
        public void disable(int what, IBinder token, String pkg) {
            disabled = what;
        }
    }

    /** INotificationManager: notifications are enabled for a package and uid ("pkg:uid") until it is told otherwise */
    public static final class NotificationManager {
        public final Map<String, Boolean> enabled = new HashMap<>();
        public final List<String> cancelled = new ArrayList<>();

        public boolean areNotificationsEnabledForPackage(String pkg, int uid) {
            return !Boolean.FALSE.equals(enabled.get(pkg + ":" + uid));
        }

        public void setNotificationsEnabledForPackage(String pkg, int uid, boolean enabled) {
            this.enabled.put(pkg + ":" + uid, enabled);
        }

        public void cancelAllNotifications(String pkg, int userId) {
            cancelled.add(pkg);
        }
    }

    /** INetworkStatsService and the INetworkStatsSession that openSession gives, over the traffic added to it */
    public static final class NetworkStatsService {
        public String[] mobileIfaces = new String[0];
        public int updates;
        public long persistThreshold;
        public final Map<Integer, Integer> operations = new HashMap<>();
        public final List<NetworkTemplate> templatesAsked = new ArrayList<>();
        public int sessionsOpened, sessionsClosed;
        private final List<Traffic> traffic = new ArrayList<>();

        private static final class Traffic {
            final String iface;
            final int uid;
            final long time, rxBytes, txBytes;

            Traffic(String iface, int uid, long time, long rxBytes, long txBytes) {
                this.iface = iface;
                this.uid = uid;
                this.time = time;
                this.rxBytes = rxBytes;
                this.txBytes = txBytes;
            }
        }

        public void addTraffic(String iface, int uid, long time, long rxBytes, long txBytes) {
            traffic.add(new Traffic(iface, uid, time, rxBytes, txBytes));
        }

        public void forceUpdate() {
            // Only counts the call, whereas Android polls the interfaces for fresh stats.
            updates++;
        }

        public String[] getMobileIfaces() {
            return mobileIfaces;
        }

        public void incrementOperationCount(int uid, int tag, int operationCount) {
            Integer count = operations.get(uid);
            operations.put(uid, (count != null ? count : 0) + operationCount);
        }

        public void advisePersistThreshold(long thresholdBytes) {
            persistThreshold = thresholdBytes;
        }

        public NetworkStats getDataLayerSnapshotForUid(int uid) {
            return stats(uid, Long.MIN_VALUE, Long.MAX_VALUE, true);
        }

        public INetworkStatsSession openSession() {
            sessionsOpened++;
            return ReflectionHelpers.createDelegatingProxy(INetworkStatsSession.class, new Session());
        }

        // the traffic of one uid (-1: of all) between start and end, by uid or under UID_ALL (-1)
        private NetworkStats stats(int uid, long start, long end, boolean byUid) {
            // The template is never consulted, so traffic on every interface counts, unlike
            // Android, which keeps only the interfaces that the template matches.
            NetworkStats stats = new NetworkStats(SystemClock.elapsedRealtime(), traffic.size());
            for (Traffic t : traffic) {
                if ((uid == -1 || t.uid == uid) && t.time >= start && t.time <= end) {
                    stats.combineValues(t.iface, byUid ? t.uid : -1, 0, 0, t.rxBytes, 0, t.txBytes, 0, 0);
                }
            }
            return stats;
        }

        public final class Session {
            public NetworkStats getSummaryForNetwork(NetworkTemplate template, long start, long end) {
                templatesAsked.add(template);
                return stats(-1, start, end, false);
            }

            public NetworkStats getSummaryForAllUid(NetworkTemplate template, long start, long end, boolean includeTags) {
                templatesAsked.add(template);
                return stats(-1, start, end, true);
            }

            public NetworkStatsHistory getHistoryForNetwork(NetworkTemplate template, int fields) {
                return getHistoryForUid(template, -1, -1, 0, fields);
            }

            // set and tag are those of all traffic added (SET_DEFAULT, TAG_NONE) or of all (SET_ALL)
            public NetworkStatsHistory getHistoryForUid(NetworkTemplate template, int uid, int set, int tag, int fields) {
                templatesAsked.add(template);
                // fields is ignored and every record goes into one-hour buckets, unlike Android,
                // where fields picks the columns that are kept.
                NetworkStatsHistory history = new NetworkStatsHistory(60 * 60 * 1000L);
                for (Traffic t : traffic) {
                    if ((uid == -1 || t.uid == uid) && set <= 0 && tag == 0) {
                        history.recordData(t.time, t.time, t.rxBytes, t.txBytes);
                    }
                }
                return history;
            }

            public void close() {
                sessionsClosed++;
            }
        }
    }

    /** IUsageStats (Android 4.3's): launch counts, usage and resume times from the components noted */
    public static final class UsageStats extends IUsageStats.Stub {
        public final Map<String, Integer> launchTimes = new HashMap<>();
        private final Map<String, PkgUsageStats> packages = new HashMap<>();
        private final Map<String, Long> resumedAt = new HashMap<>();

        private PkgUsageStats of(String packageName) {
            PkgUsageStats stats = packages.get(packageName);
            if (stats == null) {
                stats = new PkgUsageStats(packageName, 0, 0, new HashMap<String, Long>());
                packages.put(packageName, stats);
            }
            return stats;
        }

        public void noteResumeComponent(ComponentName componentName) {
            long now = SystemClock.elapsedRealtime();
            PkgUsageStats stats = of(componentName.getPackageName());
            stats.launchCount++;
            stats.componentResumeTimes.put(componentName.getClassName(), now);
            resumedAt.put(componentName.getPackageName(), now);
        }

        public void notePauseComponent(ComponentName componentName) {
            Long resumed = resumedAt.remove(componentName.getPackageName());
            if (resumed != null) {
                of(componentName.getPackageName()).usageTime += SystemClock.elapsedRealtime() - resumed;
            }
        }

        public void noteLaunchTime(ComponentName componentName, int millis) {
            launchTimes.put(componentName.flattenToShortString(), millis);
        }

        public PkgUsageStats getPkgUsageStats(ComponentName componentName) {
            PkgUsageStats stats = packages.get(componentName.getPackageName());
            return stats != null ? new PkgUsageStats(stats) : null;
        }

        public PkgUsageStats[] getAllPkgUsageStats() {
            return packages.values().toArray(new PkgUsageStats[0]);
        }
    }
}

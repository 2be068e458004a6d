package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.NetworkStats;
import android.net.NetworkStatsHistory;
import android.net.NetworkTemplate;
import android.os.IBinder;
import android.os.ServiceManager;
import android.os.SystemClock;

import com.android.internal.os.PkgUsageStats;

import device.ServiceManagerStandIn;
import device.SystemServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;

/** The "lenovo" service as a client app sees it, on the stand-in device. */
@RunWith(RobolectricTestRunner.class)
public class LenovoServiceTest {

    private SystemServices device;

    @Before
    public void setUp() {
        // Each test gets a fresh set of services, so calls recorded in one test never show in the
        // next.
        device = SystemServices.install();
        SystemServices.createSettingsDb();
    }

    @After
    public void tearDown() {
        // locksettings.db must go too: while it exists, lock-screen keys are written to it, as
        // settings() shows.
        SystemServices.deleteSettingsDbs();
    }

    // starts the given version as the server with the given pid, and answers the client's view of it
    private static IVersionProvider start(int pid, int version) {
        // The server registers under the pid current when it starts, as the registrant checks
        // show.
        ShadowProcess.setPid(pid);
        GaldevioService.startGaldevioService(version);
        return IVersionProvider.Stub.asInterface(ServiceManager.getService("lenovo"));
    }

    @Test
    public void startLeavesTheSameVersionAloneAndANewerOneReplacesIt() throws Exception {
        IVersionProvider lenovo = start(1001, 7);
        assertEquals(Integer.valueOf(1001), ServiceManagerStandIn.registrant("lenovo"));
        assertEquals(Integer.valueOf(1001), ServiceManagerStandIn.registrant("galdevio"));
        assertEquals(7, lenovo.getVersionCode());

        // A second start from pid 1002 with the same version is refused and leaves 1001 alive; a
        // higher version returns true, kills 1001 and takes over.
        ShadowProcess.setPid(1002);
        assertFalse(GaldevioService.startGaldevioService(7));
        assertFalse(ShadowProcess.wasKilled(1001));

        assertTrue(GaldevioService.startGaldevioService(8));
        assertTrue(ShadowProcess.wasKilled(1001));
        assertEquals(8, IVersionProvider.Stub.asInterface(ServiceManager.getService("lenovo")).getVersionCode());
        // The pid changes again, so 1002 can only come from the running server, not from the
        // caller.
        ShadowProcess.setPid(1003);
        assertEquals(1002, GaldevioService.getServiceWrapper().getPid());
    }

    @Test
    public void statusBarForceStopAndKill() throws Exception {
        IVersionProvider lenovo = start(1001, 7);

        lenovo.setStatusBarUsable(false);
        // Unusable disables only expansion; usable clears every flag.
        assertEquals(android.app.StatusBarManager.DISABLE_EXPAND, device.statusBar.disabled);
        lenovo.setStatusBarUsable(true);
        assertEquals(0, device.statusBar.disabled);

        // The argument is a comma-separated list, stopped in its order.
        lenovo.forceStopPackage("com.a,com.b");
        assertEquals(Arrays.asList("com.a", "com.b"), device.activityManager.forceStopped);

        // Pids 0 and -1 are never killed, whether passed alone or inside an array.
        lenovo.killProcess(0);
        lenovo.killProcess(41);
        lenovo.killProcesses(new int[] {42, -1, 0});
        assertTrue(ShadowProcess.wasKilled(41));
        assertTrue(ShadowProcess.wasKilled(42));
        assertFalse(ShadowProcess.wasKilled(0));
        assertFalse(ShadowProcess.wasKilled(-1));
    }

    @Test
    public void notifications() throws Exception {
        IVersionProvider lenovo = start(1001, 7);
        // Notifications are keyed by package and uid; com.b has no uid and was never set, so it
        // still counts as enabled.
        device.packageManager.uids.put("com.a", 10001);

        lenovo.setNotificationsEnabledForPackage("com.a", false);
        assertEquals(Boolean.FALSE, device.notificationManager.enabled.get("com.a:10001"));
        assertFalse(lenovo.areNotificationsEnabledForPackage("com.a"));
        assertTrue(lenovo.areNotificationsEnabledForPackage("com.b"));
        lenovo.setNotificationsEnabledForPackage("com.a", true);
        assertTrue(lenovo.areNotificationsEnabledForPackage("com.a"));

        lenovo.cancelAllNotifications("com.a");
        assertEquals(Arrays.asList("com.a"), device.notificationManager.cancelled);
    }

    @Test
    public void noNotificationServiceIsAnError() throws Exception {
        // With no notification service, these calls throw StatusBarException rather than answer a
        // default.
        ServiceManagerStandIn.putSystemService("notification", null);
        final IVersionProvider lenovo = start(1001, 7);

        assertThrows(StatusBarException.class, () -> lenovo.areNotificationsEnabledForPackage("com.a"));
        assertThrows(StatusBarException.class, () -> lenovo.cancelAllNotifications("com.a"));
    }

    @Test
    public void packages() throws Exception {
        IVersionProvider lenovo = start(1001, 7);

        lenovo.setApplicationEnabledSetting("com.a", 2, 0);
        assertEquals(Integer.valueOf(2), device.packageManager.enabledStates.get("com.a"));

        lenovo.setPackageStoppedState("com.a", true);
        assertTrue(device.packageManager.stopped.contains("com.a"));
        lenovo.setPackageStoppedState("com.a", false);
        assertFalse(device.packageManager.stopped.contains("com.a"));

        lenovo.clearPackagePreferredActivities("com.a");
        assertEquals(Arrays.asList("com.a"), device.packageManager.preferredActivitiesCleared);

        final String[] cleared = new String[1];
        // The observer receives the package name and the result that the package manager reports,
        // here com.a:true.
        lenovo.deleteApplicationCacheFiles("com.a", new IGaldevioPackageDataObserver.Stub() {
            public void onPackageDataCleared(String packageName, boolean succeeded) {
                cleared[0] = packageName + ":" + succeeded;
            }

            public IBinder asBinder() {
                return this;
            }
        });
        assertEquals(Arrays.asList("com.a"), device.packageManager.cachesDeleted);
        assertEquals("com.a:true", cleared[0]);
    }

    private static String lockSetting(String name) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(SystemServices.lockSettingsDb().getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("SELECT user, value FROM locksettings WHERE name=?", new String[] {name});
        String row = c.moveToFirst() ? c.getString(0) + ":" + c.getString(1) : null;
        c.close();
        db.close();
        return row;
    }

    @Test
    public void settings() throws Exception {
        IVersionProvider lenovo = start(1001, 7);

        assertTrue(lenovo.putSettingsSystemString("screen_brightness", "100"));
        // A second put overwrites the first; system and secure are separate tables, so the key is
        // absent from secure.
        assertTrue(lenovo.putSettingsSystemString("screen_brightness", "120"));
        assertEquals("120", lenovo.getSettingsSystemString("screen_brightness"));
        assertNull(lenovo.getSettingsSecureString("screen_brightness"));
        assertTrue(lenovo.putSettingsSecureString("adb_enabled", "1"));
        assertEquals("1", lenovo.getSettingsSecureString("adb_enabled"));

        // without locksettings.db a lock-screen key stays in secure
        assertTrue(lenovo.putSettingsSecureString("lockscreen.disabled", "1"));
        assertEquals("1", lenovo.getSettingsSecureString("lockscreen.disabled"));

        SystemServices.createLockSettingsDb();
        // Once locksettings.db exists, a lock-screen key is stored there for user 0 and read back
        // from it; other secure keys are not stored there.
        assertTrue(lenovo.putSettingsSecureString("lockscreen.disabled", "0"));
        assertEquals("0:0", lockSetting("lockscreen.disabled"));
        assertEquals("0", lenovo.getSettingsSecureString("lockscreen.disabled"));
        assertNull(lockSetting("adb_enabled"));

        // Without the databases, a put answers false and a get answers null instead of throwing.
        SystemServices.deleteSettingsDbs();
        assertFalse(lenovo.putSettingsSystemString("screen_brightness", "100"));
        assertNull(lenovo.getSettingsSystemString("screen_brightness"));
    }

    @Test
    public void networkStatistics() throws Exception {
        IVersionProvider lenovo = start(1001, 7);
        INetworkStatsBridge netStats = INetworkStatsBridge.NetworkStatsStub.asInterface(
                ServiceManagerStandIn.remote(lenovo.getNetStatsService()));
        device.networkStats.mobileIfaces = new String[] {"rmnet0"};
        // Uid 10001 has 400 bytes at time 1000 and 10 at time 9000; uid 10002 has 100 bytes at
        // time 2000.
        device.networkStats.addTraffic("rmnet0", 10001, 1000, 300, 100);
        device.networkStats.addTraffic("rmnet0", 10002, 2000, 50, 50);
        device.networkStats.addTraffic("rmnet0", 10001, 9000, 7, 3);

        netStats.forceUpdate();
        assertEquals(1, device.networkStats.updates);
        assertArrayEquals(new String[] {"rmnet0"}, netStats.getMobileIfaces());
        // The tag is not part of the count: 2 + 3 gives 5.
        netStats.incrementOperationCount(10001, 0, 2);
        netStats.incrementOperationCount(10001, 5, 3);
        assertEquals(Integer.valueOf(5), device.networkStats.operations.get(10001));
        netStats.advisePersistThreshold(4096);
        assertEquals(4096, device.networkStats.persistThreshold);

        assertEquals(410, netStats.getDataLayerSnapshotForUid(10001).getTotalBytes());

        NetworkTemplate template = new NetworkTemplate(1, "310260000000000", null);
        NetworkStats summary = netStats.getSummaryForNetwork(template, 0, 5000);
        // Times 0 to 5000 cover the records at 1000 and 2000: 400 + 100 = 500.
        assertEquals(500, summary.getTotalBytes());
        assertEquals(template, device.networkStats.templatesAsked.get(0));
        NetworkStats byUid = netStats.getSummaryForAllUid(template, 0, 10000, false);
        assertEquals(2, byUid.size());
        // All three records across two uids: 410 + 100 = 510.
        assertEquals(510, byUid.getTotalBytes());
        NetworkStatsHistory history = netStats.getHistoryForNetwork(template, 0);
        assertEquals(510, history.getTotalBytes());
        assertEquals(410, netStats.getHistoryForUid(template, 10001, 0, 0, 0).getTotalBytes());
        assertEquals(0, netStats.getHistoryForUid(template, 10001, 1, 0, 0).getTotalBytes());
        // Each of the five summary and history calls opens and closes its own session; the
        // snapshot opens none.
        assertEquals(5, device.networkStats.sessionsOpened);
        assertEquals(5, device.networkStats.sessionsClosed);
    }

    @Test
    public void usageStatistics() throws Exception {
        IVersionProvider lenovo = start(1001, 7);
        UsageStatsProvider usage = UsageStatsProvider.Stub.asInterface(
                ServiceManagerStandIn.remote(lenovo.getUsageStatsService()));
        ComponentName main = new ComponentName("com.a", "com.a.Main");

        usage.noteResumeComponent(main);
        // The clock advances exactly 1500 ms here, and usageTime must equal that.
        SystemClock.sleep(1500);
        usage.notePauseComponent(main);
        usage.noteResumeComponent(main);
        usage.noteLaunchTime(main, 250);

        PkgUsageStats stats = usage.getPkgUsageStats(main);
        assertEquals("com.a", stats.packageName);
        // Both resumes count as launches, but only the first, which was paused, adds usage time.
        assertEquals(2, stats.launchCount);
        assertEquals(1500, stats.usageTime);
        assertTrue(stats.componentResumeTimes.containsKey("com.a.Main"));
        // The launch time is keyed by the short flattened name, com.a/.Main.
        assertEquals(Integer.valueOf(250), device.usageStats.launchTimes.get("com.a/.Main"));
        assertNull(usage.getPkgUsageStats(new ComponentName("com.b", "com.b.Main")));
        assertEquals(1, usage.getAllPkgUsageStats().length);
    }
}

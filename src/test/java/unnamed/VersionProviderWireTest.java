package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.os.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VersionProviderWireTest {

    @Test
    public void clientProxyReachesTheServiceThroughParcels() throws Exception {
        ServiceManager.addService("lenovo", new PackageServiceImpl(7));
        IVersionProvider client = IVersionProvider.Stub.asInterface(ServiceManager.getService("lenovo"));

        // The client must be the proxy, so both calls below travel as parcels rather than as
        // direct calls.
        assertFalse(client instanceof PackageServiceImpl);
        assertEquals(7, client.getVersionCode());

        client.setComponentEnabledSetting(new ComponentName("com.example", "com.example.Main"), 1, 0);
        boolean logged = false;
        // The component call returns nothing; its only trace is this log line, which shows the
        // component as package/class.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GaldevioPackageManager")) {
            logged |= item.msg.contains("com.example/com.example.Main");
        }
        assertTrue(logged);
    }
}

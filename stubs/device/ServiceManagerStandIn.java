/*
 * Stand-in for the device's ServiceManager (a Robolectric shadow, compiled with the tests only).
 * Robolectric's own addService keeps nothing; this one keeps what the program registers, under
 * the pid that registered it, and gives it back from getService, falling back to Robolectric's
 * own services. A caller gets the registered binder behind a RemoteBinder, as a client in another
 * process would: each call goes through its Parcels and runs under the registering pid. As binder
 * death does on a device, a service goes once its pid is killed (Process.killProcess).
 * The device's system services (see SystemServices) are put in with putSystemService.
 * All of it is forgotten between tests: it belongs to the application of the test that made it.
 */
package device;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.HashMap;
import java.util.Map;

@Implements(value = ServiceManager.class, isInAndroidSdk = false)
public class ServiceManagerStandIn extends ShadowServiceManager {

    private static final Map<String, IBinder> services = new HashMap<>();
    private static final Map<String, Integer> registrants = new HashMap<>();
    private static Object application;

    // Robolectric resets only its own shadows between tests; each test has an application of its own
    private static void forgetAnEarlierTest() {
        if (application != RuntimeEnvironment.getApplication()) {
            application = RuntimeEnvironment.getApplication();
            services.clear();
            registrants.clear();
        }
    }

    @Implementation
    protected static synchronized IBinder getService(String name) {
        forgetAnEarlierTest();
        Integer pid = registrants.get(name);
        if (pid != null && ShadowProcess.wasKilled(pid)) {
            services.remove(name);
            registrants.remove(name);
        }
        return services.containsKey(name) ? services.get(name) : ShadowServiceManager.getService(name);
    }

    @Implementation
    protected static synchronized void addService(String name, IBinder service) {
        forgetAnEarlierTest();
        int pid = android.os.Process.myPid();
        services.put(name, new RemoteBinder(service, pid));
        registrants.put(name, pid);
    }

    @Implementation
    protected static void addService(String name, IBinder service, boolean allowIsolated) {
        addService(name, service);
    }

    /** A system service of the device, handed out as it is; null stands for a device without it. */
    public static synchronized void putSystemService(String name, IBinder service) {
        forgetAnEarlierTest();
        services.put(name, service);
        registrants.remove(name);
    }

    /** How a client in another process sees a binder that a service hands out. */
    public static IBinder remote(IBinder binder) {
        return new RemoteBinder(binder, android.os.Process.myPid());
    }

    /** The pid that registered the service, or null. */
    public static synchronized Integer registrant(String name) {
        return getService(name) != null ? registrants.get(name) : null;
    }

    /** The view of a binder from another process: calls reach it only through transact. */
    static final class RemoteBinder extends Binder {
        private final IBinder target;
        private final int pid;

        RemoteBinder(IBinder target, int pid) {
            this.target = target;
            this.pid = pid;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int callerPid = android.os.Process.myPid();
            ShadowProcess.setPid(pid);
            try {
                return target.transact(code, data, reply, flags);
            } finally {
                ShadowProcess.setPid(callerPid);
            }
        }
    }
}

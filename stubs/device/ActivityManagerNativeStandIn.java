/*
 * Stand-in for the device's ActivityManagerNative.getDefault() (a Robolectric shadow, compiled
 * with the tests only): as on a device, it reads the "activity" service from ServiceManager,
 * where Robolectric's own shadow answers a proxy that does nothing.
 */
package device;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.os.ServiceManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ActivityManagerNative.class, isInAndroidSdk = false)
public class ActivityManagerNativeStandIn {

    @Implementation
    protected static IActivityManager getDefault() {
        return ActivityManagerNative.asInterface(ServiceManager.getService("activity"));
    }
}

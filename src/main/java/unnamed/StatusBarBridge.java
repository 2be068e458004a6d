package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.android.internal.statusbar.IStatusBarService;

public class StatusBarBridge {

    private IStatusBarService statusBarService;
    /**
     * One token is kept for the object's lifetime, so every disable call is made under the same
     * binder identity.
     */
    private IBinder token = new Binder();

    /**
     * The service is cached after the first successful lookup. A missing service throws rather
     * than returning null.
     */
    private IStatusBarService getStatusBarService() throws RemoteException {
        if (statusBarService == null) {
            statusBarService = IStatusBarService.Stub.asInterface(ServiceManager.getService("statusbar"));

            if (statusBarService == null)
                throw new StatusBarException("Cannot get StatusBar Service.");
        }
        return statusBarService;
    }


    public void setStatusBarEnabled(boolean enable) throws RemoteException {
        try {
            ReflectionHelper rc = new ReflectionHelper("android.app.StatusBarManager");
            int flags = 0;

            if (enable) {
                rc.getConstant("DISABLE_NONE");
            } else {
                flags = rc.getConstant("DISABLE_EXPAND");
            }
            disable(flags);
        } catch (Exception e) {
            // Any failure, reflection errors included, is rethrown as a StatusBarException with
            // the original as its cause.
            throw (RemoteException) new StatusBarException().initCause(e);
        }
    }

    public void disable(int what) throws RemoteException {
        getStatusBarService().disable(what, token, "android");
    }
}

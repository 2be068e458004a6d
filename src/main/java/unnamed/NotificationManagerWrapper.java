package unnamed;

import android.app.INotificationManager;
import android.content.pm.IPackageManager;
import android.os.RemoteException;
import android.os.ServiceManager;

import java.lang.reflect.Method;

/**
 * Wraps INotificationManager through reflection. The enable calls try the signature without a uid
 * first, then the one with it. The cancel calls choose by SDK level.
 */
public final class NotificationManagerWrapper {
    
    private static final class NotificationManagerHolder {

        private INotificationManager service;
        private ReflectionHelper reflectHelper;

        /**
         * Looks up the "notification" service once per wrapper instance.
         */
        private NotificationManagerHolder() {
            service = INotificationManager.Stub.asInterface(ServiceManager.getService("notification"));
            reflectHelper = new ReflectionHelper(INotificationManager.class, service);
        }

        /**
         * Every public method goes through here, so a missing service fails each call with this
         * exception before any method lookup.
         */
        protected ReflectionHelper getReflect() throws StatusBarException {
            if (service == null) {
                throw new StatusBarException("Cannot get Notification Manager Service.");
            }
            return reflectHelper;
        }
    }

    private NotificationManagerHolder holder;

    public NotificationManagerWrapper() {
        holder = new NotificationManagerHolder();
    }

    /**
     * Tries areNotificationsEnabledForPackage(String), then (String,int) with the package uid.
     * Throws if neither exists. A null result counts as not enabled.
     */
    public boolean areNotificationsEnabled(String pkg) throws RemoteException {

        boolean isEnabled = false;
        Object status;

        ReflectionHelper notificationManagerReflect = holder.getReflect();

        Method m_areNotificationsEnabledForPackage =
                notificationManagerReflect.findMethod("areNotificationsEnabledForPackage", String.class);

        if (m_areNotificationsEnabledForPackage != null) {

            try {
                status = notificationManagerReflect.invoke(m_areNotificationsEnabledForPackage, pkg);
            } catch (java.lang.IllegalAccessException e1) {
                // Only the message is carried over here and below; the original exception is not
                // attached as cause.
                throw new StatusBarException(e1.getLocalizedMessage());
            } catch (java.lang.reflect.InvocationTargetException e1) {
                throw new StatusBarException(e1.getLocalizedMessage());
            }

        } else {
            m_areNotificationsEnabledForPackage =
                    notificationManagerReflect.findMethod("areNotificationsEnabledForPackage", String.class, int.class);
            
            if (m_areNotificationsEnabledForPackage != null) {

                try {
                    status = notificationManagerReflect.invoke(m_areNotificationsEnabledForPackage, pkg, getPackageUid(pkg));
                } catch (java.lang.IllegalAccessException e1) {
                    throw new StatusBarException(e1.getLocalizedMessage());
                } catch (java.lang.reflect.InvocationTargetException e1) {
                    throw new StatusBarException(e1.getLocalizedMessage());
                }

            } else {
                throw new StatusBarException("<areNotificationsEnabledForPackage> Not support for Android SDK " + android.os.Build.VERSION.SDK_INT);
            }
        }

        if (status != null)
            isEnabled = (Boolean) status;

        return isEnabled;
    }

    /**
     * Same fallback as areNotificationsEnabled: (String,boolean), then (String,int,boolean) with
     * the uid. Throws if neither exists.
     */
    public void setNotificationsEnabled(String pkg, boolean enabled) throws RemoteException {

        ReflectionHelper rc = holder.getReflect();

        Method m_setNotificationsEnabledForPackage =
                rc.findMethod("setNotificationsEnabledForPackage", String.class, boolean.class);

        if (m_setNotificationsEnabledForPackage != null) {
            try {
                rc.invoke(m_setNotificationsEnabledForPackage, pkg, enabled);
            } catch (java.lang.IllegalAccessException e1) {
                throw new StatusBarException(e1.getLocalizedMessage());
            } catch (java.lang.reflect.InvocationTargetException e1) {
                throw new StatusBarException(e1.getLocalizedMessage());
            }
        }
        else {
            m_setNotificationsEnabledForPackage =
                    rc.findMethod("setNotificationsEnabledForPackage", String.class, int.class, boolean.class);

            if (m_setNotificationsEnabledForPackage != null) {
                try {
                    rc.invoke(m_setNotificationsEnabledForPackage, pkg, getPackageUid(pkg), enabled);
                } catch (java.lang.IllegalAccessException e1) {
                    throw new StatusBarException(e1.getLocalizedMessage());
                } catch (java.lang.reflect.InvocationTargetException e1) {
                    throw new StatusBarException(e1.getLocalizedMessage());
                }
            } else {

                throw new StatusBarException("<setNotificationsEnabledForPackage> Not support for Android SDK " + android.os.Build.VERSION.SDK_INT);
            }
        }
    }

    // the app's uid (user 0), for the signatures that take one
    private int getPackageUid(String pkg) throws RemoteException {

        // Tries the three known signatures in order; the first that exists wins, with 0 for every
        // extra argument. Throws if none exists.
        ReflectionHelper rc = new ReflectionHelper(IPackageManager.class,
                IPackageManager.Stub.asInterface(ServiceManager.getService("package")));

        try {
            Method m_getPackageUid = rc.findMethod("getPackageUid", String.class, int.class);
            if (m_getPackageUid != null)
                return (Integer) rc.invoke(m_getPackageUid, pkg, 0);

            m_getPackageUid = rc.findMethod("getPackageUid", String.class, int.class, int.class);
            if (m_getPackageUid != null)
                return (Integer) rc.invoke(m_getPackageUid, pkg, 0, 0);

            m_getPackageUid = rc.findMethod("getPackageUid", String.class, long.class, int.class);
            if (m_getPackageUid != null)
                return (Integer) rc.invoke(m_getPackageUid, pkg, 0L, 0);
        } catch (java.lang.IllegalAccessException e1) {
            throw new StatusBarException(e1.getLocalizedMessage());
        } catch (java.lang.reflect.InvocationTargetException e1) {
            throw new StatusBarException(e1.getLocalizedMessage());
        }
        throw new StatusBarException("<getPackageUid> Not support for Android SDK " + android.os.Build.VERSION.SDK_INT);
    }

    /**
     * Below JELLY_BEAN_MR1 the three-argument form is used; from then on an extra int 0 is
     * appended. Unlike the enable methods, a missing method is a silent no-op.
     */
    public void cancelNotificationWithTag(String pkg, String tag, int id) throws RemoteException {

        ReflectionHelper rc = holder.getReflect();

        try {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Method m_cancelNotificationWithTag =
                        rc.findMethod("cancelNotificationWithTag", String.class, String.class, int.class);
                if (m_cancelNotificationWithTag != null) {
                    rc.invoke(m_cancelNotificationWithTag, pkg, tag, id);
                }
            } else {
                Method m_cancelNotificationWithTag =
                        rc.findMethod("cancelNotificationWithTag", String.class, String.class, int.class, int.class);
                if (m_cancelNotificationWithTag != null) {
                    rc.invoke(m_cancelNotificationWithTag, pkg, tag, id, 0);
                }
            }
        } catch (java.lang.IllegalAccessException e1) {
            throw new StatusBarException(e1.getLocalizedMessage());
        } catch (java.lang.reflect.InvocationTargetException e1) {
            throw new StatusBarException(e1.getLocalizedMessage());
        }
    }

    /**
     * Same SDK split as cancelNotificationWithTag: (String) before JELLY_BEAN_MR1, else
     * (String,int) with 0. A missing method is ignored.
     */
    public void cancelAllNotifications(String pkg) throws RemoteException {

        ReflectionHelper rc = holder.getReflect();

        try {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Method m_cancelAllNotifications = rc.findMethod("cancelAllNotifications", String.class);
                if (m_cancelAllNotifications != null)
                    rc.invoke(m_cancelAllNotifications, pkg);
            } else {
                Method m_cancelAllNotifications = rc.findMethod("cancelAllNotifications", String.class, int.class);
                if (m_cancelAllNotifications != null)
                    rc.invoke(m_cancelAllNotifications, pkg, 0);
            }

        } catch (java.lang.IllegalAccessException e1) {
            throw new StatusBarException(e1.getLocalizedMessage());
        } catch (java.lang.reflect.InvocationTargetException e1) {
            throw new StatusBarException(e1.getLocalizedMessage());
        }
    }
}

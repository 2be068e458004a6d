/*
 * Forwards network statistics requests to the system "netstats" binder, choosing a path by API
 * level on every call. Calls present on the interface go straight to a freshly fetched service.
 * Queries that differ between levels use reflection: on levels 14 and 15 they invoke the service
 * itself, and from level 16 they go through a session object that openSession obtains and
 * StatisticsSession wraps and closes. Unsupported levels and a missing service are logged as
 * warnings and yield null, 0 or nothing.
 */
package unnamed;

import android.net.INetworkStatsService;
import android.net.NetworkStats;
import android.net.NetworkStatsHistory;
import android.net.NetworkTemplate;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class NetworkStatsServiceDelegate {

    /**
     * A single helper shared by all reflective calls; getReflector rebinds it to the current
     * service before each use, and the locals named reflectHelper below hold this same object.
     */
    private final ReflectionHelper reflectHelper = new ReflectionHelper(INetworkStatsService.class);

    public NetworkStatsServiceDelegate() {
        Log.d("GaldevioNetworkStatsService", "NetworkStatsServiceDelegate initialized");
    }

    /**
     * Looked up on every call rather than cached, so a restarted netstats service is picked up;
     * callers handle a null result.
     */
    private INetworkStatsService getNetworkStatsService() {
        return INetworkStatsService.Stub.asInterface(ServiceManager.getService("netstats"));
    }
    /**
     * Must run before each reflective invoke so the helper targets the current binder; callers
     * then test hasInstance before invoking.
     */
    private ReflectionHelper getReflector() {
        reflectHelper.setInstance(getNetworkStatsService());
        return reflectHelper;
    }

    private void logApiLevelRequirement(final int apilevel) {
        Log.w("GaldevioNetworkStatsService", "please ensure current API Level > " + apilevel);
    }
    private void logWarning(final String message) {
        Log.w("GaldevioNetworkStatsService", message);
    }

    /**
     * HONEYCOMB_MR2 is level 13, so the direct call runs only from level 14; below that, or with
     * netstats absent, the call only logs.
     */
    public void forceUpdate() throws RemoteException {
        if  (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            final INetworkStatsService instance = getNetworkStatsService();
            if (instance != null) {
                instance.forceUpdate();
            } else {
                logWarning("NetworkStatsService: NULL");
            }
        } else {
            logApiLevelRequirement(android.os.Build.VERSION_CODES.HONEYCOMB_MR2);
        }
    }

    /**
     * Returns the service's snapshot for the uid, or null after warnings when the level is 13 or
     * lower or netstats is absent; a RemoteException from the service reaches the caller.
     */
    public NetworkStats getDataLayerSnapshotForUid(final int uid) throws RemoteException {
        if  (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            final INetworkStatsService instance = getNetworkStatsService();
            if (instance != null) {
                return instance.getDataLayerSnapshotForUid(uid);
            } else {
                logWarning("NetworkStatsService: NULL");
            }
        } else {
            logApiLevelRequirement(android.os.Build.VERSION_CODES.HONEYCOMB_MR2);
        }
        logWarning("getDataLayerSnapshotForUid: return null");
        return null;
    }

    /**
     * No return value, so each unsupported case ends in logging alone; the arguments are forwarded
     * unchanged.
     */
    public void incrementOperationCount(final int uid, final int tag, final int operationCount) throws RemoteException {
        if  (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            final INetworkStatsService instance = getNetworkStatsService();
            if (instance != null) {
                instance.incrementOperationCount(uid, tag, operationCount);
            } else {
                logWarning("NetworkStatsService: NULL");
            }
        } else {
            logApiLevelRequirement(android.os.Build.VERSION_CODES.HONEYCOMB_MR2);
            logWarning("incrementOperationCount: Nothing todo");
        }
    }

    /**
     * Same gating as incrementOperationCount: forwards from level 14, otherwise only logs.
     */
    public void setUidForeground(final int uid, final boolean uidForeground) throws RemoteException {
        if  (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            final INetworkStatsService instance = getNetworkStatsService();
            if (instance != null) {
                instance.setUidForeground(uid, uidForeground);
            } else {
                logWarning("NetworkStatsService: NULL");
            }
        } else {
            logApiLevelRequirement(android.os.Build.VERSION_CODES.HONEYCOMB_MR2);
            logWarning("setUidForeground: Nothing todo");
        }
    }

    /**
     * Three paths by level: 13 or below logs and returns null; 14 and 15 invoke the service method
     * by reflection; 16 and up query a session. Example: level 15 takes the reflective branch,
     * level 17 the session branch. Every miss falls through to the shared warning and null.
     */
    public NetworkStats getSummaryForNetwork(final NetworkTemplate template, final long start, final long end) {
        if  (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                final ReflectionHelper reflectHelper = getReflector();
                final Method getSummaryForNetworkMethod = reflectHelper.getMethod("getSummaryForNetwork", NetworkTemplate.class, long.class, long.class);
                if (getSummaryForNetworkMethod != null) {
                    try {
                        // When hasInstance is false no call is made and control falls through to
                        // the null return.
                        if (reflectHelper.hasInstance()) return (NetworkStats)reflectHelper.invoke(getSummaryForNetworkMethod, template, start, end);
                    } catch (IllegalAccessException e) {
                        logWarning("getSummaryForNetwork Failed: " + e.getLocalizedMessage());
                    } catch (InvocationTargetException e) {
                        logWarning("getSummaryForNetwork Failed: " + e.getLocalizedMessage());
                    }
                }
            } else {
                // The finally closes the session even when the query throws, so each session
                // opened here is closed once.
                final StatisticsSession session = openSession();
                if (session != null) {
                    try {
                        return session.getSummaryForNetwork(template, start, end);
                    } finally {
                        session.close();
                    }
                }
            }
        } else {
            logApiLevelRequirement(android.os.Build.VERSION_CODES.HONEYCOMB_MR2);
        }
        logWarning("getSummaryForNetwork: return null");
        return null;
    }

    /**
     * Same level split as getSummaryForNetwork; fields is passed through unchanged to whichever
     * path is taken.
     */
    public NetworkStatsHistory getHistoryForNetwork(final NetworkTemplate template,final int fields) {
        if  (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                final ReflectionHelper reflectHelper = getReflector();
                final Method getHistoryForNetworkMethod = reflectHelper.getMethod("getHistoryForNetwork", NetworkTemplate.class, int.class);
                if (getHistoryForNetworkMethod != null) {
                    try {
                        if (reflectHelper.hasInstance()) return (NetworkStatsHistory)reflectHelper.invoke(getHistoryForNetworkMethod, template, fields);
                    } catch (IllegalAccessException e) {
                        Log.e("GaldevioNetworkStatsService", "getHistoryForNetwork Failed: ", e);
                    } catch (InvocationTargetException e) {
                        Log.e("GaldevioNetworkStatsService", "getHistoryForNetwork Failed: ", e);
                    }
                }
            } else {
                // A null session, from a missing binder or failed reflection, skips the query and
                // ends in the null return.
                final StatisticsSession session = openSession();
                if (session != null) {
                    try {
                        return session.getHistoryForNetwork(template, fields);
                    } finally {
                        session.close();
                    }
                }
            }
        } else {
            logApiLevelRequirement(android.os.Build.VERSION_CODES.HONEYCOMB_MR2);
        }
        logWarning("getHistoryForNetwork: return null");
        return null;
    }

    /**
     * Same level split; uid, set, tag and fields are forwarded in the order of the parameter types
     * looked up, so reordering either side breaks the lookup or the call.
     */
    public NetworkStatsHistory getHistoryForUid(final NetworkTemplate template, final int uid, final int set, final int tag, final int fields) {
        if  (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                final ReflectionHelper reflectHelper = getReflector();
                final Method getHistoryForUidMethod = reflectHelper.getMethod("getHistoryForUid", NetworkTemplate.class, int.class, int.class, int.class, int.class);
                if (getHistoryForUidMethod != null) {
                    try {
                        if (reflectHelper.hasInstance()) return (NetworkStatsHistory)reflectHelper.invoke(getHistoryForUidMethod, template, uid, set, tag, fields);
                    } catch (IllegalAccessException e) {
                        Log.e("GaldevioNetworkStatsService", "getHistoryForUid Failed: ", e);
                    } catch (InvocationTargetException e) {
                        Log.e("GaldevioNetworkStatsService", "getHistoryForUid Failed: ", e);
                    }
                }
            } else {
                final StatisticsSession session = openSession();
                if (session != null) {
                    try {
                        return session.getHistoryForUid(template, uid, set, tag, fields);
                    } finally {
                        session.close();
                    }
                }
            }
        } else {
            logApiLevelRequirement(android.os.Build.VERSION_CODES.HONEYCOMB_MR2);
        }
        logWarning("getHistoryForUid: return null");
        return null;
    }

    /**
     * Same level split as the other queries, with includeTags forwarded as a boxed boolean
     * matching the boolean.class lookup.
     */
    public NetworkStats getSummaryForAllUid(final NetworkTemplate template,final long start,final long end,final boolean includeTags) {
        if  (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                final ReflectionHelper reflectHelper = getReflector();
                final Method getSummaryForAllUidMethod = reflectHelper.getMethod("getSummaryForAllUid", NetworkTemplate.class, long.class, long.class, boolean.class);
                if (getSummaryForAllUidMethod != null) {
                    try {
                        if (reflectHelper.hasInstance()) return (NetworkStats)reflectHelper.invoke(getSummaryForAllUidMethod, template, start, end, includeTags);
                    } catch (IllegalAccessException e) {
                        Log.e("GaldevioNetworkStatsService", "getSummaryForAllUid Failed: ", e);
                    } catch (InvocationTargetException e) {
                        Log.e("GaldevioNetworkStatsService", "getSummaryForAllUid Failed: ", e);
                    }
                }
            } else {
                final StatisticsSession session = openSession();
                if (session != null) {
                    try {
                        return session.getSummaryForAllUid(template, start, end, includeTags);
                    } finally {
                        session.close();
                    }
                }
            }
        } else {
            logApiLevelRequirement(android.os.Build.VERSION_CODES.HONEYCOMB_MR2);
        }
        logWarning("getSummaryForAllUid: return null");
        return null;
    }

    /**
     * Only a reflective path, gated above ICE_CREAM_SANDWICH_MR1 (level 15), so it runs from level
     * 16. The boxed Long result is unboxed on return, and the 0 fallback looks the same to callers
     * as a real total of zero.
     */
    public long getNetworkTotalBytes(final NetworkTemplate template, final long start, final long end) {
        if  (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            final ReflectionHelper reflectHelper = getReflector();
            final Method getNetworkTotalBytesMethod = reflectHelper.getMethod("getNetworkTotalBytes", NetworkTemplate.class, long.class, long.class);
            if (getNetworkTotalBytesMethod != null) {
                try {
                    if (reflectHelper.hasInstance()) return (Long)reflectHelper.invoke(getNetworkTotalBytesMethod, template, start, end);
                } catch (IllegalAccessException e) {
                    Log.e("GaldevioNetworkStatsService", "getNetworkTotalBytes Failed: ", e);
                } catch (InvocationTargetException e) {
                    Log.e("GaldevioNetworkStatsService", "getNetworkTotalBytes Failed: ", e);
                }
            }
        } else {
            logApiLevelRequirement(android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1);
        }
        logWarning("getNetworkTotalBytes: return 0");
        return 0;
    }

    /**
     * Gated at level 16 and up; returns null when the level is lower or netstats is absent.
     */
    public String[] getMobileIfaces() throws RemoteException {
        if  (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            final INetworkStatsService instance = getNetworkStatsService();
            if (instance != null) {
                return instance.getMobileIfaces();
            } else {
                logWarning("NetworkStatsService: NULL");
            }
        } else {
            logApiLevelRequirement(android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1);
        }
        logWarning("getMobileIfaces: return null");
        return null;
    }

    /**
     * Same gating as getMobileIfaces; below level 16 it only logs that nothing was done.
     */
    public void advisePersistThreshold(final long thresholdBytes) throws RemoteException {
        if  (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            final INetworkStatsService instance = getNetworkStatsService();
            if (instance != null) {
                instance.advisePersistThreshold(thresholdBytes);
            } else {
                logWarning("NetworkStatsService: NULL");
            }
        } else {
            logApiLevelRequirement(android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1);
            logWarning("advisePersistThreshold: Nothing todo");
        }
    }
    /**
     * Obtains a session object from the current service by reflection and wraps it; the caller
     * owns the returned StatisticsSession and must close it. It is only called from branches taken
     * at level 16 and up, so its own level check passes for them. Returns null when there is no
     * service instance or invocation fails.
     */
    private StatisticsSession openSession() {
        if  (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            final ReflectionHelper reflectHelper = getReflector();
            final Method openSession = reflectHelper.getMethod("openSession");
            try {
                if (reflectHelper.hasInstance()) {
                    final Object networkStatsSession = reflectHelper.invoke(openSession);
                    return new StatisticsSession(networkStatsSession);
                }
            } catch (IllegalAccessException e) {
                Log.e("GaldevioNetworkStatsService", "openSession Failed: ", e);
            } catch (InvocationTargetException e) {
                Log.e("GaldevioNetworkStatsService", "openSession Failed: ", e);
            }
        } else {
            logApiLevelRequirement(android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1);
        }
        return null;
    }

    /**
     * Wraps a session object reached only by reflection on its runtime class, exposing the four
     * queries and close. Each query looks its method up per call and returns null after logging
     * when lookup or invoke fails; closed records whether close succeeded.
     */
    private static final class StatisticsSession {

        private ReflectionHelper reflector;
        private boolean closed;

        /**
         * instance must be non-null, since its runtime class is read to build the reflector.
         */
        public StatisticsSession(final Object instance) {
            this.reflector = new ReflectionHelper(instance.getClass(), instance);
            this.closed = false;
        }

        /**
         * Closes a session that was never closed successfully, as a backstop when a caller skips
         * close.
         */
        @Override
        @FindBugsSuppressWarnings("FI_EMPTY")
        protected void finalize() throws Throwable {
            if (!closed) close();
            super.finalize();
        }
        /**
         * Returns null when the method cannot be found, so callers see the same result as a failed
         * invocation.
         */
        public NetworkStats getSummaryForNetwork(final NetworkTemplate template, final long start, final long end) {
            final Method getSummaryForNetworkMethod = reflector.getMethod("getSummaryForNetwork", NetworkTemplate.class, long.class, long.class);
            if (getSummaryForNetworkMethod != null) {
                try {
                    return (NetworkStats)reflector.invoke(getSummaryForNetworkMethod, template, start, end);
                } catch (IllegalAccessException e) {
                    Log.e("GaldevioNetworkStatsService", "StatisticsSession getSummaryForNetwork Failed: ", e);
                } catch (InvocationTargetException e) {
                    Log.e("GaldevioNetworkStatsService", "StatisticsSession getSummaryForNetwork Failed: ", e);
                }
            }
            return null;
        }
        /**
         * Same lookup-then-invoke pattern as getSummaryForNetwork, with fields forwarded
         * unchanged.
         */
        public NetworkStatsHistory getHistoryForNetwork(final NetworkTemplate template, final int fields) {
            final Method getHistoryForNetworkMethod = reflector.getMethod("getHistoryForNetwork", NetworkTemplate.class, int.class);
            if (getHistoryForNetworkMethod != null) {
                try {
                    return (NetworkStatsHistory)reflector.invoke(getHistoryForNetworkMethod, template, fields);
                } catch (IllegalAccessException e) {
                    Log.e("GaldevioNetworkStatsService", "StatisticsSession getHistoryForNetwork Failed: ", e);
                } catch (InvocationTargetException e) {
                    Log.e("GaldevioNetworkStatsService", "StatisticsSession getHistoryForNetwork Failed: ", e);
                }
            }
            return null;
        }

        /**
         * Argument order must match the five parameter types looked up, or the lookup yields null
         * and the query returns null.
         */
        public NetworkStatsHistory getHistoryForUid(final NetworkTemplate template, final int uid, final int set, final int tag, final int fields) {
            final Method getHistoryForUidMethod = reflector.getMethod("getHistoryForUid", NetworkTemplate.class, int.class, int.class, int.class, int.class);
            if (getHistoryForUidMethod != null) {
                try {
                    return (NetworkStatsHistory)reflector.invoke(getHistoryForUidMethod, template, uid, set, tag, fields);
                } catch (IllegalAccessException e) {
                    Log.e("GaldevioNetworkStatsService", "StatisticsSession getHistoryForUid Failed: ", e);
                } catch (InvocationTargetException e) {
                    Log.e("GaldevioNetworkStatsService", "StatisticsSession getHistoryForUid Failed: ", e);
                }
            }
            return null;
        }

        /**
         * includeTags is boxed on invoke and matched by the boolean.class lookup.
         */
        public NetworkStats getSummaryForAllUid(NetworkTemplate template, long start, long end, boolean includeTags) {
            final Method getSummaryForAllUidMethod = reflector.getMethod("getSummaryForAllUid", NetworkTemplate.class, long.class, long.class, boolean.class);
            if (getSummaryForAllUidMethod != null) {
                try {
                    return (NetworkStats)reflector.invoke(getSummaryForAllUidMethod, template, start, end, includeTags);
                } catch (IllegalAccessException e) {
                    Log.e("GaldevioNetworkStatsService", "StatisticsSession getSummaryForAllUid Failed: ", e);
                } catch (InvocationTargetException e) {
                    Log.e("GaldevioNetworkStatsService", "StatisticsSession getSummaryForAllUid Failed: ", e);
                }
            }
            return null;
        }

        /**
         * Safe to call more than once: after a successful close later calls do nothing.
         * IllegalStateException is also caught and logged, leaving the session marked open.
         */
        public void close() {
            if (!closed) {
                final Method closeMethod = reflector.getMethod("close");
                if (closeMethod != null) {
                    try {
                        reflector.invoke(closeMethod);
                        // Set only after invoke returns, so a failed close leaves closed false and
                        // finalize tries again.
                        this.closed = true;
                    } catch (IllegalAccessException e) {
                        Log.e("GaldevioNetworkStatsService", "StatisticsSession close Failed: ", e);
                    } catch (InvocationTargetException e) {
                        Log.e("GaldevioNetworkStatsService", "StatisticsSession close Failed: ", e);
                    } catch (IllegalStateException e) {
                        Log.e("GaldevioNetworkStatsService", "StatisticsSession close Failed: ", e);
                    }
                }
            }
        }
    }
}

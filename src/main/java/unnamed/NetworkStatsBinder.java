package unnamed;

import android.net.NetworkStats;
import android.net.NetworkStatsHistory;
import android.net.NetworkTemplate;
import android.os.RemoteException;

/**
 * Binder side of the network stats bridge. Every call goes unchanged to the delegate, and its
 * result or exception is returned as is, with no checks on templates, uids or time ranges.
 */
public final class NetworkStatsBinder extends INetworkStatsBridge.NetworkStatsStub {

    /**
     * One delegate per binder, created with it and shared by all calls.
     */
    private final NetworkStatsServiceDelegate impl = new NetworkStatsServiceDelegate();

    @Override
    public long getNetworkTotalBytes(NetworkTemplate template, long start, long end) throws RemoteException
    {
        return impl.getNetworkTotalBytes(template, start, end);
    }

    @Override
    public NetworkStats getDataLayerSnapshotForUid(int uid) throws RemoteException
    {
        return impl.getDataLayerSnapshotForUid(uid);
    }

    @Override
    public String[] getMobileIfaces() throws RemoteException
    {
        return impl.getMobileIfaces();
    }

    @Override
    public void incrementOperationCount(int uid, int tag, int operationCount) throws RemoteException
    {
        impl.incrementOperationCount(uid, tag, operationCount);
    }

    @Override
    public void setUidForeground(int uid, boolean uidForeground) throws RemoteException
    {
        impl.setUidForeground(uid, uidForeground);
    }

    @Override
    public void forceUpdate() throws RemoteException
    {
        impl.forceUpdate();
    }

    @Override
    public void advisePersistThreshold(long thresholdBytes) throws RemoteException
    {
        impl.advisePersistThreshold(thresholdBytes);
    }

    @Override
    public NetworkStats getSummaryForNetwork(NetworkTemplate template, long start, long end) throws RemoteException
    {
        return impl.getSummaryForNetwork(template, start, end);
    }

    @Override
    public NetworkStatsHistory getHistoryForNetwork(NetworkTemplate template, int fields) throws RemoteException
    {
        return impl.getHistoryForNetwork(template, fields);
    }

    @Override
    public NetworkStats getSummaryForAllUid(NetworkTemplate template, long start, long end, boolean includeTags) throws RemoteException
    {
        return impl.getSummaryForAllUid(template, start, end, includeTags);
    }

    @Override
    public NetworkStatsHistory getHistoryForUid(NetworkTemplate template, int uid, int set, int tag, int fields) throws RemoteException
    {
        return impl.getHistoryForUid(template, uid, set, tag, fields);
    }
}

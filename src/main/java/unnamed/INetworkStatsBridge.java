/*
 * Defines a binder interface for network traffic statistics, with a stub that a service subclasses
 * and a proxy that clients get from asInterface. A proxy call writes the interface token and its
 * arguments into a Parcel in a fixed order. It sends them under a numbered transaction code
 * through BinderCalls and reads the reply. The stub's onTransact checks the token, reads the same
 * fields in the same order, calls the implementation and writes the reply. Parcelable results
 * travel as a marker int followed by the object, so a null statistics object arrives as null.
 */
package unnamed;

import android.net.NetworkStats;
import android.net.NetworkStatsHistory;
import android.net.NetworkTemplate;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface INetworkStatsBridge extends IInterface {

    long getNetworkTotalBytes(NetworkTemplate template, long start, long end) throws RemoteException;

    NetworkStats getDataLayerSnapshotForUid(int uid) throws RemoteException;

    String[] getMobileIfaces() throws RemoteException;

    void incrementOperationCount(int uid, int tag, int operationCount) throws RemoteException;

    void setUidForeground(int uid, boolean uidForeground) throws RemoteException;

    void forceUpdate() throws RemoteException;

    void advisePersistThreshold(long thresholdBytes) throws RemoteException;

    NetworkStats getSummaryForNetwork(NetworkTemplate template, long start, long end) throws RemoteException;

    NetworkStatsHistory getHistoryForNetwork(NetworkTemplate template, int fields) throws RemoteException;

    NetworkStats getSummaryForAllUid(NetworkTemplate template, long start, long end, boolean includeTags) throws RemoteException;

    NetworkStatsHistory getHistoryForUid(NetworkTemplate template, int uid, int set, int tag, int fields) throws RemoteException;

    abstract class NetworkStatsStub extends Binder implements INetworkStatsBridge {

        /**
         * Every proxy call writes this as its interface token and enforceInterface in onTransact
         * checks it, so both ends must use the same string. It is also the key that asInterface
         * looks up locally and the answer to INTERFACE_TRANSACTION.
         */
        private static final String DESCRIPTOR = "galdevio.services.INetworkStatsBridge";

        public NetworkStatsStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and the stub itself when queryLocalInterface finds it
         * registered in this process, so a same-process caller skips parceling entirely. Otherwise
         * it returns a new Proxy that marshals every call.
         */
        public static INetworkStatsBridge asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof INetworkStatsBridge) {
                return (INetworkStatsBridge) iin;
            }
            return new INetworkStatsBridge.NetworkStatsStub.Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * With FIRST_CALL_TRANSACTION at 1 the handled codes are 1 to 11, so code 12 goes to
         * Binder's own handling and never reaches the switch. Calls that return a Parcelable only
         * set _result and break to the shared tail. The others write their reply and return inside
         * their case.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // This test assumes the codes are contiguous from getNetworkTotalBytes to
            // getHistoryForUid. A method added after getHistoryForUid needs this upper bound
            // moved, or its calls will skip the switch.
            if (code < TRANSACTION_getNetworkTotalBytes || code > TRANSACTION_getHistoryForUid) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws when the token written by BinderCalls.obtainData does not match DESCRIPTOR,
            // before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            Parcelable _result = null;
            switch (code) {
            case TRANSACTION_getNetworkTotalBytes: {
                // Java evaluates arguments left to right, so the template is read before start and
                // end, the order in which the proxy wrote them. A null template arrives as a lone
                // 0 marker and is passed on as null.
                long _total = this.getNetworkTotalBytes(BinderCalls.readNullable(data, NetworkTemplate.CREATOR), data.readLong(), data.readLong());
                reply.writeNoException();
                reply.writeLong(_total);
                return true;
            }
            case TRANSACTION_getDataLayerSnapshotForUid:
                _result = this.getDataLayerSnapshotForUid(data.readInt());
                break;
            case TRANSACTION_getMobileIfaces: {
                String[] _ifaces = this.getMobileIfaces();
                reply.writeNoException();
                reply.writeStringArray(_ifaces);
                return true;
            }
            case TRANSACTION_incrementOperationCount:
                this.incrementOperationCount(data.readInt(), data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            case TRANSACTION_setUidForeground:
                // A boolean travels as an int: the proxy writes 1 or 0, and any non-zero value
                // counts as true here.
                this.setUidForeground(data.readInt(), data.readInt() != 0);
                reply.writeNoException();
                return true;
            case TRANSACTION_forceUpdate:
                this.forceUpdate();
                reply.writeNoException();
                return true;
            case TRANSACTION_advisePersistThreshold:
                this.advisePersistThreshold(data.readLong());
                reply.writeNoException();
                return true;
            case TRANSACTION_getSummaryForNetwork:
                _result = this.getSummaryForNetwork(BinderCalls.readNullable(data, NetworkTemplate.CREATOR), data.readLong(), data.readLong());
                break;
            case TRANSACTION_getHistoryForNetwork:
                _result = this.getHistoryForNetwork(BinderCalls.readNullable(data, NetworkTemplate.CREATOR), data.readInt());
                break;
            case TRANSACTION_getSummaryForAllUid:
                _result = this.getSummaryForAllUid(BinderCalls.readNullable(data, NetworkTemplate.CREATOR), data.readLong(), data.readLong(),
                        data.readInt() != 0);
                break;
            case TRANSACTION_getHistoryForUid:
                _result = this.getHistoryForUid(BinderCalls.readNullable(data, NetworkTemplate.CREATOR), data.readInt(), data.readInt(),
                        data.readInt(), data.readInt());
                break;
            }
            // Shared tail for the five Parcelable results. It writes the no-exception header, then
            // a 1 marker and the object, or just 0 when the implementation returned null. The
            // proxy's readNullable turns that 0 back into null.
            reply.writeNoException();
            BinderCalls.writeNullable(reply, _result);
            return true;
        }

        /**
         * Each method fills a Parcel in the exact order onTransact reads it. BinderCalls.call
         * recycles that data Parcel; the reply is recycled here or in callForNullable.
         */
        private static class Proxy implements INetworkStatsBridge {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            private static Parcel obtainData() {
                return BinderCalls.obtainData(DESCRIPTOR);
            }

            /**
             * Starts the data for the four calls whose first argument is a template: the token,
             * then the nullable template. Callers append their remaining fields after it.
             */
            private static Parcel dataWithTemplate(NetworkTemplate template) {
                Parcel _data = obtainData();
                BinderCalls.writeNullable(_data, template);
                return _data;
            }

            private Parcel call(int code, Parcel _data) throws RemoteException {
                return BinderCalls.call(remote, code, _data);
            }

            private <T> T callForParcelable(int code, Parcel _data, Parcelable.Creator<T> creator) throws RemoteException {
                return BinderCalls.callForNullable(remote, code, _data, creator);
            }

            /**
             * BinderCalls.call has already run readException, so only the long is left to read.
             * The finally recycles the reply even if that read throws.
             */
            public long getNetworkTotalBytes(NetworkTemplate template, long start, long end) throws RemoteException {
                Parcel _data = dataWithTemplate(template);
                _data.writeLong(start);
                _data.writeLong(end);
                Parcel _reply = call(NetworkStatsStub.TRANSACTION_getNetworkTotalBytes, _data);
                try {
                    return _reply.readLong();
                } finally {
                    _reply.recycle();
                }
            }

            public NetworkStats getDataLayerSnapshotForUid(int uid) throws RemoteException {
                Parcel _data = obtainData();
                _data.writeInt(uid);
                return callForParcelable(NetworkStatsStub.TRANSACTION_getDataLayerSnapshotForUid, _data, NetworkStats.CREATOR);
            }

            public String[] getMobileIfaces() throws RemoteException {
                Parcel _reply = call(NetworkStatsStub.TRANSACTION_getMobileIfaces, obtainData());
                try {
                    return _reply.createStringArray();
                } finally {
                    _reply.recycle();
                }
            }

            public void incrementOperationCount(int uid, int tag, int operationCount) throws RemoteException {
                Parcel _data = obtainData();
                _data.writeInt(uid);
                _data.writeInt(tag);
                _data.writeInt(operationCount);
                // Void calls still wait for the reply, because flags 0 makes the transaction
                // synchronous, so a remote exception is rethrown here. The empty reply is recycled
                // at once.
                call(NetworkStatsStub.TRANSACTION_incrementOperationCount, _data).recycle();
            }

            public void setUidForeground(int uid, boolean uidForeground) throws RemoteException {
                Parcel _data = obtainData();
                _data.writeInt(uid);
                _data.writeInt(uidForeground ? 1 : 0);
                call(NetworkStatsStub.TRANSACTION_setUidForeground, _data).recycle();
            }

            public void forceUpdate() throws RemoteException {
                call(NetworkStatsStub.TRANSACTION_forceUpdate, obtainData()).recycle();
            }

            public void advisePersistThreshold(long thresholdBytes) throws RemoteException {
                Parcel _data = obtainData();
                _data.writeLong(thresholdBytes);
                call(NetworkStatsStub.TRANSACTION_advisePersistThreshold, _data).recycle();
            }

            public NetworkStats getSummaryForNetwork(NetworkTemplate template, long start, long end) throws RemoteException {
                Parcel _data = dataWithTemplate(template);
                _data.writeLong(start);
                _data.writeLong(end);
                return callForParcelable(NetworkStatsStub.TRANSACTION_getSummaryForNetwork, _data, NetworkStats.CREATOR);
            }

            public NetworkStatsHistory getHistoryForNetwork(NetworkTemplate template, int fields) throws RemoteException {
                Parcel _data = dataWithTemplate(template);
                _data.writeInt(fields);
                return callForParcelable(NetworkStatsStub.TRANSACTION_getHistoryForNetwork, _data, NetworkStatsHistory.CREATOR);
            }

            public NetworkStats getSummaryForAllUid(NetworkTemplate template, long start, long end, boolean includeTags)
                    throws RemoteException {
                Parcel _data = dataWithTemplate(template);
                _data.writeLong(start);
                _data.writeLong(end);
                // includeTags goes last as 1 or 0, to match the readInt() != 0 that onTransact
                // evaluates after the two longs.
                _data.writeInt(includeTags ? 1 : 0);
                return callForParcelable(NetworkStatsStub.TRANSACTION_getSummaryForAllUid, _data, NetworkStats.CREATOR);
            }

            public NetworkStatsHistory getHistoryForUid(NetworkTemplate template, int uid, int set, int tag, int fields)
                    throws RemoteException {
                // The four ints follow the template as uid, set, tag, fields, the order onTransact
                // passes them on. All four are ints, so swapping two writes would silently swap
                // their values.
                Parcel _data = dataWithTemplate(template);
                _data.writeInt(uid);
                _data.writeInt(set);
                _data.writeInt(tag);
                _data.writeInt(fields);
                return callForParcelable(NetworkStatsStub.TRANSACTION_getHistoryForUid, _data, NetworkStatsHistory.CREATOR);
            }
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION and rise by one per method. The range check in
         * onTransact and the proxy both depend on these values, so both ends must be built with
         * the same numbering.
         */
        static final int TRANSACTION_getNetworkTotalBytes = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getDataLayerSnapshotForUid = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getMobileIfaces = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_incrementOperationCount = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_setUidForeground = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_forceUpdate = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_advisePersistThreshold = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_getSummaryForNetwork = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_getHistoryForNetwork = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_getSummaryForAllUid = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_getHistoryForUid = (IBinder.FIRST_CALL_TRANSACTION + 10);
    }
}

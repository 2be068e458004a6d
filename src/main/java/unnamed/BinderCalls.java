package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/** What the hand-written binder proxies of this package share: a call and its reply, nullable Parcelables. */
final class BinderCalls {

    private BinderCalls() { }

    static Parcel obtainData(String descriptor) {
        Parcel _data = Parcel.obtain();
        _data.writeInterfaceToken(descriptor);
        return _data;
    }

    // sends the call and recycles its data; the caller reads the reply and recycles it
    static Parcel call(IBinder remote, int code, Parcel _data) throws RemoteException {
        Parcel _reply = Parcel.obtain();
        try {
            remote.transact(code, _data, _reply, 0);
            _reply.readException();
        } catch (RemoteException | RuntimeException e) {
            _reply.recycle();
            throw e;
        } finally {
            _data.recycle();
        }
        return _reply;
    }

    static void writeNullable(Parcel parcel, Parcelable value) {
        if (value != null) {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }
    }

    static <T> T readNullable(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
    }

    static <T> T callForNullable(IBinder remote, int code, Parcel _data, Parcelable.Creator<T> creator) throws RemoteException {
        Parcel _reply = call(remote, code, _data);
        try {
            return readNullable(_reply, creator);
        } finally {
            _reply.recycle();
        }
    }
}

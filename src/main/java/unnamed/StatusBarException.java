package unnamed;

import android.os.RemoteException;

/** Thrown when a system service that a job needs is missing or refuses the call. */
public class StatusBarException extends RemoteException {

    public StatusBarException() {
        super();
    }

    public StatusBarException(String message) {
        super(message);
    }
}

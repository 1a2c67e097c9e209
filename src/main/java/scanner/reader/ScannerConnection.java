package scanner.reader;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import scanner.ipc.IExecutor;
import scanner.ipc.Request;

/**
 * The client's connection to the scanner service, made once the service is bound: it carries the
 * service's requests and opens the readers of its scanners.
 */
public final class ScannerConnection {

    public final Context context;
    /** The binding to undo when the connection ends; null once it has been undone */
    public ServiceConnection serviceConnection;
    public final IExecutor service;

    public interface ConnectionCallback {
        void onConnected(ScannerConnection connection);
    }

    public ScannerConnection(Context context, ServiceConnection serviceConnection, IExecutor service) {
        this.context = context;
        this.serviceConnection = serviceConnection;
        this.service = service;
    }

    /**
     * Connects to the named scanner; the service answers with the binder of a session, which the
     * returned reader talks to.
     */
    public BarcodeReader openReader(String name) {
        Request response;
        try {
            // A synchronous binder call: the calling thread waits for the service's answer.
            response = service.execute(Requests.newRequest("scanner.connect", "scanner", name));
        } catch (RemoteException ex) {
            // Rethrown unchecked, like the other failures of the reader's commands.
            throw new RuntimeException("An error occurred while communicating with the scanner service.", ex);
        }
        // The check comes first, so an error answer throws before the session is read.
        Requests.checkResponse(response);
        // The session binder travels in params, not in the JSON; a value that is not an IBinder
        // fails the cast.
        return new BarcodeReader(IExecutor.Stub.asInterface((IBinder) response.params.get("session")));
    }
}

/*
 * When the binding succeeds, the service binder is wrapped as an IExecutor, which is a Proxy
 * across processes. A ScannerConnection is then built from the context, this handler and that
 * executor and passed to the callback. Losing the service does nothing here.
 */
package scanner.reader;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import scanner.ipc.IExecutor;

/**
 * Bridges the Android service binding to a ScannerConnection handed to the callback.
 */
public final class ConnectionHandler implements ServiceConnection  {

    public final Context context;
    public final ScannerConnection.ConnectionCallback listener;

    public ConnectionHandler(Context context, ScannerConnection.ConnectionCallback callback) {
        this.context = context;
        this.listener = callback;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        IExecutor executor = IExecutor.Stub.asInterface(service);
        ScannerConnection connection = new ScannerConnection(context, this, executor);
        // The callback runs inside onServiceConnected, which the platform calls on the main
        // thread.
        listener.onConnected(connection);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {}


}

/*
 * Performs one of two teardown steps on the owning scanner wrapper, chosen by the index fixed at
 * construction. The wrapper's stop and finalize launch both steps as coroutines. Each step reads
 * the wrapper's shared fields and guards against running twice, so launching the pair more than
 * once does no harm.
 */
package app.scanner.honeywell;

import android.content.ServiceConnection;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import scanner.reader.BarcodeReader;
import scanner.reader.Requests;
import scanner.reader.ScannerConnection;

// index 0 disconnects the barcode reader, index 1 unbinds the scanner service
public final class CleanupAction extends Lambda<Unit> implements Function0<Unit> {
    public final int index;
    public final HoneywellScanner owner;
    public CleanupAction(int index, HoneywellScanner owner) {
        super(0);
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final Unit invoke() {
        if (index != 0) {
            if (index != 1) {
                throw null;
            }
            // Only an existing binding is released. The connection's serviceConnection is nulled
            // right after, so a second run (stop followed by finalize) skips unbindService. The
            // scannerService field on the wrapper keeps its value.
            HoneywellScanner scanner = owner;
            ScannerConnection connection = scanner.scannerService;
            if (connection != null) {
                ServiceConnection serviceConnection = connection.serviceConnection;
                if (serviceConnection != null) {
                    connection.context.unbindService(serviceConnection);
                    connection.serviceConnection = null;
                }
            }
            return Unit.INSTANCE;
        }

        HoneywellScanner scanner = owner;
        BarcodeReader reader = scanner.barcodeReader;
        if (reader != null) {
            // A reader closed already (stop() and then finalize(), or stop() twice) is left as it
            // is. The reader field itself is never cleared.
            if (reader.closed) {
                return Unit.INSTANCE;
            }
            // The flag is set before the disconnect request is sent, so a later run returns early
            // even if this request's response fails the check.
            reader.closed = true;
            Requests.checkResponse(reader.sendRequest(Requests.newRequest("scanner.disconnect")));
        }
        return Unit.INSTANCE;
    }
}

/*
 * Keeps the main activity's layout in step with the scanner's state. onResumed shows the barcode
 * scanner view, hides the scan button and gives the button's frame a dark background; onPaused
 * reverses each of those three changes. Both post to the main looper before handing the view work
 * to CoroutineUtils.runOnUi, so the posting works the same whatever thread calls them. Barcode,
 * result and enabled-state callbacks are ignored here.
 */
package app.ui.setup;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import app.scanner.Barcode;
import app.scanner.ScanListener;
import app.util.CoroutineUtils;

import androidx.core.content.ContextCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.selribex.dct.R;
import com.selribex.dct.core.ui.MainActivity;

public final class ScannerViewCallback implements ScanListener {
    /**
     * Gives access to the host activity through setup.host.
     */
    public final ScannerSetup setup;

    public ScannerViewCallback(ScannerSetup scannerSetup) {
        this.setup = scannerSetup;
    }

    /**
     * Barcodes are not handled by this listener.
     */
    @Override
    public void onBarcode(Barcode barcode) {
    }

    @Override
    public void onPaused() {
        // A new Handler on the main looper is made for each call; the Runnable runs on the main
        // thread once the looper reaches it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                // Hides the camera preview and restores the regular content
                final class HideScannerTask extends Lambda<Unit> implements Function0<Unit> {
                    @Override
                    public Unit invoke() {
                        View scannerView = ScannerViewCallback.this.setup.host.getBarcodeScanner();
                        scannerView.setVisibility(View.GONE);
                        // The scanner view and the scan button are switched together, so after
                        // each call exactly one of them is visible.
                        ScannerViewCallback.this.setup.host.findViewById(R.id.btn_scan)
                                .setVisibility(View.VISIBLE);
                        FrameLayout frame = MainActivity.getScanButtonLayout(ScannerViewCallback.this.setup.host);
                        MainActivity activity = ScannerViewCallback.this.setup.host;
                        // rounded_shape here and rounded_shape_dark in onResumed are the two frame
                        // backgrounds; the three view changes in each method mirror the other's.
                        frame.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_shape));
                        return Unit.INSTANCE;
                    }

                    public HideScannerTask() {
                        super(0);
                    }
                }
                CoroutineUtils.runOnUi(new HideScannerTask());
            }
        });
    }

    @Override
    public void onResumed() {
        // Uses the same posting path as onPaused, so pause and resume requests reach the main
        // looper in the order they were made.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                // Shows the camera preview in place of the regular content
                final class ShowScannerTask extends Lambda<Unit> implements Function0<Unit> {
                    @Override
                    public Unit invoke() {
                        View scannerView = ScannerViewCallback.this.setup.host.getBarcodeScanner();
                        scannerView.setVisibility(View.VISIBLE);
                        ScannerViewCallback.this.setup.host.findViewById(R.id.btn_scan)
                                .setVisibility(View.GONE);
                        FrameLayout frame = MainActivity.getScanButtonLayout(ScannerViewCallback.this.setup.host);
                        MainActivity activity = ScannerViewCallback.this.setup.host;
                        frame.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_shape_dark));
                        return Unit.INSTANCE;
                    }

                    public ShowScannerTask() {
                        super(0);
                    }
                }
                CoroutineUtils.runOnUi(new ShowScannerTask());
            }
        });
    }

    /**
     * Result strings and enabled-state changes need no layout change here.
     */
    @Override
    public void onResult(String str) {
    }

    @Override
    public void onEnabledChanged(boolean z) {
    }
}

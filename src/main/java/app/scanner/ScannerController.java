/*
 * Coordinates a camera scanner and a hardware scanner for one activity. The constructor builds a
 * main-thread coroutine scope, an internal listener and the camera scanner. It then hands hardware
 * setup to a loader on the UI thread. The internal listener starts or stops a hardware scan job
 * when the trigger's enabled state changes, and stops both scanners once a barcode or a result
 * message arrives. Outside listeners are registered with both scanners at once. release stops both
 * scanners on the UI thread, and finalize also calls it.
 */
package app.scanner;

import android.view.View;

import androidx.camera.view.PreviewView;
import androidx.fragment.app.FragmentActivity;


import app.logging.AppLogger;
import app.helper.DbUtils;
import app.util.CoroutineUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.MainCoroutineDispatcher;

public final class ScannerController {
    public NamedScanner hardScanner;
    public CameraScanner softScanner;

    public boolean enabled;
    public Job scanJob;
    public final CoroutineScope scope;
    public final ScanListener scannerListener;

    public ScannerController(FragmentActivity activity, PreviewView softScannerView, View flashlightButton) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(softScannerView, "softScannerView");
        Intrinsics.checkNotNullParameter(flashlightButton, "flashlightButton");
        // A job together with the main dispatcher backs the scope, so all launched scan jobs share
        // that job.
        CompletableJob job = JobKt.Job(null);
        MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain().getImmediate();
        this.scope = CoroutineScopeKt.CoroutineScope(job.plus(mainDispatcher));
        // Given to the camera scanner at construction below; its pause and resume callbacks do
        // nothing.
        this.scannerListener = new ScanListener() {
            @Override
            public void onPaused() {
            }

            @Override
            public void onResumed() {
            }

            @Override
            public void onEnabledChanged(boolean enabled) {
                AppLogger.INSTANCE.logWithTrace("ScannerInst.onHardwareTrigger", String.valueOf(enabled));
                if (enabled) {
                    AppLogger.INSTANCE.logWithTrace("ScannerInst.startHardwareScanning", "launch");
                    DbUtils.INSTANCE.reportEvent("hardware_scanner_start");
                    // The running job is handed to the helper, which returns the job that replaces
                    // it in scanJob.
                    Job prevJob = scanJob;
                    scanJob = HardwareScanning.startHardwareScanning(ScannerController.this, prevJob);
                    return;
                }
                ScannerController.stopHardwareScanning(ScannerController.this);
            }

            @Override
            public void onResult(String what) {
                // A result message ends both scans the same way a barcode does.
                Intrinsics.checkNotNullParameter(what, "what");
                AppLogger.INSTANCE.logWithTrace("ScannerInst.onScanFail", what);
                ScannerController.stopHardwareScanning(ScannerController.this);
                ScannerController.this.stopSoftwareScanning();
            }

            @Override
            public void onBarcode(Barcode barcode) {
                Intrinsics.checkNotNullParameter(barcode, "barcode");
                AppLogger.INSTANCE.logWithTrace("ScannerInst.onScanResult", barcode.toString());
                ScannerController.stopHardwareScanning(ScannerController.this);
                ScannerController.this.stopSoftwareScanning();
            }
        };
        this.enabled = true;
        this.softScanner = new CameraScanner(softScannerView, flashlightButton, this.scannerListener);
        // The loader runs on the main thread, at once when the controller is made there, so
        // hardScanner is set before the listeners are added.
        CoroutineUtils.runOnUi(new ScannerLoader(this, activity));
    }

    /**
     * Static so the listener can call it; like the start path, it swaps scanJob for the job the
     * helper returns.
     */
    public static final void stopHardwareScanning(ScannerController controller) {
        AppLogger.INSTANCE.logWithTrace("ScannerInst.stopHardwareScanning", "launch");
        DbUtils.INSTANCE.reportEvent("hardware_scanner_stop");
        Job prevJob = controller.scanJob;
        controller.scanJob = HardwareScanning.stopHardwareScanning(controller, prevJob);
    }

    /**
     * Precondition: the loader must already have set hardScanner.
     */
    public final void addScanListener(ScanListener listener) {
        Intrinsics.checkNotNullParameter(listener, "scannerListener");
        this.hardScanner.addListener(listener);
        this.softScanner.addListener(listener);
    }

    public final void removeScanListener(ScanListener listener) {
        Intrinsics.checkNotNullParameter(listener, "scannerListener");
        // Removal goes straight to each scanner's listener list, unlike adding, which goes through
        // addListener.
        this.hardScanner.listeners.remove(listener);
        this.softScanner.listeners.remove(listener);
    }

    final class StopSoftwareScanning extends Lambda<Unit> implements Function0<Unit> {
        public StopSoftwareScanning() {
            super(0);
        }

        @Override
        public Unit invoke() {
            // The camera scanner is only paused here; stopping it is left to release.
            ScannerController.this.softScanner.pause();
            return Unit.INSTANCE;
        }
    }

    public final void stopSoftwareScanning() {
        AppLogger.INSTANCE.logWithTrace("ScannerInst", "stopCameraScanning");
        DbUtils.INSTANCE.reportEvent("software_scanner_stop");
        CoroutineUtils.runOnUi(new StopSoftwareScanning());
    }

    public final void release() {
        AppLogger.INSTANCE.logWithTrace("ScannerInst", "release");
        // Two separate actions, one per scanner, each passed to runOnUi to stop its scanner.
        CoroutineUtils.runOnUi(new ReleaseAction(0, this));
        CoroutineUtils.runOnUi(new ReleaseAction(1, this));
    }

    @Override
    public final void finalize() {
        // finalize is called by the garbage collector, so release passes the stops to runOnUi
        // instead of calling the scanners from that thread.
        release();
    }
}

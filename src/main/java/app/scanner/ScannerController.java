package app.scanner;

import android.view.View;

import androidx.camera.view.PreviewView;

import java.util.Objects;

import app.logging.AppLogger;
import app.logging.Logger;
import common.util.CoroutineUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import v.a.a0;
import v.a.c1;
import v.a.h1;
import v.a.j0;
import v.a.k1;
import v.a.q;
import v.a.y_2;

/**
 * Coordinates the hardware scanner and the camera scanner, and runs hardware start and stop jobs
 * on its own scope.
 */
public final class ScannerController {
    public NamedScanner hardScanner;
    public CameraScanner softScanner;

    public boolean enabled;
    public c1 scanJob;
    public final a0 scope;
    public final ScanListener scannerListener;

    public ScannerController(s.n.b.p activity, PreviewView softScannerView, View flashlightButton) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(softScannerView, "softScannerView");
        Intrinsics.checkNotNullParameter(flashlightButton, "flashlightButton");
        // A job together with the IO dispatcher backs the scope, so all launched scan jobs share
        // that job.
        q job = CoroutineUtils.createJob(null, 1);
        y_2 dispatcher = j0.a;
        k1 ioDispatcher = v.a.b2.m.b.C0();
        this.scope = CoroutineUtils.createScope(u.l.f.a_2.a_3.d((h1) job, ioDispatcher));
        this.scannerListener = new ScanListener() {
            @Override
            public void onPaused() {
            }

            @Override
            public void onResumed() {
            }

            @Override
            public void onEnabledChanged(boolean enabled) {
                Logger.logWithTrace$default(AppLogger.INSTANCE, "ScannerInst.onHardwareTrigger", String.valueOf(enabled), null, 4, null);
                if (enabled) {
                    ScannerController scannerController = ScannerController.this;
                    Objects.requireNonNull(scannerController);
                    Logger.logWithTrace$default(AppLogger.INSTANCE, "ScannerInst.startHardwareScanning", "launch", null, 4, null);
                    s.v.m.D("hardware_scanner_start");
                    c1 prevJob = scannerController.scanJob;
                    // The earlier job is handed to the new one, so a start or stop can follow
                    // whatever is still running.
                    scannerController.scanJob = CoroutineUtils.launchIn(scannerController.scope, null, null, new StartHardwareScanning(scannerController, prevJob, null), 3);
                    return;
                }
                ScannerController.stopHardwareScanning(ScannerController.this);
            }

            // Any result message ends both kinds of scanning.
            @Override
            public void onResult(String what) {
                Intrinsics.checkNotNullParameter(what, "what");
                Logger.logWithTrace$default(AppLogger.INSTANCE, "ScannerInst.onScanFail", what, null, 4, null);
                ScannerController.stopHardwareScanning(ScannerController.this);
                ScannerController.this.stopSoftwareScanning();
            }

            @Override
            public void onBarcode(Barcode barcode) {
                Intrinsics.checkNotNullParameter(barcode, "barcode");
                Logger.logWithTrace$default(AppLogger.INSTANCE, "ScannerInst.onScanResult", barcode.toString(), null, 4, null);
                ScannerController.stopHardwareScanning(ScannerController.this);
                ScannerController.this.stopSoftwareScanning();
            }
        };
        this.enabled = true;
        this.softScanner = new CameraScanner(softScannerView, flashlightButton, this.scannerListener);
        // hardScanner is set asynchronously by the loader, so calls that use it before loading
        // finishes find it null.
        CoroutineUtils.runAsync(new ScannerLoader(this, activity));
    }

    public static final void stopHardwareScanning(ScannerController controller) {
        Objects.requireNonNull(controller);
        Logger.logWithTrace$default(AppLogger.INSTANCE, "ScannerInst.stopHardwareScanning", "launch", null, 4, null);
        s.v.m.D("hardware_scanner_stop");
        c1 prevJob = controller.scanJob;
        controller.scanJob = CoroutineUtils.launchIn(controller.scope, null, null, new StopHardwareScanning(controller, prevJob, null), 3);
    }

    public final void addScanListener(ScanListener listener) {
        Intrinsics.checkNotNullParameter(listener, "scannerListener");
        // Registers the listener on both scanners, so events from either reach it.
        this.hardScanner.addListener(listener);
        this.softScanner.addListener(listener);
    }

    public final void removeScanListener(ScanListener listener) {
        Intrinsics.checkNotNullParameter(listener, "scannerListener");
        this.hardScanner.listeners.remove(listener);
        this.softScanner.addListener(listener);
    }

    final class StopSoftwareScanning extends Lambda<Unit> implements Function0<Unit> {
        public StopSoftwareScanning() {
            super(0);
        }

        @Override
        public Unit invoke() {
            ScannerController.this.softScanner.pause();
            return Unit.INSTANCE;
        }
    }

    public final void stopSoftwareScanning() {
        Logger.logWithTrace$default(AppLogger.INSTANCE, "ScannerInst", "stopCameraScanning", null, 4, null);
        s.v.m.D("software_scanner_stop");
        CoroutineUtils.runAsync(new StopSoftwareScanning());
    }

    public final void release() {
        Logger.logWithTrace$default(AppLogger.INSTANCE, "ScannerInst", "release", null, 4, null);
        // Stops the camera scanner and the hardware scanner in two separate async tasks.
        CoroutineUtils.runAsync(new ReleaseAction(0, this));
        CoroutineUtils.runAsync(new ReleaseAction(1, this));
    }

    @Override
    public final void finalize() {
        release();
    }
}

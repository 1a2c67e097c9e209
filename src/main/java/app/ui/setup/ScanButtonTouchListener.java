/*
 * Makes the scan button a press-and-hold control. Pressing down logs and reports a software
 * scanner start, then hands preparation and camera start for the activity's scanner to
 * CoroutineUtils.runOnUi. Releasing stops software scanning. The scanner is fetched from the
 * activity again at each event.
 */
package app.ui.setup;

import android.view.MotionEvent;
import android.view.View;

import app.helper.DbUtils;
import app.scanner.PrepareScanAction;
import app.scanner.ScannerController;
import app.scanner.StartCameraScanAction;
import app.util.CoroutineUtils;

import com.selribex.dct.core.ui.MainActivity;

import app.logging.AppLogger;
import app.logging.Logger;

public final class ScanButtonTouchListener implements View.OnTouchListener {
    public final ScanButtonBinder buttonBinder;

    public ScanButtonTouchListener(ScanButtonBinder scanButtonBinder) {
        this.buttonBinder = scanButtonBinder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // The action is compared unmasked, so a second finger's down or up event matches none of
        // the branches.
        int action = motionEvent.getAction();
        // A cancelled gesture stops scanning as lifting up does.
        if (action == MotionEvent.ACTION_DOWN) {
            ScannerController scanner = this.buttonBinder.host.getScanner();
            MainActivity mainActivity = this.buttonBinder.host;
            Logger.logWithTrace(AppLogger.instance, "ScannerInst", "startCameraScanning", null, 4, null);
            DbUtils.INSTANCE.reportEvent("software_scanner_start");
            CoroutineUtils.runOnUi(new PrepareScanAction(scanner));
            CoroutineUtils.runOnUi(new StartCameraScanAction(scanner, mainActivity));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            this.buttonBinder.host.getScanner().stopSoftwareScanning();
        }
        // Returning true consumes every event, moves included, so the button's own click handling
        // never sees them.
        return true;
    }
}

/*
 * Creates the main activity's ScannerController from the camera preview view and the flashlight
 * button, and stores it on the activity. It then registers ScannerViewCallback so the layout
 * switches between the preview and the scan button as scanning pauses or resumes.
 */
package app.ui.setup;

import android.view.View;

import androidx.camera.view.PreviewView;

import app.scanner.ScannerController;

import com.selribex.dct.R;
import com.selribex.dct.core.ui.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ScannerSetup extends Lambda<Unit> implements Function0<Unit> {
    public final MainActivity host;

    public ScannerSetup(MainActivity activity) {
        super(0);
        this.host = activity;
    }

    @Override
    public Unit invoke() {
        MainActivity mainActivity = this.host;
        View preview = mainActivity.findViewById(R.id.preview);
        PreviewView previewView = (PreviewView) preview;
        View flashlightButton = this.host.findViewById(R.id.flashlight_button);
        ScannerController scannerController = new ScannerController(mainActivity, previewView, flashlightButton);
        // The field is assigned before the callback is registered through getScanner on the next
        // line.
        mainActivity.scanner = scannerController;
        this.host.getScanner().addScanListener(new ScannerViewCallback(this));
        return Unit.INSTANCE;
    }
}

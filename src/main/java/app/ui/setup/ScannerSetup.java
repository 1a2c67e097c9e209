package app.ui.setup;

import android.view.View;

import androidx.camera.view.PreviewView;

import app.scanner.ScannerController;

import com.selribex.dct.R;
import com.selribex.dct.core.ui.MainActivity;

/**
 * Creates the scanner controller for the main activity and subscribes the view callback that swaps
 * preview and content.
 */
public final class ScannerSetup extends u.n.b.k implements u.n.a.a_2<u.i> {
    public final MainActivity.OnCreateTask host;

    public ScannerSetup(MainActivity.OnCreateTask onCreateTask) {
        super(0);
        this.host = onCreateTask;
    }

    @Override
    public Object a() {
        MainActivity mainActivity = this.host.activity;
        View findViewById = mainActivity.findViewById(R.id.preview);
        PreviewView previewView = (PreviewView) findViewById;
        View findViewById2 = this.host.activity.findViewById(R.id.flashlight_button);
        ScannerController scannerController = new ScannerController(mainActivity, previewView, findViewById2);
        // The scanner must be stored on the activity before addListener, because getScanner reads
        // that field back.
        mainActivity.scanner = scannerController;
        this.host.activity.getScanner().addListener(new ScannerViewCallback(this));
        return u.i.a;
    }
}

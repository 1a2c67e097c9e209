package app.ui.setup;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import app.scanner.Barcode;
import app.scanner.ScanListener;
import app.util.CoroutineUtils;

import com.selribex.dct.R;
import com.selribex.dct.core.ui.MainActivity;

/**
 * Swaps between the camera preview and the regular content as the scanner pauses and resumes; the
 * barcode, result and enabled events are ignored.
 */
public final class ScannerViewCallback implements ScanListener {
    public final ScannerSetup setup;

    public ScannerViewCallback(ScannerSetup scannerSetup) {
        this.setup = scannerSetup;
    }

    @Override
    public void onBarcode(Barcode barcode) {
    }

    @Override
    public void onPaused() {
        // Scanner callbacks may arrive on any thread, so the swap is posted to the main looper
        // before the views are touched.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                // Hides the camera preview and restores the regular content
                final class HideScannerTask extends u.n.b.k implements u.n.a.a_2<u.i> {
                    @Override
                    public Object a() {
                        View scannerView = ScannerViewCallback.this.setup.host.activity.scannerView;
                        // Paused: the preview is hidden, the content is shown, and the frame gets
                        // the light rounded background back.
                        scannerView.setVisibility(View.GONE);
                        MainActivity.getContentContainer(ScannerViewCallback.this.setup.host.activity)
                                .setVisibility(View.VISIBLE);
                        FrameLayout frame = MainActivity.getScannerFrame(ScannerViewCallback.this.setup.host.activity);
                        MainActivity activity = ScannerViewCallback.this.setup.host.activity;
                        // This value is read and never used.
                        Object lock = s.j.c.a_2.a;
                        frame.setBackground(s.j.c.a_2.c.b(activity, R.drawable.rounded_shape));
                        return u.i.a;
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
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                // Shows the camera preview in place of the regular content
                final class ShowScannerTask extends u.n.b.k implements u.n.a.a_2<u.i> {
                    @Override
                    public Object a() {
                        View scannerView = ScannerViewCallback.this.setup.host.activity.scannerView;
                        // Resumed is the mirror image of paused: the preview is shown, the content
                        // is hidden, and the frame gets the dark rounded background.
                        scannerView.setVisibility(View.VISIBLE);
                        MainActivity.getContentContainer(ScannerViewCallback.this.setup.host.activity)
                                .setVisibility(View.GONE);
                        FrameLayout frame = MainActivity.getScannerFrame(ScannerViewCallback.this.setup.host.activity);
                        MainActivity activity = ScannerViewCallback.this.setup.host.activity;
                        Object lock = s.j.c.a_2.a;
                        frame.setBackground(s.j.c.a_2.c.b(activity, R.drawable.rounded_shape_dark));
                        return u.i.a;
                    }

                    public ShowScannerTask() {
                        super(0);
                    }
                }
                CoroutineUtils.runOnUi(new ShowScannerTask());
            }
        });
    }

    @Override
    public void onResult(String str) {
    }

    @Override
    public void onEnabledChanged(boolean z) {
    }
}

package app.scanner;

import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * A scanner whose every control method is empty, so it never delivers a barcode.
 */
public final class NotExistScanner extends NamedScanner {
    public final String scannerName;

    @Override
    public String scannerName() {
        return scannerName;
    }

    public NotExistScanner(ScanListener scannerServiceListener) {
        super(scannerServiceListener);
        // Java requires super first, so the superclass receives the listener before this null
        // check runs.
        Intrinsics.checkNotNullParameter(scannerServiceListener, "scannerServiceListener");
        // A fixed name, unlike device scanners that read theirs from resources.
        this.scannerName = "NotExistScanner";
    }

    @Override
    public void pause() {
        // nothing to pause
    }

    @Override
    public void resume() {
        // nothing to resume
    }

    @Override
    public void bindCamera() {
        // nothing to bind
    }

    @Override
    public void unbindCamera() {
        // nothing to unbind
    }

    @Override
    public void stop() {
        // nothing to stop
    }

    /**
     * @param activity Android activity
     */
    @Override
    public void start(FragmentActivity activity) {
        // The activity is checked for null even though it is unused, which keeps the Kotlin
        // non-null contract of start.
        Intrinsics.checkNotNullParameter(activity, "activity");

        // nothing to start
    }

    /**
     * Nothing to do here
     */
    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        // nothing here
    }

    /**
     * Nothing to do here
     */
    @Override
    public void onKeyUp(int keyCode, KeyEvent event) {
        // nothing here
    }
}

package app.scanner.honeywell;

import android.view.KeyEvent;

import app.scanner.NamedScanner;
import app.scanner.ScanListener;
import s.n.b.p;
import u.n.b.j;

public final class NotExistScanner extends NamedScanner {
    public final String scannerName;

    @Override
    public String scannerName() {
        return scannerName;
    }

    public NotExistScanner(ScanListener scannerServiceListener) {
        super(scannerServiceListener);
        j.e(scannerServiceListener, "scannerServiceListener");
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
    public void start(p activity) {
        j.e(activity, "activity");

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

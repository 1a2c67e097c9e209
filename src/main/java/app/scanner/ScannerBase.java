/*
 * Holds the listener wiring and the enabled flag that every scanner shares, and fans events out to
 * listeners. setEnabled and each dispatch method first reach the main listener. They then wrap the
 * event in a notifier object for each added listener. Subclasses supply the camera, lifecycle and
 * key handling. A set of exception types that carry only a message is nested here.
 */
package app.scanner;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.fragment.app.FragmentActivity;

import app.util.CoroutineUtils;

/**
 * Shared base for scanners: one main listener that is called directly, plus added listeners that
 * are called through CoroutineUtils.runOnUi.
 */
public abstract class ScannerBase {

  public final ScanListener listener;
  /**
   * The list itself is never replaced; ScannerLoader copies softScanner's entries into a newly
   * built hard scanner's list.
   */
  public final List<ScanListener> listeners;

  /**
   * Starts false, so a first setEnabled(false) changes nothing and notifies no one.
   */
  public final AtomicBoolean enabled = new AtomicBoolean(false);

  public ScannerBase(ScanListener scannerServiceListener) {
    this.listener = scannerServiceListener;
    this.listeners = new ArrayList<>();
  }
  
  public final boolean addListener(ScanListener listener) {
    // ArrayList.add always returns true and keeps duplicates, so a listener added twice receives
    // every event twice.
    return this.listeners.add(listener);
  }

  public abstract void bindCamera();

  public abstract void unbindCamera();

  public abstract void start(FragmentActivity activity);

  public abstract void stop();

  public abstract void pause();

  public abstract void resume();

  public final void setEnabled(boolean value) {
    // Notifies only on a real change. With the flag false, setEnabled(true) swaps false to true
    // and notifies. A second setEnabled(true) expects false, finds true and returns silently.
    if (!enabled.compareAndSet(!value, value)) {
      return;
    }
    listener.onEnabledChanged(value);
    for (ScanListener it : this.listeners) {
      CoroutineUtils.runOnUi(new EnabledNotifier(it, value));
    }
  }

  public abstract void onKeyDown(int keyCode, KeyEvent event);

  public abstract void onKeyUp(int keyCode, KeyEvent event);

  public final void dispatchResult(String result) {
    listener.onResult(result);
    for (ScanListener it : this.listeners) {
      CoroutineUtils.runOnUi(new ResultNotifier(it, result));
    }
  }

  public final void dispatchBarcode(Barcode barcode) {
    // Called by CameraScanner.onScanResultCallback for each decoded frame.
    listener.onBarcode(barcode);
    for (ScanListener it : this.listeners) {
      CoroutineUtils.runOnUi(new BarcodeNotifier(it, barcode));
    }
  }

  /**
   * Checked exception types that carry only a message string.
   */
  public static final class InitException extends Exception {
    public InitException(String message) {
      super(message);
    }
  }

  public static final class LicenseException extends Exception {
    public LicenseException(String message) {
      super(message);
    }
  }

  public static final class ConfigException extends Exception {
    public ConfigException(String message) {
      super(message);
    }
  }

  public static final class ModelException extends Exception {
    public ModelException(String message) {
      super(message);
    }
  }

  public static final class CameraException extends Exception {
    public CameraException(String message) {
      super(message);
    }
  }

  public static final class HardwareException extends Exception {
    public HardwareException(String message) {
      super(message);
    }
  }

  public static final class FormatException extends Exception {
    public FormatException(String message) {
      super(message);
    }
  }

  public static final class SensorException extends Exception {
    public SensorException(String message) {
      super(message);
    }
  }

  public static final class StateException extends Exception {
    public StateException(String message) {
      super(message);
    }
  }

  public static final class DecodeException extends Exception {
    public DecodeException(String message) {
      super(message);
    }
  }

  public static final class TimeoutException extends Exception {
    public TimeoutException(String message) {
      super(message);
    }
  }

  public static final class PermissionException extends Exception {
    public PermissionException(String message) {
      super(message);
    }
  }
}

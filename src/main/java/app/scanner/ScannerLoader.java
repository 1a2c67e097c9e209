package app.scanner;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import app.logging.AppLogger;
import app.logging.Logger;
import app.scanner.honeywell.AtolSmartLiteSlim;
import app.scanner.honeywell.HoneywellScanner;
import app.scanner.honeywell.NotExistScanner;
import com.selribex.dct.R;

/**
 * Loads settings and the hardware scanner, then copies the camera scanner's listeners onto it.
 */
public final class ScannerLoader extends u.n.b.k implements u.n.a.a_2<u.i> {

  public final ScannerController owner;
  public final Context context;

  @Override public u.i a() {
    SharedPreferences prefs = this.context.getSharedPreferences(this.context.getPackageName() + "_preferences", Context.MODE_PRIVATE);

    NamedScanner newHardScanner;

    // Camera scanning counts as enabled when the setting has never been saved.
    this.owner.enabled = prefs.getBoolean("softScannerEnable", true);

    String scannerName = prefs.getString("scannersList", (String)null);

    ScanListener scannerListener = this.owner.scannerListener;
    if (scannerName == null) {
      // no scanner stored yet: detect it from the device
      u.n.b.o<NamedScanner> resultHolder = new u.n.b.o<>();
      resultHolder.a = null;
      d.f.a.m.e0(new ScannerDetector(this.context, resultHolder, scannerListener));
      // Read right after detection; if it is still empty, NotExistScanner is used so hardScanner
      // is never null.
      newHardScanner = resultHolder.a;
      if (newHardScanner == null) {
        newHardScanner = new NotExistScanner(scannerListener);
      }
    } else {
      Logger.log(AppLogger.INSTANCE, "getHwScanner", scannerName, null, 4, null);
      if (scannerName.equals(this.context.getString(R.string.honeywell))) {
        newHardScanner = new HoneywellScanner(this.context, scannerListener);
      } else if (scannerName.equals(this.context.getString(R.string.atol_smart_lite_slim))) {
        newHardScanner = new AtolSmartLiteSlim(this.context, scannerListener);
      } else {
        // An unrecognised stored name falls back to NotExistScanner.
        newHardScanner = new NotExistScanner(scannerListener);
      }
    }
    this.owner.hardScanner = newHardScanner;

    ScannerBase hardScanner = this.owner.hardScanner;

    // Copies the camera scanner's listeners so both scanners notify the same set.
    List<ScanListener> listeners = u.j.e.v(this.owner.softScanner.listeners);

    hardScanner.listeners.addAll(listeners);
    return u.i.a;
  }

  public ScannerLoader(ScannerController owner, Context context) {
    super(0);
    this.owner = owner;
    this.context = context;
  }
}

/*
 * Builds the owner's hardware scanner from saved settings as a no-argument function. It reads
 * softScannerEnable into owner.enabled. When scannersList is unset it detects a scanner through
 * ScannerDetector; otherwise it recreates one from the stored name, falling back to
 * NotExistScanner. The result becomes owner.hardScanner and receives the listeners already
 * registered on softScanner.
 */
package app.scanner;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.logging.AppLogger;
import app.scanner.atol.AtolSmartLiteSlim;
import app.scanner.honeywell.HoneywellScanner;
import app.util.CoroutineUtils;
import com.selribex.dct.R;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;

public final class ScannerLoader extends Lambda<Unit> implements Function0<Unit> {

  public final ScannerController owner;
  public final Context context;

  @Override public Unit invoke() {
    SharedPreferences prefs = this.context.getSharedPreferences(this.context.getPackageName() + "_preferences", Context.MODE_PRIVATE);

    NamedScanner newHardScanner;

    // Defaults to true when the key was never written.
    this.owner.enabled = prefs.getBoolean("softScannerEnable", true);

    String scannerName = prefs.getString("scannersList", null);

    ScanListener scannerListener = this.owner.scannerListener;
    if (scannerName == null) {
      // no scanner stored yet: detect it from the device
      Ref.ObjectRef<NamedScanner> resultHolder = new Ref.ObjectRef<>();
      resultHolder.element = null;
      CoroutineUtils.runOnUi(new ScannerDetector(this.context, resultHolder, scannerListener));
      // Read right after the detector is posted; if element is still null at this point, a
      // NotExistScanner is used instead.
      newHardScanner = resultHolder.element;
      if (newHardScanner == null) {
        newHardScanner = new NotExistScanner(scannerListener);
      }
    } else {
      AppLogger.instance.logWithTrace("getHwScanner", scannerName);
      // Stored names are compared with string resources, and any unknown name yields
      // NotExistScanner.
      if (scannerName.equals(this.context.getString(R.string.honeywell))) {
        newHardScanner = new HoneywellScanner(this.context, scannerListener);
      } else if (scannerName.equals(this.context.getString(R.string.atol_smart_lite_slim))) {
        newHardScanner = new AtolSmartLiteSlim(this.context, scannerListener);
      } else {
        newHardScanner = new NotExistScanner(scannerListener);
      }
    }
    this.owner.hardScanner = newHardScanner;

    ScannerBase hardScanner = this.owner.hardScanner;

    // This is a snapshot, so listeners added to softScanner later are not copied.
    List<ScanListener> listeners = CollectionsKt.toList(this.owner.softScanner.listeners);

    hardScanner.listeners.addAll(listeners);
    return Unit.INSTANCE;
  }

  public ScannerLoader(ScannerController owner, Context context) {
    super(0);
    this.owner = owner;
    this.context = context;
  }
}

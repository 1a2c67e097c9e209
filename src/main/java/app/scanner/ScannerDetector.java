/*
 * Picks the hardware scanner for this device when no choice is stored, as a no-argument function
 * that ScannerLoader posts. It matches Build.MANUFACTURER and Build.MODEL against each scanner's
 * supportedModels and shows a dialog saying whether a scanner was found. It then puts the chosen
 * NamedScanner into the shared resultHolder and saves the scanner's name under scannersList, so
 * ScannerLoader can rebuild it by name next time.
 */
package app.scanner;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.List;

import app.scanner.atol.AtolSmartLiteSlim;
import app.scanner.honeywell.HoneywellScanner;
import com.selribex.dct.R;
import ui.dialog.EmptyAction;
import ui.dialog.IosDialog;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class ScannerDetector extends Lambda<Unit> implements Function0<Unit> {

  /**
   * Shared with ScannerLoader, which reads element right after posting this function.
   */
  public final Ref.ObjectRef<NamedScanner> resultHolder;
  public final Context context;
  public final ScanListener listener;


  @Override public Unit invoke() {

    String manufacturer = Build.MANUFACTURER;

    boolean found = false;

    if (manufacturer != null) {
      // The hash only selects a branch; equals then confirms the exact, case-sensitive maker name,
      // and any other maker skips both branches.
      switch (manufacturer.hashCode()) {
        case 2019664:
          if (manufacturer.equals("ATOL")) {
            List<String> supportedModels = AtolSmartLiteSlim.supportedModels;

            for (String model : supportedModels) {
              // Here the device model must contain a supported entry, ignoring case.
              if (StringsKt.contains(Build.MODEL, model, true)) {
                found = true;
                break;
              }
            }
            // A match shows the found dialog with maker and model before the scanner is created.
            if (found) {
              IosDialog.factory.show(this.context, "", this.context.getResources().getString(R.string.scanner_found) + "\n(" + Build.MANUFACTURER + ", " + Build.MODEL + ")", EmptyAction.INSTANCE);
              this.resultHolder.element = new AtolSmartLiteSlim(this.context, this.listener);
            }
          }
          break;
        case 738809449:
          if (manufacturer.equals("Honeywell")) {
            List<String> supportedModels = HoneywellScanner.supportedModels;

            for (String model : supportedModels) {
              // Reversed from the ATOL check: here a supported entry must contain the device
              // model, ignoring case.
              if (StringsKt.contains(model, Build.MODEL, true)) {
                found = true;
                break;
              }
            }

            if (found) {
              IosDialog.factory.show(this.context, "", this.context.getResources().getString(R.string.scanner_found) + "\n(" + Build.MANUFACTURER + ", " + Build.MODEL + ")", EmptyAction.INSTANCE);
              this.resultHolder.element = new HoneywellScanner(this.context, this.listener);
            }
          }
          break;
      }
    }

    // Any maker or model without a match falls back to NotExistScanner, so resultHolder.element is never
    // null after this.
    if (this.resultHolder.element == null) {
      IosDialog.factory.show(this.context, "", this.context.getResources().getString(R.string.scanner_not_found) + "\n(" + Build.MANUFACTURER + ", " + Build.MODEL + ")" + "\n\n" + this.context.getResources().getString(R.string.device_support), EmptyAction.INSTANCE);
      this.resultHolder.element = new NotExistScanner(this.listener);
    }

    // Same preferences file name that ScannerLoader builds from the package name.
    SharedPreferences.Editor editConfig = this.context.getSharedPreferences(this.context.getApplicationContext().getPackageName() + "_preferences", Context.MODE_PRIVATE).edit();
    NamedScanner detectedScanner = this.resultHolder.element;
    // ScannerLoader compares this stored value with its string resources.
    editConfig.putString("scannersList", detectedScanner != null ? detectedScanner.scannerName() : null);
    editConfig.apply();
    return Unit.INSTANCE;
  }

  public ScannerDetector(Context context, Ref.ObjectRef<NamedScanner> resultHolder, ScanListener listener) {
    super(0);
    this.context = context;
    this.resultHolder = resultHolder;
    this.listener = listener;
  }
}

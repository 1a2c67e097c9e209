/*
 * Starts camera scanning on the owner's softScanner: it builds a session if none exists, then
 * opens the camera and resumes analysis.
 */
package app.scanner;

import androidx.fragment.app.FragmentActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StartCameraScanAction extends Lambda<Unit> implements Function0<Unit> {
  public final ScannerController owner;
  public final FragmentActivity activity;

  @Override public Unit invoke() {
    CameraScanner localScanner = owner.softScanner;
    // A null session means start never ran or stop released it, so the session is built again.
    if (localScanner.scanner == null) {
      localScanner.start(activity);
    }
    owner.softScanner.bindCamera();
    owner.softScanner.resume();
    return Unit.INSTANCE;
  }

  public StartCameraScanAction(ScannerController owner, FragmentActivity activity) {
    super(0);
    this.owner = owner;
    this.activity = activity;
  }
}

/*
 * Turns camera frames into Barcode events through a DefaultCameraScan session held in the scanner
 * field. start builds the session on the preview view. bindCamera and unbindCamera open and close
 * the camera, pause and resume switch frame analysis on and off, and stop releases the session.
 * Decoded results reach onScanResultCallback, are mapped by toBarcodeFormat and passed to
 * dispatchBarcode. Every method that touches the session, and the flashlight handler, does nothing
 * to it while the field is null.
 */
package app.scanner;

import android.view.KeyEvent;
import android.view.View;

import androidx.camera.core.Camera;
import androidx.camera.view.PreviewView;
import androidx.fragment.app.FragmentActivity;

import com.google.zxing.Result;
import com.king.zxing.CameraScan;
import com.king.zxing.DecodeConfig;
import com.king.zxing.DecodeFormatManager;
import com.king.zxing.DefaultCameraScan;
import com.king.zxing.analyze.MultiFormatAnalyzer;

import app.util.CoroutineUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CameraScanner extends ScannerBase implements CameraScan.OnScanResultCallback {

  public final PreviewView previewView;

  /**
   * Null until start and again after stop; when set it is always a DefaultCameraScan, which the
   * flashlight handler relies on.
   */
  public CameraScan scanner;
  /**
   * Set by bindCamera and cleared by unbindCamera; stop leaves it unchanged.
   */
  public boolean bound;

  @Override public boolean onScanResultCallback(Result result) {
    // A null result dispatches nothing and returns false; any decoded result returns true.
    boolean success = result != null;
    if (result != null) {
      String barcodeData = result.getText();

      BarcodeFormat barcodeFormat = CameraScanner.toBarcodeFormat(result.getBarcodeFormat());

      dispatchBarcode(new Barcode(barcodeData, barcodeFormat));
    }
    return success;
  }

  @Override
  public void start(FragmentActivity activity) {
    // The session is built against previewView and this object is set as its result callback, so
    // decoded frames arrive in onScanResultCallback.
    DefaultCameraScan localScanner = new DefaultCameraScan(activity, previewView);

    localScanner.setOnScanResultCallback(this);

    DecodeConfig scanConfig = new DecodeConfig();

    scanConfig.setHints(DecodeFormatManager.ALL_HINTS);
    // Decoding is limited to an area sized by the 0.5 ratio, with zero vertical and horizontal
    // offset, instead of the whole frame.
    scanConfig.setFullAreaScan(false);
    scanConfig.setAreaRectRatio(0.5F);
    scanConfig.setAreaRectVerticalOffset(0);
    scanConfig.setAreaRectHorizontalOffset(0);
    scanConfig.setSupportLuminanceInvert(true);

    localScanner.setAnalyzer(new MultiFormatAnalyzer(scanConfig));

    // Assigned only after the analyzer is configured, so other methods see either null or a fully
    // set up session.
    this.scanner = localScanner;
  }

  @Override public void stop() {
    CameraScan localScanner = scanner;
    if (localScanner != null) {
      localScanner.release();
    }
    // Cleared so that a later StartCameraScanAction sees null and calls start again.
    scanner = null;
  }

  @Override
  public void pause() {
    CameraScan localScanner = scanner;
    if (localScanner != null) {
      localScanner.setAnalyzeImage(false);
    }
    // The main listener is told directly; each added listener then gets its own PauseAction
    // through runOnUi.
    listener.onPaused();
    for (ScanListener it : this.listeners) {
      CoroutineUtils.runOnUi(new PauseAction(it));
    }
  }

  @Override
  public void resume() {
    CameraScan localScanner = scanner;
    if (localScanner != null) {
      localScanner.setAnalyzeImage(true);
    }
    listener.onResumed();
    for (ScanListener it : this.listeners) {
      CoroutineUtils.runOnUi(new ResumeAction(it));
    }
  }

  @Override
  public void bindCamera() {
    CameraScan localScanner = scanner;
    // Returns early only when a camera exists and bound is set. With scanner null, startCamera is
    // skipped but bound still becomes true, so after start a later call finds no camera yet and
    // opens it.
    if ((localScanner != null ? localScanner.getCamera() : null) != null && bound) {
      return;
    }
    if (localScanner != null) {
      // Opens the camera and attaches the preview and the analyzer once it is ready.
      // Default components are created only when start left them unset.
      // obtain (or initialize) the shared CameraX instance
      // The provider future is derived from the instance future and is what stop and unbindCamera
      // release.
      // The callback runs on the executor obtained from the session's context.
      localScanner.startCamera();
    }
    bound = true;
  }

  @Override
  public void unbindCamera() {
    CameraScan localScanner = scanner;
    if (localScanner != null) {
      localScanner.stopCamera();
    }
    bound = false;
  }

  /**
   * The camera scanner ignores key events.
   */
  @Override
  public void onKeyDown(int keyCode, KeyEvent event) {
  }

  @Override
  public void onKeyUp(int keyCode, KeyEvent event) {
  }

  public CameraScanner(
      PreviewView softScannerView,
      View flashlightButton,
      ScanListener scannerServiceListener
  ) {
    super(scannerServiceListener);
    previewView = softScannerView;

    // Registered once; the handler reads scanner on each click, so it acts on whichever session
    // start created most recently.
    CoroutineUtils.setOnClick(flashlightButton, new Function1<View, Unit>() {
      @Override
      public Unit invoke(View view) {
        CameraScan localScanner = scanner;
        if (localScanner != null) {
          DefaultCameraScan session = (DefaultCameraScan) localScanner;
          // The target state is the opposite of what the session reports. The torch changes only
          // if a camera is open and has a flash unit.
          boolean torchOn = !session.isTorchEnabled();
          Camera camera = session.getCamera();
          if (camera != null && camera.getCameraInfo().hasFlashUnit()) {
            camera.getCameraControl().enableTorch(torchOn);
          }
        }
        return Unit.INSTANCE;
      }
    });
  }

  /**
   * Maps the decoder's format to ours; UPC_EAN_EXTENSION and EAN_13 both give EAN_13 and any other
   * value gives Unknown.
   */
  static BarcodeFormat toBarcodeFormat(com.google.zxing.BarcodeFormat format) {
    BarcodeFormat barcodeFormat;
    // format must not be null, because switching on a null enum throws NullPointerException.
    switch (format) {
      case UPC_A:
        barcodeFormat = BarcodeFormat.UPC_A;
        break;
      case UPC_E:
        barcodeFormat = BarcodeFormat.UPC_E;
        break;
      case EAN_8:
        barcodeFormat = BarcodeFormat.EAN_8;
        break;
      case CODE_93:
        barcodeFormat = BarcodeFormat.CODE_93;
        break;
      case CODE_128:
        barcodeFormat = BarcodeFormat.CODE_128;
        break;
      case UPC_EAN_EXTENSION:
      case EAN_13:
        barcodeFormat = BarcodeFormat.EAN_13;
        break;
      case CODE_39:
        barcodeFormat = BarcodeFormat.CODE_39;
        break;
      case CODABAR:
        barcodeFormat = BarcodeFormat.Codabar;
        break;
      case ITF:
        // ITF maps to ITF_14. Further down, RSS_14 maps to GS1_DataBar and RSS_EXPANDED to
        // GS1_DataBar_Expanded.
        barcodeFormat = BarcodeFormat.ITF_14;
        break;
      case QR_CODE:
        barcodeFormat = BarcodeFormat.QR;
        break;
      case PDF_417:
        barcodeFormat = BarcodeFormat.PDF_417;
        break;
      case AZTEC:
        barcodeFormat = BarcodeFormat.Aztec;
        break;
      case DATA_MATRIX:
        barcodeFormat = BarcodeFormat.DataMatrix;
        break;
      case MAXICODE:
        barcodeFormat = BarcodeFormat.MaxiCode;
        break;
      case RSS_14:
        barcodeFormat = BarcodeFormat.GS1_DataBar;
        break;
      case RSS_EXPANDED:
        barcodeFormat = BarcodeFormat.GS1_DataBar_Expanded;
        break;
      default:
        barcodeFormat = BarcodeFormat.Unknown;
    }

    return barcodeFormat;
  }
}

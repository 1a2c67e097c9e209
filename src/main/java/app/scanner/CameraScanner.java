package app.scanner;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.View;

import androidx.camera.view.PreviewView;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * Camera-based scanner: a session is created by start, attached to the camera by bindCamera and
 * torn down by stop; the scanner field is null whenever no session exists.
 */
public final class CameraScanner extends ScannerBase implements d.f.a.i.a_2 {

  public final PreviewView previewView;

  public d.f.a.i scanner;
  /**
   * True between bindCamera and unbindCamera; together with a bound camera it makes a repeat
   * bindCamera return early.
   */
  public boolean bound;

  /**
   * Decode callback: a null result dispatches nothing and returns false, a non-null one is
   * dispatched as a Barcode and returns true.
   */
  @Override public boolean g(d.d.d.m result) {
    boolean success = result != null;
    if (result != null) {
      String barcodeData = result.a;

      BarcodeFormat barcodeFormat = CameraScanner.toBarcodeFormat(result.d);

      dispatchBarcode(new Barcode(barcodeData, barcodeFormat));
    }
    return success;
  }

  @Override
  public void start(s.n.b.p activity) {
    // The session is built against previewView and this object is set as its result callback, so
    // decoded frames arrive in g.
    d.f.a.l localScanner = new d.f.a.l(activity, previewView);

    localScanner.l = this;

    d.f.a.j scanConfig = new d.f.a.j();

    scanConfig.a = d.f.a.k.a;
    scanConfig.d_5 = false;
    // Fractional setting of 0.5F, passed to the session config unchanged.
    scanConfig.e = 0.5F;
    scanConfig.f = 0;
    scanConfig.g = 0;
    scanConfig.c = true;

    localScanner.h = new d.f.a.o.c(scanConfig);

    // The session is only stored here; the camera is not opened until bindCamera runs.
    this.scanner = localScanner;
  }

  /**
   * Releases the session in a fixed order: stop processing, unregister the sensor listener, close
   * the resource, then release the camera provider; scanner is cleared even when no session
   * existed.
   */
  @Override public void stop() {
    d.f.a.i localScanner = scanner;
    if (localScanner != null) {
      d.f.a.l session = (d.f.a.l) localScanner;
      session.i = false;
      d.f.a.f sensorListener = session.n;
      if (sensorListener != null) {
        SensorManager sensorManager = sensorListener.a;
        // Unregistering is skipped unless both the manager and the registered sensor are present.
        if (sensorManager != null && sensorListener.b != null) {
          sensorManager.unregisterListener(sensorListener);
        }
      }
      d.f.a.g closeable = session.m;
      if (closeable != null) {
        closeable.close();
      }
      Future providerFuture = session.e;
      if (providerFuture != null) {
        // get blocks until the provider future completes; any failure is passed to the error
        // handler rather than rethrown, so stop always finishes.
        try {
          ((s.d.c.c) providerFuture.get()).b();
        } catch (Exception e) {
          d.f.a.p.a_2.a(e);
        }
      }
    }
    scanner = null;
  }

  @Override
  public void pause() {
    d.f.a.i localScanner = scanner;
    if (localScanner != null) {
      localScanner.a(false);
    }
    listener.onPaused();
    for (ScanListener it : this.listeners) {
      d.f.a.m.e0(new PauseAction(it));
    }
  }

  @Override
  public void resume() {
    d.f.a.i localScanner = scanner;
    if (localScanner != null) {
      localScanner.a(true);
    }
    listener.onResumed();
    for (ScanListener it : this.listeners) {
      d.f.a.m.e0(new ResumeAction(it));
    }
  }

  @Override
  public void bindCamera() {
    d.f.a.i localScanner = scanner;
    // Returns early only when a camera is already attached and bound is set; otherwise binding is
    // retried.
    if ((localScanner != null ? ((d.f.a.l) localScanner).f : null) != null && bound) {
      return;
    }
    if (localScanner != null) {
      d.f.a.l session = (d.f.a.l) localScanner;
      // Default components are created only when start left them unset.
      if (session.g == null) {
        session.g = new d.f.a.h();
      }
      if (session.h == null) {
        session.h = new d.f.a.o.c(null);
      }
      Context context = session.b;
      s.j.b.e.i(context, "Context must not be null.");
      // obtain (or initialize) the shared CameraX instance
      d.d.b.a.a.a_2 instanceFuture;
      // Everything from reading the current provider to storing a new one runs under one lock, so
      // concurrent binds cannot configure twice.
      synchronized (s.d.b.y0.m) {
        s.d.b.z0.b currentProvider = s.d.b.y0.o;
        boolean hasProvider = currentProvider != null;
        instanceFuture = s.d.b.y0.c();
        if (instanceFuture.isDone()) {
          try {
            instanceFuture.get();
          } catch (InterruptedException e) {
            throw new RuntimeException("Unexpected thread interrupt. Should not be possible since future is already complete.",
                e);
          } catch (ExecutionException e) {
            s.d.b.y0.f();
            instanceFuture = null;
          }
        }
        if (instanceFuture == null) {
          if (!hasProvider) {
            s.d.b.z0.b configProvider = s.d.b.y0.b(context);
            if (configProvider == null) {
              // A missing config provider means no default implementation is on the classpath, so
              // binding stops here.
              throw new IllegalStateException("CameraX is not configured properly. The most likely cause is you did not include a default implementation in your build such as 'camera-camera2'.");
            }
            s.j.b.e.k(s.d.b.y0.o == null,
                "CameraX has already been configured. To use a different configuration, shutdown() must be called.");
            s.d.b.y0.o = configProvider;
            Integer logLevel = configProvider.getCameraXConfig().d(s.d.b.z0.x, null);
            if (logLevel != null) {
              s.d.b.n1.a = logLevel;
            }
          }
          // Reached after a failed initialisation, re-initialises, then fetches the fresh future.
          s.d.b.y0.d(context);
          instanceFuture = s.d.b.y0.c();
        }
      }
      s.d.c.a_2 providerFunction = s.d.c.a_2.a;
      Executor executor = s.d.b.t1.d();
      s.d.b.b2.v1.c.f transform = new s.d.b.b2.v1.c.f(providerFunction);
      // The provider future is derived from the instance future and is what stop and unbindCamera
      // release.
      s.d.b.b2.v1.c.c providerFuture = new s.d.b.b2.v1.c.c<>(transform, instanceFuture);
      instanceFuture.a(providerFuture, executor);
      session.e = providerFuture;
      // The callback runs on the executor obtained from the session's context.
      providerFuture.a(new d.f.a.c(session), s.j.c.a_2.d(session.b));
    }
    // Set even without a session, so a later bind with a session only skips when a camera is also
    // attached.
    bound = true;
  }

  /**
   * Releases the provider but keeps the session, so bindCamera can attach it again.
   */
  @Override
  public void unbindCamera() {
    d.f.a.i localScanner = scanner;
    if (localScanner != null) {
      Future providerFuture = ((d.f.a.l) localScanner).e;
      if (providerFuture != null) {
        try {
          ((s.d.c.c) providerFuture.get()).b();
        } catch (Exception e) {
          d.f.a.p.a_2.a(e);
        }
      }
    }
    bound = false;
  }

  /**
   * Hardware key events play no part in camera scanning.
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

    // The flashlight button flips the torch, only when a camera is attached and its check passes;
    // with no session a click does nothing.
    d.f.a.m.h0(flashlightButton, new u.n.a.l<View, u.i>() {
      @Override
      public u.i b(View view) {
        d.f.a.i localScanner = scanner;
        if (localScanner != null) {
          d.f.a.l session = (d.f.a.l) localScanner;
          boolean torchOn = !session.b();
          s.d.b.q0 camera = session.f;
          if (camera != null && camera.b().f()) {
            session.f.e().g(torchOn);
          }
        }
        return u.i.a;
      }
    });
  }

  /**
   * Maps the decoder's format by ordinal, so reordering that enum changes the mapping; ordinals 16
   * and 7 both give EAN_13 and any other value gives Unknown.
   */
  static BarcodeFormat toBarcodeFormat(d.d.d.a_2 format) {
    BarcodeFormat barcodeFormat;
    // the decoder's formats are matched by their ordinal
    switch (format.ordinal()) {
      case 14:
        barcodeFormat = BarcodeFormat.UPC_A;
        break;
      case 15:
        barcodeFormat = BarcodeFormat.UPC_E;
        break;
      case 6:
        barcodeFormat = BarcodeFormat.EAN_8;
        break;
      case 3:
        barcodeFormat = BarcodeFormat.CODE_93;
        break;
      case 4:
        barcodeFormat = BarcodeFormat.CODE_128;
        break;
      case 16:
      case 7:
        barcodeFormat = BarcodeFormat.EAN_13;
        break;
      case 2:
        barcodeFormat = BarcodeFormat.CODE_39;
        break;
      case 1:
        barcodeFormat = BarcodeFormat.Codabar;
        break;
      case 8:
        barcodeFormat = BarcodeFormat.ITF_14;
        break;
      case 11:
        barcodeFormat = BarcodeFormat.QR;
        break;
      case 10:
        barcodeFormat = BarcodeFormat.PDF_417;
        break;
      case 0:
        barcodeFormat = BarcodeFormat.Aztec;
        break;
      case 5:
        barcodeFormat = BarcodeFormat.DataMatrix;
        break;
      case 9:
        barcodeFormat = BarcodeFormat.MaxiCode;
        break;
      case 12:
        barcodeFormat = BarcodeFormat.GS1_DataBar;
        break;
      case 13:
        barcodeFormat = BarcodeFormat.GS1_DataBar_Expanded;
        break;
      default:
        barcodeFormat = BarcodeFormat.Unknown;
    }

    return barcodeFormat;
  }
}

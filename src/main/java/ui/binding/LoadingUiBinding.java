package ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.selribex.dct.R;

import ru.cyleto.SmoothProgressBar;

/**
 * Holds the loading bar that a directory screen shows in its snackbar while it loads.
 */
public final class LoadingUiBinding {
  public final LinearLayoutCompat rootView;

  public final SmoothProgressBar loadingProgressBar;

  public LoadingUiBinding(LinearLayoutCompat rootView, SmoothProgressBar loadingProgressBar) {
    this.rootView = rootView;
    this.loadingProgressBar = loadingProgressBar;
  }

  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  public static LoadingUiBinding inflate(LayoutInflater inflater) {
    // With no parent, the layout params of the XML root are not applied; the caller attaches the
    // root where it needs it.
    View rootView = inflater.inflate(R.layout.loading_ui, null, false);
    // Each lookup records its ID so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.loading_progress_bar;
      SmoothProgressBar loadingProgressBar = (SmoothProgressBar) rootView.findViewById(id);
      if (loadingProgressBar == null) {
        // Leaving the labelled block skips the return and falls through to the exception with the
        // recorded id.
        break missingId;
      }
      // The cast assumes the root of loading_ui is a LinearLayoutCompat.
      return new LoadingUiBinding((LinearLayoutCompat) rootView, loadingProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

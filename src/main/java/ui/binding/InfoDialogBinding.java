package ui.binding;

import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.ContentLoadingProgressBar;

import ru.cyleto.loadingui.loadingbutton.CircularProgressText;

/**
 * Holds the views of a progress screen: a title, top and bottom areas, a progress bar, a loading
 * button, caption and status texts and an actions area.
 */
public final class InfoDialogBinding {
  public final RelativeLayout rootView;

  public final AppCompatTextView deviceId;

  public final LinearLayoutCompat deviceIdBlock;

  public final LinearLayoutCompat emailBlock;

  public final ContentLoadingProgressBar progress;

  public final CircularProgressText updateButton;

  public final AppCompatTextView updatesStatus;

  public final AppCompatTextView version;

  public final LinearLayoutCompat versionBlock;

  /**
   * The text1 and text2 arguments are not kept. Many parameters share a type, so the argument
   * order must match the caller's exactly or views will be swapped with no compile error.
   */
  public InfoDialogBinding(RelativeLayout rootView, AppCompatTextView text1,
      AppCompatTextView title, LinearLayoutCompat top,
      AppCompatTextView text2, LinearLayoutCompat bottom,
      ContentLoadingProgressBar progressBar, CircularProgressText loadingButton,
      AppCompatTextView caption, AppCompatTextView status,
      LinearLayoutCompat actions) {
    this.rootView = rootView;
    this.deviceId = title;
    this.deviceIdBlock = top;
    this.emailBlock = bottom;
    this.progress = progressBar;
    this.updateButton = loadingButton;
    this.updatesStatus = caption;
    this.version = status;
    this.versionBlock = actions;
  }
}

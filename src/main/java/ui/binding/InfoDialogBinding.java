package ui.binding;

import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.ContentLoadingProgressBar;

import ru.cyleto.loadingui.loadingbutton.CircularProgressText;

/**
 * Holds the views of the info dialog: the device id, version and e-mail blocks, the progress bar,
 * the update button and the update status.
 */
public final class InfoDialogBinding {
  public final RelativeLayout rootView;

  public final AppCompatTextView deviceId;

  public final LinearLayoutCompat deviceIdBlock;

  /**
   * Only the e-mail block is kept, not its text view, so the e-mail text cannot be set through
   * this binding.
   */
  public final LinearLayoutCompat emailBlock;

  public final ContentLoadingProgressBar progress;

  public final CircularProgressText updateButton;

  /**
   * updatesStatus and version are both AppCompatTextView and sit next to each other in the
   * arguments, so swapping them still compiles.
   */
  public final AppCompatTextView updatesStatus;

  public final AppCompatTextView version;

  public final LinearLayoutCompat versionBlock;

  /**
   * The company and email arguments are not kept. Many parameters share a type, so the argument
   * order must match the caller's exactly or views will be swapped with no compile error.
   */
  public InfoDialogBinding(RelativeLayout rootView, AppCompatTextView company,
      AppCompatTextView deviceId, LinearLayoutCompat deviceIdBlock,
      AppCompatTextView email, LinearLayoutCompat emailBlock,
      ContentLoadingProgressBar progress, CircularProgressText updateButton,
      AppCompatTextView updatesStatus, AppCompatTextView version,
      LinearLayoutCompat versionBlock) {
    this.rootView = rootView;
    this.deviceId = deviceId;
    this.deviceIdBlock = deviceIdBlock;
    this.emailBlock = emailBlock;
    this.progress = progress;
    this.updateButton = updateButton;
    this.updatesStatus = updatesStatus;
    this.version = version;
    this.versionBlock = versionBlock;
  }
}

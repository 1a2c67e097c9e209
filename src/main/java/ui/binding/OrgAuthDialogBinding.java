package ui.binding;

import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import ru.cyleto.loadingui.loadingbutton.CircularProgressText;

/**
 * Holds a form with the device id, two input fields and a submit button.
 */
public final class OrgAuthDialogBinding {
  public final RelativeLayout rootView;

  public final AppCompatTextView deviceId;

  public final LinearLayoutCompat deviceIdBlock;

  public final AppCompatEditText key;

  public final AppCompatEditText organization;

  public final CircularProgressText submitButton;

  /**
   * The layoutState argument is stored as organization and sendUserData as submitButton. The
   * layoutLogin and container arguments are not kept.
   */
  public OrgAuthDialogBinding(RelativeLayout rootView, AppCompatTextView text,
      LinearLayoutCompat group, AppCompatEditText email,
      AppCompatEditText layoutState, LinearLayoutCompat layoutLogin,
      CircularProgressText sendUserData, LinearLayoutCompat container) {
    this.rootView = rootView;
    // text becomes deviceId, group becomes deviceIdBlock and email becomes key; several arguments
    // share a type, so callers must keep this order.
    this.deviceId = text;
    this.deviceIdBlock = group;
    this.key = email;
    this.organization = layoutState;
    this.submitButton = sendUserData;
  }
}

/*
 * Inflates the login screen layout with no parent and checks twelve child views by ID in a fixed
 * order, throwing a NullPointerException that names the first one missing. When all are found,
 * they go to the constructor in that same order, and it keeps the root plus seven of them: the
 * clear, info and settings image views, the license text, the login spinner, the login button and
 * the password field. getRoot returns the ConstraintLayout root.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selribex.dct.R;

import ru.cyleto.loadingui.loadingbutton.CircularProgressText;

public final class LoginBinding {
  public final ConstraintLayout rootView;

  public final AppCompatImageView clearButton;

  public final AppCompatImageView infoButton;

  public final AppCompatTextView licenseText;

  public final AppCompatSpinner loginSpinner;

  public final CircularProgressText loginButton;

  public final AppCompatEditText passwordField;

  public final AppCompatImageView settingsButton;

  /**
   * Takes every view that inflate looks up, in lookup order, but keeps only some: app, icon,
   * inputBlock, loginContainer and passwordContainer are dropped. Several parameters share a type,
   * so swapping two AppCompatImageView arguments would compile and mix up the buttons.
   */
  public LoginBinding(ConstraintLayout rootView, AppCompatTextView app,
      AppCompatImageView clear, AppCompatImageView icon,
      AppCompatImageView infoButton, ConstraintLayout inputBlock,
      AppCompatTextView license, AppCompatSpinner login,
      CircularProgressText loginButton, CardView loginContainer,
      AppCompatEditText password, CardView passwordContainer,
      AppCompatImageView settingsButton) {
    this.rootView = rootView;
    // Parameter names differ from field names here: clear, license, login and password become
    // clearButton, licenseText, loginSpinner and passwordField.
    this.clearButton = clear;
    this.infoButton = infoButton;
    this.licenseText = license;
    this.loginSpinner = login;
    this.loginButton = loginButton;
    this.passwordField = password;
    this.settingsButton = settingsButton;
  }

  /**
   * Inflates with a null parent, so the root gets no layout parameters from a container and is
   * never attached here; the caller must place it.
   */
  public static LoginBinding inflate(LayoutInflater inflater) {
    View rootView = inflater.inflate(R.layout.activity_login, null, false);
    // Each lookup records its ID so that a missing view can be named in the exception.
    int id;
    // All twelve child views are required, including the five the holder discards, so removing any
    // of them from the layout makes inflate throw.
    missingId: {
      id = R.id.app;
      AppCompatTextView app = (AppCompatTextView) rootView.findViewById(id);
      if (app == null) {
        break missingId;
      }

      id = R.id.clear;
      AppCompatImageView clear = (AppCompatImageView) rootView.findViewById(id);
      if (clear == null) {
        break missingId;
      }

      id = R.id.icon;
      AppCompatImageView icon = (AppCompatImageView) rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.info_button;
      AppCompatImageView infoButton = (AppCompatImageView) rootView.findViewById(id);
      if (infoButton == null) {
        break missingId;
      }

      id = R.id.input_block;
      ConstraintLayout inputBlock = (ConstraintLayout) rootView.findViewById(id);
      if (inputBlock == null) {
        break missingId;
      }

      id = R.id.license;
      AppCompatTextView license = (AppCompatTextView) rootView.findViewById(id);
      if (license == null) {
        break missingId;
      }

      id = R.id.login;
      AppCompatSpinner login = (AppCompatSpinner) rootView.findViewById(id);
      if (login == null) {
        break missingId;
      }

      id = R.id.login_button;
      CircularProgressText loginButton = (CircularProgressText) rootView.findViewById(id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_container;
      CardView loginContainer = (CardView) rootView.findViewById(id);
      if (loginContainer == null) {
        break missingId;
      }

      id = R.id.password;
      AppCompatEditText password = (AppCompatEditText) rootView.findViewById(id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_container;
      CardView passwordContainer = (CardView) rootView.findViewById(id);
      if (passwordContainer == null) {
        break missingId;
      }

      id = R.id.settings_button;
      AppCompatImageView settingsButton = (AppCompatImageView) rootView.findViewById(id);
      if (settingsButton == null) {
        break missingId;
      }

      // The argument order here must match the constructor's parameter list one for one.
      return new LoginBinding((ConstraintLayout) rootView, app, clear, icon, infoButton,
          inputBlock, license, login, loginButton, loginContainer, password, passwordContainer,
          settingsButton);
    }
    // id holds the last ID tried; for example, if every view up to the spinner was found, it holds
    // R.id.login_button. getResourceName turns it into the resource's full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }
}

/*
 * Runs the login screen: a spinner of user names, a password field, a license status label and
 * buttons for login, settings and info. onCreate binds the layout, starts the permission walk, and
 * observes the license signal and the directories list held by the Core application object. Every
 * directories change and every resume reloads the user names, and the last chosen name is kept in
 * default shared preferences so it can be selected again. The login button, the Enter key and the
 * editor action all reach startSession. Each permission result calls back into the permission
 * walk, so missing permissions are requested one after another.
 */
package com.selribex.dct.auth.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import app.auth.ui.LoginClickAction
import app.auth.ui.OpenSettingsAction
import app.auth.ui.LicenseLabelClickListener
import ui.binding.LoginBinding
import app.config.License
import app.ui.setup.InfoDialog
import app.docs.EditorActionListener
import app.docs.EnterKeyListener
import app.helper.DbUtils.logException
import app.helper.DbUtils.reportEvent as logEvent
import app.helper.DbUtils.reportEventWithParams as logEventWithParams
import app.scanner.Barcode
import app.scanner.ScanListener
import settings.ui.SettingsGateAction
import com.selribex.dct.R
import com.selribex.dct.core.Core
import app.util.CoroutineUtils.observe
import app.util.CoroutineUtils.primary
import app.util.CoroutineUtils.runSafely
import app.util.CoroutineUtils.setOnClick as onClick
import app.util.CoroutineUtils.setTextColorRes as setTextColor
import ui.dialog.IosDialog
import app.logging.AppLogger
import app.signal.SignalEvent

class AuthActivity : AppCompatActivity(), ScanListener {
  /**
   * The confirm or info dialog this screen last stored; it is cancelled before a new one is
   * assigned. The battery-optimization prompt from checkPermission is not kept here.
   */
  @JvmField var dialog: Dialog? = null
  /**
   * Taken from applicationContext in onCreate; the license, directories and user-name repositories
   * are read through it.
   */
  lateinit var core: Core
  private lateinit var binding: LoginBinding

  // The login layout's views, under the names this screen gives them
  private val LoginBinding.root get() = rootView
  private val LoginBinding.license get() = licenseText
  private val LoginBinding.password get() = passwordField
  private val LoginBinding.clear get() = clearButton
  private val LoginBinding.login get() = loginSpinner

  @SuppressLint("ClickableViewAccessibility", "SetTextI18n")
  override fun onCreate(savedInstanceState: Bundle?) {
    // Any exception thrown during setup is logged under the "AuthActivity.onCreate" tag instead of
    // ending the launch.
    try {
      super.onCreate(savedInstanceState)
      core = applicationContext as Core
      binding = LoginBinding.inflate(layoutInflater)
      setContentView(binding.root)

      primary(R.color.primary_light, true)
      // Stops at the first permission that is not satisfied; the later ones are checked again from
      // onRequestPermissionsResult after a grant.
      checkAllPermissions()

      // While the signal is Loading, the label says the license is being checked. For any other
      // event, the text comes from the repository's current license and not from the event itself.
      observe(core.appConfigRepository.licenseSignalLive, this) {
        val license = core.appConfigRepository.license

        when (it) {
          is SignalEvent.Loading -> {
            binding.license.text = getString(R.string.license_checking)
            binding.license.setTextColor(this, R.color.yellow)
            binding.license.background = null
            // An empty listener replaces LicenseLabelClickListener, so the label only reacts to
            // taps in the NoLicense state.
            binding.license.setOnClickListener { }
          }

          else -> {
            when (license) {
              is License.ExpiredLicense -> {
                binding.license.text = getString(R.string.licensed)
                binding.license.setTextColor(this, R.color.primary)
                binding.license.background = null
                binding.license.setOnClickListener { }
              }

              is License.TrialLicense -> {
                binding.license.text = getString(R.string.special_license)
                binding.license.setTextColor(this, R.color.primary)
                binding.license.background = null
                binding.license.setOnClickListener { }
              }

              is License.NoLicense -> {
                // Only this state gives the label a red border and a click action that leads into
                // the license request.
                binding.license.text = getString(R.string.request_license)
                binding.license.setTextColor(this, R.color.red)
                binding.license.background =
                    ContextCompat.getDrawable(this, R.drawable.rounded_none_shape_red_border)
                binding.license.setOnClickListener(LicenseLabelClickListener(this))
              }
            }
          }
        }
      }

      // The Enter key and the editor action both start the session, so the user can log in from
      // the keyboard without pressing the button.
      binding.password.setOnKeyListener(EnterKeyListener(this) {
        startSession(this)
      })
      binding.password.setOnEditorActionListener(EditorActionListener {
        startSession(this)
      })

      binding.loginButton.setOnClickListener(ClickListener(LoginClick, this))
      binding.clear.onClick { binding.password.setText("") }

      binding.password.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(
            text: CharSequence?, start: Int, count: Int, after: Int
        ) {
        }

        override fun onTextChanged(
            text: CharSequence?, start: Int, before: Int, count: Int
        ) {
        }

        // Editing clears any error shown on the field. The clear button is hidden on empty text;
        // INVISIBLE keeps its layout space, so the field does not shift.
        override fun afterTextChanged(editable: Editable?) {
          binding.password.error = null

          if (editable?.toString().isNullOrEmpty())
            binding.clear.visibility = View.INVISIBLE
          else
            binding.clear.visibility = View.VISIBLE
        }
      })

      binding.login.onItemSelectedListener = object :
          AdapterView.OnItemSelectedListener {
        override fun onItemSelected(
            parent: AdapterView<*>?, view: View?, position: Int, id: Long
        ) {
          // Stores the chosen name under "lastSelectedUserNameTag", the same key loadUserNames
          // reads, then moves focus to the password field.
          runSafely {
            val selectedItem = binding.login.selectedItem.toString()

            PreferenceManager.getDefaultSharedPreferences(this@AuthActivity).edit {
              putString("lastSelectedUserNameTag", selectedItem)
            }
            binding.password.requestFocus()

            logEventWithParams(
                "user_selected", mapOf(
                    "user_name" to selectedItem
                )
            )
          }
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
      }

      binding.settingsButton.setOnClickListener(ClickListener(OpenSettings, this))
      binding.infoButton.setOnClickListener(ClickListener(ShowInfo, this))
      // Each new value of the directories list rebuilds the spinner, because the user names are
      // loaded through the repository.
      observe(core.directoriesRepository.dirs, this) {
        loadUserNames()
      }
    } catch (error: Exception) {
      logException(error, "AuthActivity.onCreate")
    }
  }

  override fun onStart() {
    super.onStart()
    // Wrapped so that a failure while logging the event does not break onStart.
    runSafely { logEvent("login_screen_shown") }
  }

  override fun onResume() {
    super.onResume()

    // Names are reloaded on every resume as well as on directory changes, so the list reflects the
    // latest repository data.
    loadUserNames()
    binding.password.requestFocus()
  }

  /**
   * All ScanListener callbacks are empty, so scans and scanner state changes are ignored on this
   * screen.
   */
  override fun onPaused() {}
  override fun onResumed() {}
  override fun onBarcode(barcode: Barcode) {}
  override fun onEnabledChanged(enabled: Boolean) {}
  override fun onResult(what: String) {}

  private fun loadUserNames() {
    // Each load replaces the adapter. indexOf returns -1 when no name is stored or the stored name
    // is no longer in the list, and in that case no selection is set.
    core.authRepository.loadUserNames { names ->
      binding.login.adapter = ArrayAdapter(this, R.layout.spinner_item, names)
      val lastUser = PreferenceManager.getDefaultSharedPreferences(this)
          .getString("lastSelectedUserNameTag", null)
      val selectedIndex = names.indexOf(lastUser)
      if (selectedIndex >= 0) {
        binding.login.setSelection(selectedIndex)
      }
    }
  }

  // The request code of each permission is its index in this list
  @SuppressLint("InlinedApi")
  private val requiredPermissions = listOf(
      Manifest.permission.INTERNET,
      Manifest.permission.CAMERA,
      Manifest.permission.ACCESS_NETWORK_STATE,
      Manifest.permission.READ_PHONE_STATE,
      Manifest.permission.RECEIVE_BOOT_COMPLETED,
      Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
  )

  /**
   * A result is matched by comparing its request code with the permission's index in
   * requiredPermissions. For example, a CAMERA request uses code 1, so a result with code 1 for
   * CAMERA is handled here. A grant restarts the walk from the first permission. A denial either
   * asks again, when a rationale may be shown, or offers a settings dialog.
   */
  override fun onRequestPermissionsResult(
      requestCode: Int, permissions: Array<out String>, grantResults: IntArray
  ) {
    for (i in permissions.indices) {
      if (requestCode == requiredPermissions.indexOf(permissions[i])) {
        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
          checkAllPermissions()
        } else {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
              ActivityCompat.shouldShowRequestPermissionRationale(
                  this, permissions[i]
              )
          ) {
            checkPermission(permissions[i])
          } else {
            dialog?.cancel()
            dialog = IosDialog.factory.showConfirm(
                this, getString(R.string.error), getString(R.string.needs_permissions),
                false, OpenSettingsAction(this), null
            )
          }
        }
      }
    }
    // The result is passed on to the superclass after this screen has handled it.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
  }

  /**
   * Returns true only when every listed permission passes. The first failure has already opened a
   * request or dialog, so each call starts at most one of them.
   */
  fun checkAllPermissions(): Boolean {
    for (i in requiredPermissions) {
      if (!checkPermission(i)) return false
    }
    return true
  }

  private fun checkPermission(permission: String): Boolean {
    // On devices without any camera, the camera permission counts as satisfied.
    if (permission == Manifest.permission.CAMERA &&
        !packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
    ) return true

    // Battery optimization is checked through PowerManager rather than as a runtime grant. Before
    // API 23 it is treated as satisfied. When it is missing, an OK dialog opens the battery
    // optimization settings, and false stops the current walk.
    if (permission == Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS) {
      AppLogger.log("checkPermission", "REQUEST_IGNORE_BATTERY_OPTIMIZATIONS")

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val powerManager = getSystemService(POWER_SERVICE) as PowerManager
        if (!powerManager.isIgnoringBatteryOptimizations(
                packageName
            )
        ) {
          AppLogger.log("REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", "false")
          IosDialog.factory.showOk(
              this, "", getString(R.string.please_disable_power_safe)
          ) {
            val intent = Intent()
            intent.action = Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
            startActivity(intent)
          }
          return false
        }
      }
      AppLogger.log("REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", "true")
      return true
    }

    // A missing permission is requested with its list index as the request code, for example
    // READ_PHONE_STATE with 3, and false is returned until the result arrives.
    return if (ContextCompat.checkSelfPermission(
            this, permission
        ) != PackageManager.PERMISSION_GRANTED
    ) {
      ActivityCompat.requestPermissions(
          this, arrayOf(permission), requiredPermissions.indexOf(
          permission
      )
      )
      false
    } else true
  }

  /**
   * Turns one of the companion's event codes into an action on the given activity, so a single
   * class serves all three buttons.
   */
  private class ClickListener(
      val event: Int, val context: AuthActivity
  ) : View.OnClickListener {
    override fun onClick(v: View?) {
      when (event) {
        LoginClick -> startSession(context)

        OpenSettings -> runSafely(SettingsGateAction(context))

        ShowInfo -> {
          context.run {
            // The previous dialog is cancelled before a new info dialog is made, so only one
            // is kept in the dialog field.
            dialog?.cancel()
            dialog = InfoDialog(
                this@run, core.appConfigRepository
            )
            dialog?.show()
          }
        }
      }
    }
  }

  companion object {
    private const val LoginClick = 0
    private const val OpenSettings = 1
    private const val ShowInfo = 2

    /**
     * Gives code outside the class the private binding; it is only initialized once onCreate has
     * inflated it, and reading it earlier throws.
     */
    @JvmStatic
    fun getBinding(activity: AuthActivity): LoginBinding = activity.binding

    /**
     * Shared by the button and by both keyboard listeners; LoginClickAction runs inside runSafely.
     */
    private fun startSession(context: AuthActivity) {
      runSafely(LoginClickAction(context))
    }
  }
}

/*
 * Keeps the app's license and remote config state in one object: a Firebase auth client, a
 * realtime database handle with offline persistence, and paired mutable and read-only LiveData for
 * the license, config, download progress and download status. loadLicense saves the organization
 * name and key to default shared preferences and posts an Organization. If both are present it
 * signs in with them and reads this device's record, passing the result to LicenseTaskListener.
 * start launches loadConfig on the scope built from the given coroutineContext.
 */
package app.config

import android.app.Application
import android.content.Context
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import app.config.model.Organization
import app.docs.DeviceIdProvider
import app.docs.FileDownloader
import app.logging.AppLogger.instance as AppLogger
import app.signal.MutableSignal
import com.selribex.dct.core.data.AppConfig
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import app.signal.SignalEvent

class AppConfigRepository(application: Application, override val coroutineContext: CoroutineContext) : CoroutineScope {
  var auth = FirebaseAuth.getInstance()
  /**
   * Offline persistence has to be switched on before the database instance is used for anything
   * else, so it is set here at construction.
   */
  var database = Firebase.database("https://config-db.example/").apply { setPersistenceEnabled(true) }
  @JvmField val licenseSignal = MutableSignal<Unit>()
  /**
   * This is the same object as licenseSignal, exposed only as LiveData so observers cannot post to
   * it.
   */
  val licenseSignalLive: LiveData<SignalEvent<Unit>> = licenseSignal
  @JvmField val licenseData = MutableLiveData<Organization>()
  val licenseInfo: LiveData<Organization> = licenseData
  val configSignal = MutableSignal<Unit>()
  @JvmField
  val configSignalLive: LiveData<SignalEvent<Unit>> = configSignal
  val configData = MutableLiveData<AppConfig>()
  @JvmField val appConfigLive: LiveData<AppConfig> = configData
  @JvmField val downloadProgressData = MutableLiveData<Int>()
  @JvmField
  val downloadProgressLive: LiveData<Int> = downloadProgressData

  @JvmField val statusData = MutableLiveData<FileDownloader.Status>()
  @JvmField
  val statusLive: LiveData<FileDownloader.Status> = statusData

  @JvmField
  var fileDownloader: FileDownloader? = null

  /**
   * The value is null until an Organization has been delivered, and postValue delivers later, so a
   * call made right after loadLicense can still return the old license or NoLicense.
   */
  fun currentLicense(): License {
    val orgInfo = licenseInfo.value
    return orgInfo?.deviceInfo?.license ?: License.NoLicense()
  }

  // currentLicense and loadLicense under the names the login screen and Core use
  val license: License get() = currentLicense()
  /**
   * A property and a function can share a name in Kotlin, so this getter simply delegates to
   * currentLicense().
   */
  val currentLicense: License get() = currentLicense()
  fun setOrganization(context: Context, orgName: String?, orgKey: String?) = loadLicense(context, orgName, orgKey)

  /** Loads the config from the config server */
  fun start() = launch { loadConfig() }

  fun loadLicense(context: Context, orgName: String?, orgKey: String?) {
    launch {
      // Passing null to putString removes the key, so a null name or key clears what was stored
      // before.
      PreferenceManager.getDefaultSharedPreferences(context).edit {
        putString("orgNameTag", orgName)
        putString("orgKeyTag", orgKey)
      }
      // Null inputs are posted as empty strings rather than leaving the Organization unset.
      licenseData.postValue(Organization(orgName ?: "", orgKey ?: ""))
      // When the name or key is missing, a 401 error goes out on licenseSignal and the coroutine
      // returns before any sign-in starts.
      if (orgName.isNullOrEmpty() || orgKey.isNullOrEmpty())
        return@launch licenseSignal.post(SignalEvent.Error(401, "Unauthorized"))
      else licenseSignal.await()
      // The organization name forms the email and the key is the password.
      auth.signInWithEmailAndPassword(
        "$orgName@org-auth.example",
        "$orgKey"
      ).addOnCompleteListener { task ->
        when {
          task.isSuccessful -> AppLogger.logWithTrace("AppConfigRepository.authTask", auth.uid ?: "null")
          task.exception != null -> AppLogger.logException("AppConfigRepository.authTask", task.exception!!)
          else -> AppLogger.logWithTrace("AppConfigRepository.authTask", "error")
        }
        // A failed sign-in leaves uid null, so that segment becomes empty; for example org "acme",
        // uid "u1" and device "d7" give organizations/acme/u1/devices/d7.
        database
          .getReference("organizations/$orgName/${auth.uid.orEmpty()}/devices/${DeviceIdProvider.getShortDeviceId()}")
          .get()
          .addOnCompleteListener(LicenseTaskListener(this@AppConfigRepository, orgName, orgKey))
      }
    }
  }
}

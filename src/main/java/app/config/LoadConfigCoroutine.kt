/*
 * Waits on configSignal, then reads the "configs" node once and maps it to AppConfig. On success
 * it posts the config and a Success event. On failure it posts a 400 Error carrying the exception
 * message.
 */
package app.config

import app.logging.AppLogger.instance as AppLogger
import app.util.CoroutineUtils.messageOf
import com.selribex.dct.core.data.AppConfig
import app.signal.SignalEvent

suspend fun AppConfigRepository.loadConfig() {
  configSignal.await()
  database.getReference("configs").get().addOnCompleteListener { task ->
    if (task.isSuccessful) {
      AppLogger.logWithTrace("AppConfigRepository.loadConfig.result", task.result?.toString() ?: "null")
      // getValue yields null when the node is absent, and that null is still posted to configData,
      // followed by Success.
      val config = task.result?.getValue(AppConfig::class.java)
      AppLogger.logWithTrace("AppConfigRepository._config", config?.toString() ?: "null")
      configData.postValue(config)
      return@addOnCompleteListener configSignal.post(SignalEvent.Success())
    } else {
      // The error is posted before it is logged, and "error" is used when there is no exception
      // message.
      configSignal.post(SignalEvent.Error(400, task.exception?.messageOf() ?: "error"))
      if (task.exception != null) {
        AppLogger.logException("AppConfigRepository.loadConfig", task.exception!!)
      } else {
        AppLogger.logWithTrace("AppConfigRepository.loadConfig", "error")
      }
    }
  }
}

/*
 * Starts a Core by passing it to its ftpDownloadRepository's download.
 */
package app.config

import com.selribex.dct.core.Core

suspend fun Core.startCore() {
  ftpDownloadRepository.download(this)
}

package app.directories.list

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * Waits for the given job to finish, if any, then shows the snackbar 200 ms later.
 */
private suspend fun snackBarActionJob(owner: DelayedSnackbarLambda, job: Job?) {
  job?.join()
  delay(200L)
  owner.snackbar.show()
}

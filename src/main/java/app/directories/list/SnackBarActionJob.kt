@file:JvmName("SnackBarActionJob")

package app.directories.list

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Waits for the given job to finish, if any, then runs the owner's snackbar action 200 ms later.
 */
private suspend fun snackBarActionJob(owner: DelayedSnackbarLambda, job: Job?) {
  job?.join()
  delay(200L)
  owner.action.invoke()
}

/** Starts the owner's snackbar action in the scope, after the given job */
fun start(scope: CoroutineScope, owner: DelayedSnackbarLambda, job: Job?): Job =
  scope.launch { snackBarActionJob(owner, job) }

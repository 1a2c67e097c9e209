/*
 * Defines the base for remote file-transfer clients whose blocking operations all run on one
 * dedicated looper thread. Each public *Async method resolves its path against a root folder from
 * the settings, counts the request as queued, then suspends while a Runnable task is posted to
 * looperThread. The task logs the dequeue, calls the matching protected abstract operation, and
 * resumes the caller with the result or the thrown exception. testConnection runs connect, upload,
 * move, download, compare and remove as one posted job, and reports the access level reached
 * before the first failure. errorMessage turns the nested error types into localized text.
 */
package app.ftp

import android.content.Context
import android.os.Handler
import app.docs.TaskThread
import app.ftp.settings.ConnectionSettings
import app.logging.AppLogger
import com.selribex.dct.R
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine
import kotlin.random.Random
import androidx.core.util.Consumer

/**
 * Subclasses supply the blocking operations; this class owns the thread they run on and the path
 * resolution.
 */
abstract class FileTransferProtocol(@JvmField val settings: ConnectionSettings) {
    /**
     * InvalidPortError and MismatchError are checked exceptions; the other error types extend
     * RuntimeException. errorMessage gives each type its own text.
     */
    class InvalidPortError(message: String): Exception(message)
    class ConnectError(message: String): RuntimeException(message)
    class TimeoutError(message: String): RuntimeException(message)
    class LoginError(message: String): RuntimeException(message)
    class UploadError(message: String): RuntimeException(message)
    class DownloadError(message: String): RuntimeException(message)
    class MoveError(message: String): RuntimeException(message)
    class MakeDirectoryError(message: String): RuntimeException(message)
    class FileDeleteError(message: String): RuntimeException(message)
    class DirectoryRemoveError(message: String): RuntimeException(message)
    class FileListError(message: String): RuntimeException(message)
    class MismatchError(message: String): Exception(message)

    /**
     * Raised on the caller's thread by onQueued and lowered on looperThread by onDequeued, with no
     * synchronization; it appears only in log lines.
     */
    private var queueSize = 0
    /**
     * The thread name carries address, port and login, so every protocol object gets its own named
     * thread.
     */
    private val looperThread = TaskThread("${FileTransferProtocol::class.java.simpleName}_${settings.address}_${settings.port}_${settings.login}")

    val testString = "Test string!"
    val testDirectory = "/TestRemoteDirectory/"
    val testFileName = "test.txt"

    /**
     * Set only by testConnection, from the step that failed: errored when connect or the read-back
     * fails, readonly when the upload fails, read_write when the move or a removal fails, and
     * read_write_delete when every step succeeds.
     */
    enum class AccessLevel { unchecked, readonly, read_write, read_write_delete, errored }

    init {
        // Only 1..65535 passes: port 0 or 65536 throws InvalidPortError with the port number as
        // its message.
        if (0 >= settings.port || 65535 < settings.port)
            throw InvalidPortError(settings.port.toString())
        // Reached only for a valid port, so a rejected port leaves the thread object created but
        // never started.
        looperThread.start()
        looperThread.handler = Handler(looperThread.looper)
    }

    abstract fun connect()
    @Throws(java.io.IOException::class)
    abstract fun disconnect()

    /**
     * Protected, so outside code reaches these operations through the *Async wrappers. Within this
     * file they are called only from tasks or runnables posted to looperThread.
     */
    protected abstract fun upload(data: InputStream, path: String)
    /**
     * totalSize may be null; testConnection passes null.
     */
    protected abstract fun download(path: String, data: OutputStream, totalSize: Consumer<Long>?)
    protected abstract fun move(path: String, newPath: String)

    protected abstract fun removeFile(path: String)
    protected abstract fun removeDirectory(path: String)
    protected abstract fun makeDirectory(path: String)
    protected abstract fun list(path: String): List<String>

    /**
     * Called from the tasks on looperThread, once per queued request, before its operation runs.
     */
    private fun onDequeued(method: String, comment: String) {
        queueSize--
        AppLogger.instance.logWithTrace("FileTransferProtocol.run", "queueSize: $queueSize, method: $method $comment")
    }

    private fun onQueued(method: String, comment: String) {
        queueSize++
        AppLogger.instance.logWithTrace("FileTransferProtocol.queued", "queueSize: $queueSize, method: $method $comment")
    }

    /**
     * Plain concatenation with no separator handling: a root of "/r/APP_tsd/" and a path of
     * "in/a.txt" give "/r/APP_tsd/in/a.txt".
     */
    private fun resolvePath(path: String, isRelativeToRoot: Boolean): String {
        return (if (isRelativeToRoot) this.settings.globalServerRootFolder else this.settings.serverRootFolder) + path
    }

    /**
     * Each async wrapper follows the same steps: resolve, count, suspend, then return the task's
     * result or rethrow its exception in the caller's coroutine.
     */
    suspend fun uploadAsync(data: InputStream, path: String, isRelativeToRoot: Boolean = false) {
        val resolvedPath = resolvePath(path, isRelativeToRoot)
        onQueued("upload", resolvedPath)
        // The caller stays suspended until the posted task calls resumeWith; each task path calls
        // it exactly once.
        return suspendCoroutine { continuation ->
            looperThread.post(app.ftp.UploadTask(continuation, this, resolvedPath, data))
        }
    }

    /**
     * Each path is resolved with its own flag, so a file can be moved between the two root
     * folders.
     */
    suspend fun moveAsync(path: String, newPath: String, isRelativeToRoot: Boolean = false, newIsRelativeToRoot: Boolean = false) {
        val resolvedPath = resolvePath(path, isRelativeToRoot)
        val newResolvedPath = resolvePath(newPath, newIsRelativeToRoot)
        onQueued("move", "$resolvedPath |-> $newResolvedPath")
        return suspendCoroutine { continuation ->
            looperThread.post(app.ftp.RenameTask(continuation, this, resolvedPath, newResolvedPath))
        }
    }

    suspend fun makeDirectoryAsync(path: String, isRelativeToRoot: Boolean = false) {
        val resolvedPath = resolvePath(path, isRelativeToRoot)
        onQueued("makeDirectory", resolvedPath)
        return suspendCoroutine { continuation ->
            looperThread.post(app.ftp.MakeDirTask(continuation, this, resolvedPath))
        }
    }

    /**
     * Resumes with whatever list() returned for the resolved path.
     */
    suspend fun listFilesAsync(path: String, isRelativeToRoot: Boolean = false): List<String> {
        val resolvedPath = resolvePath(path, isRelativeToRoot)
        onQueued("filesList", resolvedPath)
        return suspendCoroutine { continuation ->
            looperThread.post(app.ftp.ListTask(continuation, this, resolvedPath))
        }
    }

    suspend fun deleteFileAsync(path: String, isRelativeToRoot: Boolean = false) {
        val resolvedPath = resolvePath(path, isRelativeToRoot)
        onQueued("deleteFile", resolvedPath)
        return suspendCoroutine { continuation ->
            looperThread.post(app.ftp.DeleteTask(continuation, this, resolvedPath))
        }
    }

    /**
     * Suspends until the looper thread has written the remote file into data; onProgress, if any,
     * receives the percentage done.
     */
    suspend fun downloadAsync(path: String, data: OutputStream, onProgress: Consumer<Long>?, isRelativeToRoot: Boolean = false) {
        val resolvedPath = resolvePath(path, isRelativeToRoot)
        onQueued("download", resolvedPath)
        return suspendCoroutine { continuation ->
            looperThread.post(DownloadTask(continuation, this, resolvedPath, data, onProgress))
        }
    }

    // Determines the access level by uploading, moving, reading back and removing a test file
    suspend fun testConnection(): Pair<AccessLevel, Exception?> {
        // The test paths skip resolvePath, so they are used exactly as written.
        return suspendCoroutine { continuation ->
            val comment = Random.nextInt().toString()
            var failedLevel = AccessLevel.unchecked
            onQueued("test", comment)
            looperThread.post(kotlinx.coroutines.Runnable {
                // Set as the first step on the looper thread, so every failure reported through
                // failedLevel reports errored, not unchecked.
                failedLevel = AccessLevel.errored
                onDequeued("test", comment)
                try {
                    // A connect failure means no access at all.
                    connect()
                } catch (ex: Exception){
                    continuation.resumeWith(Result.success(Pair(failedLevel, ex)))
                    return@Runnable
                }
                try {
                    val data = testString.toByteArray().inputStream()
                    // Connected but unable to write, so the level is readonly.
                    upload(data, "$testDirectory" + "temp")
                } catch (ex: Exception){
                    continuation.resumeWith(Result.success(Pair(AccessLevel.readonly, ex)))
                    return@Runnable
                }
                // This outer try covers the move and the two removals; a failure there reports
                // read_write.
                try {
                    move("$testDirectory" + "temp", "$testDirectory" + testFileName)
                    // The inner catch resumes and returns, so a failed download or a content
                    // mismatch reports errored rather than read_write.
                    try {
                        val remoteFile = ByteArrayOutputStream()
                        download("$testDirectory" + testFileName, remoteFile, null)
                        // Compares the downloaded bytes, decoded as a string, with the uploaded
                        // text; any difference throws MismatchError, which the inner catch
                        // reports.
                        if(remoteFile.toString() != testString) {
                            throw MismatchError("Local: \"$testString\". Remote: \"$remoteFile\".")
                        }
                    } catch (ex: Exception){
                        continuation.resumeWith(Result.success(Pair(failedLevel, ex)))
                        return@Runnable
                    }
                    removeFile("$testDirectory" + testFileName)
                    // Runs after removeFile, because the directory must be empty before it can be
                    // removed.
                    removeDirectory("$testDirectory")
                } catch (ex: Exception){
                    continuation.resumeWith(Result.success(Pair(AccessLevel.read_write, ex)))
                    return@Runnable
                }
                // Reached only when every step succeeded, so no exception is returned.
                continuation.resumeWith(Result.success(Pair(AccessLevel.read_write_delete, null)))
            })
        }
    }

    /**
     * Disconnects when the object is collected, and stops the looper thread.
     */
    protected fun finalize() {
        // The thread is quit first; disconnect then runs on the finalizer's thread, not the looper
        // thread.
        looperThread.quit()
        disconnect()
    }

    companion object {
        /** For the tasks, which run on the looper thread */
        @JvmStatic
        fun onDequeued(protocol: FileTransferProtocol, method: String, comment: String) = protocol.onDequeued(method, comment)

        fun errorMessage(context: Context, exception: Exception): String {
            // Every mapped exception is logged before its text is built.
            AppLogger.instance.logException("ftpSettings", exception)
            // LoginError alone leaves out the exception message. An unmatched type falls back to
            // its message, or to an empty string when it has none.
            return when(exception){
                is ConnectError -> "${context.getString(R.string.ftp_connect_error)}:\n${exception.message}"
                is TimeoutError -> "${context.getString(R.string.ftp_timeout)}:\n${exception.message}"
                is LoginError -> context.getString(R.string.ftp_login_error)
                is InvalidPortError -> "${context.getString(R.string.ftp_bad_port)}:\n${exception.message}.\n${context.getString(R.string.ftp_port_must_be)} [1, 65535]"
                is UploadError -> "${context.getString(R.string.ftp_upload_error)}:\n${exception.message}"
                is DownloadError -> "${context.getString(R.string.ftp_download_error)}:\n${exception.message}"
                is MoveError -> "${context.getString(R.string.ftp_move_error)}:\n${exception.message}"
                is MakeDirectoryError -> "${context.getString(R.string.ftp_make_directory_error)}:\n${exception.message}"
                is FileDeleteError -> "${context.getString(R.string.ftp_file_delete_error)}:\n${exception.message}"
                is DirectoryRemoveError -> "${context.getString(R.string.ftp_directory_remove_error)}:\n${exception.message}"
                is FileListError -> "${context.getString(R.string.ftp_file_list_error)}:\n${exception.message}"
                is MismatchError -> "${context.getString(R.string.ftp_not_match)}!\n${exception.message}"
                else -> exception.message ?: ""
            }
        }
    }

    /**
     * Every task below follows one pattern: log the dequeue, run one abstract operation, then
     * resume with failure on an exception or with success otherwise.
     */
    private class UploadTask(private val continuation: Continuation<Unit>, private val protocol: FileTransferProtocol, private val path: String,
                             private val data: InputStream) : Runnable {
        override fun run() {
            // The dequeue is logged before the operation, so a long transfer no longer counts as
            // queued.
            protocol.onDequeued("upload", path)
            try {
                protocol.upload(data, path)
            } catch (ex: Exception){
                continuation.resumeWith(Result.failure(ex))
                return
            }
            continuation.resumeWith(Result.success(Unit))
        }
    }

    private class RenameTask(private val continuation: Continuation<Unit>, private val protocol: FileTransferProtocol, private val path: String,
                             private val newPath: String) : Runnable {
        override fun run() {
            protocol.onDequeued("rename", "$path |-> $newPath")
            try {
                protocol.move(path, newPath)
            } catch (ex: Exception){
                continuation.resumeWith(Result.failure(ex))
                return
            }
            continuation.resumeWith(Result.success(Unit))
        }
    }

    private class ListTask(private val continuation: Continuation<List<String>>, private val protocol: FileTransferProtocol, private val path: String) : Runnable {
        override fun run() {
            protocol.onDequeued("list", path)
            // Declared before the try so the success branch can resume with the value assigned
            // inside it.
            val res: List<String>
            try {
                res = protocol.list(path)
            } catch (ex: Exception){
                continuation.resumeWith(Result.failure(ex))
                return
            }
            continuation.resumeWith(Result.success(res))
        }
    }

    private class DeleteTask(private val continuation: Continuation<Unit>, private val protocol: FileTransferProtocol, private val path: String) : Runnable {
        override fun run() {
            protocol.onDequeued("delete", path)
            try {
                protocol.removeFile(path)
            } catch (ex: Exception){
                continuation.resumeWith(Result.failure(ex))
                return
            }
            continuation.resumeWith(Result.success(Unit))
        }
    }
    private class MakeDirTask(private val continuation: Continuation<Unit>, private val protocol: FileTransferProtocol, private val path: String) : Runnable {
        override fun run() {
            protocol.onDequeued("mkdir", path)
            try {
                protocol.makeDirectory(path)
            } catch (ex: Exception){
                continuation.resumeWith(Result.failure(ex))
                return
            }
            continuation.resumeWith(Result.success(Unit))
        }
    }
}

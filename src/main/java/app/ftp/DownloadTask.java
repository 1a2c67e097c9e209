/*
 * Runnable that copies one remote file into a caller-supplied stream and resumes a Kotlin
 * continuation with the outcome. It calls onDequeued with the label "download", ensures a
 * connection, downloads, then resumes with Unit, or with a failed Result on any exception.
 */
package app.ftp;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import androidx.core.util.Consumer;

import java.io.OutputStream;

public final class DownloadTask implements Runnable {
    public final FileTransferProtocol fileSystem;
    public final OutputStream output;
    public final Consumer<Long> listener;
    public final Continuation continuation;
    public final String path;

    public DownloadTask(
        Continuation continuation,
        FileTransferProtocol fileSystem,
        String path,
        OutputStream output,
        Consumer<Long> listener
    ) {
        this.continuation = continuation;
        this.fileSystem = fileSystem;
        this.path = path;
        this.output = output;
        this.listener = listener;
    }
    @Override
    public final void run() {
        try {
            FileTransferProtocol.onDequeued(this.fileSystem, "download", this.path);
            this.fileSystem.connect();
            // A non-null listener receives rising whole percentages during the transfer; this task
            // writes to the output stream but does not close it.
            this.fileSystem.download(this.path, this.output, this.listener);
            this.continuation.resumeWith(Unit.INSTANCE);
        } catch (Exception e) {
            this.continuation.resumeWith(ResultKt.createFailure(e));
        }
    }
}

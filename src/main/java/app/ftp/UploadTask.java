package app.ftp;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.io.InputStream;

/**
 * Runnable that stores a caller-supplied stream at a remote path and resumes a Kotlin continuation
 * with the outcome. It calls onDequeued with the label "upload", ensures a connection, uploads,
 * then resumes with Unit, or with a failed Result on any exception.
 */
public final class UploadTask implements Runnable {
    public final FileTransferProtocol fileSystem;
    public final InputStream input;
    public final Continuation continuation;
    public final String path;

    public UploadTask(
        Continuation continuation,
        FileTransferProtocol fileSystem,
        String path,
        InputStream input
    ) {
        this.continuation = continuation;
        this.fileSystem = fileSystem;
        this.path = path;
        this.input = input;
    }

    @Override
    public final void run() {
        try {
            FileTransferProtocol.onDequeued(this.fileSystem, "upload", this.path);
            this.fileSystem.connect();
            // upload takes the stream first and the path second, the reverse of this constructor's
            // order. With FtpFileSystem the parent directory is tried first, one level only.
            this.fileSystem.upload(this.input, this.path);
            this.continuation.resumeWith(Unit.INSTANCE);
        } catch (Exception e) {
            this.continuation.resumeWith(ResultKt.createFailure(e));
        }
    }
}

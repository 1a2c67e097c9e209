/*
 * Runnable that creates one remote directory and resumes a Kotlin continuation with the outcome.
 * It calls onDequeued with the label "makeDirectory", ensures a connection, sends the request,
 * then resumes with Unit, or with a failed Result on any exception.
 */
package app.ftp;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class MakeDirTask implements Runnable {
    public final FileTransferProtocol fileSystem;
    public final Continuation continuation;
    public final String path;

    public MakeDirTask(
        Continuation continuation,
        FileTransferProtocol fileSystem,
        String path
    ) {
        this.continuation = continuation;
        this.fileSystem = fileSystem;
        this.path = path;
    }

    @Override
    public final void run() {
        try {
            FileTransferProtocol.onDequeued(this.fileSystem, "makeDirectory", this.path);
            this.fileSystem.connect();
            // With FtpFileSystem this succeeds even when the server rejects MKD, because only
            // exceptions are reported.
            this.fileSystem.makeDirectory(this.path);
            this.continuation.resumeWith(Unit.INSTANCE);
        } catch (Exception e) {
            this.continuation.resumeWith(ResultKt.createFailure(e));
        }
    }
}

/*
 * Runnable that lists the names in one remote directory and resumes a Kotlin continuation with
 * them. It calls onDequeued with the label "filesList", ensures a connection, then lists; any
 * exception resumes with a failed Result.
 */
package app.ftp;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class ListTask implements Runnable {
    public final FileTransferProtocol fileSystem;
    public final Continuation continuation;
    public final String path;

    public ListTask(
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
            FileTransferProtocol.onDequeued(this.fileSystem, "filesList", this.path);
            this.fileSystem.connect();
            // A successful Result is the value itself, so the continuation receives the List of
            // names directly.
            this.continuation.resumeWith(this.fileSystem.list(this.path));
        } catch (Exception e) {
            this.continuation.resumeWith(ResultKt.createFailure(e));
        }
    }
}

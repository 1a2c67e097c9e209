/*
 * Runnable that renames or moves one remote path and resumes a Kotlin continuation with the
 * outcome. It calls onDequeued, ensures a connection, moves path to newPath, then resumes with
 * Unit, or with a failed Result on any exception.
 */
package app.ftp;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class RenameTask implements Runnable {
    public final FileTransferProtocol fileSystem;
    public final Continuation continuation;
    public final String path;
    public final String newPath;

    public RenameTask(
        Continuation continuation,
        FileTransferProtocol fileSystem,
        String path,
        String newPath
    ) {
        this.continuation = continuation;
        this.fileSystem = fileSystem;
        this.path = path;
        this.newPath = newPath;
    }

    @Override
    public final void run() {
        try {
            // The dequeue hook receives both paths joined by " |-> " as one label, for example
            // "a.txt |-> b.txt".
            FileTransferProtocol.onDequeued(this.fileSystem, "move", this.path + " |-> " + this.newPath);
            this.fileSystem.connect();
            this.fileSystem.move(this.path, this.newPath);
            this.continuation.resumeWith(Unit.INSTANCE);
        } catch (Exception e) {
            this.continuation.resumeWith(ResultKt.createFailure(e));
        }
    }
}

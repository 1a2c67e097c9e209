package app.docs;

import android.app.DownloadManager;
import android.database.Cursor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * The cursor must already sit on a download row with the columns status, total_size and
 * bytes_so_far.
 */
public final class StatusUpdateAction extends Lambda<Unit> implements Function0<Unit> {
    public final FileDownloader task;
    public final Cursor cursor;

    public StatusUpdateAction(FileDownloader task, Cursor cursor) {
        super(0);
        this.task = task;
        this.cursor = cursor;
    }

    @Override public Unit invoke() {
        // Maps the download manager's status code; unknown codes give null
        int statusCode = cursor.getInt(cursor.getColumnIndex("status"));
        task.status = statusCode == DownloadManager.STATUS_PENDING ? FileDownloader.Status.Pending
                : statusCode == DownloadManager.STATUS_RUNNING ? FileDownloader.Status.Running
                : statusCode == DownloadManager.STATUS_PAUSED ? FileDownloader.Status.Paused
                : statusCode == DownloadManager.STATUS_SUCCESSFUL ? FileDownloader.Status.Successful
                : statusCode == DownloadManager.STATUS_FAILED ? FileDownloader.Status.Failed
                : null;
        long totalSize = cursor.getLong(cursor.getColumnIndex("total_size"));
        // The listener must be set before this runs.
        // The status passed here may be null when the code was not one of the five mapped values.
        task.listener.onProgress(task, task.status, totalSize, cursor.getLong(cursor.getColumnIndex("bytes_so_far")));
        return Unit.INSTANCE;
    }
}

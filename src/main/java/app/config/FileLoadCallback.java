/*
 * Relays download progress into the repository and reacts when a download ends. Each progress call
 * first stores the status and a 0–100 percentage. A failed download then shows an error dialog
 * with an empty title, and a successful one asks the downloader to install the result using the
 * activity.
 */
package app.config;

import android.app.Activity;

import com.selribex.dct.R;

import androidx.appcompat.app.AppCompatActivity;

import app.docs.FileDownloader;
import kotlin.jvm.internal.Intrinsics;
import ui.dialog.EmptyAction;
import ui.dialog.IosDialog;

public final class FileLoadCallback implements FileDownloader.DownloadListener {
    public final AppConfigRepository repository;
    public final AppCompatActivity activity;

    @Override
    public void onProgress(FileDownloader fileLoader, FileDownloader.Status status, long total, long downloaded) {
        Intrinsics.checkNotNullParameter(fileLoader, "fileLoader");
        repository.statusData.setValue(status);
        // Guards against a zero or unknown total and caps overshoot at 100. For example, 500 of
        // 2000 bytes gives 25, and 2100 of 2000 gives 100.
        repository.downloadProgressData.setValue(Integer.valueOf(total <= 0 ? 0 : downloaded > total ? 100 : (int)(downloaded * 100.0f / total)));
        if (status == FileDownloader.Status.Failed) {
            IosDialog.Factory factory = IosDialog.factory;
            Activity activity = this.activity;
            String string = activity.getString(R.string.error_load_updates);
            Intrinsics.checkNotNullExpressionValue(string, "activity.getString(R.string.error_load_updates)");
            factory.showOk(activity, "", string, EmptyAction.INSTANCE);
        } else if (status == FileDownloader.Status.Successful) {
            fileLoader.install(activity);
        }
    }

    public FileLoadCallback(AppConfigRepository repository, AppCompatActivity activity) {
        this.repository = repository;
        this.activity = activity;
    }
}

/*
 * Handles taps on the info dialog's update button by downloading the newest build's APK when the
 * installed version is not the latest. The file name comes from the config's last version. A
 * current downloader that already holds that downloaded file is reused; otherwise it is cancelled
 * and a new one is built. The download is enqueued only when both external storage permissions are
 * granted, but the new downloader is stored in the repository either way.
 */
package app.ui.setup;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.docs.FileDownloader;
import app.docs.LoadCoroutine;
import app.config.AppConfigRepository;
import app.config.FileLoadCallback;

import com.selribex.dct.core.data.AppConfig;

import java.util.Objects;

import app.logging.AppLogger;
import app.logging.Logger;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.Job;

public final class UpdateClickListener extends Lambda<Unit> implements Function1<View, Unit> {
    public final InfoDialog.InfoDialogInflater host;

    public UpdateClickListener(InfoDialog.InfoDialogInflater host) {
        super(1);
        this.host = host;
    }

    @Override
    public Unit invoke(View view) {
        onUpdateClick(view);
        return Unit.INSTANCE;
    }

    /**
     * Every exit before the download setup is silent apart from the first log call.
     */
    public final void onUpdateClick(View view) {
        InfoDialog dialog = this.host.dialog;
        AppConfigRepository repository = dialog.repository;
        AppCompatActivity activity = dialog.activity;
        AppLogger logger = AppLogger.INSTANCE;
        Logger.logWithTrace(logger, "loadUpdates", "start_check", null, 4, null);
        AppConfig config = repository.appConfigLive.getValue();
        // The code goes on only when the config is missing or reports an older install. The next
        // check also requires a non-null config, so nothing happens while no config is loaded.
        if (config == null || !config.isLastVersionInstalled()) {
            AppConfig remoteConfig = repository.appConfigLive.getValue();
            if (remoteConfig != null) {
                String lastVersionUrl = remoteConfig.getLastVersionUrl();
                if (lastVersionUrl != null) {
                    // The file name is a fixed prefix, then the last version, then .apk. A last
                    // version of 2.1 gives a name ending in 2.1.apk, and a missing version gives
                    // the prefix followed directly by .apk.
                    StringBuilder builder = new StringBuilder("ACME_TSD_");
                    AppConfig versionConfig = repository.appConfigLive.getValue();
                    String lastVersion;
                    if (versionConfig == null || (lastVersion = versionConfig.getLastVersion()) == null) {
                        lastVersion = "";
                    }
                    builder.append(lastVersion);
                    builder.append(".apk");
                    String fileName = builder.toString();
                    FileDownloader current = repository.fileDownloader;
                    FileDownloader existing;
                    // Nothing to do when the same file has already been downloaded.
                    if (!Objects.equals(current != null ? current.fileName : null, fileName)
                            || (existing = repository.fileDownloader) == null || !existing.isDownloaded(activity)) {
                        // Any earlier downloader is cancelled before it is replaced, whether or
                        // not it was for the same file.
                        FileDownloader previous = repository.fileDownloader;
                        if (previous != null) {
                            previous.cancel();
                        }
                        Logger.logWithTrace(logger, "loadUpdates", "start", null, 4, null);
                        FileDownloader downloader = new FileDownloader(activity, lastVersionUrl, fileName,
                                "application/vnd.android.package-archive", new FileLoadCallback(repository, activity));
                        // 0 is PackageManager.PERMISSION_GRANTED. permitted becomes 1 only when
                        // both checks pass. A denied read leaves readPermitted at 0, which a
                        // granted write then copies into permitted; a denied write leaves
                        // permitted at 0 regardless. Each denial issues its own request, both with
                        // request code 1.
                        int readPermission = ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE");
                        int permitted = 0;
                        int readPermitted;
                        if (readPermission != 0) {
                            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
                            Logger.logWithTrace(logger, "loadUpdates", "no READ_EXTERNAL_STORAGE.permission", null, 4, null);
                            readPermitted = 0;
                        } else {
                            readPermitted = 1;
                        }
                        if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                            Logger.logWithTrace(logger, "loadUpdates", "no WRITE_EXTERNAL_STORAGE.permission", null, 4, null);
                        } else {
                            permitted = readPermitted;
                        }
                        // When either permission is missing, nothing is enqueued on this tap; the
                        // downloader is still stored below, so the next tap compares against it.
                        if (permitted != 0) {
                            downloader.cancel();
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloader.url));
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloader.fileName);
                            // 1 is VISIBILITY_VISIBLE_NOTIFY_COMPLETED, so the system notification
                            // stays visible after the download finishes.
                            request.setNotificationVisibility(1);
                            request.setTitle(downloader.fileName);
                            request.setMimeType(downloader.mimeType);
                            request.allowScanningByMediaScanner();
                            // The id returned by DownloadManager.enqueue is kept on the
                            // downloader. The previous job is passed to LoadCoroutine.start, and
                            // the job it returns replaces the old one.
                            downloader.downloadId = downloader.downloadManager.enqueue(request);
                            Job previousJob = downloader.job;
                            downloader.job = LoadCoroutine.start(downloader, previousJob);
                        }
                        repository.fileDownloader = downloader;
                    }
                }
            }
        }
    }
}

package app.ftp;

import app.common.util.CoroutineUtils;
import app.ftp.settings.ConnectionSettings;
import kotlin.text.StringsKt;
import org.apache.commons.net.MalformedServerReplyException;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPCmd;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.parser.MLSxEntryParser;
import org.apache.commons.net.io.CopyStreamAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * An implementation of [FileTransferProtocol] based on [FTPClient],
 * a FTP client for Java.
 */
public final class FtpFileSystem extends FileTransferProtocol {

    public final FTPClient client;

    public FtpFileSystem(ConnectionSettings settings) {
        super(settings);
        this.client = new FTPClient();
        this.client.I = true;
    }

    @Override
    public void connect() {
        if (this.client.o()) {
            try {
                this.client.sendCommand(FTPCmd.NOOP, null);
            } catch (Exception _e) {
                this.connectAndLogin();
            }
        } else {
            this.connectAndLogin();
        }
    }

    public final void connectAndLogin() {
        try {
            // Connection timeout, in milliseconds
            this.client.f = 5000;
            this.client.connect(
                InetAddress.getByName(this.settings.host),
                this.settings.port,
                null,
                -1
            );

            if (!CoroutineUtils.isPositiveCompletion(this.client.i)) {
                this.client.v();
                String reply = this.client.n();
                throw new ConnectError(reply != null ? reply : "");
            }
        } catch (SocketTimeoutException e) {
            throw new TimeoutError(e.getMessage() != null ? e.getMessage() : "");
        } catch (Exception e) {
            throw new ConnectError(e.getMessage() != null ? e.getMessage() : "");
        }

        try {
            this.client.sendCommand(FTPCmd.USER.name(), this.settings.username);
            if (!CoroutineUtils.isPositiveCompletion(this.client.i) &&
                    (!CoroutineUtils.isPositiveIntermediate(this.client.i) ||
                    !CoroutineUtils.isPositiveCompletion(this.client.sendCommand(FTPCmd.PASS.name(), this.settings.password)))) {
                this.client.v();
                String reply = this.client.n();
                throw new LoginError(reply != null ? reply : "");
            }
        } catch (Exception e) {
            throw new LoginError(e.getMessage() != null ? e.getMessage() : "");
        }

        try {
            boolean result;
            if (CoroutineUtils.isPositiveCompletion(this.client.sendCommand(FTPCmd.TYPE, "I"))) {
                // Binary file type
                this.client.y_3 = 2;
                result = true;
            } else {
                result = false;
            }
            if (!result) {
                throw new ConnectError("");
            }

            // Enter local passive mode
            this.client.t = 2;
            this.client.w = null;
            this.client.v = -1;
        } catch (Exception e) {
            throw new ConnectError(e.getMessage() != null ? e.getMessage() : "");
        }
    }

    @Override
    public void disconnect() {
        if (this.client.o()) {
            this.client.v();
        }
    }

    @Override
    public void download(String remoteFilePath,
                         OutputStream localFS,
                         s.j.i.a_2<Long> onProgress) {
        try {
            if (onProgress != null) {
                this.client.F = new TransferProgress(remoteFilePath, onProgress);
            }
            if (!this.client.retrieveFile(remoteFilePath, localFS)) {
                throw new DownloadError(remoteFilePath);
            }
        } catch (Exception e) {
            throw new DownloadError(e.getMessage() != null ? e.getMessage() : "");
        } finally {
            if (onProgress != null) {
                this.client.F = null;
            }
        }
    }

    @Override
    public void upload(InputStream localFS, String remoteFilePath) {
        try {
            this.client.sendCommand(FTPCmd.MKD.name(), StringsKt.substringBeforeLast(remoteFilePath, "/", remoteFilePath));
        } catch (Exception _e) {}

        try {
            if (!this.client.z(remoteFilePath, localFS)) {
                throw new UploadError(remoteFilePath);
            }
        } catch (Exception e) {
            throw new UploadError(e.getMessage() != null ? e.getMessage() : "");
        }
    }

    @Override
    public void move(String remoteFilePath, String newRemoteFilePath) {
        try {
            if (!CoroutineUtils.isPositiveIntermediate(this.client.sendCommand(FTPCmd.RNFR.name(), remoteFilePath)) ||
                    !CoroutineUtils.isPositiveCompletion(this.client.sendCommand(FTPCmd.RNTO.name(), newRemoteFilePath))) {
                throw new MoveError(remoteFilePath);
            }
        } catch (Exception e) {
            throw new MoveError(e.getMessage() != null ? e.getMessage() : "");
        }
    }

    @Override
    public void makeDirectory(String remoteDirPath) {
        try {
            this.client.sendCommand(FTPCmd.MKD.name(), remoteDirPath);
        } catch (Exception e) {
            throw new MakeDirectoryError(e.getMessage() != null ? e.getMessage() : "");
        }
    }

    @Override
    public void removeDirectory(String remoteDirPath) {
        try {
            if (!CoroutineUtils.isPositiveCompletion(this.client.sendCommand(FTPCmd.RMD.name(), remoteDirPath))) {
                throw new DirectoryRemoveError(remoteDirPath);
            }
        } catch (Exception e) {
            throw new DirectoryRemoveError(e.getMessage() != null ? e.getMessage() : "");
        }
    }

    @Override
    public void removeFile(String remoteFilePath) {
        try {
            if (!CoroutineUtils.isPositiveCompletion(this.client.sendCommand(FTPCmd.DELE.name(), remoteFilePath))) {
                throw new FileDeleteError(remoteFilePath);
            }
        } catch (Exception e) {
            throw new FileDeleteError(e.getMessage() != null ? e.getMessage() : "");
        }
    }

    @Override
    public List<String> list(String dirPath) {
        try {
            FTPFile[] list = this.client.x(dirPath);
            List<String> listNames = new ArrayList<>();
            for (FTPFile ftpFile : list) {
                listNames.add(ftpFile.d);
            }
            return listNames;
        } catch (Exception e) {
            throw new FileListError(e.getMessage() != null ? e.getMessage() : "");
        }
    }

    public final class TransferProgress extends CopyStreamAdapter {
        public final s.j.i.a_2<Long> listener;
        public final long totalSize;

        public TransferProgress(String filePath, s.j.i.a_2<Long> onProgress) throws IOException {
            super();
            this.listener = onProgress;
            // Fetch the remote file's size with MLST
            FTPFile file;
            if (CoroutineUtils.isPositiveCompletion(client.sendCommand(FTPCmd.MLST.name(), filePath))) {
                ArrayList<String> replyLines = client.j;
                String reply = replyLines.toArray(new String[replyLines.size()])[1];
                if (reply.length() < 3 || reply.charAt(0) != ' ') {
                    throw new MalformedServerReplyException("Invalid server reply (MLST): '" + reply + "'");
                }
                file = MLSxEntryParser.a.parseFTPEntry(reply.substring(1));
            } else {
                file = null;
            }
            this.totalSize = file.b;
        }

        public long lastPercent;

        @Override
        public void bytesTransferred(long totalBytesTransferred, int _bytesTransferred, long _streamSize) {
            long percent = (totalBytesTransferred * 100) / this.totalSize;
            if (percent > this.lastPercent) {
                this.lastPercent = percent;
                this.listener.a(percent);
            }
        }
    }
}

/*
 * FTP-backed file store built on one Apache Commons Net FTPClient that every method shares, so all
 * calls on an instance use the same control connection. connect probes an open session with NOOP,
 * or else connects, logs in, and switches to binary type and passive mode. Each operation then
 * sends its command and turns a negative reply or an exception into a typed error carrying the
 * path or the message. Downloads can attach a TransferProgress adapter, which asks for the file
 * size via MLST and reports rising whole percentages.
 */
package app.ftp;

import androidx.core.util.Consumer;

import app.ftp.settings.ConnectionSettings;
import kotlin.text.StringsKt;
import org.apache.commons.net.MalformedServerReplyException;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPCmd;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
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
        // Lets the client switch its control encoding to UTF-8 when the server supports it, so
        // non-ASCII names are encoded correctly.
        this.client.setAutodetectUTF8(true);
    }

    @Override
    public void connect() {
        if (this.client.isConnected()) {
            try {
                // NOOP serves as a liveness probe. Only a thrown exception, such as from a dropped
                // socket, leads to a fresh connect and login; the reply code is not checked.
                this.client.sendCommand(FTPCmd.NOOP, null);
            } catch (Exception _e) {
                this.connectAndLogin();
            }
        } else {
            this.connectAndLogin();
        }
    }

    /**
     * Runs three stages in order, each with its own error type: the TCP connect and greeting
     * check, the USER/PASS login, then binary type and passive mode. Each stage assumes the
     * earlier ones succeeded.
     */
    public final void connectAndLogin() {
        try {
            // Connection timeout, in milliseconds
            this.client.setConnectTimeout(5000);
            // The host name is resolved here, so a lookup failure is reported as ConnectError.
            // SocketTimeoutException is caught before the general catch so that it becomes
            // TimeoutError instead.
            this.client.connect(
                InetAddress.getByName(this.settings.address),
                this.settings.port,
                null,
                -1
            );

            // The greeting must be 2xx. On any other code the socket is closed and the server text
            // becomes the error message.
            if (!FTPReply.isPositiveCompletion(this.client.getReplyCode())) {
                this.client.disconnect();
                String reply = this.client.getReplyString();
                throw new ConnectError(reply != null ? reply : "");
            }
        } catch (SocketTimeoutException e) {
            throw new TimeoutError(e.getMessage() != null ? e.getMessage() : "");
        } catch (Exception e) {
            throw new ConnectError(e.getMessage() != null ? e.getMessage() : "");
        }

        try {
            this.client.sendCommand(FTPCmd.USER.name(), this.settings.login);
            // A 2xx reply to USER means no password is needed. A 3xx such as 331 triggers PASS,
            // which must answer 2xx such as 230. Any other reply, for example 530, closes the
            // connection.
            if (!FTPReply.isPositiveCompletion(this.client.getReplyCode()) &&
                    (!FTPReply.isPositiveIntermediate(this.client.getReplyCode()) ||
                    !FTPReply.isPositiveCompletion(this.client.sendCommand(FTPCmd.PASS.name(), this.settings.password)))) {
                this.client.disconnect();
                String reply = this.client.getReplyString();
                throw new LoginError(reply != null ? reply : "");
            }
        } catch (Exception e) {
            throw new LoginError(e.getMessage() != null ? e.getMessage() : "");
        }

        try {
            // Binary file type
            if (!this.client.setFileType(FTP.BINARY_FILE_TYPE)) {
                throw new ConnectError("");
            }

            // Enter local passive mode
            this.client.enterLocalPassiveMode();
        } catch (Exception e) {
            throw new ConnectError(e.getMessage() != null ? e.getMessage() : "");
        }
    }

    @Override
    public void disconnect() throws IOException {
        // Skipped when not connected, so a second call does nothing.
        if (this.client.isConnected()) {
            this.client.disconnect();
        }
    }

    @Override
    public void download(String remoteFilePath,
                         OutputStream localFS,
                         Consumer<Long> onProgress) {
        try {
            if (onProgress != null) {
                // The adapter is built before retrieveFile, so its MLST size query runs on the
                // control connection ahead of the transfer.
                this.client.setCopyStreamListener(new TransferProgress(remoteFilePath, onProgress));
            }
            // A false return means the server refused or aborted the transfer; it becomes a
            // DownloadError that names the path.
            if (!this.client.retrieveFile(remoteFilePath, localFS)) {
                throw new DownloadError(remoteFilePath);
            }
        } catch (Exception e) {
            throw new DownloadError(e.getMessage() != null ? e.getMessage() : "");
        } finally {
            if (onProgress != null) {
                // Clearing the listener stops later transfers on this shared client from calling
                // an old callback.
                this.client.setCopyStreamListener(null);
            }
        }
    }

    @Override
    public void upload(InputStream localFS, String remoteFilePath) {
        try {
            // Best-effort creation of the parent directory, one level only. For "docs/a/b.txt" it
            // sends MKD "docs/a"; a path with no slash sends the whole path. Replies and
            // exceptions are ignored.
            this.client.sendCommand(FTPCmd.MKD.name(), StringsKt.substringBeforeLast(remoteFilePath, "/", remoteFilePath));
        } catch (Exception _e) {}

        try {
            // storeFile returns false on a negative reply, which is reported as an UploadError
            // that names the path.
            if (!this.client.storeFile(remoteFilePath, localFS)) {
                throw new UploadError(remoteFilePath);
            }
        } catch (Exception e) {
            throw new UploadError(e.getMessage() != null ? e.getMessage() : "");
        }
    }

    @Override
    public void move(String remoteFilePath, String newRemoteFilePath) {
        try {
            // A rename takes two commands. RNFR must get a 3xx reply, usually 350, and then RNTO
            // must get 2xx. Because || short-circuits, RNTO is not sent when RNFR fails.
            if (!FTPReply.isPositiveIntermediate(this.client.sendCommand(FTPCmd.RNFR.name(), remoteFilePath)) ||
                    !FTPReply.isPositiveCompletion(this.client.sendCommand(FTPCmd.RNTO.name(), newRemoteFilePath))) {
                throw new MoveError(remoteFilePath);
            }
        } catch (Exception e) {
            throw new MoveError(e.getMessage() != null ? e.getMessage() : "");
        }
    }

    @Override
    public void makeDirectory(String remoteDirPath) {
        try {
            // Only an exception becomes MakeDirectoryError; a negative reply, for example for a
            // directory that already exists, is ignored.
            this.client.sendCommand(FTPCmd.MKD.name(), remoteDirPath);
        } catch (Exception e) {
            throw new MakeDirectoryError(e.getMessage() != null ? e.getMessage() : "");
        }
    }

    @Override
    public void removeDirectory(String remoteDirPath) {
        try {
            // RMD needs a 2xx reply; any other code is reported with the directory path.
            if (!FTPReply.isPositiveCompletion(this.client.sendCommand(FTPCmd.RMD.name(), remoteDirPath))) {
                throw new DirectoryRemoveError(remoteDirPath);
            }
        } catch (Exception e) {
            throw new DirectoryRemoveError(e.getMessage() != null ? e.getMessage() : "");
        }
    }

    @Override
    public void removeFile(String remoteFilePath) {
        try {
            // DELE needs a 2xx reply; any other code is reported with the file path.
            if (!FTPReply.isPositiveCompletion(this.client.sendCommand(FTPCmd.DELE.name(), remoteFilePath))) {
                throw new FileDeleteError(remoteFilePath);
            }
        } catch (Exception e) {
            throw new FileDeleteError(e.getMessage() != null ? e.getMessage() : "");
        }
    }

    @Override
    public List<String> list(String dirPath) {
        try {
            FTPFile[] list = this.client.listFiles(dirPath);
            List<String> listNames = new ArrayList<>();
            // Keeps only the entry names, in the order the listing returns them; an empty
            // directory yields an empty list.
            for (FTPFile ftpFile : list) {
                listNames.add(ftpFile.getName());
            }
            return listNames;
        } catch (Exception e) {
            throw new FileListError(e.getMessage() != null ? e.getMessage() : "");
        }
    }

    /**
     * Inner class, so it shares the outer client. Constructing one sends MLST at once, and an
     * IOException there reaches download's catch and becomes a DownloadError.
     */
    public final class TransferProgress extends CopyStreamAdapter {
        public final Consumer<Long> listener;
        public final long totalSize;

        public TransferProgress(String filePath, Consumer<Long> onProgress) throws IOException {
            super();
            this.listener = onProgress;
            // Fetch the remote file's size with MLST
            FTPFile file;
            if (FTPReply.isPositiveCompletion(client.sendCommand(FTPCmd.MLST.name(), filePath))) {
                String[] replyLines = client.getReplyStrings();
                // An MLST reply spans several lines: the first is the status, and the second holds
                // the facts followed by the name.
                String reply = replyLines[1];
                // Some servers (Apache FtpServer among them) send the facts without the leading space
                if (!reply.startsWith(" ")) reply = " " + reply;
                // A fact line shorter than three characters is rejected as malformed before its
                // leading space is stripped for the parser.
                if (reply.length() < 3 || reply.charAt(0) != ' ') {
                    throw new MalformedServerReplyException("Invalid server reply (MLST): '" + reply + "'");
                }
                file = MLSxEntryParser.parseEntry(reply.substring(1));
            } else {
                file = null;
            }
            // A server without MLST gives no size, and then no progress is reported
            this.totalSize = file != null ? file.getSize() : 0;
        }

        /**
         * Highest percentage reported so far. It starts at 0, so 0% itself is never sent, and each
         * download builds a new adapter.
         */
        public long lastPercent;

        @Override
        public void bytesTransferred(long totalBytesTransferred, int _bytesTransferred, long _streamSize) {
            // A zero or negative size (no MLST, an entry that fails to parse, or no size fact)
            // turns reporting off and avoids dividing by zero.
            if (this.totalSize <= 0) {
                return;
            }
            // Integer division rounds down: for a 2000-byte file, 519 bytes gives 51900/2000 = 25.
            // The listener hears only when a new, higher whole percent is reached.
            long percent = (totalBytesTransferred * 100) / this.totalSize;
            if (percent > this.lastPercent) {
                this.lastPercent = percent;
                this.listener.accept(percent);
            }
        }
    }
}

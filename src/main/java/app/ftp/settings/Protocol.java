/*
 * Names the two transfer protocols a ConnectionSettings value can carry.
 */
package app.ftp.settings;

public enum Protocol {
    FTP, SFTP
}

/*
 * Holds one immutable set of connection parameters: protocol, host address, port, credentials and
 * two root folder paths. It gives them value semantics, so two instances with the same seven
 * fields compare equal and hash alike.
 */
package app.ftp.settings;

import java.util.Objects;

public final class ConnectionSettings {
    public final Protocol protocol;
    public final String address;
    public final int port;
    public final String login;
    public final String password;
    public final String serverRootFolder;
    public final String globalServerRootFolder;

	public ConnectionSettings(Protocol protocol, String address, int port, String login, String pass, String serverRootFolder, String globalServerRootFolder) {
		super();
		this.protocol=protocol;
		this.address=address;
		this.port=port;
		this.login=login;
		this.password=pass;
		this.serverRootFolder=serverRootFolder;
		this.globalServerRootFolder=globalServerRootFolder;
	}

	 @Override
	 public boolean equals(final Object other) {
		 if (this == other) {
			 return true;
		 }
		 if (!(other instanceof ConnectionSettings)) {
			 return false;
		 }
		 ConnectionSettings castOther = (ConnectionSettings) other;
		 // Every field takes part, and Objects.equals treats two nulls as equal; hashCode below
		 // mixes the same seven fields, so equal objects get equal hashes.
		 return Objects.equals(protocol, castOther.protocol)
			 && Objects.equals(address, castOther.address)
			 && port == castOther.port
			 && Objects.equals(login, castOther.login)
			 && Objects.equals(password, castOther.password)
			 && Objects.equals(serverRootFolder, castOther.serverRootFolder)
			 && Objects.equals(globalServerRootFolder, castOther.globalServerRootFolder);
	 }

	 @Override
	 public int hashCode() {
		 int result = (protocol != null ? protocol.hashCode() : 0) * 31;
		 // The int port is added as is, between address and login, so port 21 adds 21 before the
		 // next multiplication by 31.
		 result = ((result + (address != null ? address.hashCode() : 0)) * 31 + port) * 31;
		 result = (result + (login != null ? login.hashCode() : 0)) * 31;
		 result = (result + (password != null ? password.hashCode() : 0)) * 31;
		 result = (result + (serverRootFolder != null ? serverRootFolder.hashCode() : 0)) * 31;
		 return result + (globalServerRootFolder != null ? globalServerRootFolder.hashCode() : 0);
	 }

	 @Override
	 public String toString() {
		 // The label reads FtpSettings and lists every field, the password included, under the
		 // names shown.
		 return "FtpSettings(protocol=" + protocol
			 + ", address=" + address
			 + ", port=" + port
			 + ", login=" + login
			 + ", pass=" + password
			 + ", serverRootFolder=" + serverRootFolder
			 + ", globalServerRootFolder=" + globalServerRootFolder + ")";
	 }

}

package weblogic.security.auth.login;

/**
 * Stand-in for the application server's password credential (no server here): a user name and
 * password kept among a Subject's credentials.
 */
public class PasswordCredential {

	private final String username;
	private final String password;

	public PasswordCredential(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}

package jp.telvifen.cubism.net.app.login;

/**
 * The library login of this user: login id and password, and after a login the session id and
 * the user's name (nickname) on the library. Held for the running program.
 */
public class CredentialStore {

	private String loginId;
	private String password;
	private String sessionId;
	private String userName;

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Whether the login is kept for later uploads. This client offers no such setting, so the
	 * session of a login ends after each upload.
	 */
	public boolean isAutoLogin() {
		return false;
	}

	/** When the session ends (ms); a time already past (0) ends it now: the next upload logs in again. */
	public void setLicenseExpiry(long expiry) {
		if (expiry <= System.currentTimeMillis()) {
			sessionId = null;
		}
	}
}

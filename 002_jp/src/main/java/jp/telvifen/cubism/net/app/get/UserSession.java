package jp.telvifen.cubism.net.app.get;

import java.io.IOException;

import org.apache.commons.httpclient.HttpException;

import jp.telvifen.cubism.net.app.base.HttpPostRequest;
import jp.telvifen.cubism.net.app.error.AppException;

/**
 * Asks the library whether a login session is still valid, and for the user name it belongs to.
 * Reply of /member/login/session.cgi: "OK" and the user name on the next line, or "NOT_SIGNED".
 */
public class UserSession extends HttpPostRequest {

	private String sessionId;
	private String reply;
	private String userName;

	public UserSession() throws IOException {
		super("/member/login/session.cgi");
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void fetch() throws HttpException, IOException, AppException {
		if (sessionId == null) {
			throw new AppException("LoginSession");
		}
		addParameter("login_session", sessionId);
		reply = sendForText();
		String[] lines = reply.split("\n");
		userName = isLoggedIn() && lines.length > 1 ? lines[1].trim() : null;
	}

	public boolean isLoggedIn() {
		return reply != null && reply.startsWith(getSuccessCode());
	}

	public String getUserName() {
		return userName;
	}

	/** The server's reply to the request (the reason when the session is not valid). */
	public String getRequestUserName() {
		return reply;
	}
}

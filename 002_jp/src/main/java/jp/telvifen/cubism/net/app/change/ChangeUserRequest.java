/*
 * Builds a POST that renames the user on the library: callers set the session and the new name,
 * call send once, then read isSuccess or getResult.
 */
package jp.telvifen.cubism.net.app.change;

import java.io.IOException;

import org.apache.commons.httpclient.HttpException;

import jp.telvifen.cubism.net.app.base.HttpPostRequest;
import jp.telvifen.cubism.net.app.error.AppException;

/**
 * Changes the user's name (nickname) on the library. Reply of /member/login/change.cgi: "OK", or
 * "NOT_SIGNED" when the session is no longer valid.
 */
public class ChangeUserRequest extends HttpPostRequest {

	private String session;
	private String userName;
	private String result;

	public ChangeUserRequest() throws IOException {
		super("/member/login/change.cgi");
	}

	public void setSession(String session) {
		this.session = session;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void send() throws HttpException, IOException, AppException {
		// A null session or name throws AppException before anything is sent.
		if (session == null) {
			throw new AppException("LoginSession");
		}
		if (userName == null) {
			throw new AppException("Name");
		}
		addParameter("login_session", session);
		addParameter("name", userName);
		// Trimming lets a reply with a trailing newline still equal "OK".
		result = sendForText().trim();
	}

	/**
	 * False before send, because result is still null.
	 */
	public boolean isSuccess() {
		return getSuccessCode().equals(result);
	}

	public String getResult() {
		return result;
	}
}

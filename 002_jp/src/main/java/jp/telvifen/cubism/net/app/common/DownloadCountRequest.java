/*
 * Posts one item's oid to the library's download counter: set the oid, call send, then check
 * isSuccess or read the server's trimmed reply.
 */
package jp.telvifen.cubism.net.app.common;

import java.io.IOException;

import org.apache.commons.httpclient.HttpException;

import jp.telvifen.cubism.net.app.base.HttpPostRequest;
import jp.telvifen.cubism.net.app.error.AppException;

/**
 * Counts one download of a library item. Reply of /library/count.cgi: "OK", or the reason.
 */
public class DownloadCountRequest extends HttpPostRequest {

	private String oid;
	private String result;

	public DownloadCountRequest() throws IOException {
		super("/library/count.cgi");
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public void send() throws HttpException, IOException, AppException {
		// Without an oid nothing is sent and AppException is thrown.
		if (oid == null) {
			throw new AppException("Oid");
		}
		addParameter("oid", oid);
		result = sendForText().trim();
	}

	/**
	 * False until send has stored a reply.
	 */
	public boolean isSuccess() {
		return getSuccessCode().equals(result);
	}

	public String getResult() {
		return result;
	}
}

/*
 * Base POST request for the upload endpoint that gathers multipart parts and reads back a text
 * response. Subclasses add file and text parts, install the entity on getMethod(), and call
 * send(). The response handler then stores the session cookie and the decoded response body on
 * this object. isTokenValid() compares that body with the inherited success code, so it is
 * meaningful only after send().
 */
package jp.telvifen.cubism.net.app.upload;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.Part;

import jp.telvifen.cubism.net.app.base.HttpPostRequest;
import jp.telvifen.cubism.net.app.base.ResponseHandler;
import jp.telvifen.cubism.net.app.error.AppException;
import jp.lanlanex.net.HttpUtil;

/**
 *
 * マルチパートリクエスト
 *
 *
 */
public class MultipartUploadRequest extends HttpPostRequest {

	/**
	 * Raw list of Part objects in insertion order; getParts() turns it into the array the
	 * multipart entity needs.
	 */
	private ArrayList parts = new ArrayList();

	/**
	 * Null until send() completes; it holds the whole response body decoded with getCharset().
	 */
	private String responseToken;
	private Cookie cookie;

	/** @throws MalformedURLException */
	public MultipartUploadRequest() throws MalformedURLException {
		super(new URL("https://www.model-share.example/member/upload/upload.cgi"));
	}

	/** リクエスト送信 */
	public void send() throws HttpException, IOException, AppException {

		// execute is handed this object, and the handler casts the object it receives back to
		// MultipartUploadRequest. It reads the cookie named by getLoginSessionKey() from the
		// client, then decodes the response bytes with the request charset into responseToken.
		super.execute(new ResponseHandler() {

			@Override
			public void onResponse(Object request) throws IOException {
				MultipartUploadRequest upload = (MultipartUploadRequest) request;

				Cookie cookie = HttpUtil.getCookie(upload.getClient(),
						upload.getLoginSessionKey());
				upload.setCookie(cookie);

				String response = HttpUtil.bytesToString(HttpUtil
						.getResponseBytes(upload.getMethod()),
						upload.getCharset());

				upload.setResponseToken(response);
			}
		} , this);
	}

	public boolean isTokenValid() {
		// Must be called after a successful send(), because responseToken starts out null. Any
		// body other than an exact match with the success code counts as failure.
		if (getResponseToken().equals(getSuccessCode())) {
			return true;
		}

		return false;
	}

	/** @return String */
	public String getLoginSessionKey() {
		// The same key names the login text part and the cookie read after the response.
		return "login_session";
	}

	/** @param key @param file */
	public void addFilePart(String key, File file) throws FileNotFoundException {
		// The part is created at once, so a missing file fails here with FileNotFoundException
		// rather than later at send().
		parts.add(new FilePart(key, file));
	}

	public Part[] getParts() {
		return (Part[]) parts.toArray(new Part[0]);
	}

	/** @param key @param value */
	public void addTextPart(String key, String value) {
		try {
			// The value is first encoded with the request charset. If the charset is unsupported,
			// the part is skipped and only a stack trace is printed, so the upload goes on without
			// that field.
			parts.add(HttpUtil.createStringPart(key, value
					.getBytes(getCharset()), "TFSDFASDS&%&$RASFHADA#KEHKDGHY241823946ASDGwe456AR%4ase45$%QQ#!!##&%"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/** @return String */
	public String getResponseToken() {
		return responseToken;
	}

	/** @param string */
	public void setResponseToken(String string) {
		responseToken = string;
	}
	public void setCookie(Cookie cookie){
		this.cookie = cookie;
	}

}

package jp.telvifen.cubism.net.app.base;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;

import jp.telvifen.cubism.net.app.error.AppException;
import jp.lanlanex.net.HttpUtil;

/**
 * A POST request to the library web API, over commons-httpclient.
 * <p>
 * The system property {@value #SERVER_PROPERTY} (for example http://localhost:8089) names the
 * server that all requests go to instead of the host in their URLs; the path stays.
 */
public class HttpPostRequest {

	public static final String SERVER_PROPERTY = "cubism.library.server";

	/** The library's own address, used when the setting is absent. */
	public static final String DEFAULT_SERVER = "https://www.model-share.example";

	private final URL url;
	private final HttpClient client = new HttpClient();
	private final PostMethod method;

	public HttpPostRequest(URL url) throws MalformedURLException {
		this.url = resolve(url);
		this.method = new PostMethod(this.url.toString());
		this.method.getParams().setContentCharset(getCharset());
	}

	/** A request to a path of the library server. */
	public HttpPostRequest(String path) throws MalformedURLException {
		this(new URL(DEFAULT_SERVER + path));
	}

	/** The URL with its protocol, host and port replaced by the server of the setting, if any. */
	public static URL resolve(URL url) throws MalformedURLException {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.length() == 0) {
			return url;
		}
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return new URL(server + url.getFile());
	}

	public URL getUrl() {
		return url;
	}

	public HttpClient getClient() {
		return client;
	}

	public PostMethod getMethod() {
		return method;
	}

	public String getCharset() {
		return "UTF-8";
	}

	/** The reply text of a request that the server accepted. */
	public String getSuccessCode() {
		return "OK";
	}

	public void addParameter(String name, String value) {
		method.addParameter(name, value);
	}

	/**
	 * Sends the request and hands the reply to the handler. A status other than 200 is an
	 * AppException.
	 */
	public void execute(ResponseHandler handler, Object request) throws HttpException, IOException, AppException {
		try {
			int status = client.executeMethod(method);
			if (status != HttpStatus.SC_OK) {
				throw new AppException("HTTP " + status + " " + url);
			}
			handler.onResponse(request);
		} finally {
			method.releaseConnection();
		}
	}

	/** Sends the request and returns the reply as text. */
	public String sendForText() throws HttpException, IOException, AppException {
		final String[] reply = new String[1];
		execute(new ResponseHandler() {
			@Override
			public void onResponse(Object request) throws IOException {
				reply[0] = HttpUtil.bytesToString(HttpUtil.getResponseBytes(method), getCharset());
			}
		}, this);
		return reply[0];
	}
}

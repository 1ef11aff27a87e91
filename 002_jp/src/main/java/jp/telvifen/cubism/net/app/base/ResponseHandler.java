package jp.telvifen.cubism.net.app.base;

import java.io.IOException;

/**
 * Reads the reply of a request that HttpPostRequest.execute has sent. The request is passed back
 * so that the handler can read the method's reply and store what it finds on the request.
 */
public interface ResponseHandler {

	public void onResponse(Object request) throws IOException;
}

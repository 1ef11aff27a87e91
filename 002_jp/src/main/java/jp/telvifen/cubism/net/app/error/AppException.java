package jp.telvifen.cubism.net.app.error;

/**
 * An error of the library web API: a request that lacks a field, or a reply that the server
 * refused or that cannot be read.
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	public AppException(String message) {
		super(message);
	}
}

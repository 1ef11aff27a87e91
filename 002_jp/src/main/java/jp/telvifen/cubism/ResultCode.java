/*
 * Package-private enum of three outcomes: success, too many parameters, cancellation.
 */
package jp.telvifen.cubism;

enum ResultCode {

	NO_ERROR, TOO_MUCH_PARAM_ERROR, CANCELED
}

/*
 * Outcomes of a parameter check: passed, too many parameters, or canceled.
 */
package jp.telvifen.cubism;

enum ParamCheckResult {
	NO_ERROR, TOO_MUCH_PARAM_ERROR, CANCELED,
}

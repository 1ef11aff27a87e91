/*
 * Severity for CandidateSearch.log; ERROR and WARNING print to standard error.
 */
package jp.telvifen.cubism.ui.face;

public enum LogLevel
{
	ERROR, WARNING, LOG;

}

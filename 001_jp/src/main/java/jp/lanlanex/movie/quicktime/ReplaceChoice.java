/*
 * Answers the replace dialog can give; NOT_SELECTED means no button was pressed.
 */
package jp.lanlanex.movie.quicktime;

public
enum ReplaceChoice {
	REPLACE,
	REPLACE_ALL,
	SKIP,
	SKIP_ALL,
	CANCEL,
	NOT_SELECTED
}

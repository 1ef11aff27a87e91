/*
 * Four track edit operations: cut, copy, delete and stretch.
 */
package jp.lanlanex.movie.ui.track.edit;

public enum EditOperation {
	CUT ,
	COPY ,
	DELETE ,
	STRETCH
}

/*
 * Answers from the missing-file dialog; Res_Linked_QTClone.canLoad acts on each.
 */
package jp.lanlanex.movie.track.resource;

public enum ConflictChoice {
	REPLACE,
	SKIP,
	SKIP_ALL,
	CANCEL,
	NOT_SELECTED;
}

/*
 * User answers to the missing-file prompt; NOT_SELECTED means no button was pressed.
 */
package jp.lanlanex.movie.res;

public enum ConflictAction{
   REPLACE,
   SKIP,
   SKIP_ALL,
   CANCEL,
   NOT_SELECTED;
}

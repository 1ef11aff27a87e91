/*
 * Public class with no fields and no methods.
 */
package jp.lanlanex.movie.ui.track.edit;

public class EmptyPlaceholder {

}

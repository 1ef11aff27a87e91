/*
 * Empty marker interface: it declares no methods and only tags types.
 */
package jp.lanlanex.movie.ui.track;

public interface TrackRowMarker {
}

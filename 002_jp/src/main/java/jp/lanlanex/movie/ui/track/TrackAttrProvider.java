/*
 * Supplies one track together with the attribute array it exposes.
 */
package jp.lanlanex.movie.ui.track;

import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.track.IMvTrack;

public interface TrackAttrProvider {
	IMvTrack getTrack();
	IMvAttr[] getAttrs();
}

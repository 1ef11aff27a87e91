/*
 * Serializable lookup that gives a sound level for a playback time in seconds.
 */
package jp.lanlanex.movie.quicktime;

import jp.lanlanex.xml.serialize.XsSerializable;

public
interface IMovieSoundLevel extends XsSerializable {
	public double getLevel(double second);
}

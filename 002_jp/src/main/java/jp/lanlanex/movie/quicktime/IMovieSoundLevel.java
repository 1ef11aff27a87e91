/*
 * Declares an XML-serializable source of sound level values that can be looked up by time.
 */
package jp.lanlanex.movie.quicktime;

import jp.lanlanex.xml.serialize.XmlSerializable;

public interface IMovieSoundLevel extends XmlSerializable{

	public abstract double getLevel(double currentTime);

}

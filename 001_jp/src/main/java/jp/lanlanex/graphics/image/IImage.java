/*
 * Marker type for images; it adds nothing beyond XsSerializable's read and write.
 */
package jp.lanlanex.graphics.image;

import jp.lanlanex.xml.serialize.XsSerializable;

public interface IImage extends XsSerializable {

}

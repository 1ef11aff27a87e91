/*
 * Wraps one BufferedImage and serializes it together with its pixel type, so read can put the type
 * back after the image itself has been rebuilt.
 */
package jp.lanlanex.graphics.image;

import java.awt.image.BufferedImage;

import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class ImageResource implements XsSerializable {
	BufferedImage	image;

	boolean			dirty		= false;

	public ImageResource() {
	}

	@Override
	public void read(XsReader s, Element e) throws XmlSerializeException {
		int type = s.readInt(e, "type");
		this.image = (BufferedImage) s.readObject(e, "image");

		// If the image read back has a different type from the one write recorded, it is replaced
		// by the result of UtImage.createSameTypeImage for the recorded type.
		if( this.image.getType() != type )
		{
			this.image = UtImage.createSameTypeImage(this.image, type);
		}
	}

	@Override
	public void write(XsWriter s, Element e) {
		s.writeInt(e, "type", this.image.getType());
		s.writeObject(e, "image", this.image);
	}
}

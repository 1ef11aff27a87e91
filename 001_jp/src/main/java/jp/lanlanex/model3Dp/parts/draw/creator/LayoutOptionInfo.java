/*
 * Holds a texture-to-PSD AffineMatrix that is saved to and restored from XML under the name
 * "textureToPSD".
 */
package jp.lanlanex.model3Dp.parts.draw.creator;

import jp.telvifen.type_editor.AffineMatrix;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class LayoutOptionInfo implements  XsSerializable {
	
	public static Object LAYOUT_OPTION_KEY  = "DDC_LAYOUT_OPTION" ;
	
	AffineMatrix textureToPsd;

	public LayoutOptionInfo (){

	}

	@Override
	public void write(XsWriter writer, Element parent) {
		writer.writeObject(parent , "textureToPSD" , textureToPsd);
		
	}

	@Override
	public void read(XsReader reader, Element parent) {
		// Replaces the matrix with whatever the reader returns. Unlike DrawDataCreator, it has no
		// version check.
		textureToPsd = (AffineMatrix) reader.readObject(parent , "textureToPSD");
		
	}

}

/*
 * Holds a source image and a mask image, both ImageResource, plus the mask's offset as a Region
 * and a flag that inverts the mask. It reads and writes these through XsReader and XsWriter as
 * entries of one XML element. read and write use the same four keys, with the flag stored under
 * isNega, so renaming a key in one method means renaming it in the other.
 */
package jp.lanlanex.graphics.image;

import jp.telvifen.type_editor.Region;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * ベース画像とマスク画像を保持する。<br>
 * maskOffset でベース画像に対する張り付け位置のオフセットを設定する
 * 
 * 
 */
public class CompositeImage implements IImage {

	/**
	 * 張り付けベースになる画像<br>
	 * 
	 */
	ImageResource	srcImage;

	/**
	 * 形を決定するための画像
	 */
	ImageResource	maskImage;

	/**
	 * 領域と合成するオフセット
	 */
	Region			maskOffset	= new Region();

	/**
	 * maskImage の透過を反転させるかどうか
	 */
	boolean			negative	= false;

	/**
	 * ローディング済みかどうか
	 */
	transient boolean			loaded		= true;

	@Override
	public void read(XsReader s, Element e) {
		this.srcImage = (ImageResource) s.readObject(e, "srcImage");
		this.maskImage = (ImageResource) s.readObject(e, "maskImage");

		this.negative = s.readBoolean(e, "isNega");
		this.maskOffset = (Region) s.readObject(e, "maskOffset");

		this.loaded = true;
	}

	@Override
	public void write(XsWriter s, Element e) {
		s.writeObject(e, "srcImage", this.srcImage);
		s.writeObject(e, "maskImage", this.maskImage);

		s.writeBoolean(e, "isNega", this.negative);
		s.writeObject(e, "maskOffset", this.maskOffset);
	}

}

package jp.lanlanex.design.layer.core;

import java.awt.Graphics2D;
import java.awt.Image;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * イメージレイヤーです。ビットマップ画像をラップします。
 */
public class ImageLayer extends AbstractLayer {
	/** このレイヤーが表現するイメージです。 */
	protected Image image;

	// --------------------------------------------------
	// 操作
	// --------------------------------------------------
	/**
	 * ヒットテストを行います。
	 * @return 該当レイヤーならtrue、違うならfalse
	 */
	@Override
	public boolean hitTest(Point2 p) {
		// Tests the rectangle only, so transparent pixels also count as hits. p must be in layer
		// coordinates.
		return bounds.contains(p);
	}

	// --------------------------------------------------
	// 状態
	// --------------------------------------------------
	/**
	 * ドローを行います。
	 */
	@Override
	public void draw(DrawParam gm) {
		Graphics2D g = gm.getGraphics();
		// Drawn at the origin of the current transform. Bounds are not taken from the image; they
		// come only from read or copyFrom.
		g.drawImage(image, 0, 0, null);
	}

	/**
	 * このオブジェクトの情報を更新する必要があるかを返します。
	 * @return 更新の必要があればtrue
	 */
	@Override
	protected boolean needsUpdate() {
		return false;
	}

	/**
	 * このレイヤーの情報を更新します。
	 */
	@Override
	protected boolean update() {
		return false;
	}

	@Override
	public Object copy() {
		ImageLayer p = new ImageLayer();
		p.copyFrom( (Object) this );
		return p;
	}
	
	/**
	 * オブジェクトの属性コピーを行います。
	 */
	@Override
	public void copyFrom( Object a ) {
		ImageLayer imageLayer = (ImageLayer)a;
		super.copyFrom( imageLayer );
		// The copy shares the same image object with the source.
		image = imageLayer.image;
	}

	@Override
	public void read(XsReader xr, Element e) throws XmlSerializeException {
		super.read( xr, xr.getSuperElement(e) );

		// No version check here; the image is always read from the "image" key.
		image = (Image) xr.readObject(e,"image");
	}

	@Override
	public void write(XsWriter xw, Element e) {
		super.write( xw, xw.addSuper(e) );

		xw.writeObject(e,"image", image);
	}


}

/*
 * Layer whose ShapeLayer shape marks a clip region: ContainerLayer merges these shapes in
 * getClipShape, and drawing shows only a dashed outline instead of a filled shape. Copying and XML
 * storage go straight to ShapeLayer.
 */
package jp.lanlanex.design.layer.core;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class ClipLayer extends ShapeLayer {

	LDColor outlineColor = new LDColor(LDColor.CLIP_OUTLINE_COLOR);

	@Override
	public Object copy() {
		ClipLayer newObj = new ClipLayer();
		newObj.copyFrom((Object) this);
		return newObj;
	}
	
	@Override
	public void copyFrom( Object a ) {
		super.copyFrom(a);
	}
	
	@Override
	public void draw(DrawParam param) {
		if (shape != null) {
			Graphics2D g = param.getGraphics();
			
			// Saved so the caller's transform can be put back at the end.
			AffineTransform before = g.getTransform();
			
			// 輪郭はデバイス座標で破線として描画します
			Shape transformedShape = before.createTransformedShape(shape);
			// With the identity set, the one-pixel stroke and the two-on, two-off dash keep the
			// same size at any zoom.
			g.setTransform(new AffineMatrix());
			
			GraphicsState state = GraphicsUtil.saveState(g);
			GraphicsUtil.setSpeedRendering(g);
			
			g.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
								   BasicStroke.JOIN_BEVEL, 0,
								   new float[] {2,2}, 0));

			g.setColor(LDColor.CLIP_OUTLINE_COLOR);
			g.draw(transformedShape);

			GraphicsUtil.restoreState(g,state);
			// The transform is restored last, after restoreState, so the caller's transform holds
			// on return.
			g.setTransform(before);
		}
	}
	
	@Override
	public void read(XsReader xr, Element e) throws XmlSerializeException {
		// All state lives in ShapeLayer, which reads it from the super element.
		super.read(xr, xr.getSuperElement(e));
	}

	@Override
	public void write(XsWriter xw, Element e) {
		super.write(xw, xw.addSuper(e));
	}


}

/*
 * Grid contract that adds drawing through a screen transform with an image map and base color, and
 * applying a transform to the grid in place.
 */
package jp.lanlanex.grid;

import java.awt.Graphics;
import java.util.Map;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.graphics.geom.Positioned;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.xml.serialize.XsSerializable;

public interface IEditableGrid extends Positioned , IInterpolatable, IGrid, XsSerializable {

	/**
	 * Interface fields are implicitly static and final, so every grid shares these three monitor
	 * objects.
	 */
	public static Object editLock = new Object();
	public static Object renderLock = new Object();
	public static Object transformLock = new Object();

	public void draw(Graphics g, ITransform screenTransform,
			Map imagemap, LDColor baseColor)
			throws TransformException;

	public void applyTransform(ITransform transform) throws TransformException;
}

/*
 * Declares a single hit check of a cursor position, given a drag controller and an affine matrix.
 */
package jp.lanlanex.model3Dp.parts.draw.data;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.framework.input.DragController;

public interface HitTester {
	boolean hitTest( DragController vc, Point2 cursor, AffineMatrix tri) ;
}

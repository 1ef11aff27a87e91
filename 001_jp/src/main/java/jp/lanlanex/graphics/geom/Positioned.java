/*
 * Lets an object report its placement as a Bounds value.
 */
package jp.lanlanex.graphics.geom;

import jp.telvifen.type_editor.Bounds;

/**
 * 
 * 位置を取得する
 */
public interface Positioned {
  Bounds getBounds();
}

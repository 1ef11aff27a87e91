/*
 * Contract for a color track keyed by frame: keys set or removed at positions yield a color for
 * any frame, and frame ranges can be inserted or removed; ColorSequence implements it.
 */
package jp.lanlanex.movie.effect.attr.color;

import jp.telvifen.type_editor.UndoableColor;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.ISequenceBounds;
import jp.lanlanex.ui.undo.ValueAccessor;
import jp.lanlanex.xml.serialize.XmlSerializable;

public interface IColorSequence extends ValueAccessor, ISequenceBounds, XmlSerializable {

	UndoableColor getColor(int frame);
	void putKey(int pos, UndoableColor color);
	void removeKey(int pos);
	void clear();
	int[] getPositions();
	public boolean hasPos(int frame) ;

	@Override
	void refresh();
	void setAttr(IMvAttr attr);

	void insertRange(int pos, int length);
	void removeRange(int pos, int length);
}

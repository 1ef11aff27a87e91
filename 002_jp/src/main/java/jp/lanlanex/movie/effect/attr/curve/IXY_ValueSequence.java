/*
 * Contract for a sequence of 2D points keyed by an integer index (a frame), where only some
 * indices hold keys and every other index is answered by interpolation. Besides editing keys and
 * inserting or removing frame ranges, it inherits undo value access, sequence bounds and XML
 * serialization from the interfaces it extends.
 */
package jp.lanlanex.movie.effect.attr.curve;

import jp.telvifen.type_editor.UndoablePoint;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.ISequenceBounds;
import jp.lanlanex.ui.undo.ValueAccessor;
import jp.lanlanex.xml.serialize.XmlSerializable;

public interface IXY_ValueSequence
extends ValueAccessor, ISequenceBounds, XmlSerializable
{
	/**
	 * 指定されたindexに存在するキーを返します。
	 * このメソッドでは点がセットされていないindexへのアクセスが可能で、
	 * その場合は補間されたデータを返します。
	 */
	public UndoablePoint getPoint(int index);

	/**
	 * セットしたい座標を設定する。
	 */
	public void setPoint(int index, double x, double y);
	
	/**
	 * 指定されたフレームのキーを削除します。
	 */
	public void removePoint(int index);
	
	/**
	 * すべてのポイントを削除します。
	 * 
	 */
	public void clear();
	
	/**
	 * Extents of the x and y coordinates; XY_TNSSequence computes them over every interpolated
	 * sample between its first and last key, not only over the keys.
	 */
	public double getMaxX();
	public double getMinX();
	public double getMaxY();
	public double getMinY();
	
	/**
	 * 補間に使用する点がセットされているindexのリストを返します。
	 */
	public int[] getIndices();
	
	/**
	 * 指定されたindexが補完するためのキーとして存在するか。
	 */
	public boolean containsIndex(int index);

	/**
	 * このオブジェクトと関連付けるIMvAttrをセットします。
	 */
	void setAttr(IMvAttr attr);
	
	/**
	 * 指定されたフレームにおいて指定されたフレーム数を挿入する。
	 * フレーム自体の値は不定。前後を補完するなどいろいろな方法が考えられる。
	 *
	 * @param frame 挿入するフレーム
	 * @param num 挿入するフレーム数
	 */
	public void insertFrames(int frame, int num);

	/**
	 * 指定されたフレームにおいて指定されたフレーム数を削除する。
	 *
	 * @param frame 削除するフレーム
	 * @param num 削除するフレーム数
	 */
	public void removeFrames(int frame, int num);
}

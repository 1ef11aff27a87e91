/*
 * Contract that every layer in the tree meets: drawing, hit testing, bounds, parent and sibling
 * navigation, placement-derived state and transforms, copying, and XML storage through
 * XsSerializable. Default methods route Duplicable's getValue and setValue to copy and copyFrom.
 */
package jp.lanlanex.design.layer.core;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.Duplicable;
import jp.lanlanex.xml.serialize.XsSerializable;

/**
 * ImageLayer, ShapeLayer, ContainerLayerなどのすべてのレイヤーが持つインターフェースです。
 * すべてのレイヤーはこのインターフェースを実装する必要があります。
 */
public interface ILayer extends Duplicable, XsSerializable {

	/**
	 * このレイヤーを描画します。
	 */
	void draw(DrawParam param);

	/**
	 * このレイヤーを表現できる最小のバウンディングボックス長方形を取得します。
	 * @return バウンディングボックス
	 */
	Bounds getBounds();
	/**
	 * Bounds from getBounds after mapping through t.
	 */
	Bounds getTransformedBounds(AffineMatrix t);

	/**
	 * 指定した点がこのレイヤーに当たるかを返します。
	 */
	boolean hitTest(Point2 p);

	/**
	 * 親要素を取得します。
	 */
	ContainerLayer getParent();

	/**
	 * 親要素がない場合、nullを返します。
	 * @return 親要素にあるこのレイヤーのLayerRef
	 */
	LayerRef getRef();

	/**
	 * 親要素をセットします。<br>
	 * 通常はコンテナから呼び出されます。
	 */
	void setParent(ContainerLayer parent);

	/**
	 * このレイヤーがコンテナか又はサブクラスかどうかを返します。
	 */
	boolean isContainer();

	/**
	 * 同じ階層の次の兄弟要素があれば返します。ない場合はnullを返します。
	 */
	ILayer getNextSibling();

	/**
	 * 同じ階層の前の兄弟要素があれば返します。ない場合はnullを返します。
	 */
	ILayer getPreviousSibling();

	/**
	 * このレイヤーの可視/不可視フラグを得ます。
	 */
	boolean isVisible();

	/**
	 * このレイヤーの有効/無効フラグを得ます。
	 */
	boolean isEnabled();

	/**
	 * このレイヤーのワールド変換を返します。
	 * @return 行列
	 */
	AffineMatrix getWorldTransform();
	
	/**
	 * このレイヤーの描画用の変換行列を返します。
	 * @return 行列
	 */
	AffineMatrix getDrawTransform();
	
	/**
	 * クローンします。
	 */
	Object copy() throws CloneException;

	/**
	 * src の内容をこのレイヤーに写します。
	 */
	void copyFrom(Object src) throws CloneException;

	/**
	 * Returns a new copy, not this layer.
	 */
	@Override
	default Object getValue() throws CloneException {
		return copy();
	}

	/**
	 * Overwrites this layer's content from value through copyFrom.
	 */
	@Override
	default void setValue(Object value) throws CloneException {
		copyFrom(value);
	}
	
	/**
	 * In AbstractLayer this sends one event to each of its listeners.
	 */
	void applyOperations();

	/**
	 * AbstractLayer looks the key up in its option map and gives null when it is absent.
	 */
	Object getOption(Object key);
}

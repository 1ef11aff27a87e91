/*
 * Defines what every layer provides: drawing with a DrawParam, bounds and hit testing in the
 * layer's own coordinates, links to its parent container and siblings, a transform with its
 * inverse, and undo snapshots and XML serialization through the inherited interfaces.
 */
package jp.lanlanex.design.layer.core;

import jp.telvifen.type_editor.UndoablePoint;
import jp.telvifen.type_editor.UndoableRectangle;
import jp.telvifen.type_editor.UndoableTransform;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.ui.undo.ValueAccessor;
import jp.lanlanex.xml.serialize.XmlSerializable;

public interface ILayer extends ValueAccessor, XmlSerializable {
	public void draw(DrawParam ps);

	/**
	 * レイヤーの範囲。戻り値を変更しないこと。
	 */
	public UndoableRectangle getBounds();
	/**
	 * Bounds after mapping by tran; ContainerLayer passes a ref's transform here to cull against
	 * the clip.
	 */
	public UndoableRectangle getTransformedBounds(UndoableTransform tran);
	/** マウスクリック等の処理があるための当たり判定 */
	public boolean hitTest(UndoablePoint p);

	public ContainerLayer getParent();

	public LayerRef getRef();
	/**
	 * ContainerLayer calls this with itself on insert and with null on removal.
	 */
	public void setParent(ContainerLayer ref);

	/**
	 * ContainerLayer answers true; its draw uses this type to decide on culling.
	 */
	public boolean isContainer();

	/** 次 同じひとつ上（親）の階層にある　次のレイヤー*/
	public ILayer getNextSibling();
	/** 前　同じひとつ上にある　前のレイヤー*/
	public ILayer getPrevSibling();

	public boolean isVisible();
	public boolean isLocked();

	public UndoableTransform getTransform();
	/** 座標変換行列の逆行列 */
	public UndoableTransform getInverseTransform();

	/**
	 * 値のスナップショットを取って返す。このレイヤー自身のディープコピーではなく、
	 * setValueで引数に渡したものとこのレイヤーオブジェクトが同値になるようにすればよい。
	 */
	@Override
	public Object getValue6() throws UndoStateException;
	@Override
	public void setValue(Object v) throws UndoStateException;
	/**
	 * レイヤーの状態が変わったときに、必要ならbounds, hasContentなど
	 * Layerごとのキャッシュ的な値を更新する。
	 */
	public void refreshBounds();
}

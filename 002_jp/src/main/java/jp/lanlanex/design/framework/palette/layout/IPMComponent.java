package jp.lanlanex.design.framework.palette.layout;

import java.io.Serializable;

import javax.swing.JComponent;

import jp.telvifen.type_editor.UndoableDimension;
import jp.lanlanex.design.framework.palette.PaletteItem;
import jp.lanlanex.design.framework.palette.PaletteManager;
import jp.lanlanex.xml.serialize.XmlSerializable;

/**
 * Node of the palette layout tree, written both as XML and by Java serialization. The manager and
 * parent are transient, so each subclass restores the manager when read, and the parent is set
 * again by the container that adopts the node.
 */
public abstract class IPMComponent
	implements XmlSerializable, Serializable {

	static final long serialVersionUID = 0;

	transient PaletteManager paletteManager;

	transient IPMContainer parent;

	public IPMComponent() {
	}

	public IPMComponent(PaletteManager paletteManager) {
		this.paletteManager = paletteManager;
	}

	/**
	 * 指定のパレットを格納するパレットボックスを検索し返す.
	 * @param item パレットの種類
	 * @return パレットボックス見つからなければ null.
	 */
	public abstract PMPaletteBox findBox(PaletteItem item);

	/**
	 * Viewをかえす. まだ初期化されていない場合は新しく生成されviewが構築される.
	 * @return Viewのコンポーネント.
	 */
	public abstract JComponent getView();

	/**
	 * viewを新しく構築する
	 * @return 更新後のview
	 */
	public abstract JComponent buildView();

	/**
	 * このコンポーネントの推奨サイズを計算し, 返す.
	 */
	public abstract UndoableDimension getSize();

	public IPMContainer getParent() {
		return parent;
	}

	/**
	 * Called by the owning container when it takes this node as its child.
	 */
	public void setParent(IPMContainer parent) {
		this.parent = parent;
	}

	/**
	 * 指定のパレットを選択状態にする.
	 * カレントのボックスがタブ構成の場合, 該当するタブがアクティブにされる.
	 * @param item パレットの種類
	 * @return 指定されたパレットが存在し, 選択状態にできたらtrue
	 */
	public abstract boolean selectPalette(PaletteItem item);

	/**
	 * 指定のパレットが選択されているかを返す.
	 * @param item パレットの種類
	 * @return 選択されていたらtrue
	 */
	public abstract boolean isSelected(PaletteItem item);
}

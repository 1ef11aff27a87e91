/*
 * Base for every layer in a tree where each layer points to its ContainerLayer parent and reads
 * its placement (transform, visibility, editability) from the LayerRef that parent holds for it.
 * Bounds live in one object that subclasses keep current through the needsUpdate and update hooks,
 * which getBounds runs before returning it. World and draw transforms are built by recursing up
 * the parent chain, so they are right only while the parent pointer and the parent's child list
 * agree. Bounds and the option map are the state written to and read from XML.
 */
package jp.lanlanex.design.layer.core;

import java.awt.geom.NoninvertibleTransformException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.lanlanex.design.layer.event.LayerEvent;
import jp.lanlanex.design.layer.event.LayerEventListener;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * レイヤーの抽象クラスです。
 */
public abstract class AbstractLayer implements ILayer {

	/**
	 * Mutable rectangle that getBounds returns directly, so a caller that changes it changes this
	 * layer's bounds.
	 */
	protected final Bounds bounds = new Bounds();
	
	/** 親要素です。 */
	protected ContainerLayer parent;

	/** 拡張用のキー-値マップです。 */
	protected HashMap options = new HashMap();

	/** 次に割り当てるレイヤーの通し番号です。 */
	static transient int nextSerial = 0;

	/** レイヤーの通し番号です。 */
	protected transient int serial;

	/**
	 * Listeners that applyOperations notifies, in list order.
	 */
	ArrayList painters = new ArrayList();
	
	// --------------------------------------------------
	// 構築
	// --------------------------------------------------
	/**
	 * 空のレイヤーを構築します。
	 */
	public AbstractLayer() {
		// Each construction takes the current counter value and advances it, so the first layer
		// gets 0 and the next gets 1; serial is transient and write does not store it.
		serial = nextSerial++;
	}

	/**
	 * このオブジェクトの情報を更新する必要があるかを返します。
	 * @return 更新の必要があればtrue
	 */
	abstract protected boolean needsUpdate();

	/**
	 * このオブジェクトの情報を更新します。
	 */
	abstract protected boolean update();
	
	/**
	 * 引数のレイヤーからparentとBoundsをコピーします。
	 * この機能はAbstractLayerではなく、子オブジェクト用です。
	 */
	protected void copyFrom(AbstractLayer a) {
		// Only the reference is copied; this step does not add a LayerRef for the copy to that
		// parent's child list.
		parent = a.parent;
		// Copies the rectangle values into this layer's own Bounds instead of sharing the source's
		// object.
		bounds.setRect(a.bounds);
	}

	// --------------------------------------------------
	// プロパティ
	// --------------------------------------------------
	/**
	 * このレイヤーを完全に表現できる最小のバウンディングボックス長方形を取得します。
	 * @return バウンディングボックス
	 */
	@Override
	public Bounds getBounds() {
		// Bounds are refreshed lazily. Subclasses report staleness through needsUpdate and
		// recompute in update before the shared object is returned.
		if (needsUpdate()) {
			update();
		}		
		
		return bounds;	
	}

	
	/**
	 * 変換後のバウンディングボックスを返します。
	 */
	@Override
	public Bounds getTransformedBounds(AffineMatrix t) {
		// Goes through getBounds so a stale subclass is refreshed before its rectangle is mapped
		// through t.
		return CircleSolver.transformBounds(getBounds(), t);
	}

	/**
	 * 親要素を取得します。
	 * @return 親要素
	 */
	@Override
	public ContainerLayer getParent() {
		return parent;
	}

	/**
	 * 親要素をセットします。通常はContainerLayerから呼び出されます。
	 */
	@Override
	public void setParent(ContainerLayer newParent) {
		parent = newParent;
	}

	/**
	 * 親要素がない場合、nullを返します。
	 * @return 親要素にあるこのレイヤーのLayerRef
	 */
	@Override
	public LayerRef getRef() {
		// Gives null both when there is no parent and when the parent lists no ref whose layer is
		// this exact object.
		ContainerLayer _parent = getParent();
		if (_parent == null) {
			return null;
		}
		return _parent.findRef(this);
	}

	public void setOption(Object key, Object value) {
		options.put(key, value);
	}

	@Override
	public Object getOption(Object key) {
		return options.get(key);
	}

	
	@Override
	public void applyOperations() {
		// One event object is built and passed to every listener.
		LayerEvent gc = new LayerEvent(this, false);
		
		for (Iterator i = painters.iterator(); i.hasNext();) {
			LayerEventListener painter = (LayerEventListener)i.next();
			painter.onLayerEvent(gc);
			
		}

		
	}


	// --------------------------------------------------
	// 状態
	// --------------------------------------------------
	/**
	 * このレイヤーのワールドの変換行列を返します。
	 * @return 変換行列
	 */
	@Override
	public AffineMatrix getWorldTransform() {
		ContainerLayer _parent = getParent();
		if (_parent == null) {
			// A root layer's world transform is the identity.
			return new AffineMatrix();
		}
		try {
			// Works on a copy of the parent's world transform, then concatenates the inverse of
			// this layer's ref transform; for root, A, B the result is inverse(refA) followed by
			// inverse(refB).
			AffineMatrix r = new AffineMatrix(_parent.getWorldTransform());

			LayerRef ref = getRef();
			if(ref == null) System.err.printf("ref is null\t\t\t\t\t@@AbstractLayer\n");
			r.concatenate(ref.getTransform().createInverseMatrix());
			return r;
		}
		catch (NoninvertibleTransformException e1) {
			e1.printStackTrace();
			throw new RuntimeException("Illegal State");
		}
	}

	@Override
	public AffineMatrix getDrawTransform() {
		ContainerLayer _parent = getParent();
		if (_parent == null) {
			// A root layer draws with the identity.
			return new AffineMatrix();
		}
		// Unlike getWorldTransform, the ref transform itself is pre-concatenated, so it is applied
		// after the parent's draw transform.
		AffineMatrix r = new AffineMatrix(_parent.getDrawTransform());
		try {
			r.preConcatenate(getRef().getTransform());
		}
		catch(Exception e) {
			e.printStackTrace();
			r.preConcatenate(getRef().getTransform());
		}
		return r;
	}

	/**
	 * このレイヤーがコンテナか又はサブクラスかどうかを返します。
	 */
	@Override
	public boolean isContainer() {
		return false;
	}


	@Override
	public ILayer getNextSibling() {
		ContainerLayer _parent = getParent();
		if (_parent == null) {
			return null;
		}
		// Siblings are found by position in the parent's list; -1 means the parent does not list
		// this layer, which is treated as a broken tree.
		int index = _parent.indexOfLayer(this);
		if (index < 0) {
			throw new RuntimeException("Illegal State");
		}
		// Example: at index 2 of 3 children, 3 < 3 fails and null is returned.
		if (index + 1 < _parent.getChildCount()) {
			return _parent.getChild(index + 1).getLayer();
		}
		return null;
	}

	@Override
	public ILayer getPreviousSibling() {
		ContainerLayer _parent = getParent();
		if (_parent == null) {
			return null;
		}
		int index = _parent.indexOfLayer(this);
		if (index < 0) {
			throw new RuntimeException("Illegal State");
		}
		// Index 0 has no predecessor, so null is returned.
		if (index - 1 >= 0) {
			return _parent.getChild(index - 1).getLayer();
		}
		return null;
	}


	@Override
	public boolean isVisible() {
		LayerRef ref = getRef();
		// A layer with no parent, or one its parent does not list, counts as visible.
		if (ref == null) {
			return true;
		}
		else {
			return ref.isVisible();
		}
	}

	@Override
	public boolean isEnabled() {
		LayerRef ref = getRef();
		if (ref == null) {
			// Enabled state comes from the ref's editable flag; without a ref the layer is
			// enabled.
			return true;
		}
		else {
			return ref.isEditable();
		}
	}


	@Override
	public void read(XsReader xr, Element e) throws XmlSerializeException {
		int version = xr.readVersion(e);

		Bounds bnd = (Bounds) xr.readObject(e, "bounds");
		bounds.setRect(bnd);
		
		// Data written before version 1001 has no options entry, so the map made by the field
		// initializer is kept.
		if (version >= 1001) {
			options = (HashMap) xr.readObject(e, "options");
		}
	}

	@Override
	public void write(XsWriter xw, Element e) {
		// Subclasses write their own version on their element and pass this method the super
		// element they add.
		xw.writeVersion(e, 1001);

		xw.writeObject(e, "bounds", bounds);

		xw.writeObject(e, "options", options);
	}

}

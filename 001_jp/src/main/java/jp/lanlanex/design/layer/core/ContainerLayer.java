/*
 * Holds an ordered list of LayerRef entries, each pairing a child layer with its placement, and
 * sets each child's parent pointer when refs are added, removed or read. Drawing walks the list
 * from index 0, so later children paint over earlier ones, and narrows the clip whenever a child
 * container is flagged as a clip container; hit testing walks the same order and stops at the
 * first hit. getClipShape merges the shapes of ClipLayer children into one Area in this
 * container's coordinates. The child list and the clip flag are what it saves to XML.
 */
package jp.lanlanex.design.layer.core;

import a.DesignStrings;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Iterator;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 複数レイヤーをもつレイヤーです。
 */
public class ContainerLayer extends AbstractLayer {

	/**
	 * Holds LayerRef objects only; index order is paint order.
	 */
	ArrayList children = new ArrayList();

	/**
	 * When true, the parent's draw clips this container and its later siblings to getClipShape.
	 */
	protected boolean clipLayer = false;
	
	/**
	 * Static tallies, shared by all containers, of culling decisions made in draw; nothing here
	 * resets them.
	 */
	public static int culledCount = 0;
	public static int intersectCount = 0;

	// --------------------------------------------------
	// プロパティ
	// --------------------------------------------------
	/**
	 * このレイヤーがコンテナかを返します。
	 * @return コンテナレイヤーならtrue
	 */
	@Override
	public boolean isContainer() {
		return true;
	}

	@Override
	public Object copy() throws CloneException {
		ContainerLayer p = new ContainerLayer();
		p.copyFrom((Object) this);
		return p;
	}

	/**
	 * アサインメントオペレータ
	 */
	@Override
	public void copyFrom(Object a) throws CloneException {
		System.err.println(DesignStrings.lookup("DESI-0093"));
		ContainerLayer layer = (ContainerLayer) a;

		// Existing children are detached before the copies are added.
		removeAll();

		for (Iterator i = layer.children.iterator(); i.hasNext();) {
			LayerRef ref = (LayerRef) i.next();
			// Each ref is duplicated and appended, which makes this container the parent of the
			// duplicate's layer.
			appendRef(ref.duplicate());
		}
		
		this.clipLayer = layer.clipLayer;
	}

	/**
	 * クリップレイヤーかを返します。
	 */
	public boolean isClip() {
		return clipLayer;
	}

	/**
	 * 子のClipLayerの形状を結合したクリップ形状を返します。なければnullを返します。
	 */
	public Shape getClipShape() {
		Area r = null;
		for (Iterator i = children.iterator(); i.hasNext();) {
			LayerRef ref = (LayerRef) i.next();
			ILayer pl = ref.getLayer();
			if (pl instanceof ClipLayer) {
				ClipLayer clipLayer = (ClipLayer) pl;
				Shape clipShape = clipLayer.getShape();
				if (clipShape == null) {
					continue;
				}

				// Maps the clip shape through the ref's inverse transform, the same transform draw
				// applies to that child.
				clipShape =
					ref.getInverseTransform().createTransformedShape(clipShape);

				if (r == null) {
					r = new Area(clipShape);
				}
				else {
					r.add(new Area(clipShape));
				}
			}
		}
		// Null when there are no ClipLayer children or all of them have null shapes.
		return r;
	}

	public LayerRef getChild(int index) {
		// Valid indexes run from 0 to size-1; anything else throws.
		if (index < 0 || children.size() <= index) {
			throw new RuntimeException("Illegal State");
		}
		return (LayerRef) children.get(index);
	}

	/**
	 * このコンテナの子からlayerの参照を見つけます。
	 * @param layer
	 * @return 存在するならLayerRef、なければnull
	 */
	public LayerRef findRef(ILayer layer) {
		// Compares by identity and returns the first match.
		for (int i = 0; i < children.size(); i++) {
			LayerRef ref = (LayerRef) children.get(i);
			if (ref.getLayer() == layer) {
				return ref;
			}
		}
		return null;
	}

	/**
	 * このコンテナの子からlayerの参照を見つけて、そのインデックスを取得します。
	 * @param layer 探すレイヤー
	 * @return 存在するならインデックス、なければ-1
	 */
	public int indexOfLayer(ILayer layer) {
		for (int i = 0; i < children.size(); i++) {
			LayerRef ref = (LayerRef) children.get(i);
			if (ref.getLayer() == layer) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * このコンテナの子からlayer参照を見つけて、そのインデックスを取得します。
	 * @param ref 探す参照
	 * @return 存在するならインデックス、なければ-1
	 */
	public int indexOfRef(LayerRef ref) {
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) == ref) {
				return i;
			}
		}
		return -1;
	}

	public int getChildCount() {
		return children.size();
	}

	public LayerRef[] getChildren() {
		// Returns a fresh array, so callers can iterate over it while the list changes.
		return (LayerRef[]) children.toArray(new LayerRef[0]);
	}

	/**
	 * 最後のLayerRefを取得します。<br>
	 * レイヤーが空の場合nullが返されます。
	 * @return LayerRef
	 */
	public LayerRef getLastChild() {
		final int c = getChildCount();
		if (c < 1) {
			return null;
		}
		return getChild(c - 1);
	}

	/**
	 * 最初のLayerRefを取得します。<br>
	 * レイヤーが空の場合nullが返されます。
	 * @return LayerRef
	 */
	public LayerRef getFirstChild() {
		final int c = getChildCount();
		if (c < 1) {
			return null;
		}
		return getChild(0);
	}

	/**
	 * レイヤーを追加し、レイヤーの参照を新しく作成します。
	 * @param layer 追加するレイヤー
	 * @param index 挿入先のインデックス
	 * @return 追加したReference
	 */
	public LayerRef addLayer(ILayer layer, int index) {
		LayerRef ref = new LayerRef(layer);
		insertRef(ref, index);

		return ref;
	}

	/**
	 * レイヤーを末尾に追加し、レイヤーの参照を新しく作成します。
	 * @param layer 追加するレイヤー
	 * @return 追加したReference
	 */
	public LayerRef appendLayer(ILayer layer) {
		LayerRef ref = new LayerRef(layer);
		insertRef(ref, children.size());
		return ref;
	}

	/**
	 * 要素を挿入し、同時に親要素をこのレイヤーにします。
	 */
	public void insertRef(LayerRef ref, int index) {
		// ArrayList.add throws for an index below 0 or above size; an index equal to size appends.
		children.add(index, ref);

		// Only the new parent is recorded; a ref the layer already has in another container stays
		// there.
		ref.getLayer().setParent(this);
	}

	/**
	 * 要素を末尾に追加し、同時に親要素をこのレイヤーにします。
	 */
	public void appendRef(LayerRef ref) {
		insertRef(ref, children.size());
	}

	/**
	 * すべての要素を削除します。
	 */
	public void removeAll() {
		for (Iterator i = children.iterator(); i.hasNext();) {
			LayerRef ref = (LayerRef) i.next();
			ref.getLayer().setParent(null);
			// Iterator.remove avoids a ConcurrentModificationException while the list is emptied.
			i.remove();
		}
	}

	/**
	 * 指定したインデックスの要素を削除します。
	 */
	public void removeAt(int index) {
		// getChild throws on a bad index before the list changes, and keeps the ref so its layer
		// can be detached after removal.
		LayerRef ref = getChild(index);
		children.remove(index);
		ref.getLayer().setParent(null);
	}

	/**
	 * このレイヤーの子に指定したレイヤーがあった場合、削除します。
	 */
	public void removeLayer(ILayer layer) {

		// Precondition: the layer must be a child of this container.
		if (layer.getParent() != this) {
			throw new RuntimeException("Illegal State");
		}

		LayerRef ref = layer.getRef();
		int index = indexOfRef(ref);
		children.remove(index);

		ref.getLayer().setParent(null);
	}

	// --------------------------------------------------
	// 状態
	// --------------------------------------------------

	@Override
	public void draw(DrawParam param) {
		LayerRef[] refs = getChildren();

		Graphics2D g = param.getGraphics();
		GraphicsState state = GraphicsUtil.saveState(g);


		// Base alpha that each child's opacity scales.
		float oldAlpha = GraphicsUtil.getAlpha(g);

		Shape oldClip = g.getClip();
		// Running clip; once a clip container narrows it, it stays narrowed for every later
		// sibling until draw returns.
		Shape clip = oldClip;
		
		for (int i = 0; i < refs.length; i++) {
			LayerRef ref = refs[i];
			ILayer child = ref.getLayer();

			// クリップ操作を行う。マスク用クリップの場合ここでクリップします。
			if ((!(child instanceof ClipLayer))
				&& (child instanceof ContainerLayer)
				&& ((ContainerLayer) child).isClip()) {

				// This runs before the visibility check, so even a hidden clip container clips
				// later siblings.
				Shape clipShape =
					((ContainerLayer) child).getClipShape();

				if (clipShape != null) {
					g.clip(
						ref.getInverseTransform().createTransformedShape(
							clipShape));
					
					// g.clip intersects with the current clip, so several clip containers narrow
					// it cumulatively.
					clip = g.getClip();
				}
			}

			if (ref.isVisible()) {
				
				boolean culled = false;
				// Culling runs only when param reports not enabled, and only for non-container
				// children.
				if(!param.isEnabled()) {
					if (
						(clip != null)
						&&
						!(child instanceof ContainerLayer)) {
							// A child whose transformed bounds lie wholly outside the clip is
							// skipped and counted in culledCount; otherwise intersectCount grows.
							if(!clip.intersects(child.getTransformedBounds(ref.getInverseTransform()))) {
								culled = true;
								culledCount++;
								}
							else {
								intersectCount++;
							}

						
						
					}
				}
				if (!culled) {

					// クリップ具合設定
					g.setClip(clip);

					// Applies the ref's inverse transform, the same one that culling and
					// getClipShape use.
					g.transform(ref.getInverseTransform());
					// Example: oldAlpha 0.8 and ref opacity 0.5 give 0.4; at opacity 1 the
					// composite is left as it was.
					if (ref.getOpacity() < 1.0f) {
						g.setComposite(
							AlphaComposite.getInstance(
								AlphaComposite.SRC_OVER,
								oldAlpha * ref.getOpacity()));
					}
					child.draw(param);
				}
				// Returns g to the state saved before the loop, so changes made for one child do
				// not carry into the next.
				GraphicsUtil.restoreState(g,state);
			}
		}

		// Puts back the caller's clip, which clip containers may have narrowed.
		g.setClip(oldClip);
	}

	
	@Override
	public boolean hitTest(Point2 p) {
		LayerRef[] refs = getChildren();

		for (int i = 0; i < refs.length; i++) {
			LayerRef ref = refs[i];
			if (ref.isVisible()) {
				try {

					// Identity transforms skip the matrix call; otherwise the point goes through
					// inverseTransformPoint of the inverse transform into the child's space.
					Point2 p2 =
						(ref.getTransform().isIdentity())
							? p
							: ref.getInverseTransform().inverseTransformPoint(p, null);
					boolean isHit = ref.getLayer().hitTest(p2);
					if (isHit) {
						return true;
					}

				}
				catch (Exception e) {
					// A failing child counts as a miss and the walk goes on.
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * 情報を更新する必要があるかを返します。
	 */
	@Override
	protected boolean needsUpdate() {
		// Bounds are never recomputed from children; getBounds returns whatever was last set.
		return false;
	}

	/**
	 * 情報を更新します。
	 */
	@Override
	protected boolean update() {
		return false;
	}

	@Override
	public void read(XsReader xr, Element e) throws XmlSerializeException {
		super.read(xr, xr.getSuperElement(e));

		int version = xr.readVersion(e);
		// Replaces the list wholesale with the deserialized one.
		children = (ArrayList)xr.readObject(e, "layerArray");

		// Before version 1001 the flag was not stored, so it keeps its current value.
		if( version >= 1001 ) clipLayer = xr.readBoolean(e, "isClipLayer");

		// Parent pointers are not serialized, so they are rebuilt here.
		for (Iterator i = children.iterator(); i.hasNext();) {
			LayerRef ref = (LayerRef) i.next();
			ref.getLayer().setParent(this);
		}
	}

	@Override
	public void write(XsWriter xw, Element e) {
		super.write(xw, xw.addSuper(e));

		// 1001 is the version from which read also reads isClipLayer back.
		xw.writeVersion( e, 1001 );
		
		xw.writeObject(e, "layerArray", children);
		
		xw.writeBoolean(e,"isClipLayer", clipLayer);
	}

	
}

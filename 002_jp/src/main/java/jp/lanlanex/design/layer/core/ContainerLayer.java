/*
 * Keeps an ordered list of LayerRef entries, each pairing a child layer with its own transform,
 * alpha and visibility, and draws, hit-tests, snapshots and serializes them as one layer. Adding
 * goes through insertRef, which sets the child's parent to this container, and clearLayers and
 * removeRef set it back to null. So a child's parent link follows whether it is in the list.
 * Drawing walks the refs in list order, so later refs paint over earlier ones. A child container
 * marked as a clip layer narrows the clip for itself and for every ref after it, using the union
 * of its ClipLayer children's transformed shapes.
 */
package jp.lanlanex.design.layer.core;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Iterator;

import i18n.DesignText;
import jp.telvifen.type_editor.UndoablePoint;
import jp.telvifen.type_editor.UndoableRectangle;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class ContainerLayer extends AbstractLayer {
	/** containerに属する各レイヤー */
	ArrayList layers = new ArrayList();
	/** レイヤーをクリップとして使い、このコレクションをクリップとして扱うためのフラグ。*/
	protected boolean clipLayer = false;

	@Override
	public boolean isContainer() {
		return true;
	}

	@Override
	public Object getValue6() throws UndoStateException {
		// The snapshot is a new container filled through setValue, so each child ref is replaced
		// by what its own getValue6 returns.
		ContainerLayer inst = new ContainerLayer();
		inst.setValue(this);
		return inst;
	}

	@Override
	public void setValue(Object newValue) throws UndoStateException {
		System.err.println(DesignText.getText("DESI-0093"));
		ContainerLayer src = (ContainerLayer)newValue;

		// Current children are detached first; the refs built from src are then appended through
		// appendRef, so their layers get this container as parent.
		clearLayers();
		for(LayerRef ref : (ArrayList<LayerRef>) src.layers) {
			appendRef((LayerRef) ref.getValue6());
		}
		clipLayer = src.clipLayer;
	}

	public boolean isClipLayer() {
		return clipLayer;
	}

	/**
	 * Unions into an Area the shapes of the ClipLayer children, each mapped by its ref's
	 * transform. Other children and null shapes are skipped, and the result is null if none
	 * remain. For example, clip rectangles (0,0,10,10) and (5,0,10,10) give an Area covering
	 * (0,0,15,10).
	 */
	public Shape getClipShape() {
		Shape result = null;
		for(LayerRef ref : (ArrayList<LayerRef>) layers) {
			ILayer layer = ref.getLayer();

			if(!(layer instanceof ClipLayer)) {
				continue;
			}

			Shape tmp = ((ClipLayer) layer).getShape();
			if(tmp == null) {
				continue;
			}
			Shape tmp2 = ref.getTransform().createTransformedShape(tmp);

			// The first shape is wrapped in a new Area, so later shapes can be added into it in
			// place.
			if(result == null) {
				result = new Area(tmp2);
			} else {
				Area result2 = (Area) result;
				result2.add(new Area(tmp2));
			}
		}
		return result;
	}

	public LayerRef getRef(int index) {
		// Valid indexes run from 0 to size()-1; anything else throws instead of returning null.
		if(index < 0 || layers.size() <= index){
			throw new RuntimeException("Illegal State");
		}

		return (LayerRef) layers.get(index);
	}

	public  LayerRef findRef(ILayer child) {
		for(int i = 0; i < layers.size(); i++) {
			LayerRef ref = (LayerRef) layers.get(i);
			// Matches by identity, not equals, and returns the first ref holding the child.
			if(ref.getLayer() == child) {
				return ref;
			}
		}
		return null;
	}

	public int indexOfLayer(ILayer l) {
		for(int i = 0; i < layers.size(); i++) {
			LayerRef ref = (LayerRef) layers.get(i);
			if(ref.getLayer() == l) {
				return i;
			}
		}
		return -1;
	}

	public int indexOfRef(LayerRef ref) {
		for(int i = 0; i < layers.size(); i++) {
			LayerRef ref2 = (LayerRef) layers.get(i);
			if(ref2 == ref) {
				return i;
			}
		}
		return -1;
	}

	public int size(){
		return layers.size();
	}

	public LayerRef[] getRefs() {
		// toArray builds a new array, so iterating it is not affected by later changes to the
		// list.
		return (LayerRef[]) layers.toArray(new LayerRef[0]);
	}

	public LayerRef getLastRef(){
		int i = size();
		// An empty container gives null here instead of the exception getRef would throw.
		if ( i < 1 )return null;
		return getRef(i-1);
	}
	public LayerRef getFirstRef(){
		if(size() < 1) return null;
		return getRef(0);
	}
	public LayerRef addLayer(ILayer layer) {
		LayerRef ref = new LayerRef(layer);
		int index = layers.size();
		insertRef(ref, index);
		return ref;
	}

	/**
	 * 親にはLayerRefではなくILayerをセットする
	 */
	public void insertRef(LayerRef ref, int index) {
		// Index may equal size to append; a larger one makes ArrayList throw
		// IndexOutOfBoundsException before the parent is set.
		layers.add(index, ref);
		ref.getLayer().setParent(this);
	}

	/**
	 * 最後に追加する
	 */
	public void appendRef(LayerRef ref) {
		int index = layers.size();
		insertRef(ref, index);
	}

	public void clearLayers() {
		for(Iterator it = layers.iterator();it.hasNext();){
			LayerRef ref = (LayerRef) it.next();
			// The parent is cleared before the iterator removes the entry, so no detached layer
			// still points here.
			ref.getLayer().setParent((ContainerLayer)null);
			it.remove();
		}
	}

	public void removeRef(int index) {
		// getRef checks the index and keeps the ref, so its layer can be detached after removal.
		LayerRef ref = getRef(index);
		layers.remove(index);
		ref.getLayer().setParent((ContainerLayer) null);
	}

	/**
	 * The graphics state is restored to gs after each child, so one child's transform and
	 * composite do not leak into the next. The clip is kept in a local variable and applied again
	 * with setClip before each draw.
	 */
	@Override
	public void draw(DrawParam ps) {
		LayerRef[] refs = getRefs();
		Graphics2D g2 = ps.getRenderer();
		GraphicsState gs = GraphicsUtil.saveState(g2);
		// Child alpha multiplies the alpha already in effect: a ref at 0.5 under a graphics alpha
		// of 0.8 draws at 0.4.
		float baseAlpha = GraphicsUtil.getAlpha(g2);
		Shape baseClip = g2.getClip();
		Shape clip = baseClip;

		for(int i = 0;i < refs.length;i++) {
			LayerRef ref = refs[i];
			ILayer layer = ref.getLayer();

			// This runs before the visibility check, so a hidden clip container still narrows the
			// clip.
			if((!(layer instanceof ClipLayer)) && (layer instanceof ContainerLayer) && ((ContainerLayer) layer).isClipLayer()) {
				Shape childClip = ((ContainerLayer) layer).getClipShape();
				if(childClip != null) {
					clip = ref.getTransform().createTransformedShape(childClip);
					g2.clip(clip);
					// Reading the clip back gives the intersection with the earlier clip, and
					// later refs use that rather than only the new shape.
					clip = g2.getClip();
				}
			}

			if(!ref.isVisible()) {
				continue;
			}

			boolean culled = false;
			// Bounds culling runs only when ps.isVisible() is false and never for containers;
			// their children are tested when the container draws them.
			if(	ps.isVisible() == false &&
				clip != null &&
				!(layer instanceof ContainerLayer)) {
				UndoableRectangle bounds = layer.getTransformedBounds(ref.getTransform());
				if(!clip.intersects(bounds)) {
					culled = true;
					culledCount++;
				} else {
					intersectCount++;
				}
			}

			if(!culled) {
				g2.setClip(clip);
				g2.transform(ref.getTransform());
				float alpha = ref.getAlpha();
				if(alpha < 1.0F) {
					g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, baseAlpha * alpha));
				}
				layer.draw(ps);
			}
			// Runs for culled refs as well, so the state is restored after every ref.
			GraphicsUtil.restoreState(g2, gs);
		}
		// Puts back the clip that was in effect on entry.
		g2.setClip(baseClip);
	}


	/**
	 * Process-wide counts of leaf layers skipped or kept by the clip test in draw; nothing in this
	 * class resets them.
	 */
	public static int culledCount = 0;
	public static int intersectCount = 0;
	@Override
	public boolean hitTest(UndoablePoint p) {
		LayerRef[] refs = getRefs();
		for(int i = 0;i < refs.length;i++) {
			LayerRef ref = refs[i];
			if(ref.isVisible() == false) {
				continue;
			}

			try {
				// TODO 最適化
				UndoablePoint local;
				if(ref.getInverseTransform().isIdentity()) {
					local = p;
				} else {
					local = ref.getInverseTransform().transformPoint(p, null);
				}

				if(ref.getLayer().hitTest(local)) {
					return true;
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		return false;
	}

	@Override
	protected boolean hasContent() {
		return false;
	}

	@Override
	protected boolean refresh() {
		return false;
	}

	@Override
	public void read(XmlReader r, Element xml) throws XmlSerializeException {
		// The base part is read from the super element first; isClipLayer exists only from version
		// 1001, so older data leaves clipLayer unchanged, which is false on a new instance.
		super.read(r, r.getSuperElement(xml));
		int ver = r.parseVersion(xml);
		layers = (ArrayList) r.readObject(xml, "layerArray");
		// added in 1001
		if( ver >= 1001 ) clipLayer = r.readBoolean(xml, "isClipLayer");

		// Deserialized refs do not pass through insertRef, so this loop sets each layer's parent.
		for(Iterator it = layers.iterator();it.hasNext();) {
			LayerRef ref = (LayerRef) it.next();
			ref.getLayer().setParent(this);
		}
	}

	@Override
	public void write(XsWriter w, Element xml) throws XmlSerializeException {
		super.write(w, w.addSuperElement(xml));
		// Version 1001 tells read that isClipLayer is present.
		w.setVersionAttribute(xml, 1001); // clip layer flag

		w.writeObject(xml, "layerArray", layers);
		w.writeBoolean(xml, "isClipLayer", clipLayer);
	}
}

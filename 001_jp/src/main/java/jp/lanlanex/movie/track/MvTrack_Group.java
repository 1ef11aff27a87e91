/*
 * A track that owns an ordered array of child tracks and a bounds rectangle, and draws its
 * children inside its own transform and opacity. Structural changes go through onChanged, which
 * marks this group dirty and recurses into every child, so a change reaches the whole subtree. The
 * readers call prepare when the group is dirty, and here prepare only clears the flag. setChildren
 * and insertChild make this group the parent of the tracks they add. Serialization stores the
 * parent-class state in its own element, then the child array and the bounds.
 */
package jp.lanlanex.movie.track;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.design.layer.core.DrawParam;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.HandleRenderer;
import jp.lanlanex.graphics.IconFactory;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.scene.SceneRenderer;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.ConsoleHook;
import jp.lanlanex.util.ModelUtil;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

public class MvTrack_Group extends IMvTrack {

	/**
	 * Array order is render order: index 0 is rendered first.
	 */
	private IMvTrack[] children = new IMvTrack[] {};

	/**
	 * Local drawing area returned by createDrawable; create and createRoot replace this default
	 * 640 by 480 rectangle.
	 */
	private Bounds bounds = new Bounds(0d, 0d, 640d, 480d);
		
	public MvTrack_Group() {
	}

	public MvTrack_Group(TrackID id, String name) {
		super(id, name);
		
	}
	
	@Override
	public void clearEffects() {
		for (int i = 0; i < children.length; i++) {
			IMvTrack track = children[i];
			if (track != null)
				track.clearEffects();
		}
	}
	
	@Override
	public Object duplicate() {
		MvTrack_Group ret = new MvTrack_Group();
		ret.copyFrom(this);
		return ret;
	}

	@Override
	public void copyFrom(Object obj) {
		
		MvTrack_Group src = ((MvTrack_Group) obj);
		
		// The flag passed here is false, while deepCopy passes true to the same parent method.
		super.copyFrom(src, false);
		
		/* 子トラックをshallow Copyする際は、後に setChildrenする必要がある */
		setChildren((IMvTrack[]) ArrayUtil.shallowCloneArray(src.children));
		// The bounds go through duplicate() instead of being shared by reference.
		bounds = src.bounds.duplicate();
	}

	/**
	 * Unlike duplicate, this passes true to the parent copy and sends the children through
	 * ArrayUtil.deepCloneArray; setChildren then makes the new group their parent.
	 */
	public MvTrack_Group deepCopy() {
		MvTrack_Group ret = new MvTrack_Group();
		ret.copyFrom(this, true);
		ret.setChildren((IMvTrack[]) ArrayUtil.deepCloneArray(this.children));
		ret.bounds = this.bounds.duplicate();
		return ret;
	}
	
	@Override
	protected synchronized void prepare() {
		setDirty(false);
	}

	@Override
	public void read(XsReader reader, org.jdom.Element group) throws XmlSerializeException {
		super.read(reader, reader.getSuperElement(group));
		children = (IMvTrack[]) reader.readObject(group, "childTrack");
		bounds = (Bounds) reader.readObject(group, "bounds");
	}

	@Override
	public void write(XsWriter writer, org.jdom.Element group) {
		super.write(writer, writer.addSuper(group));
		writer.writeObject(group, "childTrack", children);
		writer.writeObject(group, "bounds", bounds);
	}

	public static MvTrack_Group create(TrackID id, String name, int width,
			int height, int duration) {

		MvTrack_Group mt = new MvTrack_Group(id, name);

		Point2 offsetPt = new Point2(0, 0);
		// Integer division: a width of 641 puts the draw offset and conPoint at x 320.
		Point2 drawOffset = new Point2(width / 2, height / 2);
		Point2 conPoint = new Point2(width / 2, height / 2);

		// With offsetPt at zero the bounds start at the origin, e.g. (0, 0, 640, 480) for a 640 by
		// 480 group.
		mt.bounds = new Bounds(-offsetPt.x, -offsetPt.y, width, height);
		mt.duration = duration;

		mt.initVisualEffect(offsetPt, drawOffset, conPoint);
		
		return mt;
	}

	public void insertChild(IMvTrack track, int index) {
		// onChanged runs before the array grows, so it marks this group and the children already
		// present; the inserted track only gets its new parent.
		onChanged();
		children = (IMvTrack[]) ArrayUtil.insertElement(children, track, index);
		track.setParentTrack(this);
	}

	public void removeChild(int index) {
		onChanged();
		children = (IMvTrack[]) ArrayUtil.removeAt(children, index);
	}

	public int indexOfChild(IMvTrack track) {
		if (isDirty()) {
			prepare();
		}
		
		for (int i = 0; i < children.length; i++) {
			if (children[i] == track)
				return i;
		}
		return -1;
	}

	public IMvTrack[] getChildren() {
		if (isDirty()) {
			prepare();
		}
		return children;
	}

	public IMvTrack getChild(int index) {
		if (isDirty()) {
			prepare();
		}
		return children[index];
	}

	public void setChildren(IMvTrack[] children) {
		onChanged();
		this.children = children;
		for (int i = 0; i < children.length; i++) {
			children[i].setParentTrack(this);
		}
	}

	public int getChildCount() {
		if (isDirty()) {
			prepare();
		}
		return children.length;
	}

	public IMvTrack getLastChild() {
		if (isDirty()) {
			prepare();
		}
		// A null or empty child array gives null instead of throwing; getFirstChild follows the
		// same rule.
		if (children == null || children.length < 1)
			return null;
		return children[children.length - 1];
	}

	public IMvTrack getFirstChild() {
		if (isDirty()) {
			prepare();
		}
		if (children == null || children.length < 1)
			return null;
		return children[0];
	}

	@Override
	public boolean isLocked() {
		// A group reports itself as locked in every case.
		return true;
	}
	
	@Override
	public void drawOverlay(Graphics2D g, FrameTime frame, AffineMatrix draw) {
		
		if (isActiveAt(frame) == false)
			return;

		// The transform is saved first so that the draw matrix and global transform stacked below
		// are undone at the end.
		AffineTransform org = g.getTransform();
		
		g.transform(draw);
		
		Bounds pResult = createDrawable(frame);
		g.transform(getGlobalTransform(frame));
		
		// Alpha 0x20 out of 0xff makes the orange fill about 12 percent opaque.
		HandleRenderer.fillBounds(g, pResult, new Color(0x20ff8e00,true));
	
		g.setTransform(org);
		
	}
	
	static int counter = 0;
	
	@Override
	public void render(SceneRenderer renderer) {

		if (DrawParam.flag) {
			System.out.printf("==============================================2ououfa44ljla4;i43p\t\t\t\t\t@@MvTrack_Group\n");
		}
		
		if (isDirty()) {
			prepare();
		}
	
		Graphics2D g = renderer.getGraphics();

		// The whole graphics state is saved up front and restored after the children; the early
		// return below happens before anything is changed.
		GraphicsState	chk = GraphicsUtil.saveState(g);
		
		FrameTime frame = renderer.getFrameTime();

		if (isActiveAt(frame) == false)
			return;
		
		/* 描画部分のClipping処理 */
		double opacity = 0.01 * getDrawEffects().getScale(frame) * GraphicsUtil.getOpacity(g);
		float opacitys = (float) opacity;
		AffineMatrix trans = getTransform(frame);

		if (DrawParam.flag) {
			System.out.printf("o320980382 clip2 : %s\t\t\t\t\t@MvTrack_Group\n", ModelUtil.describeClip(g));
		}	
		
		// The clip is mapped to device space through the current transform before the group's own
		// transform is applied, so the renderer sees the area as it stands in the parent.
		Shape clip = g.getTransform().createTransformedShape(g.getClip());
		renderer.setShape(clip);
		
		
		g.transform(trans);

		if (DrawParam.flag) {
			System.out.printf("o320980382 clip3 : %s\t\t\t\t\t@MvTrack_Group\n", ModelUtil.describeClip(g));
		}	
		
		// Snapshot taken after the group transform. Each child after the first starts from it, so
		// state left by one child does not reach the next.
		GraphicsState state = GraphicsUtil.saveState(g);
		
		for (int i = 0; i < children.length; i++) {	
			
			if ( i > 0 ){
				GraphicsUtil.restoreState(g, state);
			}

			/*子トラックをレンダリング*/
			IMvTrack track = children[i];
			if(track.isVisible()){
				// A failing child prints its trace and the loop moves on to the next one;
				// invisible children are skipped.
				try {
					new ChildTrackRenderer(this, renderer, g, opacitys, track);
				} catch(Exception ex) { ex.printStackTrace(); }
			}
		}
		GraphicsUtil.restoreState(g, chk);
	}
	
	@Override
	public void onChanged() {
		
		super.setDirty(true);
		
		// Nested groups recurse in turn, so the dirty mark reaches every level.
		for (int i = 0; i < children.length; i++) {
			children[i].onChanged();
		}
	}
	
	@Override
	public boolean hitTest(FrameTime frame, Point2 position) {
		// The position is tested against the local bounds as given; no frame transform is applied
		// here.
		Bounds drawabledBounds = createDrawable(frame);
		return drawabledBounds.contains(position);
	}

	/* transをかけたときの描画領域を求める */
	@Override
	public Bounds createDrawable(FrameTime frame, AffineMatrix trans) {
		if (isDirty()) {
			prepare();
		}
		// Maps the local bounds through trans with CircleSolver.transformBounds.
		return CircleSolver.transformBounds(createDrawable(frame), trans);
	}

	@Override
	public Bounds createDrawable(FrameTime frame) {
		if (isDirty()) {
			prepare();
		}
		// Returns the field itself, so a caller that changes the result changes this group's
		// bounds.
		return bounds;
	}

	public boolean containsChild(IMvTrack track_) {
		
		if (isDirty()) {
			prepare();
		}
		
		// Depth-first identity search: a track two groups down is found through the nested call.
		for (int i = 0; i < children.length; i++) {
			IMvTrack track = children[i];
			if (track == track_)
				return true;

			if (track instanceof MvTrack_Group
					&& ((MvTrack_Group) track).containsChild(track_)) {
				return true;
			}
		}
		return false;
	}

	public static MvTrack_Group createRoot() {
		MvTrack_Group ret;

		// Integer.MAX_VALUE gives the root the longest duration an int can hold.
		ret = create(new TrackID("_root_group"), "RootGroup", 640, 480,
				Integer.MAX_VALUE);

		// Installs a fresh empty child array and marks the root changed.
		ret.setChildren(new IMvTrack[0]);

		return ret;
	}

	@Override
	public Icon getIcon(int targetSize) {
		return IconFactory.scaled(IconFactory.groupIcon(), targetSize);
	}

	@Override
	protected void reloadResource() {
		
	}

	@Override
	public void printInfo() {
		System.out.printf("%s [%s] (%s)\n", name, id, this.getClass()
				.getSimpleName());
		// writeChar(4) and writeChar(-4) bracket the recursive child output; null entries are
		// skipped.
		ConsoleHook.writeChar(4);

		for (int i = 0; i < children.length; i++) {
			IMvTrack track = children[i];
			if (track != null)
				track.printInfo();
		}

		ConsoleHook.writeChar(-4);

	
	}

	public Object copy() {
		// Returns a deep copy, whereas duplicate goes through the shallow array clone.
		return (this.deepCopy());
	}
}

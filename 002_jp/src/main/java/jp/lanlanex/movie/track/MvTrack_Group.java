/*
 * Models a track that owns an ordered array of child tracks and a bounds rectangle, and renders
 * the children in array order. addChild, removeChild and setChildren call invalidate, which marks
 * this group and, recursively, every child as dirty. The query methods call update when dirty, and
 * here update only clears the flag. render applies the group's local transform and opacity and
 * draws each visible child through a TrackOffscreenRenderer, while draw shows only a faint frame
 * around the bounds. getValue, getValue6 and setValue build copies for undo, and create and
 * createRoot build groups with their initial visual effect.
 */
package jp.lanlanex.movie.track;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;

import jp.telvifen.type_editor.UndoablePoint;
import jp.telvifen.type_editor.UndoableRectangle;
import jp.telvifen.type_editor.UndoableTransform;
import jp.lanlanex.design.layer.core.DrawParam;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.Icons;
import jp.lanlanex.graphics.PointRenderer;
import jp.lanlanex.graphics.ShapeGeometry;
import jp.lanlanex.movie.core.VersionNumber;
import jp.lanlanex.movie.scene.SceneCanvas;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.ColorFormat;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

//##################################################################################
//##      グループトラッククラス
//##################################################################################
public class MvTrack_Group extends IMvTrack {

	/******************************************************************************
	 *                  データ領域
	 ******************************************************************************/
	/** 下に連なる子トラックの配列 */
	private IMvTrack[] childTracks = new IMvTrack[0];
	/**
	 * Default 640x480 frame at the origin; create and read replace it.
	 */
	private UndoableRectangle bounds = new UndoableRectangle(0.0, 0.0, 640.0, 480.0);
	static int counter = 0;

	/******************************************************************************
	 *                  コンストラクタ
	 ******************************************************************************/
	public MvTrack_Group(){}

	public MvTrack_Group(TrackID trackId, String trackName) {
		super(trackId, trackName);
	}

	@Override
	public void release() {
		// Skips null slots in the array.
		for (int i = 0; i < childTracks.length; i++) {
			IMvTrack track = childTracks[i];
			if (track != null) {
				track.release();
			}
		}
	}

	@Override
	public Object getValue6() throws UndoStateException {
		// Filled through setValue, so the copied children are attached to the new group.
		MvTrack_Group newTrack = new MvTrack_Group() ;
		newTrack.setValue(this) ;
		return newTrack ;
	}
	@Override
	public void setValue(Object newValue) throws UndoStateException {
		MvTrack_Group val = (MvTrack_Group)newValue ;
		// copyFrom is called with false here. setChildren then re-attaches each child to this
		// group and invalidates the tree.
		super.copyFrom(val, false);
		this.setChildren((IMvTrack[])ArrayUtil.copy(val.childTracks));
		this.bounds = (UndoableRectangle)val.bounds.getValue6();
	}

	@Override
	public MvTrack_Group getValue() throws UndoStateException {
		MvTrack_Group newTrack = new MvTrack_Group() ;
		// Unlike getValue6, this copies with true and only shallow-copies the array without
		// calling attachToGroup, so the children stay attached to whatever group they had.
		newTrack.copyFrom( this, true ) ;
		newTrack.childTracks = (IMvTrack[])ArrayUtil.shallowCopy(childTracks);
		newTrack.bounds = (UndoableRectangle)bounds.getValue6();
		return newTrack ;
	}

	@Override
	protected synchronized void update(){
		// Nothing is recomputed; the dirty checks in the getters only reset the flag.
		setDirty(false);
	}
	/******************************************************************************
	 *                  データ入出力 implicit
	 ******************************************************************************/
	@Override
	public void read(XmlReader reader, Element element) throws XmlSerializeException{
		// Superclass state lives in its own super element, matching addSuperElement in write.
		// Children read here are not passed to attachToGroup.
		super.read(reader, reader.getSuperElement(element) );
		childTracks = (IMvTrack[])reader.readObject(element, "childTrack");
		bounds = (UndoableRectangle)reader.readObject(element, "bounds");
	}
	@Override
	public void write(XsWriter writer, Element element) throws XmlSerializeException{
		super.write(writer, writer.addSuperElement(element) );
		writer.writeObject(element, "childTrack", childTracks);
		writer.writeObject(element, "bounds", bounds);
	}

	/******************************************************************************
	 *                  ファクトリーメソッド
	 ******************************************************************************/
	/**
	 * ユーザが選択した、または自動で命名された名前を持つ新しいトラックを生成するモン
	 * @param width 枠の幅
	 * @param height 枠の高さ
	 * @return 生成されたトラック
	 */
	public static MvTrack_Group create(TrackID newTrackId,
			String newTrackName, int width, int height, int maxDuration){

		MvTrack_Group theTrack = new MvTrack_Group(newTrackId, newTrackName);
		// 描画効果の作成。画面左上が 0, 0 になるようにトラックの基準点が設定される
		UndoablePoint pg = new UndoablePoint( 0, 0 );
		// pg puts the reference point at the top-left. pt and pr sit at the centre: width 640 and
		// height 480 give (320,240), and integer division makes width 641 give 320.
		UndoablePoint pt = new UndoablePoint( +width/2, +height/2 );
		UndoablePoint pr = new UndoablePoint( +width/2, +height/2 );
		// monitor bounds
		theTrack.bounds = new UndoableRectangle(-pg.x, -pg.y, width, height);
		// max duration
		theTrack.duration = maxDuration;
		// set initial movie effects
		theTrack.createVisualEffect(pg, pt, pr);

		return theTrack;
	}

	/******************************************************************************
	 *                  トラックオブジェクト操作
	 ******************************************************************************/
	/**
	 * トラックを追加する
	 */
	public void addChild(IMvTrack newChild, int pos) {
		// invalidate runs before the insert, so the new child itself is not marked dirty by this
		// call.
		invalidate();
		childTracks = (IMvTrack[])ArrayUtil.insertAt(childTracks, newChild, pos);
		newChild.attachToGroup(this);
	}
	/**
	 * トラックを削除する
	 */
	public void removeChild(int pos) {
		invalidate();
		// The removed child is not detached from this group.
		childTracks = (IMvTrack[])ArrayUtil.removeAt(childTracks, pos);
	}
	/**
	 * インデックスを取得する
	 */
	public int indexOfChild(IMvTrack track) {
		if (this.isDirty())
			update();
		for( int i = 0; i < childTracks.length; i++ ){
			if( childTracks[i] == track ) return i;
		}
		return -1 ;
	}
	/**
	 * トラックの配列を取得する
	 */
	public IMvTrack[] getChildren() {
		if (this.isDirty())
			update();

		return childTracks;
	}
	/**
	 * トラックを取得する
	 */
	public IMvTrack getChild(int index) {
		if (this.isDirty())
			update();

		// An index outside 0 to getChildCount()-1 throws ArrayIndexOutOfBoundsException.
		return childTracks[index];
	}
	/**
	 * トラックをセットする
	 */
	public void setChildren(IMvTrack[] tracks) {
		// invalidate runs while the old array is still set, so it is the outgoing children that
		// get marked dirty.
		invalidate();
		this.childTracks = tracks;
		for (int i = 0; i < tracks.length; i++)
			tracks[i].attachToGroup(this);
	}
	/**
	 * 子トラックの数を返す
	 */
	public int getChildCount(){
		if (this.isDirty())
			update();

		return childTracks.length ;
	}
	/**
	 * 最後のトラックを取得する
	 */
	public IMvTrack getLastChild(){
		if (this.isDirty()) {
			update();
		}

		// Returns null for a null or empty array instead of throwing.
		if( childTracks == null || childTracks.length < 1 )
			return null;
		else
			return childTracks[childTracks.length-1];
	}
	/**
	 * 最初のトラックを取得する
	 */
	public IMvTrack getFirstChild(){
		if (this.isDirty()) {
			update();
		}

		if( childTracks == null || childTracks.length < 1 )
			return null;
		else
			return childTracks[0];
	}

	/**
	 * trueを返す
	 */
	@Override
	public boolean isGroup(){
		return true;
	}

	// 簡易枠表示
	@Override
	public void draw(Graphics2D g, VersionNumber aVersion, UndoableTransform scene){
		if( !isInRange(aVersion) ) return;

		// ワールド変換
		AffineTransform oldTransform = g.getTransform();
		// The scene transform is applied first and then the world transform, so the bounds are
		// drawn in the track's own coordinates.
		g.transform(scene);
		// 枠
		UndoableRectangle rect = getBounds(aVersion);
		g.transform(getWorldTransform(aVersion));
		// Alpha byte 0x20 keeps the frame mostly transparent.
		PointRenderer.draw(g, rect, new Color(0x20FF8E00, true));
		// 座標変換の復帰
		g.setTransform( oldTransform ) ;
	}
	// 子トラックを順に描画する
	@Override
	public void render(SceneCanvas canvas){
		if( DrawParam.initialized ) System.out.printf("==============================================2ououfa44ljla4;i43p\t\t\t\t\t@@MvTrack_Group\n");
		if ( this.isDirty() ){
			this.update();
		}

		final Graphics2D g = canvas.getGraphics() ;
		final GraphicsState state = GraphicsUtil.saveState( g ) ;

		VersionNumber version = canvas.glInit2() ;
		if( !isInRange( version ) ) return;

		// Opacity is scaled by 0.01 and by the graphics scale: opacity 50 at scale 1 gives alpha
		// 0.5.
		final float alpha = (float)(0.01 * this.getMovieEffect().getOpacity(version) * GraphicsUtil.getScale( g ) );

		final UndoableTransform localTransform = getLocalTransform( version ) ;

		if(DrawParam.initialized) System.out.printf("o320980382 clip2 : %s\t\t\t\t\t@MvTrack_Group\n", ColorFormat.describe( g ));
		// The clip is mapped to device space before the local transform is added, so children are
		// clipped in screen coordinates.
		canvas.setClip( g.getTransform().createTransformedShape( g.getClip() ) ) ;

		g.transform( localTransform );
		if(DrawParam.initialized) System.out.printf("o320980382 clip3 : %s\t\t\t\t\t@MvTrack_Group\n", ColorFormat.describe( g ));

		// 子トラックの描画
		final GraphicsState state2 = GraphicsUtil.saveState( g ) ;
		for( int i = 0; i < childTracks.length; i++ ){
			// Each child after the first starts from the state saved just after the local
			// transform, so one child's transform or clip does not carry into the next.
			if( i > 0 ) GraphicsUtil.restoreState( g, state2 ) ;
			final IMvTrack child = childTracks[i] ;
			if( child.isVisible() ){
				try {
					// The anonymous renderer calls back renderContent to draw the child. An
					// exception from one child is logged, and the loop moves on to the next.
					new TrackOffscreenRenderer(canvas, g, alpha){
						@Override
						public void renderContent(SceneCanvas renderCanvas) {
							child.render(renderCanvas);
						}
					};
				} catch (java.lang.Exception e) {
					e.printStackTrace();
				}
			}
		}

		GraphicsUtil.restoreState( g, state) ;
	}


	@Override
	public void invalidate() {
		// Recurses through nested groups, so the whole subtree becomes dirty.
		super.setDirty(true);
		for (int i = 0; i < childTracks.length; i++)
			childTracks[i].invalidate();
	}

	/******************************************************************************
	 *                  属性取得
	 ******************************************************************************/
	@Override
	public boolean isHit(VersionNumber version, UndoablePoint p) {
		// The hit test uses the untransformed bounds, so p must already be in the group's local
		// coordinates.
		return this.getBounds(version).contains(p);
	}

	@Override
	public UndoableRectangle getBoundsWithTransform(VersionNumber version, UndoableTransform localTransform){
		if (this.isDirty()) {
			update();
		}

		UndoableRectangle groupRect = getBounds(version);
		return ShapeGeometry.transformBounds(groupRect, localTransform);
	}

	@Override
	public UndoableRectangle getBounds(VersionNumber version) {
		if (this.isDirty()) {
			update();
		}

		return bounds;
	}

	/**
	 * 子トラックに指定のトラックが属しているか否かを返すモン
	 */
	public boolean containsTrack( IMvTrack track ){
		if (this.isDirty()) {
			update();
		}

		// Depth-first search by identity that also descends into nested groups.
		for( int i = 0; i < childTracks.length; i++ ){
			IMvTrack t = childTracks[i] ;
			if( t == track ) return true ;
			if( t instanceof MvTrack_Group ){
				if( ((MvTrack_Group)t).containsTrack(track) ) return true ;
			}
		}
		return false;
	}

	/**
	 * ルートグループを作成するモン
	 */
	public static MvTrack_Group createRoot(){
		// The root has a 640x480 frame and the largest int duration. Passing an empty array
		// through setChildren leaves it childless and invalidated.
		MvTrack_Group root = create(new TrackID("_root_group"), "RootGroup", 640, 480, Integer.MAX_VALUE) ;
		root.setChildren( new IMvTrack[0] ) ;
		return root ;
	}
	
	/**
	 * 表示用のアイコンを返すモン
	 */
	@Override
	public Icon getIcon( int type ){
		// Groups display the folder icon, centred for the requested type.
		return Icons.centerIcon(Icons.getFolderIcon(), type);
	}
}

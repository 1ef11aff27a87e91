/*
 * Reads and edits a track's VisualDefault effect in terms of a screen transform. The getters map a
 * version to the track's local frame and evaluate the layout attributes through the track's effect
 * manager; getTransform combines them into one matrix. applyTransform and setAnchor work in the
 * other direction, writing attribute values at a frame from a transform or from a new anchor.
 * HitTester reports whether a version falls on a stored frame of the layout attributes. saveState
 * and restoreState take a snapshot of position, scale, rotation, anchor and shear, and later put
 * it back.
 */
package jp.lanlanex.movie.effect;

import java.awt.geom.NoninvertibleTransformException;

import i18n.MovieText;

import jp.telvifen.type_editor.UndoablePoint;
import jp.telvifen.type_editor.UndoableTransform;
import jp.lanlanex.movie.core.LayerTransform;
import jp.lanlanex.movie.core.VersionNumber;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.effect.attr.MvAttrPt;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvEffectManager;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.MathUtil;

/*
 * VisualDefault エフェクトに特化したトラックの補助機能.
 */
public class VisualDefaultTransform implements AttrIds {
    private transient IMvTrack track;
    
	public VisualDefaultTransform(IMvTrack track0) {
		this.track = track0;
	}

	public void reset() {
	}

	public MvEffect_VisualDefault getEffect() {
		// Looks the effect up by ID on every call; the cast fails if an effect of another type is
		// registered under that ID.
		return (MvEffect_VisualDefault) track.getEffectManager().getEffect(MvEffect_VisualDefault.EFFECT_ID);
	}
	
	/**
	 * この素材の画面変換マトリクスを返す
	 */
	public UndoableTransform getTransform(VersionNumber version) {
		int aframe = track.toLocalFrame(version);
	
		MvEffectManager effectManager = track.getEffectManager();
		// Each attribute is evaluated from its neutral value: (0,0) for points, 0 for angle and
		// shear, and 100 percent for scale.
		UndoablePoint  position = effectManager.getAttrPoint( XY, new UndoablePoint(0.0,0.0), aframe);
		double 					  angle = effectManager.applyEffects( ROTATE, 0.0, aframe, false, 0.0);
		UndoablePoint  anchor = effectManager.getAttrPoint( ANCHOR, new UndoablePoint(0.0,0.0), aframe);
		
		double scaleX = effectManager.applyEffects( SCALE_X, 100.0, aframe, true, 0.01);
		double scaleY = effectManager.applyEffects( SCALE_Y, 100.0, aframe, true, 0.01);
		double shear  = effectManager.applyEffects( SHEAR, 0.0, aframe, false, 0.0);
	
	
		UndoableTransform af;
		af = new UndoableTransform();
	
		// The calls compose right to left on a point: it is shifted by minus the anchor, then
		// scaled, sheared and rotated, and finally moved to position, so the anchor lands on
		// position. Example: with anchor (10,0), scale 200%, no rotation and position (50,50), the
		// point (20,0) becomes (10,0), then (20,0), then (70,50).
		af.translate( position.x, position.y);
		af.rotate( angle * MathUtil.degToRad);
		af.shear( shear, 0.0);
		af.scale( scaleX * 0.01, scaleY * 0.01);
		af.translate( -anchor.x, -anchor.y);
	
		return af;
	}

	/**
	 * この素材のアンカー位置を返す
	 */
	public UndoablePoint getAnchor(VersionNumber version) {
		int aframe = track.toLocalFrame(version);
	
		MvEffectManager effectManager = track.getEffectManager();
		return effectManager.getAttrPoint( ANCHOR, new UndoablePoint(0.0,0.0), aframe);
	}
	
	public double getOpacity(VersionNumber version) {
		int aframe = track.toLocalFrame(version);
	
		MvEffectManager effectManager = track.getEffectManager();
		// Opacity starts from 100, fully opaque, before effects are applied.
		return effectManager.applyEffects( OPACITY, 100.0, aframe, true, 0.01);
	}

	public HitTester createHitTester() {
		return new HitTester();
	}

	
	class HitTester {
		/**
		 * One index array per layout attribute; containsFrame expects each array in ascending
		 * order.
		 */
		private int[][] ranges;
		MvEffect_VisualDefault effect;
		public HitTester() {
			effect = getEffect();
			ranges = new int[][] {
					effect.position.getIndices(),
					effect.scaleX.getIndices(),
					effect.scaleY.getIndices(),
					effect.rotate.getIndices(),
					effect.anchor.getIndices(),
					effect.shear.getIndices()
			};
		}

		public boolean hitTest(VersionNumber version) {
			int frame = track.toLocalFrame(version);
			for( int i=0; i<ranges.length; i++) {
				// Returns true as soon as any attribute has an entry at this frame.
				if( containsFrame( ranges[i], frame)) 
					return true;
			}
			return false;
		}
		
		/**
		 * 整数が符号されたframesにあるかどうかチェック。
		 * 
		 * @param frames 前提として、昇順にソートされているもの
		 */
		private boolean containsFrame( int[] frames, int frame) {
			// A null or empty array means the attribute has no entries, so it cannot be a hit.
			if( frames==null || frames.length == 0) return false;
			int min = 0;	// inclusive
			int max = frames.length-1; // inclusive
			
			int cnt=0;
			// Each round tests both ends and the middle, then moves one end to the middle; once
			// the ends are adjacent, every entry between them has been checked. Example: for
			// frames {0,10,20,30} and frame 25, midpoint 10 moves min to index 1, midpoint 20
			// moves it to index 2, and the ends 2 and 3 are now adjacent, so the result is false.
			for( cnt =0; cnt<10000; cnt++) {
				int minv = frames[min];
				int maxv = frames[max];
				if( minv == frame ) return true;
				if( maxv == frame ) return true;
				int mid = (min + max)/2;
				int midv = frames[mid];
				if( midv == frame) return true;
				
				if( frame < midv) max = mid;
				if( frame > midv) min = mid;
				
				if( min+1 >= max) return false; // binary chop

			}
			// The 10000-round cap bounds the loop; reaching it throws only in developer mode, and
			// otherwise the frame is treated as absent.
			if( DebugUtil.getDeveloperMode()) throw new RuntimeException(MovieText.getText("MOVI-0027")); 
			return false;
		}
	}
	
	public SavedState saveState() throws UndoStateException {
		return new SavedState();
	}
	
	class SavedState {
		MvAttrPt position;
		MvAttrF scaleX;
		MvAttrF scaleY;
		MvAttrF rotate;
		MvAttrPt anchor;
		MvAttrF shear;
		public SavedState() throws UndoStateException {
	    	MvEffect_VisualDefault effect = getEffect();
			// Each attribute is stored as the object getValue6 returns, so restoreState can later
			// pass it back to setValue.
			position = (MvAttrPt) effect.position.getValue6();
			scaleX = (MvAttrF) effect.scaleX.getValue6();
			scaleY = (MvAttrF) effect.scaleY.getValue6();
			rotate = (MvAttrF) effect.rotate.getValue6();
			anchor = (MvAttrPt) effect.anchor.getValue6();
			shear = (MvAttrF) effect.shear.getValue6();
		}
	}
	
	public void restoreState(SavedState ass) throws UndoStateException {
    	MvEffect_VisualDefault effect = getEffect();
		// Values are written back into the effect found now, not the one the snapshot was taken
		// from.
		effect.position.setValue(ass.position) ;
		effect.scaleX.setValue(ass.scaleX) ;
		effect.scaleY.setValue(ass.scaleY) ;
		effect.rotate.setValue(ass.rotate) ;
		effect.anchor.setValue(ass.anchor);
		effect.shear.setValue(ass.shear);

	}

	/**
	 * 変換 (transform) を指定フレームのアトリビュートに反映する
	 */
	public boolean applyTransform( VersionNumber version, LayerTransform transform, boolean allowReverseSide) {
		MvEffect_VisualDefault effect = getEffect();
		int frame = track.toLocalFrame(version);

		boolean modified=true;

		// 回転値をふつうに
		double nang = getRotate( frame);
		
		double dang = angleDelta( nang, transform.getScaleY());

		// 裏返しを許さない場合、180度の回転はスケールの反転に置き換える
		if( !allowReverseSide) {
			// A rotation step within 0.01 of ±180 degrees is dropped and mirrored instead by
			// negating the transform's scaleX and shearY; this also changes the caller's transform
			// object.
			if( MathUtil.isWithin(dang, 180.0, 0.01)
				|| MathUtil.isWithin(dang, -180.0, 0.01)) {
				dang = 0;
				transform.setScaleX( -transform.getScaleX());
				transform.setShearY( -transform.getShearY());
            }
        }
		
		// Rotation is written only when the step is larger than 1e-7 degrees, so an unchanged
		// angle is not rewritten.
		if( dang < -1e-7 || 1e-7<dang) {
			effect.rotate.setValueAt( frame, nang +dang);
		}
		
		// Position is rewritten only when either axis differs from the transform's translation by
		// more than 1e-7.
		if( !MathUtil.isWithin( getPositionX(frame), transform.getTranslateX(), 1e-7)
			|| !MathUtil.isWithin( getPositionY(frame), transform.getTranslateY(), 1e-7)){
			effect.position.setPointAt( frame, transform.getTranslateX(), transform.getTranslateY());
			modified = true;
		}
		if( !MathUtil.isWithin( getScaleX(frame), transform.getScaleX(),  1e-7)){
			effect.scaleX.setValueAt( frame, transform.getScaleX());
			modified = true;
		}
		
		if( !MathUtil.isWithin( getScaleY(frame), transform.getShearY(),  1e-7)){
			effect.scaleY.setValueAt( frame, transform.getShearY());
			modified = true;
		}
		if( !MathUtil.isWithin( getShear(frame), transform.getShearX(),  1e-7)){
			effect.shear.setValueAt( frame, transform.getShearX());
			modified = true;
		}
		
		return modified;
	
	}

	/**
	 * from から to への角度差を -180〜180 度の範囲で返す
	 */
	private static double angleDelta( double from, double to) {
		// Wraps the difference by whole turns into about -180..180. From 170 to -170 the
		// difference is -340, and adding 360 gives 20; an exact 180 comes out as -180.
		double diff = to - from;
		while( diff <= -179.9999999) diff += 360.0;
		while( diff >= 179.9999999) diff -= 360.0;
		return diff;
	}
	
	private double getShear(int frame) {
		return track.getVisualEffect().shear.getValueAt2(frame);
	}

	private double getScaleY(int frame) {
		return track.getVisualEffect().scaleY.getValueAt2(frame);
	}

	private double getScaleX(int frame) {
		return track.getVisualEffect().scaleX.getValueAt2(frame);
	}

	private double getRotate(int frame) {
		return track.getVisualEffect().rotate.getValueAt2( frame);
	}

	private double getAnchorY(int frame) {
		return track.getVisualEffect().anchor.getPointAt( frame).y;
	}

	private double getAnchorX(int frame) {
		return track.getVisualEffect().anchor.getPointAt( frame).x;
	}

	private double getPositionY(int frame) {
		return track.getVisualEffect().position.getPointAt( frame).y;
	}

	private double getPositionX(int frame) {
		return track.getVisualEffect().position.getPointAt( frame).x;
	}

	public void setAnchor( VersionNumber version, UndoablePoint na) throws NoninvertibleTransformException {
		MvEffect_VisualDefault effect = track.getVisualEffect();
		int frame = track.toLocalFrame(version);
		
		double px = getPositionX(frame);
		double py = getPositionY(frame);
		double angle = getRotate(frame);
		double ax = getAnchorX(frame);
		double ay = getAnchorY(frame);
		double scA = getScaleX(frame);
		double scB = getScaleY(frame);
		double shear = getShear(frame);
		
		// This frame's rotation, shear and scale make up M, the linear part of getTransform.
		UndoableTransform prevTransform;
		prevTransform = new UndoableTransform();
		prevTransform.rotate( angle * MathUtil.degToRad);
		prevTransform.shear( shear, 0.0);
		prevTransform.scale( scA * 0.01, scB * 0.01);
		
		UndoableTransform curTransform;
		curTransform = new UndoableTransform();

		curTransform.translate( px, py);
		// The translation of this product is position + M·(new anchor − old anchor), and the
		// trailing inverse does not change it because it is linear. With that position p2,
		// T(p2)·M·T(−na) equals the old T(p)·M·T(−a), so the layer stays where it is on screen.
		// Example: with scale 200%, no rotation or shear, position (100,100) and anchor moved from
		// (0,0) to (10,0), the new position is (120,100).
		curTransform.concatenate(prevTransform);
		curTransform.translate( -ax + na.x, -ay + na.y);
		
		// A zero scale makes M singular, and then no inverse exists.
		curTransform.concatenate(prevTransform.inverse());

		double px2 = curTransform.getTranslateX();
		double py2 = curTransform.getTranslateY();
		
		// Anchor and position are written together at the same frame; writing only the anchor
		// would move the layer.
		effect.anchor.setPointAt( frame, na.x, na.y);
		effect.position.setPointAt( frame, px2, py2);
	}

}

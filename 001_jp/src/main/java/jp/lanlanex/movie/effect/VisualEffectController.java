/*
 * Reads and edits the transform of a track's visual default effect. computeTransform evaluates
 * position, rotation, anchor, scale and shear through the track's effect manager and composes them
 * into one matrix. applyAttrs and setTranslation go the other way: they write keys into the
 * effect's attributes at one frame, comparing against current values read by the private getters.
 * FrameKeyLookup and AttrSnapshot are built from this controller and reach the same attributes
 * through getVisualDefault, so a snapshot taken before an edit can be restored with applySnapshot.
 * The public methods that take a FrameTime first turn it into a frame index with
 * track.getFrameIndex.
 */
package jp.lanlanex.movie.effect;

import java.awt.geom.NoninvertibleTransformException;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.core.TransformInfo;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvEffectManager;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.MathUtil;

public class VisualEffectController implements EffectAttrIds {
	/**
	 * Transient, so Java serialization skips the track; it must be set again before any method
	 * here is used.
	 */
	transient IMvTrack track;

	public VisualEffectController(IMvTrack track) {
		this.track = track;
	}

	public void clearState() {
	}

	// TODO:いる？
	public MvEffect_VisualDefault getVisualDefault() {
		return (MvEffect_VisualDefault)track.getEffectManager().getEffect(MvEffect_VisualDefault.EFFECT_ID);
	}

	/**
	 * 指定フレームでのビジュアル変形を計算します。
	 * @param frameTime
	 * @return 変形行列
	 */
	public AffineMatrix computeTransform(final FrameTime frameTime) {
		final int frame = track.getFrameIndex(frameTime);

		final MvEffectManager effMgr = track.getEffectManager();
		final Point2 position = effMgr.evaluatePoint(EffectAttrIds.positionId, new Point2(0, 0), frame);
		final double rotate = effMgr.evaluateAttr(EffectAttrIds.rotateId, 0, frame, false, 0);
		final Point2 anchor = effMgr.evaluatePoint(EffectAttrIds.anchorId, new Point2(0, 0), frame);
		// Scale attributes default to 100, and computeTransform multiplies them by 0.01, so a
		// value of 100 gives a factor of 1.
		final double scaleX = effMgr.evaluateAttr(EffectAttrIds.scaleXId, 100, frame, true, 0.01);
		final double scaleY = effMgr.evaluateAttr(EffectAttrIds.scaleYId, 100, frame, true, 0.01);
		final double shear = effMgr.evaluateAttr(EffectAttrIds.shearId, 0, frame, false, 0);

		// Applied to a point p, the result is position + R·Sh·S·(p − anchor), so the anchor lands
		// on position. For example, with anchor (10,0), position (50,50), no rotation and scale
		// 200, the point (20,0) maps to (70,50).
		final AffineMatrix m = new AffineMatrix();
		m.translate(position.x, position.y);
		m.rotate(rotate * MathUtil.degToRad);
		m.shear(shear, 0);
		m.scale(scaleX * 0.01, scaleY * 0.01);
		m.translate(-anchor.x, -anchor.y);

		return m;
	}

	public Point2 getOrigin(final FrameTime frameTime) {
		final int frame = track.getFrameIndex(frameTime);
		return track.getEffectManager().evaluatePoint(EffectAttrIds.anchorId, new Point2(0, 0), frame);
	}

	public double getScale(final FrameTime frameTime) {
		final int frame = track.getFrameIndex(frameTime);
		return track.getEffectManager().evaluateAttr(EffectAttrIds.opacityId, 100, frame, true, 0.01);
	}

	/**
	 * エフェクトのフレームキーに対する参照オブジェクトです。
	 */
	public FrameKeyLookup newFrameKeyLookup() {
		return new FrameKeyLookup(this);
	}
	/**
	 * 変形計算に必要な全属性スナップショットを作成します。
	 */
	public AttrSnapshot newAttrSnapshot() throws CloneException {
		return new AttrSnapshot(this);
	}

	/**
	 * Each copyFrom replaces the contents of the live attribute object in place. Holders of those
	 * attribute references therefore see the restored keys, and the snapshot itself is left
	 * unchanged.
	 */
	public void applySnapshot(final AttrSnapshot snapshot) throws CloneException {
		// 属性の内容を直接書きかえる
		final MvEffect_VisualDefault vis = getVisualDefault();
		vis.positionAttr.copyFrom(snapshot.position);
		vis.scaleXAttr.copyFrom(snapshot.scaleX);
		vis.scaleYAttr.copyFrom(snapshot.scaleY);
		vis.rotateAttr.copyFrom(snapshot.rotation);
		vis.anchorAttr.copyFrom(snapshot.pivot);
		vis.shearAttr.copyFrom(snapshot.shear);
	}

	/**
	 * 指定フレームに対してtransform情報の値をEffect属性に書き込みます。
	 * @param frameTime
	 * @param info
	 * @param b180ChangedToMirror falseのとき、±180度の回転を幅・高さの反転に置き換えます
	 * @return 常にtrue
	 */
	public boolean applyAttrs(
		final FrameTime frameTime,
		final TransformInfo info,
		final boolean b180ChangedToMirror) {

		final MvEffect_VisualDefault vis = getVisualDefault();
		final int frame = track.getFrameIndex(frameTime);
		boolean isModified = false;

		// The rotation is read raw from the effect, so the new value can be written as a delta
		// from it.
		final double matrixRotation = getRotation(frame);// 表示マトリクス情報
		// The delta falls strictly inside about ±180 degrees. For example, current 170 and
		// requested −170 give 20, so 190 is written and the rotation stays continuous instead of
		// jumping back by 340.
		double rotationUpdate = normalizeAngle(
			matrixRotation, info.getRotation());

		// 回転の変化量が±180度のときはフリップ変換に置き換える
		if (!b180ChangedToMirror &&
			(MathUtil.isWithin(rotationUpdate, 180.0, 0.01) || MathUtil.isWithin(rotationUpdate, -180.0, 0.01))) {

			// info is modified here: its width and height are negated so that a half turn becomes
			// a flip on both axes.
			rotationUpdate = 0; // 180 -> 0
			info.setWidth(-info.getWidth());
			info.setHeight(-info.getHeight());
		}

		// 回転の変化量がごく小さいときは書き込まない
		if (rotationUpdate < -1e-07 || 1e-07 < rotationUpdate) {
			// The stored value is the current rotation plus the wrapped delta, which can lie
			// outside ±180.
			vis.rotateAttr.setValue(frame, matrixRotation + rotationUpdate);
		}
		// This flag is set unconditionally, so the later checks that set it do not change the
		// result.
		isModified = true;

		// Position is written only when either coordinate differs by more than 1e-7. When it is
		// written, both coordinates are written together as one point key.
		if (!MathUtil.isWithin(getPositionX(frame), info.getTx(), 1e-07)
			|| !MathUtil.isWithin(getPositionY(frame), info.getTy(), 1e-07)) {
			vis.positionAttr.setPoint(frame, info.getTx(), info.getTy());
			isModified = true;
		}
		if (!MathUtil.isWithin(getScaleX(frame), info.getWidth(), 1e-07)) {
			vis.scaleXAttr.setValue(frame, info.getWidth());
			isModified = true;
		}
		if (!MathUtil.isWithin(getScaleY(frame), info.getHeight(), 1e-07)) {
			vis.scaleYAttr.setValue(frame, info.getHeight());
			isModified = true;
		}
		if (!MathUtil.isWithin(getShear(frame), info.getSkew(), 1e-07)) {
			vis.shearAttr.setValue(frame, info.getSkew());
			isModified = true;
		}

		return isModified;
	}
	/**
	 * Wraps update − current by steps of 360 into the open interval (−179.9999999, 179.9999999).
	 * For example, current 0 and update 180 give −180 + 360·0 → −180 after one subtraction. A
	 * difference of 540 gives 180.
	 */
	private static double normalizeAngle(final double current, final double update) {
		double d = update - current;
		while (d <= -179.9999999) {
			d += 360;
		}
		while (d >= 179.9999999) {
			d -= 360;
		}
		return d;
	}

	/**
	 * アンカーを指定の位置に設定し、変形結果が変わらないように位置を補正します。
	 */
	public void setTranslation(final FrameTime frameTime, final Point2 totalOffset) throws NoninvertibleTransformException {
		// The new position is p' = p + A·(newAnchor − oldAnchor), where A is the
		// rotation·shear·scale part. This keeps position + A·(x − anchor) the same for every point
		// x.
		final MvEffect_VisualDefault vis = track.getVisualEffect();
		final int frame = track.getFrameIndex(frameTime);

		final AffineMatrix m;
		final double px, py, rot, orgx, orgy, sx, sy, shx;
		{
			px = getPositionX(frame);
			py = getPositionY(frame);
			rot = getRotation(frame);
			orgx = getPivotX(frame);
			orgy = getPivotY(frame);
			sx = getScaleX(frame);
			sy = getScaleY(frame);
			shx = getShear(frame);
		}

		// 回転/シアー/スケールをつくる
		final AffineMatrix noTrans = new AffineMatrix();

		// The order matches computeTransform: rotation, then shear, then scale. With a different
		// order A would not be the same linear part, and the compensation would be wrong.
		noTrans.rotate(rot * MathUtil.degToRad);
		noTrans.shear(shx, 0);
		noTrans.scale(sx * 0.01, sy * 0.01);

		// Track座標系に変換
		m = new AffineMatrix();
		// m = T(p)·A·T(newAnchor − oldAnchor)·A⁻¹. Its translation column is the compensated
		// position p'.
		m.translate(px, py);
		m.concatenate(noTrans);

		// 新しいアンカーに対して同じ変形結果となる位置を求める
		m.translate(-orgx + totalOffset.x, -orgy + totalOffset.y);
		// A zero scale makes noTrans singular, so it cannot be inverted.
		m.concatenate(noTrans.inverse());

		// The anchor and the position are both written as keys at this frame only, so other frames
		// keep their own values.
		vis.anchorAttr.setPoint(frame, totalOffset.x, totalOffset.y);
		vis.positionAttr.setPoint(frame, m.getTranslateX(), m.getTranslateY());
	}

	/**
	 * These getters read stored attribute values from track.getVisualEffect(), not through the
	 * effect manager that computeTransform uses. applyAttrs and setTranslation therefore compare
	 * against and build on the values kept in that effect's attributes.
	 */
	private final double getShear(final int frame) {
		return track.getVisualEffect().shearAttr.getValue(frame);
	}
	private final double getRotation(final int frame) {
		return track.getVisualEffect().rotateAttr.getValue(frame);
	}
	private final double getScaleY(final int frame) {
		return track.getVisualEffect().scaleYAttr.getValue(frame);
	}
	private final double getScaleX(final int frame) {
		return track.getVisualEffect().scaleXAttr.getValue(frame);
	}
	private final double getPivotY(final int frame) {
		return track.getVisualEffect().anchorAttr.getPoint(frame).y;
	}
	private final double getPivotX(final int frame) {
		return track.getVisualEffect().anchorAttr.getPoint(frame).x;
	}
	private final double getPositionY(final int frame) {
		return track.getVisualEffect().positionAttr.getPoint(frame).y;
	}
	private final double getPositionX(final int frame) {
		return track.getVisualEffect().positionAttr.getPoint(frame).x;
	}
}

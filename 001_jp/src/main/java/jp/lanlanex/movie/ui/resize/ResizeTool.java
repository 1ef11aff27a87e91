/*
 * Edits the transforms of a list of tracks through a HandleBox built around the tracks that are
 * active and visible at the current caret frame. Rotation, scaling and translation are each turned
 * into a world-space matrix; applyToTracks converts that matrix per track into attribute changes
 * and then moves the box by the same matrix. A resize drag records its pivots, press point and
 * reference lines in beginResize, and each later resize call reads them, so beginResize must come
 * first. snapshot and restore save and reload that drag state for undo. A box must exist, normally
 * through refresh or rebuildBox, before any edit.
 */
package jp.lanlanex.movie.ui.resize;

import java.awt.geom.NoninvertibleTransformException;
import java.util.HashMap;

import javax.swing.JPanel;

import a.MovieStrings;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.math.AngleUtil;
import jp.lanlanex.app.AppContext;
import jp.lanlanex.framework.ID.Selector;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.undo.AbstractListState;
import jp.lanlanex.framework.undo.StateMap;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.geom.Line2d;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.core.TransformInfo;
import jp.lanlanex.movie.selection.MvCaretSelection;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.util.TransformUtil;

public class ResizeTool extends AbstractListState {

  public static final Selector layerSelector = new Selector("LAYER_SELECTOR");

  boolean keepAspect = true;

  /**
   * Copies mutable points, matrices and lines so a snapshot never shares objects with the live
   * fields. Null stays null, and any other type throws in developer mode and otherwise yields
   * null; exceptions are printed and also give null.
   */
  static Object cloneValue(Object v) {
    try {
      if (v == null) {
        return null;
      } else if (v instanceof Point2) {
        return new Point2((Point2) v);
      } else if (v instanceof AffineMatrix) {
        return new AffineMatrix((AffineMatrix) v);
      } else if (v instanceof Line2d) {
        return new Line2d((Line2d) v);
      } else {
        if (DebugUtil.isDeveloperMode()) {
          throw new RuntimeException(" Not Implemented   " + v.getClass());
        } else {
          return null;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  // state

  HandleBox box;

  AppContext owner;

  @Override
  public StateMap snapshot() {
    // The handle and the two scale factors are stored boxed; every other value is cloned.
    StateMap snapshot = super.snapshot();
    snapshot.put(ResizeKey.RESIZE_ORIGIN, cloneValue(origin));
    snapshot.put(ResizeKey.RESIZE_ORIGIN_ON_DST, cloneValue(originOnDst));
    snapshot.put(ResizeKey.RESIZE_CORNER, cloneValue(cornerPt));
    snapshot.put(ResizeKey.BOX_CENTER, cloneValue(boxCenter));
    snapshot.put(ResizeKey.BOX_CENTER_ON_DST, cloneValue(boxCenterOnDst));
    snapshot.put(ResizeKey.RESIZE_START_PT, cloneValue(startPt));
    snapshot.put(ResizeKey.RESIZE_START_PT_ON_DST, cloneValue(startPtOnDst));
    snapshot.put(ResizeKey.RESIZE_HANDLE, handle);
    snapshot.put(ResizeKey.DST_2_BOX, cloneValue(dstToBox));
    snapshot.put(ResizeKey.RESIZE_SCALE_X, scaleX);
    snapshot.put(ResizeKey.RESIZE_SCALE_Y, scaleY);
    snapshot.put(ResizeKey.RESIZE_VERTICAL_LINE, cloneValue(verticalLine));
    snapshot.put(ResizeKey.RESIZE_VERTICAL_LINE_CENTER, cloneValue(verticalLineCenter));
    return snapshot;
  }

  @Override
  public void restore(StateMap snapshot) {
    super.restore(snapshot);
    origin = (Point2) snapshot.get(ResizeKey.RESIZE_ORIGIN);
    originOnDst = (Point2) snapshot.get(ResizeKey.RESIZE_ORIGIN_ON_DST);
    cornerPt = (Point2) snapshot.get(ResizeKey.RESIZE_CORNER);
    boxCenter = (Point2) snapshot.get(ResizeKey.BOX_CENTER);
    boxCenterOnDst = (Point2) snapshot.get(ResizeKey.BOX_CENTER_ON_DST);
    startPt = (Point2) snapshot.get(ResizeKey.RESIZE_START_PT);
    startPtOnDst = (Point2) snapshot.get(ResizeKey.RESIZE_START_PT_ON_DST);
    handle = (Integer) snapshot.get(ResizeKey.RESIZE_HANDLE);
    dstToBox = (AffineMatrix) snapshot.get(ResizeKey.DST_2_BOX);
    scaleX = (Double) snapshot.get(ResizeKey.RESIZE_SCALE_X);
    scaleY = (Double) snapshot.get(ResizeKey.RESIZE_SCALE_Y);
    verticalLine = (Line2d) snapshot.get(ResizeKey.RESIZE_VERTICAL_LINE);
    verticalLineCenter = (Line2d) snapshot.get(ResizeKey.RESIZE_VERTICAL_LINE_CENTER);
  }


  public ResizeTool(AppContext owner) {
    super(true);
    this.owner = owner;
  }


  public IMvTrack[] getTracks() {
    // toArray fills a fresh array, so rebuildBox can null out entries without touching the list.
    return (IMvTrack[]) this.items.toArray(new IMvTrack[0]);
  }

  public void addTrack(IMvTrack track) {
    super.add(track);
  }


  public void removeTrack(IMvTrack track) {
    super.remove(track);
  }


  @Override
  public void refresh(int updateFlag) {
    rebuildBox();
    this.fire(updateFlag);
  }

  /**
   * With no active track the box is null. With one track, the box comes from its local bounds with
   * the draw origin as pivot and then takes the track's global transform, so it carries the
   * track's rotation. With several tracks, it is the union of bounds already in global
   * coordinates, with an identity transform and no pivot.
   */
  public void rebuildBox() {

    FrameTime movieContext = getMovieContext();
    IMvTrack[] tracks = getTracks();

    int activeCount = 0;
    for (int i = 0; i < tracks.length; ++i) {
      if (tracks[i].isActiveAt(movieContext)
          && tracks[i].isVisible()) {
        ++activeCount;
      } else {
        tracks[i] = null;
      }
    }

    if (activeCount < 1) {
      box = null;
    } else if (activeCount == 1) {
      for (int i = 0; i < tracks.length; ++i) {
        IMvTrack track = tracks[i];
        if (track == null) {
          continue;
        }
        Bounds bounds = track.createDrawable(movieContext);
        Point2 center = track.getDrawEffects().getOrigin(movieContext);
        box = new HandleBox(bounds, center);
        box.applyTransform(track.getGlobalTransform(movieContext));
      }

    } else {
      Bounds bounds = null;
      for (int i = 0; i < tracks.length; ++i) {
        if (tracks[i] == null) {
          continue;
        }
        Bounds b2 = tracks[i].createDrawable(movieContext, tracks[i].getGlobalTransform(movieContext));
        if (bounds == null) {
          bounds = b2;
        } else {
          bounds.add(b2);
        }
      }
      if (bounds == null) {
        box = null;
      } else {
        box = new HandleBox(bounds);
      }
    }
    // A new box starts an unscaled drag, so the accumulated factors return to 1.
    scaleX = scaleY = 1.0;
  }


  public HandleBox getBox() {
    return box;
  }


  public boolean hitTest(double x, double y) {
    // Applies a translation by (x, y) to every track and to the box, and returns whether any track
    // attribute changed.
    return applyToTracks(AffineMatrix.createTranslation(x, y), false);
  }


  double lastAngle;

  /**
   * lastAngle is reset when the controller's click count is zero. Each call rotates only by the
   * change since the previous call, so the total rotation always equals the angle swept since the
   * press. E.g. 0.3 before and 0.5 now rotates by 0.2.
   */
  public void updateRotation(DragController d) {
    if (d.getClickCount() == 0) {
      lastAngle = 0;
    }

    final Point2 center = this.getBox().getCenterPoint(true);
    Point2 startPointScreen = d.pressPointer.getWorld();
    Point2 curPointScreen = d.currentPointer.getWorld();

    // atan2 takes dx first, so angles are measured from the y axis; only their signed difference
    // is used.
    double angleBegin = Math.atan2(startPointScreen.x - center.x, startPointScreen.y - center.y);
    double angleNow = Math.atan2(curPointScreen.x - center.x, curPointScreen.y - center.y);

    double angleDelta = AngleUtil.signedAngleDiff(angleBegin, angleNow);

    // Shift snaps the total angle to multiples of 45 degrees before the increment is taken.
    angleDelta = d.currentPointer.isShiftDown()
        ? (MathUtil.snapToGrid(angleDelta, Math.PI * 0.25))
        : angleDelta;

    rotateAround(center, angleDelta - lastAngle);
    lastAngle = angleDelta;
  }


  public boolean rotateAround(Point2 center, double radian) {
    AffineMatrix m = TransformUtil.rotateAround(center, radian);
    return applyToTracks(m, true);
  }

  /**
   * A null owner throws in developer mode and otherwise returns null.
   */
  private FrameTime getMovieContext() {
    if (this.owner == null) {
      if (DebugUtil.isDeveloperMode()) {
        throw new RuntimeException("Illegal State : ");
      } else {
        return null;
      }
    }
    return ((MvCaretSelection) owner.getModel().getState(MvCaretSelection.selector)).createSnapshot();
  }


  /**
   * m is in world coordinates. Every track must have a parent track, and the box must be non-null,
   * because both are dereferenced. Any non-invertible matrix becomes a RuntimeException.
   */
  private boolean applyToTracks(AffineMatrix m, boolean rot) {
    try {
      FrameTime movieContext = getMovieContext();
      IMvTrack[] tracks = getTracks();
      AffineMatrix mInv = m.inverse();

      new HashMap<IMvTrack, TransformInfo>();

      boolean modified = false;
      for (int i = 0; i < tracks.length; ++i) {
        IMvTrack t = tracks[i];

        /**
         * 変形中心
         */
        Point2 centerPos = t.getDrawEffects().getOrigin(movieContext);

        AffineMatrix wMatrix = t.getWorldTransform(movieContext);

        /**
         * 親のワールド変形マトリクス
         */
        AffineMatrix pwMatrix = t.getParentTrack().getGlobalTransform(movieContext);

        // delta combines the track's world matrix, the inverse of m and the parent's global matrix
        // in that order, and its inverse is handed to the track together with its origin.
        AffineMatrix delta = new AffineMatrix(wMatrix);
        delta.concatenate(mInv);
        delta.concatenate(pwMatrix);

        // delta の逆行列と centerPos で TransformInfo を作成
        TransformInfo info = TransformInfo.createTranslated(delta.inverse(), centerPos);

        // Results are OR-ed so one changed track is enough to report a modification.
        modified |= t.getDrawEffects().applyAttrs(movieContext, info, rot);
      }
      // The box receives the same world matrix, so its handles follow the tracks without a
      // rebuild.
      box.applyTransform(m);
      return modified;
    } catch (NoninvertibleTransformException e) {
      e.printStackTrace();
      throw new RuntimeException("");
    }
  }

  /**
   * Needs a single-track box with a pivot. The pivot is mapped through the track's global
   * transform, offset there and mapped back, so with a global scale of 2 the pivot (10,10) becomes
   * (20,20), a delta of (4,0) gives (24,20), and (12,10) results.
   */
  public void moveBy(double deltaX, double deltaY) {
    try {
      Point2 orgPosWorld = box.getCenter();
      if (orgPosWorld == null) {
        if (DebugUtil.isDeveloperMode()) {
          throw new RuntimeException("Illegal State : ");
        } else {
          return;
        }
      }
      IMvTrack[] tracks = getTracks();
      if (tracks.length != 1) {
        if (DebugUtil.isDeveloperMode()) {
          throw new RuntimeException("Illegal State : ");
        } else {
          return;
        }
      }
      FrameTime movieContext = getMovieContext();

      IMvTrack track = tracks[0];
      AffineMatrix m = track.getGlobalTransform(movieContext);
      Point2 orgPosLocal = m.transformPoint(orgPosWorld, null);

      orgPosLocal.x += deltaX;
      orgPosLocal.y += deltaY;
      Point2 newPosWorld = m.inverseTransformPoint(orgPosLocal, null);

      track.getDrawEffects().setTranslation(movieContext, newPosWorld);

      // Keeps the box pivot and its transformed copy in step with the new track translation.
      box.setCenter(newPosWorld);

    } catch (NoninvertibleTransformException e) {
      e.printStackTrace();
      throw new RuntimeException(MovieStrings.lookup("MOVI-0093"));
    }
  }

  /**
   * dst -> box
   */
  AffineMatrix dstToBox;

  /**
   * Pivots for Alt-drags (opposite handle) and for ordinary drags (box centre), each kept in box
   * and in world coordinates.
   */
  Point2 origin;
  Point2 originOnDst;
  Point2 cornerPt;
  Point2 boxCenter;
  Point2 boxCenterOnDst;

  /** resize 開始時のポイント */
  Point2 startPt;
  Point2 startPtOnDst;

  /**
   * Handle index 0-7, as used by HandleBox.getHandlePoint.
   */
  int handle;

  /**
   * Scale already applied during the current drag, so each resize step applies only the ratio to
   * it.
   */
  double scaleX, scaleY;

  /** box 上の判定直線（ワールド系） */
  Line2d verticalLine;
  /**
   * Line through the box centre and the grabbed handle, used for proportional resizing about the
   * centre.
   */
  Line2d verticalLineCenter;

  boolean active = false;

  public void beginResize(DragController d, JPanel panel, int handle) {

    this.handle = handle;
    try {
      // If the box transform cannot be inverted, the exception is printed and the fields set so
      // far keep their values.
      this.dstToBox = getBox().getTransform().inverse();
      this.origin = getBox().getOppositeHandlePoint(handle, false);
      this.originOnDst = getBox().getOppositeHandlePoint(handle, true);
      Point2 cornerPt = getBox().getHandlePoint(handle, true);
      this.boxCenter = getBox().getCenterPoint(false);
      this.boxCenterOnDst = getBox().getCenterPoint(true);

      // Both lines are built in world coordinates from the grabbed handle's transformed position.
      this.verticalLine = Line2d.lineThrough(this.originOnDst, cornerPt);
      this.verticalLineCenter = Line2d.lineThrough(this.boxCenterOnDst, cornerPt);

      this.startPtOnDst = d.pressPointer.getWorld();
      // The press point is kept twice: as given in world coordinates, and mapped in place into box
      // coordinates.
      this.startPt = new Point2(this.startPtOnDst.x, this.startPtOnDst.y);
      this.dstToBox.transformPoint(this.startPt, this.startPt);

      this.scaleX = 1.0;
      this.scaleY = 1.0;
    } catch (NoninvertibleTransformException e) {
      e.printStackTrace();
    }
  }


  public void resize(DragController d, JPanel panel) {
    try {

      Point2 curPointOnDst = d.currentPointer.getWorld();
      Point2 curPoint = new Point2(curPointOnDst.x, curPointOnDst.y);

      this.dstToBox.transformPoint(curPoint, curPoint);


      // Alt switches the pivot from the box centre to the opposite handle.
      final boolean centered = !d.currentPointer.isAltDown();

      final Point2 o = centered ? this.boxCenter : this.origin;
      final Point2 od = centered ? this.boxCenterOnDst : this.originOnDst;

      double scaleNowX, scaleNowY;

      // 画面をプロポーショナルでリサイズ ON／OFF
      if (d.currentPointer.isShiftDown() == keepAspect) {
        double farDistance =
            CircleSolver.distance(od, this.startPtOnDst);
        double curDistance = centered ? (-this.verticalLineCenter.distanceTo(curPointOnDst)) : (-this.verticalLine.distanceTo(curPointOnDst));
        scaleNowX = (curDistance / farDistance);
        scaleNowY = scaleNowX;
      } else {
        // 辺の中点ハンドル (4-7) は片方向のみ拡縮する
        scaleNowX = (this.handle == 4 ||
            this.handle == 6)
            ? 1
            : ((o.x - curPoint.x) / (o.x - this.startPt.x));
        // Each axis is the pivot-to-pointer over the pivot-to-press span in box coordinates, e.g.
        // o.x = 0, press x = 50, pointer x = 100 gives (0 - 100) / (0 - 50) = 2.
        scaleNowY = (this.handle == 7 ||
            this.handle == 5)
            ? 1
            : ((o.y - curPoint.y) / (o.y - this.startPt.y));
      }

      // Converts the total factor into a step, e.g. 2 already applied and 3 now means scaling by
      // 1.5.
      double scaleX = (scaleNowX / this.scaleX);
      double scaleY = (scaleNowY / this.scaleY);

      // A zero step is skipped and the accumulated factors stay as they were.
      if (scaleX != 0 && scaleY != 0) {
        scaleAround(o, scaleX, scaleY);
        this.scaleX = scaleNowX;
        this.scaleY = scaleNowY;
      }

      panel.repaint();
    } catch (Exception ex) {
      throw new RuntimeException(MovieStrings.lookup("MOVI-0091"), ex);
    }
  }

  /**
   * o is in box coordinates. The scale about o is placed between the box matrix and its inverse,
   * so it acts along the box's own, possibly rotated, axes before it is applied to the tracks and
   * the box.
   */
  public boolean scaleAround(Point2 o, double scaleX, double scaleY) {
    try {
      AffineMatrix m = TransformUtil.scaleAround(o, scaleX, scaleY);
      AffineMatrix boxMatrix = box.getTransform();
      AffineMatrix boxMatrixInv = boxMatrix.inverse();

      m.preConcatenate(boxMatrix);
      m.concatenate(boxMatrixInv);
      return applyToTracks(m, false);
    } catch (NoninvertibleTransformException e) {
      e.printStackTrace();
      throw new RuntimeException(MovieStrings.lookup("MOVI-0092"));
    }
  }


  /**
   * With keepAspect false, proportional resizing needs Shift instead of happening without it.
   */
  public void setKeepAspect(boolean keepAspect) {
    this.keepAspect = keepAspect;
  }

}

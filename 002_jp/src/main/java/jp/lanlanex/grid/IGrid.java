package jp.lanlanex.grid;

import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Bounds;
import jp.lanlanex.design.framework.update.UpdateListener;
import jp.lanlanex.graphics.shape.TransformablePoint;
import jp.lanlanex.graphics.geom.Positioned;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.xml.serialize.XsSerializable;

public interface IGrid extends Positioned, IInterpolatable, XsSerializable, UpdateListener {
  public void reset();
  
  /**
   * is the grid in active mode.
   * @param drawtime_frm
   */
  public boolean isActive(long drawtime_frm);
  
  /**
   * returns local coordinate.
   * 
   * @param global_x
   * @param global_y
   * @param dst
   */
  public double[] toLocal(double global_x, double global_y, double[] dst);

  /**
   * returns global coordinate.
   * 
   * @param local_x
   * @param local_y
   * @param dst
   */
  public double[] toGlobal(double local_x, double local_y, double[] dst);
  
  /**
   * Overrides a super-interface method, so implementations must return an Bounds here.
   */
  @Override
  public Bounds getBounds();

  public TransformablePoint hitTest(Point2 pt, ITransform trans, boolean is_highprecisionhittest) throws TransformException;

  public TransformablePoint[] hitTestAll(ITransform trans, boolean is_highprecisionhittest) throws TransformException;

  public TransformablePoint transformHandle(TransformablePoint data, ITransform trans) throws TransformException;
  
  /**
   * In AbstractGrid each call refreshes and returns the same GridWarper, so a held reference
   * changes on the next call rather than staying a snapshot.
   */
  public GridWarper getCache();
}

package jp.lanlanex.grid;

import java.awt.Graphics;
import java.util.Map;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.graphics.geom.Positioned;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.xml.serialize.XsSerializable;

/**
 * Adds drawing and transform application to IGrid; the other listed super-interfaces already come
 * through IGrid.
 */
public interface IEditableGrid extends IGrid, Positioned, IInterpolatable, XsSerializable{
  
  /**
   * Interface fields are static, so every implementation and instance shares these three monitors;
   * locking one grid's editLock blocks edits on all grids.
   */
  public static final Object editLock = new Object();
  public static final Object drawLock = new Object();
  public static final Object stateLock = new Object();

  /***
   * draw this editable element.<br>
   * errors are reported as <tt>TransformException</tt>.
   * 
   * @param g
   * @param trans
   * @param handle_option
   * @param customcolor
   * @throws TransformException
   */
  public void draw(Graphics g, ITransform trans, Map handle_option, LDColor customcolor) throws TransformException;
  
  /**
   * apply transform.
   * 
   * @param t
   * @throws TransformException
   */
  public void applyTransform(ITransform t) throws TransformException;
}

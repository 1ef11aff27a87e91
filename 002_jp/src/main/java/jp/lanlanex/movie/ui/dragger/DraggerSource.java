package jp.lanlanex.movie.ui.dragger;

import jp.lanlanex.framework.ID$Param;
import jp.lanlanex.movie.effect.attr.MvAttrF;

/**
 * Interface for elements in which you can drag the value.
 */
public interface DraggerSource
{

  /** 
   * Returns the buttons of this source.
   */
  public DraggerButton[] getButtons();

  /**
   * Returns the drag handles of this source.
   */
  public DragHandle[] getHandles();

  /**
   * Returns the attribute for the given parameter.
   * 
   * @param param - parameter of a handle
   */
  public MvAttrF getAttr( ID$Param param );

}

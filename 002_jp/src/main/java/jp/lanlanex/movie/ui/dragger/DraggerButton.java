package jp.lanlanex.movie.ui.dragger;

import jp.lanlanex.ui.button.IconToggleButton;
import jp.lanlanex.util.UtGui;

/**
 * Associates a button with a start and an end handle.
 */
public class DraggerButton
{
  //***********	Instance Variables
  /* package*/  DragHandle startAttr;
  /* package*/  DragHandle endAttr;
  /* package */ IconToggleButton button;


  //***********	Public Methods
  
  /**
   * Operation starting point.
   */
  public DragHandle getStartAttr()
  {
    return startAttr;
  }

  /**
   * Operation finish point.
   */
  public DragHandle getEndAttr()
  {
    return endAttr;
  }


  /**
   * @param buttonName - name to be displayed in the button
   * @param startAttr 
   * @param endAttr
   */
  public DraggerButton( String buttonName , DragHandle startAttr , DragHandle endAttr )
  {
    // This object owns the button. Code outside the package cannot reach it, because getButton is
    // package-private.
    this.button = new IconToggleButton( buttonName );
    UtGui.setDefaultButton( button );
    this.startAttr = startAttr;
    // Either handle may be null. DragEdit then leaves the matching attribute null and skips it.
    this.endAttr   = endAttr;
  }

  
  // return the button item.
  IconToggleButton getButton()
  {
    return button;
  }

}

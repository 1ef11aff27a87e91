/*
 * Carries a view mode number in an AWT event whose ID is the first one past AWT's reserved range.
 */
package jp.telvifen.cubism.view;

import java.awt.AWTEvent;

public class ViewStateEvent extends AWTEvent{

  public ViewStateEvent(Object o, int mode){
    super(o, AWTEvent.RESERVED_ID_MAX + 1);
    this.mode = mode;
  }

  int mode;
  public int getMode(){
    return mode;
  }


}

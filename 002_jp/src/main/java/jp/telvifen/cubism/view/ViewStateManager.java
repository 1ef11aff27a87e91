/*
 * Switches the host window between editing views by mode number. setMode disposes the current
 * handler, picks the shared handler instance for the new mode, gives it the host, installs it as
 * the window's component and then notifies listeners. Mode -2 means go back to the previous mode,
 * and reapplyMode repeats the current one.
 */
package jp.telvifen.cubism.view;

import javax.swing.event.EventListenerList;

import jp.telvifen.cubism.view.event.BhHandler;
import jp.telvifen.cubism.view.event.ModeHandler;
import jp.lanlanex.app.AppComponent;
import jp.lanlanex.app.AppWindow;
import jp.lanlanex.design.layer.gui.GuiHandler;

public class ViewStateManager {

  /**
   * Starts at 3 with 4 as the previous mode, so a first setMode(-2) selects mode 4.
   */
  int currentMode = 3;
  int previousMode = 4;

  AppWindow host;
  AppComponent currentHandler ;
  GuiHandler guiHandler = new GuiHandler();
  BhHandler    bhHandler= new BhHandler();

  ModeHandler au5Handler = new ModeHandler(0);
  ModeHandler au1Handler = new ModeHandler(1);
  ModeHandler au7Handler = new ModeHandler(2);
  ModeHandler au13Handler = new ModeHandler(8);
  ModeHandler au9Handler = new ModeHandler(4);
  ModeHandler au10Handler = new ModeHandler(5);
  ModeHandler au11Handler = new ModeHandler(6);
  ModeHandler au12Handler = new ModeHandler(7);
  ModeHandler au14Handler = new ModeHandler(9);
  ModeHandler au8Handler = new ModeHandler(3);

  public boolean isAuMode(){
    return currentHandler instanceof ModeHandler ;
  }

  public boolean isBhMode(){
    return currentHandler instanceof BhHandler ;
  }

  public void setMode(int newMode , AppWindow host){
    if(currentHandler != null){
      currentHandler.dispose();
    }

    // -2 は直前のモードに戻す
    if(newMode == -2){
      newMode = previousMode;
    }

    // Mode numbers map to the handler fields by their names, not by their constructor arguments.
    // Any other number throws after the old handler has already been disposed.
    switch(newMode){
    case 8:
      currentHandler = au8Handler;
      break;
    case 7:
      currentHandler = au7Handler;
      break;
    case 10:
      currentHandler = au10Handler;
      break;
    case 11:
      currentHandler = au11Handler;
      break;
    case 12:
      currentHandler = au12Handler;
      break;
    case 13:
      currentHandler = au13Handler;
      break;
    case 14:
      currentHandler = au14Handler;
      break;
    case 9:
      currentHandler = au9Handler;
      break;
    case 5:
      currentHandler = au5Handler;
      break;
    case 1:
      currentHandler = guiHandler;
      break;

    case 4:
      currentHandler = bhHandler;
      break;

    case 3:
      currentHandler = au1Handler;
      break;
    default :
      throw new RuntimeException("Not supported");
    }
    this.host = host;
    currentHandler.setHost(host);
    // The previous mode moves only on a real change, so reapplying the same mode keeps the way
    // back. From 3, setMode(4) leaves previous at 3, and then setMode(-2) returns to 3 with
    // previous at 4.
    if(currentMode != newMode){
      previousMode = currentMode;
      currentMode = newMode;
    }
    host.setComponent(currentHandler);

    fireModeChanged(newMode);
  }

  public void reapplyMode(){
    if(currentMode == -1 || host == null){
      return;
    }
    this.setMode(currentMode, host);
  }

  EventListenerList listeners = new EventListenerList();

  public void addViewStateListener(ViewStateListener v){
    listeners.add(ViewStateListener.class, v);
  }

  protected void fireModeChanged(int newMode){
    Object[] listeners = this.listeners.getListenerList();
    ViewStateEvent se = new ViewStateEvent(this, newMode);
    // The list stores class and listener in pairs and is walked from the end, so the most recently
    // added listener hears first.
    for(int i = listeners.length - 2 ;  i >= 0; i -= 2){
      if(listeners[i]==ViewStateListener.class){
        ((ViewStateListener)listeners[i+1]).onModeChanged(se);
      }
    }
  }

  public int getMode(){
    return currentMode;
  }

}

/*
 * Tracks a window's current view mode and switches among a fixed set of tool states: one
 * LayerTool, one ModelGridHandler and ten DrawHandlers, all made at construction. setMode resets
 * the old state, picks the new one by mode code, attaches it to the window, hands it to
 * window.setView and notifies ViewStateListeners. mode and previousMode let code -2 swap back to
 * the last different mode. refresh reapplies the current mode once a window is known.
 */
package jp.telvifen.cubism.view;

import javax.swing.event.EventListenerList;

import jp.telvifen.cubism.view.event.DrawHandler;
import jp.telvifen.cubism.view.event.ModelGridHandler;
import jp.lanlanex.app.AppView;
import jp.lanlanex.app.AppWindow;
import jp.lanlanex.design.layer.edit.LayerTool;

public class ViewModeManager {
   /**
    * Starts at 3, although currentState stays null until the first setMode.
    */
   int mode;
   /**
    * Mode that -2 returns to; it changes only when setMode switches to a different mode.
    */
   int previousMode;
   AppWindow owner;
   AppView currentState;
   LayerTool layerTool;
   ModelGridHandler modelGridHandler;
   DrawHandler pointHandler;
   DrawHandler rectHandler;
   DrawHandler lineHandler;
   DrawHandler pickHandler;
   DrawHandler moveHandler;
   DrawHandler scaleHandler;
   DrawHandler rotateHandler;
   DrawHandler shearHandler;
   DrawHandler gridHandler;
   DrawHandler pathHandler;
   EventListenerList listeners;
   
   public ViewModeManager() {
      this.mode = 3;
      this.previousMode = 4;
      this.layerTool = new LayerTool();
      this.modelGridHandler = new ModelGridHandler();
      this.pointHandler = new DrawHandler(0);
      this.rectHandler = new DrawHandler(1);
      this.lineHandler = new DrawHandler(2);
      this.pickHandler = new DrawHandler(3);
      this.moveHandler = new DrawHandler(4);
      this.scaleHandler = new DrawHandler(5);
      this.rotateHandler = new DrawHandler(6);
      this.shearHandler = new DrawHandler(7);
      this.gridHandler = new DrawHandler(8);
      this.pathHandler = new DrawHandler(9);
      this.listeners = new EventListenerList();
   }
   
   /**
    * True only while the state is a ModelGridHandler, as mode 4 sets.
    */
   public boolean isMoveState() {
      return this.currentState instanceof ModelGridHandler;
   }
   
   /**
    * For example, from mode 3 with previous mode 4, setMode(-2) selects 4 and makes 3 the previous
    * mode, so another -2 returns to 3.
    */
   public void setMode(int newMode, AppWindow window) {
      if (this.currentState != null) {
         this.currentState.reset();
      }
      
      // -2 switches back to the previous mode
      if (newMode == -2) {
         newMode = this.previousMode;
      }
      
      // Codes 2 and 6, and any code not listed, throw after the old state has already been reset,
      // leaving mode and previousMode unchanged.
      switch (newMode) {
         case 1:
            this.currentState = this.layerTool;
            break;
         case 2:
         case 6:
         default:
            throw new RuntimeException("Not supported");
         case 3:
            this.currentState = this.rectHandler;
            break;
         case 4:
            this.currentState = this.modelGridHandler;
            break;
         case 5:
            this.currentState = this.pointHandler;
            break;
         case 7:
            this.currentState = this.lineHandler;
            break;
         case 8:
            this.currentState = this.pickHandler;
            break;
         case 9:
            this.currentState = this.moveHandler;
            break;
         case 10:
            this.currentState = this.scaleHandler;
            break;
         case 11:
            this.currentState = this.rotateHandler;
            break;
         case 12:
            this.currentState = this.shearHandler;
            break;
         case 13:
            this.currentState = this.gridHandler;
            break;
         case 14:
            this.currentState = this.pathHandler;
      }
      
      // The owner is replaced on every call, so refresh reapplies the mode to the last window
      // passed in.
      this.owner = window;
      this.currentState.attach(this.owner);
      // Reapplying the same mode leaves previousMode alone, so -2 keeps pointing at the last
      // different mode.
      if (this.mode != newMode) {
         this.previousMode = this.mode;
         this.mode = newMode;
      }
      
      window.setView(this.currentState);
      // Listeners receive the resolved code, never -2.
      this.fireModeChanged(newMode);
   }
   
   /**
    * Does nothing before the first setMode, because owner is null until then.
    */
   public void refresh() {
      if (this.mode != -1 && this.owner != null) {
         this.setMode(this.mode, this.owner);
      }
   }
   
   public void addModeListener(ViewStateListener listener) {
      this.listeners.add(ViewStateListener.class, listener);
   }
   
   protected void fireModeChanged(int newMode) {
      Object[] listenerArray = this.listeners.getListenerList();
      ViewStateEvent event = new ViewStateEvent(this, newMode);
      
      // Walks the class and listener pairs from the end, so listeners are notified in reverse
      // order of adding.
      for(int i = listenerArray.length - 2; i >= 0; i -= 2) {
         if (listenerArray[i] == ViewStateListener.class) {
            ((ViewStateListener)listenerArray[i + 1]).onModeChanged(event);
         }
      }
      
   }
   
   public int getMode() {
      return this.mode;
   }
}

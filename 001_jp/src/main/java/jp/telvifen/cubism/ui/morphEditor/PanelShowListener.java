/*
 * Refreshes the editor whenever the panel is shown or resized, by queueing a RefreshTask through
 * UtThread.invokeLater instead of refreshing inside the component event.
 */
package jp.telvifen.cubism.ui.morphEditor;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import jp.lanlanex.thread.UtThread;

/**
 * Refreshes the editor when the panel is shown or resized.
 *
 */
class  PanelShowListener extends ComponentAdapter{

   PanelShowListener(MorphEditorPanel parentWindow) {
      owner = parentWindow;
   }

   @Override
   public void componentShown(ComponentEvent evt) {
             onRefresh();
   }
   @Override
   public void componentResized(ComponentEvent evt){
       onRefresh();
   }
   private void onRefresh()
   {
        UtThread.invokeLater( new RefreshTask(this) );
   }

   final MorphEditorPanel owner;
}

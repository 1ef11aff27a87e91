/*
 * Calls the tree editor's applyLink whenever the editor's lock toggle fires, so each click adds or
 * removes a lock.
 */
package jp.telvifen.cubism.ui.baseDataTree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorToggleListener 
implements ActionListener
{
   final TreeEditor editor;
   
   EditorToggleListener(TreeEditor editor)
   {
      this.editor = editor;
   }
   
   public void actionPerformed(ActionEvent e)
   {
      editor.applyLink();
   }
   
}

/*
 * Ctrl+Shift+Z action. It looks up the undo manager under undoManagerKey on the event's source
 * component and redoes one step when possible. It returns quietly if the component has no manager.
 */
package jp.lanlanex.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

class ShiftRedoAction extends AbstractAction {
    
    public void actionPerformed(ActionEvent ev){
        JTextComponent textField = (JTextComponent)ev
                                   .getSource();
        
        UndoManager undoManager = 
            (UndoManager)textField.getClientProperty(TextComponentUtil.undoManagerKey);
        
        if(undoManager == null)
            return;
        
        if(undoManager.canRedo())
            undoManager.redo();
    }
}

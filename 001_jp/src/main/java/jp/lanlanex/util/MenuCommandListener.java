/*
 * Listener for one popup menu item. It forwards its fixed command string, component and undo
 * manager to TextComponentUtil.runCommand. createMenuItem builds one per item, so each item keeps
 * the state captured when the menu was built.
 */
package jp.lanlanex.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

class MenuCommandListener implements ActionListener {

    final private String command;

    final private JTextComponent textField;

    final private UndoManager undoManager;

    /**
     * um may be null; runCommand then makes undo and redo do nothing.
     */
    MenuCommandListener(String command, JTextComponent tf, UndoManager um) {
        this.command = command;
        this.textField = tf;
        this.undoManager = um;
    }

    public void actionPerformed(ActionEvent e) {
        TextComponentUtil.runCommand(this.command, this.textField, this.undoManager);
    }

}

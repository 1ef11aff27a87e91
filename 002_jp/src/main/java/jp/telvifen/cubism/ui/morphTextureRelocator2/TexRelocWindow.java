/*
 * Modal dialog around TexRelocMainPanel with OK and Cancel buttons and a menu holding Redo and
 * Undo. OK runs the owning TexRelocDialog's relocate and, on success, hides the window and marks
 * the owner ok; Cancel only hides it. Hiding the window is what lets TexRelocDialog.showDialog
 * return and dispose it.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator2;

import i18n.CubismText;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jp.lanlanex.util.MenuFactory;
import jp.lanlanex.util.SettingsStore;

class TexRelocWindow extends JDialog {

    TexRelocMainPanel panel;
    JButton okButton = new JButton("OK");
    JButton cancelButton = new JButton("Cancel");
    final TexRelocDialog owner;

    public TexRelocWindow(TexRelocDialog d, Frame owner) {
        // The third argument, true, makes the dialog modal.
        super(owner, CubismText.getText("CUBI-0865"), true);
        this.owner = d;
        init();
    }

    private void init() {
        // The main panel edits the same manager that relocate later bakes.
        panel = new TexRelocMainPanel(owner.manager);

        // Position and size are restored from stored settings under this key, with 1280x1024 as
        // the default.
        SettingsStore.centerOnScreen(
            "jp.telvifen.cubism.ui.morphTextureRelocator2.TexRelocDialog.MyDialog", "dialog", this, 1280, 1024);

        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // ok is set only after relocate returns; if it throws, the error is shown and
                    // the window stays open, while items baked before the failure keep their
                    // changes.
                    owner.relocate();
                    setVisible(false);
                    owner.ok = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    JOptionPane.showMessageDialog(TexRelocWindow.this, String.valueOf(ex),
                        "Error", JOptionPane.ERROR_MESSAGE);
                }

            }
        });

        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        
        /* Menu Bar */
        JMenuBar menuBar;
        JMenu menu;
        menuBar = new JMenuBar();

        //Build the first menu.
        menu = new JMenu(CubismText.getText("CUBI-0514"));
        menuBar.add(menu);
        
        // Both menu items are created with an accelerator key and modifiers of 0.
        menu.add(createItem("Redo", "CMD_REDO", 0, 0));
        menu.add(createItem("Undo", "CMD_UNDO", 0, 0));
        
        this.setJMenuBar(menuBar);

        Container pane = getContentPane();
        pane.setLayout(new BorderLayout());
        pane.add(panel, BorderLayout.CENTER);
        pane.add(buttonPanel, BorderLayout.SOUTH);

    }
    
    protected JMenuItem createItem(String name, final String command, int accKey, int mod){
        JMenuItem item = MenuFactory.createLabelMenuItem(name, accKey, mod);
        item.addActionListener(new ActionListener(){
            // The command string is captured through the instance initializer below.
            private final String commandName;
            @Override
            public void actionPerformed(ActionEvent e) {
                dispatchCommand(commandName);
            }
            {
                commandName = command;
            }});
        return item;
    }

    protected void dispatchCommand(String command){
        // Interning lets the == comparisons below match the string literals.
        command = command.intern();
        if(command == "CMD_UNDO"){
            panel.undo();
        }else if(command == "CMD_REDO"){
            panel.redo();
        }
    }

}

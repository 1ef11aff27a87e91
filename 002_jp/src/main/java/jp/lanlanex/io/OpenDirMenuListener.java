/*
 * Turns a label into a clickable control: each mouse press on it builds a fresh popup with one
 * item, shown at offset (0, 14) from the label's origin. Choosing the item passes the chooser's
 * current directory, read at that moment, to AppPaths.openInExplorer; a failure is only printed.
 */
package jp.lanlanex.io;

import a.CoreStrings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import jp.lanlanex.util.AppPaths;

class OpenDirMenuListener extends MouseAdapter {
    private final JLabel label;
    private final JFileChooser chooser;

    OpenDirMenuListener(JLabel label, JFileChooser chooser) {
        this.label = label;
        this.chooser = chooser;
    }

    public void mousePressed(MouseEvent e) {
        JPopupMenu popup = new JPopupMenu();
        JMenuItem openInExplorer = new JMenuItem(CoreStrings.lookup("CORE-0208"));
        openInExplorer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                try {
                    AppPaths.openInExplorer(chooser.getCurrentDirectory());
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        popup.add(openInExplorer);
        popup.show(label, 0, 14);
    }

}

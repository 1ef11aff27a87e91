/*
 * Window listener for one dialog. When the user asks to close it, the dialog is flagged through
 * WindowLayouts.setCloseOnFocusLoss; once the dialog is closed, a trace line is printed to
 * standard output.
 */
package jp.telvifen.cubism.ui.paletteEdit;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

import jp.lanlanex.ui.swing.WindowLayouts;

class DialogCloseListener extends WindowAdapter {
    private final JDialog makeParamFlagDlg;
	final PopupOptionListener owner;

	DialogCloseListener(PopupOptionListener owner, JDialog dlg) {
		super();
		this.owner = owner;
		this.makeParamFlagDlg = dlg;
    }
	
    @Override
	public void windowClosing(WindowEvent e) {
        // windowClosing fires on the close request, before the window is disposed and windowClosed
        // follows.
        WindowLayouts.setCloseOnFocusLoss(this.makeParamFlagDlg, true);
    }
    
    @Override
	public void windowClosed(WindowEvent e) {
        System.out.printf("closed\t\t\t\t\t@@EditPalette.popupOption(...).new ActionListener() {...}.actionPerformed(...).new WindowAdapter() {...}\n");
    }
}

/*
 * Action that gives an import radio button its label and carries a mode and an availability flag,
 * both read by the selector dialog. Firing it does nothing; the chosen mode is read back through
 * the selected button's getAction.
 */
package jp.telvifen.cubism.ui.psdSource;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ImportModeAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final SourceSelector owner;
	
    ImportMode mode;
    boolean available;

    public ImportModeAction(SourceSelector owner, ImportMode mode, String name, boolean available) {
        super(name);
        this.owner = owner;
        this.mode = mode;
        this.available = available;
    }

	@Override
	public void actionPerformed(ActionEvent e) {
		  
	}
}

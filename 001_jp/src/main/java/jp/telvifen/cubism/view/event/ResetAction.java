package jp.telvifen.cubism.view.event;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetAction extends AbstractAction
{
    /** DrawHandler */
	final DrawHandler editor;

    /**
     * Construct a new ResetAction for the given parent.
     */
    ResetAction( final DrawHandler parent )
    {
        super();
        this.editor = parent;
    }

    /**
     * Handle the paste action.
     */
    @Override
    public void actionPerformed( final ActionEvent e )
    {
		// Only the undo checker is reset. The selection and view stay unchanged.
		editor.undoChecker.paste();
    }
}

/*
 * Redoes on the owning context's undo manager, and does nothing when canRedo is false.
 */
package jp.telvifen.cubism;

import java.awt.event.ActionEvent;

class RedoAction extends ModelContext.ContextAction {
    final ModelContext owner;

	RedoAction(ModelContext modelcontext, String name) {
		// ContextAction is an inner class, so this qualified super call supplies its enclosing
		// ModelContext.
		modelcontext.super(name);
		owner = modelcontext;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
        if(owner.undoManager.canRedo())
            owner.undoManager.redo();
	}

}

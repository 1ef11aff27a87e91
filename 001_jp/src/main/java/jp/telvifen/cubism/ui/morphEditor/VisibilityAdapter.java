/*
 * Component adapter that ties the panel's key listener to visibility: the listener is added
 * through GuiUtils when the component is shown and removed when it is hidden.
 */
package jp.telvifen.cubism.ui.morphEditor;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import jp.lanlanex.util.GuiUtils;

class VisibilityAdapter extends ComponentAdapter
{
	VisibilityAdapter( MorphEditPanel parent )
	{
		this.parent = parent;
	}

	final MorphEditPanel parent;

	@Override
	public void componentShown( ComponentEvent e )
	{
		// Each show event adds the listener again; the hide handler is the only place in this
		// class that removes it.
		GuiUtils.addKeyListener( parent.keyListener );
	}

	@Override
	public void componentHidden( ComponentEvent e )
	{
		GuiUtils.removeKeyListener( parent.keyListener );
	}
}

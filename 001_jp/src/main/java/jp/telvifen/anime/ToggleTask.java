/*
 * Shows or hides the container two levels above the dock panel, flipping its current visibility.
 */
package jp.telvifen.anime;

import jp.lanlanex.util.GuiUtils;

/***
 * Toggles the open state of the dock panel.
 *
 */
class ToggleTask implements Runnable
{
	final AnimeAppFrame owner;

	ToggleTask(AnimeAppFrame owner) {
            this.owner = owner;
        }

    @Override
	public void run() {
        boolean visible;

        try
        {
        	// It does nothing when consumeModifierState reports false or a modifier key is still
        	// held. Exceptions are printed and the toggle is skipped.
        	if ( !owner.consumeModifierState() ) return;
        	
            if (GuiUtils.isModifierKeyDown())
            {
                return;
            }
            visible = owner.dockHolder.getPanel().getParent().getParent().isVisible();

            owner.dockHolder.getPanel().getParent().getParent().setVisible(!visible);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return;
        }
    }
    
}

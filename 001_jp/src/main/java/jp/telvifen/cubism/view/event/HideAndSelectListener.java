package jp.telvifen.cubism.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import jp.lanlanex.model3Dp.IDa.DrawData;
import jp.lanlanex.util.SwingUtil;
import jp.lanlanex.util.GuiUtils;

/**
 * Notifies the delegate with "hide", then selects the draw data.
 */
class HideAndSelectListener implements ActionListener
{
    /** DrawHandler */
	final DrawHandler editor;

    /** notified with "hide" */
    private final ActionListener delegate;
    /** ターゲットの DrawData */
    private final DrawData drawData;


    /**
     * Creates the listener for the given handler.
     */
    HideAndSelectListener(
            final DrawHandler parent, ActionListener delg, DrawData dData )
    {
        super();
        this.editor = parent;
        this.delegate = delg;
        this.drawData = dData;
    }

    /** adds the draw data to the selection, replacing it unless shift is held */
    @Override
	public void actionPerformed(ActionEvent evt)
    {
        // The delegate gets the "hide" command before the selection changes.
        if( delegate != null )
            delegate.actionPerformed( new ActionEvent(this, 0, "hide") );

		try
		{
			// Holding shift adds to the current selection. Otherwise the draw data replaces it.
			if( ! GuiUtils.isKeyPressed( KeyEvent.VK_SHIFT ) )
				editor.drawSelection.clear();

			editor.drawSelection.select( drawData );
			editor.selectedParts.clear();

			//---------------------------------------------
			editor.selectedParts.refresh( 4 );
			editor.drawSelection.refresh( 4 );
			editor.refreshView();
			editor.updateBounds();
		}
		catch( Exception x ) {
			x.printStackTrace();
		}
    }
}

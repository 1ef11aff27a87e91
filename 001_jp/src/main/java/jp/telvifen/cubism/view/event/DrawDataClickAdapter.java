package jp.telvifen.cubism.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import jp.lanlanex.model3Dp.IDa.DrawData;

/**
 * Selects the draw data on a middle or right click.
 */
class DrawDataClickAdapter extends MouseAdapter
{
    /** DrawHandler */
	final DrawHandler editor;

    /** notified before the selection changes */
    private final ActionListener delegate;
    /** ターゲットの DrawData */
    private final DrawData drawData;


    /**
     * Creates the adapter for the given handler.
     */
    DrawDataClickAdapter(
            final DrawHandler parent, ActionListener delg, DrawData dData )
    {
        super();
        this.editor = parent;
        this.delegate = delg;
        this.drawData = dData;
    }

    /** click */
    @Override
    public void mouseClicked( MouseEvent e )
    {
		// Only middle and right clicks act. Left clicks are ignored.
		if( e.getButton() == MouseEvent.BUTTON2 ||
			e.getButton() == MouseEvent.BUTTON3 )
    	{
			// The delegate is notified before the selection changes.
			if( delegate != null )
				delegate.actionPerformed( new ActionEvent( this, 0, null ) );

			editor.drawSelection.clear();
			editor.drawSelection.select( drawData );

			// Called for single clicks as well.
			editor.handleDoubleClick();
    	}
    }
}

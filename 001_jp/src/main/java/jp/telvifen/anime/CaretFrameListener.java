/*
 * Passes each caret frame change to the file controller's dispatchInputEvent, together with the
 * caret's current position.
 */
package jp.telvifen.anime;

import jp.lanlanex.framework.undo.FrameEvent;
import jp.lanlanex.framework.undo.FrameListener;
import jp.lanlanex.movie.selection.MvCaretSelection;

class CaretFrameListener implements FrameListener {
    final AnimeAppFrame frame;

    CaretFrameListener(AnimeAppFrame frame){this.frame = frame;}

    @Override
    public void frameChanged( FrameEvent e )
    {
        try
        {
            // The event source must be an MvCaretSelection. Any other source throws
            // ClassCastException, which the catch below prints like every other failure.
            MvCaretSelection aSelection = (MvCaretSelection)e.getSource();

            frame.host.getFileController().dispatchInputEvent( e, aSelection.getPos() );
        }
        catch ( Exception ex )
        {
            ex.printStackTrace();
        }
    }
}

/*
 * Handles files dragged onto the main frame. Plain text drops are ignored, and file lists are
 * handed to host.importFiles.
 */
package jp.telvifen.anime;

import java.awt.dnd.DropTargetDropEvent;
import java.io.File;

import jp.lanlanex.ui.dnd.FileDropTargetListener;

class FileDropTarget extends FileDropTargetListener {
    final AnimeAppFrame frame;

    FileDropTarget(AnimeAppFrame frame){this.frame = frame;}

    @Override
    public void onText( String data ) { }

    @Override
    public void onFiles( File[] files ) { frame.host.importFiles( files, false ); }

    @Override
    public void drop(DropTargetDropEvent e) {
        handleDrop( e );
    }

    /**
     * A drop is rejected when the base listener's check fails, or when host.handleDrop returns any
     * non-null value. Only a null result completes the drop as successful. frame.canAcceptDrop
     * supplies the doSearch flag passed to handleDrop.
     */
    private void handleDrop( DropTargetDropEvent e ) {
        if ( !canAcceptDrop( e ) ) {
            e.rejectDrop();
            return;
        }
        boolean doSearch = frame.canAcceptDrop( e );
        if ( frame.host.handleDrop( e, doSearch ) != null ) {
            e.rejectDrop();
            return;
        }
        e.getDropTargetContext().dropComplete( true );
    }

}

/*
 * Drop handler for the main frame. A drop of exactly one file queues a FileOpenTask, and any other
 * file count is ignored. Dropped text queues a StringOpenTask; both tasks run later through
 * UtThread.invokeLater.
 */
package jp.telvifen.cubism;

import java.io.File;

import jp.lanlanex.thread.UtThread;
import jp.lanlanex.ui.dnd.FileDropTargetListener;

class FileDropHandler extends FileDropTargetListener {
    @Override
    public void onFiles( File[] files ) {
        if( files.length != 1 ) return ;
        UtThread.invokeLater(new FileOpenTask(this, files));
    } // void filesDropped(java.io.File[] _arg)

    @Override
    public void onText( String path )
    {
        UtThread.invokeLater(new StringOpenTask(this, path));
    } // public void onText(String _arg)

    final MainFrame frame ;
    FileDropHandler( MainFrame f )
    {
        super();
        this.frame = f ;
    } // constructor
} // class FileDropHandler

/*
 * Runnable that repaints the owner's dialog, queued after the thumbnails are rebuilt.
 */
package jp.telvifen.cubism.ui.morphEditor;

class RepaintTask implements Runnable
{
	final MorphImageSelectDialog owner ;

	RepaintTask( MorphImageSelectDialog dialog ){ owner = dialog ; }

    @Override
	public void run(){
		owner.dialog.repaint() ;
	}
}

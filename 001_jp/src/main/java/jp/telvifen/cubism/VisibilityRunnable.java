/*
 * When run, applies the canvas size with false; the document-open runnable passes true instead.
 */
package jp.telvifen.cubism;

class VisibilityRunnable implements Runnable
{
    final CubismController owner;
    
    VisibilityRunnable(CubismController owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        CubismUpdater.applyCanvasSize( false );
    }
}

package jp.telvifen.cubism;

/**
 * Canvas size is applied before the viewport is fitted; the document's selections are then cleared and refreshed,
 * in that order.
 */
class DocumentOpenRunnable implements Runnable
{
    final CubismController owner;
    private final ModelDocument document;
    
    DocumentOpenRunnable(CubismController owner, ModelDocument document)
    {
        super();
        this.owner = owner;
        this.document = document;
    }

    @Override
    public void run()
    {
        CubismUpdater.applyCanvasSize(true);

        CubismUpdater.fitViewport();

        document.getModel().clearAll();
        document.getModel().refreshAll();
    
    }
}

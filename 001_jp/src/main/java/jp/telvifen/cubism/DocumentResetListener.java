package jp.telvifen.cubism;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

/**
 * Holds its document rather than an owner; the model's copy and dispose run between the panel
 * refresh and refreshAll.
 */
class DocumentResetListener implements EditChangeListener
{
    private final ModelDocument document;
    
    DocumentResetListener(ModelDocument document)
    {
        super();
        this.document = document;
    }

    @Override
    public void stateChanged(EditChangeEvent e)
    {
        CubismUpdater.repaintView();

        CubismUpdater.refreshPanels();

        document.getModel().copy();
        document.getModel().dispose();

        CubismUpdater.refreshAll();
    }
}

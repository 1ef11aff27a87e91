package jp.telvifen.cubism;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

/**
 * Holds its document rather than an owner; the selections are cleared and refreshed between the panel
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

        document.getModel().clearAll();
        document.getModel().refreshAll();

        CubismUpdater.refreshAll();
    }
}

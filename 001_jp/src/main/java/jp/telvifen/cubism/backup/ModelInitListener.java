/*
 * After an edit change, makes sure the palette's selected parts data still exists in this model,
 * then refreshes the editor's view, palette, panels and selection.
 */
package jp.telvifen.cubism.backup;

import jp.telvifen.cubism.CubismUpdater;
import jp.telvifen.cubism.UiColors;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class ModelInitListener implements EditChangeListener
{
    private final Model model;
    ModelInitListener(Model model_)
    {
        model = model_;
    }
    
    @Override
    public void stateChanged(EditChangeEvent e)
    {
        IDa.PartsData selected = UiColors.paletteFactory.getPartsData();
        // If the selection is gone, the first entry of the model's parts data array is chosen, so
        // that array must not be empty.
        if(model.findPartsData(selected) == null)
            UiColors.paletteFactory.setPartsData(model.getPartsDataArray()[0].getPartsData());
        
        CubismUpdater.repaintView();
        CubismUpdater.updatePaletteDefault();
        CubismUpdater.refreshPanels();
        CubismUpdater.clearSelection();
    }
}
